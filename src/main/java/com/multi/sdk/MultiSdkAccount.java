/*
 * Singleton wrapper around the IAccount component that ReflectFactory creates for TYPE_LOGIN; init
 * must run, as MultiSDK.init does, before any other call has an effect. Most methods post work to
 * the main thread and there ask the component, through isFunctionSupport, whether the named
 * feature exists before calling it. It also keeps the last role map passed to submitData so that
 * MultiSdkPay can send it with an order.
 */
package com.multi.sdk;

import android.app.Activity;
import android.util.Log;

import com.multi.sdk.thirdSdk.MultiThirdSdk;

import java.util.Map;

public class MultiSdkAccount {

    private static MultiSdkAccount account;

    private IAccount iAccount;
    /**
     * Raw map of the last role data handed to submitData; it is null until then and is replaced
     * only when a component exists.
     */
    private Map roleData;

    public static MultiSdkAccount getInstance() {
        if (account == null) {
            account = new MultiSdkAccount();
        }
        return account;
    }

    public void init() {
        iAccount = (IAccount) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_LOGIN);
        // Logs the component, which prints null when ReflectFactory returned none.
        Log.d("MultiSDK", String.valueOf(iAccount));
    }


    /**
     * 账号登陆
     *
     * @param activity
     */
    public void login(Activity activity) {
        // Skips the isFunctionSupport check used elsewhere; after the component's login it
        // notifies the plugin bridge within the same posted task.
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    iAccount.login();
                    //第三方SDK
                    MultiThirdSdk.getInstance().sendPluginThemes("login", "");
                }
            });
        }
    }

    /**
     * 上层SDK判断某功能是否支持调用
     *
     * @param function
     * @return
     */
    public boolean isFunctionSupport(String function) {
        // Returns false when there is no component, and otherwise whatever the component answers
        // for the feature name. The names this class passes, such as showFloatWindow, match the
        // IAccount method names.
        if (iAccount == null) {
            return false;
        } else {
            return iAccount.isFuncitonSupport(function);
        }
    }


    /**
     * 账号登陆成功调用
     *
     * @param loginResult
     */

    public void setLoginResult(final LoginResult loginResult) {
        // Forwarded without a support check, unlike the float-window calls and the others.
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    iAccount.setLoginResult(loginResult);

                }
            });
        }
    }

    /**
     * 显示浮动窗口
     *
     * @param activity
     */
    public void showFloatWindow(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    // The support check runs inside the posted task, so it is evaluated on the
                    // main thread just before the call.
                    if (isFunctionSupport("showFloatWindow")) {
                        iAccount.showFloatWindow(activity);
                    }
                }
            });
        }
    }

    /**
     * 隐藏浮动窗口
     *
     * @param activity
     */
    public void hideFloatWindow(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("hideFloatWindow")) {
                        iAccount.hideFloatWindow(activity);
                    }
                }
            });
        }
    }

    /**
     * 销毁浮动窗口
     *
     * @param activity
     */
    public void destoryFloatWindow(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("destoryFloatWindow")) {
                        iAccount.destoryFloatWindow(activity);
                    }
                }
            });
        }
    }

    /**
     * 用户注销调用
     *
     * @param activity
     */
    public void logout(final Activity activity) {
        // This is the only forwarding call that runs inline on the caller's thread instead of
        // being posted.
        if (iAccount != null && isFunctionSupport("logout")) {
            iAccount.logout(activity);
        }
    }


    /**
     * 账号切换
     *
     * @param activity
     */

    public void accountSwitch(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("accountSwitch")) {
                        iAccount.accountSwitch(activity);
                    }
                }
            });
        }
    }

    /**
     * 退出
     */
    public void exit(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("exit")) {
                        iAccount.exit(activity);
                    }
                }
            });
        }
    }

    /**
     * 账号暂停
     *
     * @param activity
     */
    public void pause(final Activity activity) {
        if (iAccount != null) {
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("pause")) {
                        iAccount.pause(activity);
                    }
                }
            });
        }
    }

    /**
     * 调用需要SDK提交数据
     */
    public void submitData(final Map<String, String> map, final Activity activity) {
        if (iAccount != null) {
            // The map is stored before posting, so getRoleMap sees it even when the component does
            // not support submitData.
            roleData = map;
            MultiSDK.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFunctionSupport("submitData")) {
                        iAccount.submitData(map, activity);
                    }
                }
            });
        }
    }

    /**
     * MultiSdkPay passes this into order creation; it is null if submitData has not run while a
     * component was present.
     */
    public Map getRoleMap() {
        return roleData;
    }

    /**
     * Delegates straight to ReflectFactory; no component is needed.
     */
    public String getSDKLoginApi(Map<String, String> map, Activity activity) {
        return ReflectFactory.getInstance().getSDKLoginApi(map, activity);
    }

}
