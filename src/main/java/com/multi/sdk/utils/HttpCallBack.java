/*
 * Receives either the success data or a failure message with status code.
 */
package com.multi.sdk.utils;

public interface HttpCallBack {
    public void doSucess(String data);

    public void doFailure(String msg, int stateCode);
}
