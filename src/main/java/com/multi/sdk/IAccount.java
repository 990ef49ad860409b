package com.multi.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Account component that ReflectFactory creates for TYPE_LOGIN. Before calling most methods,
 * MultiSdkAccount passes that method's own name, e.g. "exit", to isFuncitonSupport. login and
 * setLoginResult skip this check.
 */
public interface IAccount {

    /**
     * 账号登录
     */
    public void login();

    /**
     * 登录结果设置
     *
     * @param loginResult
     */
    public void setLoginResult(LoginResult loginResult);

    /**
     * 显示浮动窗口
     *
     * @param activity
     */
    public void showFloatWindow(Activity activity);

    /**
     * 消失浮动窗口
     *
     * @param activity
     */
    public void hideFloatWindow(Activity activity);

    /**
     * 销毁浮动窗口
     *
     * @param activity
     */
    public void destoryFloatWindow(Activity activity);

    /**
     * 账号注销
     *
     * @param activity
     */
    public void logout(Activity activity);

    /**
     * 账号切换
     *
     * @param activity
     */
    public void accountSwitch(Activity activity);

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(Activity activity);

    /**
     * pause
     *
     * @param activity
     */
    public void pause(Activity activity);

    /**
     * 提交角色信息
     *
     * @param map
     * @param activity
     */
    public void submitData(Map<String, String> map, Activity activity);

    /**
     * 上层SDK判断某功能是否支持调用
     *
     * @param function
     * @return
     */
    public boolean isFuncitonSupport(String function);
}
