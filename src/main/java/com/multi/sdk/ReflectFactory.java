/*
 * Loads plugin class names from plugin_config.xml into a map keyed by integer plugin type, then
 * creates those classes by reflection when a type is requested. init must run first: it stores the
 * Context that getSDKConfigData later reads and fills the map that initComponent looks up, and
 * debug() can add login and pay entries directly. Type MultiSDK.TYPE_Third_SDK maps to a
 * comma-joined list of class names and yields a list of IThirdSdkFunction objects rather than a
 * single instance. The two protected helpers post signed login and order requests through
 * HttpUtils and report outcomes to MultiSDK callbacks instead of through their return values.
 */
package com.multi.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.multi.sdk.thirdSdk.IThirdSdkFunction;
import com.multi.sdk.utils.HttpCallBack;
import com.multi.sdk.utils.HttpUtils;
import com.multi.sdk.utils.MD5Util;
import com.multi.sdk.utils.SDKConfigData;
import com.multi.sdk.utils.SDKUtils;
import com.multi.sdk.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReflectFactory {
	/**
	 * Lazily created on the first getInstance call and shared by every caller afterwards.
	 */
	private static ReflectFactory instance;
	/**
	 * Stored by init; getSDKConfigData passes it to SDKUtils, so it is null until init has run.
	 */
	private Context context;
	private ReflectFactory() {
	}
	
	public static ReflectFactory getInstance() {
		if(instance == null) {
			instance = new ReflectFactory();
		}
		return instance;
	}
	
	/** 存放config信息*/
	private Map<Integer,String> mPluginConfigMap = new HashMap<Integer, String>();

	/*** 给出Debug环境下的实现*/
	public void debug() {
		// A plain put, so if init later reads a plugin with the same type, that entry replaces the
		// debug class, and the reverse holds if debug runs after init.
		mPluginConfigMap.put(MultiSDK.TYPE_LOGIN, "com.multi.sdk.debug.DebugUser");
		mPluginConfigMap.put(MultiSDK.TYPE_PAY, "com.multi.sdk.debug.DebugPay");
	}

	/**
	 * Returns null when the type is not registered or reflection fails, because exceptions are
	 * printed and swallowed; callers must null-check and cast to the type they expect.
	 */
	public Object initComponent(int clazzType) {
		Object impl = null;
		if(!isContainClass(clazzType)) {
			Log.e("MultiSDK","The config of the MultiSDK is not support plugin type:"+clazzType);
		} else {
			String classPath = getMapValue(clazzType);
			// Third-party SDKs return a List<IThirdSdkFunction>, possibly empty, instead of one
			// instance.
			if(clazzType == MultiSDK.TYPE_Third_SDK) {
				Log.e("MultiThirdSdk","config配置："+classPath);
				impl = getClassList(classPath);
			}else {
            try {
                Class<?> clazz = Class.forName(classPath);
				// The application plugin needs a no-argument constructor; every other type needs a
				// constructor taking an Activity and receives MultiSDK's context.
				if(clazzType == MultiSDK.TYPE_APPLICATION){
					impl = clazz.getDeclaredConstructor().newInstance();
				} else {
					impl = clazz.getDeclaredConstructor(Activity.class).newInstance(MultiSDK.getInstance().getContext());
				}
			} catch (ClassNotFoundException e) {
                e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
            }
			}
		}
		return impl;
	}
	
    /**
     * Instantiates each comma-separated class with its no-argument constructor; a class that fails
     * to load, construct or cast is skipped, so the list keeps only the ones that worked.
     */
    private List<IThirdSdkFunction> getClassList(String classPaths) {
    	List<IThirdSdkFunction> list = new ArrayList<IThirdSdkFunction>();
    	if(!TextUtils.isEmpty(classPaths)) {
    	String[] listClasses = classPaths.split(",");
    	if(listClasses != null) {
        	for(int i=0;i<listClasses.length;i++) {
        		try {
        			Class<?> clazz = Class.forName(listClasses[i]);
        			Object obj = clazz.newInstance();
        			Log.e("MultiThirdSdk","obj："+listClasses[i]+";"+obj);
        			list.add((IThirdSdkFunction)obj);
        		} catch (ClassNotFoundException e) {
                    e.printStackTrace();
        		} catch (Exception e) {
        			e.printStackTrace();
                }
        	}
        	}
       
    	}
    	return list;
    }
	private boolean isContainClass(int clazzType) {
		return mPluginConfigMap.containsKey(clazzType);
	}

	private String getMapValue(int clazzType) {
		return mPluginConfigMap.get(clazzType);
	}
	
	public void init(Context context) {
		this.context = context;
		String xmlStr = SDKUtils.getAssetConfigs(context,"plugin_config.xml");
		if(!StringUtils.isEmpty(xmlStr)) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader(xmlStr));
				int type = parser.getEventType();
				/* 类型3的插件类名以逗号拼接 */
				String value = "";
				while (type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("plugin".equals(name)) {
						
							/* 依次获取动态的两个属性值 */
							String className = parser.getAttributeValue(0);
						    // Attributes are read by position, not by name: the first must be the
						    // class name and the second a numeric type.
						    int key = Integer.parseInt(parser.getAttributeValue(1));
						   if(key == MultiSDK.TYPE_Third_SDK) {
							   // Each third-party class is appended with a leading comma that
							   // substring(1) drops, e.g. classes A then B give ",A" → "A", then
							   // ",A,B" → "A,B", so the map ends up holding the full list.
							   value = value +","+className;
						       mPluginConfigMap.put(key, value.substring(1));
						    } else {
							   mPluginConfigMap.put(key, className); 
						    }
						
					}
					break;
				case XmlPullParser.END_TAG:
					break;
					}
				type = parser.next();
			}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public SDKConfigData getSDKConfigData() {
		// With no key the properties file is read as plain text; with a key it goes through the
		// AES variant.
		String key = SDKUtils.getKey(context);
		Map<String, String> configMap;
		if(StringUtils.isEmpty(key)) {
			configMap = SDKUtils.getAssetPropConfig(context,"developer_config.properties");
		}else {
			 configMap = SDKUtils.getAESAssetPropConfig(context,"developer_config.properties",key);
		}
		return new SDKConfigData(configMap);
	}
	
	/**
	 * Builds and signs a login check request, then posts it asynchronously to gateUrl; the result
	 * arrives through the callback and the method itself returns null.
	 */
	protected String getSDKLoginApi(final Map<String, String> sdkMap,final Activity activity) {
		final Map<String, String> map = new HashMap<>();
		final String gateUrl = sdkMap.get("gateUrl");
		final String uidKey = sdkMap.get("uidKey");
		final String userNameKey = sdkMap.get("userNameKey");
		// These three values are read above and then removed from the caller's own map, so they
		// are not sent as request parameters.
		if(sdkMap.containsKey("gateUrl")) {
			sdkMap.remove("gateUrl");
		}
		if(sdkMap.containsKey("uidKey")) {
			sdkMap.remove("uidKey");
		}
		if(sdkMap.containsKey("userNameKey")) {
			sdkMap.remove("userNameKey");
		}
		map.putAll(sdkMap);
		
		    String cInfo = URLEncoder.encode(sdkMap.get("cinfo"));
		    map.put("appid",MultiSDK.getInstance().getSDKVersionInfo().appid);
		    map.put("channelid", MultiSDK.getInstance().getCurrChannel());
		    map.put("cinfo", cInfo);
		    map.put("device","");
		    // The sign is MD5 of the lowercased string appid + channelid + URL-encoded cinfo +
		    // appkey.
		    map.put("sign", MD5Util.getMD5String((MultiSDK.getInstance().getSDKVersionInfo().appid+map.get("channelid")+cInfo+MultiSDK.getInstance().getSDKVersionInfo().appkey).toLowerCase()));

		    HttpUtils.doPost(gateUrl, map, new HttpCallBack() {
				
				@Override
				public void doSucess(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						// Only code 0 counts as a passed check; any other code is reported as
						// CODE_LOGIN_FAIL with CODE_LOGIN_VERIFY_ERROR in the message.
						if(code == 0) {
							/* 登陆校验成功 */
							String token = json.optString("token");
							JSONObject data = json.getJSONObject("data");
							// The uid and name fields are looked up in "data" under the key names
							// the caller passed in uidKey and userNameKey.
							String uid = data.optString(uidKey);
							String name = data.optString(userNameKey);
							String adult = data.optString("adult");
							// The whole "data" object is also kept as a raw string for the login
							// result.
							String thirdData = json.optString("data");
							LoginResult loginResult = new LoginResult(uid, name,sdkMap.get("expansion"), map.get("channelid"), token, adult,thirdData);
							// The same LoginResult is handed to MultiSDK, to its login listener
							// and to MultiSdkAccount.
							MultiSDK.getInstance().setLoginResult(loginResult);
							MultiSDK.getInstance().onResult(SDKCode.CODE_LOGIN_SUCCESS, "登录成功");
							MultiSDK.getInstance().onLoginResult(loginResult);
							MultiSdkAccount.getInstance().setLoginResult(loginResult);
							Log.e("MultiSDK", "Multi登录成功====");
					    } else {
					    	Log.e("MultiSDK", "Multi登录失败===="+SDKCode.CODE_LOGIN_VERIFY_ERROR);
					    	MultiSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, "登录失败error="+SDKCode.CODE_LOGIN_VERIFY_ERROR);
					    }
					} catch (JSONException e) {
						MultiSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, "登录失败error="+SDKCode.CODE_LOGIN_ERROR);
						Log.e("MultiSDK", "Multi登录失败===="+SDKCode.CODE_LOGIN_ERROR);
						e.printStackTrace();
					}
				}
				
				@Override
				public void doFailure(String result, int code) {
					/* 登陆校验失败 */
					Log.e("MultiSDK", "Multi登录失败====doFailure");
					MultiSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, "登录失败 error="+code);
				}
			});

		return null;
	}
	
	/**
	 * Creates an order on orderUrl and, once the server accepts it, calls pay.pay with the updated
	 * params on the main thread; it returns null, and a failure is reported only through onResult.
	 */
	protected String getOrderAndPay(Map<String,String> sdkMap,final Activity activity,final PayParams payParams,String orderUrl,final IPay pay) {
		final Map<String, String> map = new HashMap<>();
		String playerid = "";
		String playername = "";
		if(sdkMap != null && sdkMap.containsKey("roleId")) {
			playerid = sdkMap.get("roleId");
		}
		if(sdkMap != null && sdkMap.containsKey("roleName")) {
			playername = sdkMap.get("roleName");
		}
		map.put("commodityid", StringUtils.isEmpty(payParams.getProductId()) ? "" : payParams.getProductId());
		map.put("commodityidname", StringUtils.isEmpty(payParams.getProductName()) ? "" : payParams.getProductName());
		// Reads the stored login result, so a successful login has to happen before this call.
		map.put("userid", MultiSDK.getInstance().getLoginResult().getCuid());
		map.put("username", StringUtils.isEmpty(MultiSDK.getInstance().getLoginResult().getCuname()) ? "" : MultiSDK.getInstance().getLoginResult().getCuname());
		map.put("playerid", playerid);
		map.put("playername", playername);
		map.put("amount", payParams.getMoney());
		map.put("channel_id",MultiSDK.getInstance().getCurrChannel());
		map.put("appid",MultiSDK.getInstance().getSDKVersionInfo().appid);
		map.put("appname", StringUtils.isEmpty(SDKUtils.getAppName(activity)) ? "":SDKUtils.getAppName(activity));
		map.put("extra", StringUtils.isEmpty(payParams.getExtString()) ? "":payParams.getExtString());
		map.put("serverid", StringUtils.isEmpty(payParams.getServerId()) ? "":payParams.getServerId());
		map.put("notifyurl", StringUtils.isEmpty(MultiSDK.getInstance().getConfigData().getString("notifyUrl")) ? "":MultiSDK.getInstance().getConfigData().getString("notifyUrl"));
		
		// A TreeMap sorts the keys alphabetically, so the sign string is the same whatever order
		// the HashMap iterates in, e.g. "amount=6&appid=x&appname=…".
		Map<String, String> treeMap = new TreeMap<String, String>(map);
		StringBuilder stringBuilder = new StringBuilder();
		
		for(String key:treeMap.keySet()) {
			stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
		}
		
		// Drops the trailing "&" left by the loop.
		String signKey = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
		
		// The sign is added after the string is built, so it never covers itself.
		map.put("sign", MD5Util.getMD5String(signKey.toLowerCase()));
		
		HttpUtils.doPost(orderUrl, map,new HttpCallBack() {

			@Override
			public void doSucess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject body = jsonObject.getJSONObject("body");
					// The order is accepted only when body.code is 200; the server's gameorderid
					// becomes the order id.
					if(body.optInt("code") == 200) {
						payParams.setOrderId(body.optString("gameorderid"));
						if(!StringUtils.isEmpty(body.optString("ext"))) {
							// The server's ext is joined to the sent extra with an underscore,
							// e.g. extra "abc" and ext "9" give "abc_9".
							payParams.setExtString(map.get("extra") + "_" + body.getString("ext"));
						}
						MultiSDK.getInstance().runMainThread(new Runnable() {
							
							@Override
							public void run() {
								pay.pay(payParams);
							}
						});

					}else {
						MultiSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, "定单获取失败 fail="+SDKCode.CODE_PAY_FAIL);
					}
				} catch (JSONException e) {
					MultiSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, "定单获取失败 exception="+SDKCode.CODE_PAY_FAIL);
					e.printStackTrace();
				}
			}

			@Override
			public void doFailure(String result, int code) {
				MultiSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, "定单获取失败 failure="+code);
			}
		});
	return null;
	}
}
