/*
 * Implements IPay by logging a fixed message and passing the pay parameters, with the activity
 * given at construction, to DebugAdapter.
 */
package com.multi.sdk.debug;

import android.app.Activity;
import android.util.Log;

import com.multi.sdk.IPay;
import com.multi.sdk.PayParams;

public class DebugPay implements IPay {

  private static final String TAG = "MultiSDKLog";

  private Activity mActivity;

  public DebugPay(Activity activity) {
    this.mActivity = activity;
  }

  @Override
  public final void pay(PayParams payParams) {
    Log.i(TAG, "接入支付成功");
    DebugAdapter.getInstance().pay(payParams, this.mActivity);
  }

}
