package com.multi.sdk.utils;

/**
 * doSucess takes the returned data; doFailure takes a message and state code.
 */
public interface HttpCallBack {
    public abstract void doSucess(String data);

    public abstract void doFailure(String msg, int stateCode);
}
