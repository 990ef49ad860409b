/*
 * Integer result codes that MultiSDK.onResult reports for init, login, logout, pay, role data,
 * exit and related events, plus negative codes for HTTP and parsing errors.
 */
package com.multi.sdk;

/**
 * sdk回调定义
 */
public class SDKCode {
    /**
     * 无网络
     */
    public static final int CODE_NO_NETWORK = 0;
    /**
     * sdk初始化成功
     */
    public static final int CODE_INIT_SUCCESS = 1;
    /**
     * sdk初始化失败
     */
    public static final int CODE_INIT_FAIL = 2;
    /**
     * sdk未初始化接口方法
     */
    public static final int CODE_UNINIT = 3;
    /**
     * 登录成功
     */
    public static final int CODE_LOGIN_SUCCESS = 4;
    /**
     * 登录失败
     */
    public static final int CODE_LOGIN_FAIL = 5;

    /**
     * 登出成功
     */
    public static final int CODE_LOGOUT_SUCCESS = 8;
    /**
     * 登出失败
     */
    public static final int CODE_LOGOUT_FAIL = 9;
    /**
     * 支付成功
     */
    public static final int CODE_PAY_SUCCESS = 10;
    /**
     * 支付失败
     */
    public static final int CODE_PAY_FAIL = 11;
    /**
     * sdk注销
     */
    public static final int CODE_DESTORY = 14;
    /**
     * 提交角色数据成功
     */
    public static final int CODE_SUBMIT_DATA_SUCCESS = 17;

    /**
     * 提交角色数据失败
     */
    public static final int CODE_SUBMIT_DATA_FAIL = 18;
    /**
     * realname
     */
    public static final int CODE_REAL_NAME_REGIST = 12;
    public static final int CODE_ANTI_ADDICTION_QUERY = 13;
    public static final int CODE_NO_3RD_EXIT_PROVIDER = 15;
    public static final int CODE_EXIT = 16;
    public static final int CODE_EXIT_CANCEL = 24;
    public static final int CODE_ACCESS_SUCCESS = 19;
    public static final int CODE_PAY_CANCEL = 20;
    public static final int CODE_BIND_SUCCESS = 21;
    public static final int CODE_PAY_EXIT = 22;
    public static final int CODE_ADULT = 23;

    /**
     * Each value is unique, but the numbers are not in declaration order, e.g. CODE_EXIT_CANCEL is
     * 24 while the constant above it is 16.
     */
    public static final int CODE_HTTP_FAIL = -10001;//请求失败
    public static final int CODE_HTTP_ERROR = -10002;//JSON解析错误

    /**
     * ReflectFactory does not pass this code or the next one as the result code; they appear only
     * inside the message text of a CODE_LOGIN_FAIL result.
     */
    public static final int CODE_LOGIN_ERROR = -10003;//登录结果返回解析错误
    public static final int CODE_LOGIN_VERIFY_ERROR = -10004;//登录错误，很有可能是登录校验失败了
}
