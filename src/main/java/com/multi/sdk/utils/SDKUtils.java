/*
 * Android helpers that read asset files as text or as properties (optionally AES-decrypted), and
 * query package, network, telephony and manifest meta-data details. The three asset readers close
 * both readers in finally and report failure by printing the stack trace and returning null.
 * Several query methods catch exceptions and fall back to defaults such as "", 0 or false. getKey
 * instead returns whatever it managed to read.
 */
package com.multi.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKUtils {
	private static Context mActivity = null;

	/**
	 * Stores the context in a static field; a later call replaces it.
	 */
	public static void init(Context mActivity) {
		SDKUtils.mActivity = mActivity;
	}

	/**
	 * 获取Assets文件
	 */
	public static String getAssetConfigs(Context context, String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getAssets().open(
					fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			// readLine drops line terminators, so lines are joined with nothing between them: a
			// file "a\nb" yields "ab".
			while ((line = bufReader.readLine()) != null)
				result += line;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null)
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (inputReader != null)
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Reached only when opening or reading threw.
		return null;
	}

	/**
	 * 获取assets Properties配置文件
	 */
	@SuppressLint("NewApi")
	public static Map<String, String> getAssetPropConfig(Context context,
			String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getAssets().open(
					fileName));
			bufReader = new BufferedReader(inputReader);
			Properties p = new Properties();
			p.load(bufReader);
			final Map<String, String> params = new HashMap<String, String>();
			// Keys and values are trimmed before storing; if two names trim to the same key, the
			// first one iterated wins.
			for (String name : p.stringPropertyNames()) {
				String key = name.trim();
				String val = p.getProperty(key).trim();
				if (!params.containsKey(key)) {
					params.put(key, val);
				}
			}
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null)
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (inputReader != null)
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * 获取经AES加密的assets Properties配置文件
	 */
	@SuppressLint("NewApi")
	public static Map<String, String> getAESAssetPropConfig(Context context,
			String fileName, String pwd) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getAssets().open(
					fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuffer sb = new StringBuffer();
			// Lines are concatenated without separators before decryption, so the encrypted text
			// may span several lines.
			while ((line = bufReader.readLine()) != null)
				sb.append(line);
			byte[] res = FileAES.decrypt(sb.toString(), pwd);
			// The decrypted bytes are decoded with the platform default charset.
			String plan = new String(res);
			// Empty plaintext falls through to the final return null, the same result as a
			// failure.
			if (!StringUtils.isEmpty(plan)) {
				Properties p = new Properties();
				p.load(new StringReader(plan));
				final Map<String, String> params = new HashMap<String, String>();
				for (String name : p.stringPropertyNames()) {
					String key = name.trim();
					String val = p.getProperty(key).trim();
					if (!params.containsKey(key)) {
						params.put(key, val);
					}
				}
				return params;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null)
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (inputReader != null)
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * 验证网络
	 */
	public static boolean isNetworkAvailable(final Activity activity) {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			// With no active network getActiveNetworkInfo returns null; the resulting exception is
			// caught and false is returned.
			isConnected = network.isAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}

	/**
	 * 获取头部meta-data的值
	 */
	public static String getMetaData(final Context mContext, final String key) {
		// Stays "" when the key is absent, the manifest has no meta-data, or the lookup throws,
		// e.g. a meta-data value that is not a String fails the cast and yields "".
		String getVal = "";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				if (appInfo.metaData.containsKey(key)) {
					getVal = (String) appInfo.metaData.get(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getVal;
	}

	/**
	 * 获取内部版本号
	 */
	public static int getVersionCode(Context cxt) {
		// 0 is returned if the package lookup fails.
		int versionCode = 0;
		PackageManager manager = cxt.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/** 
	 * 获取应用程序名称 
	 */
	public static String getAppName(Context context) { 
		 PackageManager pm = null;
		 ApplicationInfo appInfo = null; 
		 try {
		 pm = context.getPackageManager();
		 appInfo = pm.getApplicationInfo(context.getPackageName(), 0);

		 }catch (PackageManager.NameNotFoundException e){

		 }

		 return (String)pm.getApplicationLabel(appInfo);
	}
	
	/**
	 * 获取设备唯一标识码
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and throws SecurityException without it;
		// nothing here catches that.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 读取assets中KEY.INF的内容，出错时返回已读取的部分
	 */
	public static String getKey(Context context) {
		AssetManager am = context.getAssets();
		BufferedReader br = null;
		String enKey = "";
		try {
			// Lists only the top-level asset directory, so KEY.INF must sit at the assets root; if
			// it is absent, "" is returned.
			for (String fileName : am.list("")) {
				if (fileName.equals("KEY.INF")) {
					br = new BufferedReader(new InputStreamReader(context
							.getResources().getAssets().open("KEY.INF")));
					String tMp;
					while ((tMp = br.readLine()) != null) {
						// Lines are appended without separators.
						enKey += tMp;
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returning from finally means whatever was read before an IOException is returned,
			// and any other exception thrown in the try is discarded.
			return enKey;
		}
	}
}
