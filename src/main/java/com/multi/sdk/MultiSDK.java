/*
 * Process-wide facade that the game calls. init records the activity and the app keys, loads the
 * config through ReflectFactory and initialises the account and pay singletons. Component results
 * come back through onResult, onLoginResult and onPayResult, which post to the main thread and
 * notify the main listener and then the debug listener. The lifecycle methods relay to the
 * registered IActivityListener with the stored activity, and onPause and onResume also notify the
 * third-party plugin bridge.
 */
package com.multi.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.multi.sdk.api.DataApi;
import com.multi.sdk.thirdSdk.MultiThirdSdk;
import com.multi.sdk.utils.SDKConfigData;
import com.multi.sdk.utils.SDKUtils;
import com.multi.sdk.utils.StringUtils;

public class MultiSDK {

    /**
     * Component type keys passed to ReflectFactory.initComponent: MultiSdkAccount uses TYPE_LOGIN,
     * MultiSdkPay uses TYPE_PAY and MultiApplication uses TYPE_APPLICATION.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_Third_SDK = 3;
    public static final int TYPE_APPLICATION = 4;

    private static MultiSDK sdk;
    private ISdkResultListener resultListener;
    /**
     * Receives every result after resultListener, but only when resultListener is also set; on its
     * own it is never called.
     */
    private ISdkResultListener debugResultListener;
    private IActivityListener activityListener;
    private LoginResult mLoginResult;
    private SDKVersionInfo version;
    private Activity mActivity;
    /**
     * Bound to the main looper at construction, so tasks posted from any thread run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SDKConfigData configData;


    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static MultiSDK getInstance() {
        if (sdk == null) {
            sdk = new MultiSDK();
        }
        return sdk;
    }

    private MultiSDK() {

    }

    public void init(String appid, String appkey, Activity mActivity) {
        this.mActivity = mActivity;
        //保存sdk信息
        version = new SDKVersionInfo(appid, appkey);
        // An empty config sends ReflectFactory down its debug path instead of its normal init with
        // the activity.
        configData = ReflectFactory.getInstance().getSDKConfigData();
        if (configData.isEmpty()) {
            ReflectFactory.getInstance().debug();
        } else {
            ReflectFactory.getInstance().init(mActivity);
        }
        SDKUtils.init(mActivity);
        // The account object fetches its component here, and MultiSdkAccount methods called before
        // this point find no component and return without acting.
        MultiSdkAccount.getInstance().init();
        MultiSdkPay.getInstance().init();
        MultiThirdSdk.getInstance().sendPluginThemes("initActivity","");
    }


    public void checkAppUpdate(IAppUpdateListenter iAppUpdateListenter) {
        // Returns early with a log when init has not run or the config has no updateUrl, so in
        // that case the callback is never invoked.
        if (mActivity == null || configData == null || StringUtils.isEmpty(configData.getString("updateUrl"))) {
            Log.e("MultiSDK", "checkAppUpdate param is empty");
            return;
        }
        DataApi.getInstance().getUpdateInfoApi(configData.getString("updateUrl"), mActivity, iAppUpdateListenter);
    }


    /**
     * 获取当前渠道code
     *
     * @return
     */
    public String getCurrChannel() {
        // Falls back to channel 999 when init has not run or the config lacks channelId;
        // MultiSdkPay gives special handling to 201 and 999.
        return configData != null && configData.contains("channelId") ? configData.getString("channelId") : "999";
    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public SDKVersionInfo getSDKVersionInfo() {
        return version;
    }


    /**
     * 获取配置信息
     *
     * @return
     */
    public SDKConfigData getConfigData() {
        return configData;
    }

    /**
     * 设置回调
     *
     * @param resultListener
     */

    public void setSDKListener(ISdkResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDebugListener(ISdkResultListener resultListener) {
        this.debugResultListener = resultListener;
    }


    public void setActivityListener(IActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    public Activity getContext() {
        return mActivity;
    }


    /**
     * Always posts through the handler because it is assigned at construction, so even a call made
     * on the main thread runs later rather than inline.
     */
    public void runMainThread(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    /**
     * 获取当前登录用户信息
     *
     * @return
     */
    public LoginResult getLoginResult() {

        return mLoginResult;
    }

    /**
     * 设置登录信息
     *
     * @param result
     */
    public void setLoginResult(LoginResult result) {
        // Keeps the result in memory and writes only its cuid to the private preferences file
        // multi_userinfo under the key userid, using the activity from init. commit writes
        // synchronously.
        mLoginResult = result;
        //保存登录信息
        SharedPreferences userInfo = mActivity.getSharedPreferences("multi_userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userInfo.edit();
        String cuid = result.getCuid();
        //保存用户ID
        edit.putString("userid", cuid);
        edit.commit();
    }


    /**
     * Every result is logged, but it is dispatched only when a main listener is set; both
     * listeners run on the main thread in the same posted task.
     */
    public void onResult(final int code, final String msg) {
        Log.i(" Action Result:", "code:" + code + ";msg:" + msg);
        if (resultListener != null) {
            getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    resultListener.onResult(code, msg);
                    if (debugResultListener != null) {
                        debugResultListener.onResult(code, msg);
                    }
                }
            });
        }
    }


    public void onLoginResult(final LoginResult result) {
        if (resultListener != null) {
            getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    resultListener.onLoginResult(result);
                    if (debugResultListener != null) {
                        debugResultListener.onLoginResult(result);
                    }
                }
            });
        }
    }

    public void onPayResult(final PayResult result) {
        if (resultListener != null) {
            getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    resultListener.onPayResult(result);
                    if (debugResultListener != null) {
                        debugResultListener.onPayResult(result);
                    }
                }
            });
        }
    }


    /**
     * Unlike the other lifecycle relays, this one is posted to the main thread instead of being
     * called inline.
     */
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        if (activityListener != null) {
            getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    activityListener.onActivityResult(requestCode, resultCode, data, mActivity);
                }
            });
        }
    }

    /**
     * Besides notifying the listener, this pauses the account component when it supports pause and
     * tells the plugin bridge.
     */
    public void onPause() {
        if (activityListener != null) {
            activityListener.onPause(mActivity);
        }
        MultiSdkAccount.getInstance().pause(mActivity);
        MultiThirdSdk.getInstance().sendPluginThemes("onPause","");
    }

    public void onResume() {
        if (activityListener != null) {
            activityListener.onResume(mActivity);
        }
        MultiThirdSdk.getInstance().sendPluginThemes("onResume","");
    }

    public void onNewIntent(Intent intent) {
        if (activityListener != null) {
            activityListener.onNewIntent(intent, mActivity);
        }
    }

    public void onStop() {
        if (activityListener != null) {
            activityListener.onStop(mActivity);
        }
    }

    public void onDestroy() {
        if (activityListener != null) {
            activityListener.onDestroy(mActivity);
        }
    }

    public void onRestart() {
        if (activityListener != null) {
            activityListener.onRestart(mActivity);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityListener != null) {
            activityListener.onCreate(savedInstanceState, mActivity);
        }
    }


    public void onBackPressed() {
        if (activityListener != null) {
            activityListener.onBackPressed(mActivity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityListener != null) {
            activityListener.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        if (activityListener != null) {
            activityListener.onStart(mActivity);
        }
    }

}
