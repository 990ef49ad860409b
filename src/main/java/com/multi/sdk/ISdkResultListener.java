package com.multi.sdk;

/**
 * Game-side callback. MultiSDK runs it on the main thread, always before the debug listener.
 */
public interface ISdkResultListener {

    /**
     * 结果回调
     * @param code 结果码
     * @param msg 提示信息
     */
    public void onResult(int code, String msg);

    /**
     * 登陆结果回调
     *
     * @param loginResult 登陆信息
     */
    public void onLoginResult(LoginResult loginResult);

    /**
     * 支付结果回调
     *
     * @param payResult 支付结果
     */
    public void onPayResult(PayResult payResult);
}
