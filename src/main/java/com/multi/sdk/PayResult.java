package com.multi.sdk;

/**
 * Pay outcome handed to ISdkResultListener.onPayResult; the code is one of SDKCode's pay codes.
 */
public class PayResult {

    private int errorCode;

    public PayResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
