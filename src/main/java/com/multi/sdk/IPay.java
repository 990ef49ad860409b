/*
 * Contract for the payment component that MultiSdkPay hands validated PayParams to.
 */
package com.multi.sdk;

public interface IPay {
   public void pay(PayParams payParams);
}
