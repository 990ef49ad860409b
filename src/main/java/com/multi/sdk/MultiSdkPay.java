/*
 * Validates a payment request and routes it. Once the checks pass, channel 201 pays directly
 * through the IPay component. Other channels go through ReflectFactory.getOrderAndPay with the
 * stored role map and an order endpoint.
 */
package com.multi.sdk;

import android.util.Log;
import android.widget.Toast;

import com.multi.sdk.utils.StringUtils;

public class MultiSdkPay {

    private static MultiSdkPay multiSdkPay;
    private IPay iPay;

    public static MultiSdkPay getInstance() {
        if (multiSdkPay == null) {
            multiSdkPay = new MultiSdkPay();
        }
        return multiSdkPay;
    }

    public void init() {
        iPay = (IPay) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_PAY);
    }

    public void pay(PayParams payParams) {
        int money;

        // Each failed check logs, shows a short toast on the activity from MultiSDK.init and
        // returns without paying. The checks run in this order: params present, user logged in,
        // amount present, amount numeric, amount positive.
        if (payParams == null) {
            Log.e("MultiSDK", "payParams is empty");
            Toast.makeText(MultiSDK.getInstance().getContext(), "支付参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (MultiSDK.getInstance().getLoginResult() == null || StringUtils.isEmpty(MultiSDK.getInstance().getLoginResult().getCuid())) {
            Log.e("MultiSDK", "cuid is empty");
            Toast.makeText(MultiSDK.getInstance().getContext(), "用户必须登陆才能支付", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(payParams.getMoney())) {
            Log.e("MultiSDK", "money is empty");
            Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The amount must be a whole-number string: "12" passes, while "12.5", "1e3" and
            // values beyond int range throw and are rejected.
            money = Integer.parseInt(payParams.getMoney());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("MultiSDK", "money is not number");
            Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须为数字", Toast.LENGTH_SHORT).show();
            return;
        }


        // Values such as "0" and "-3" parse successfully but are stopped here.
        if (money <= 0) {
            Log.e("MultiSDK", "money <=0");
            Toast.makeText(MultiSDK.getInstance().getContext(), "支付金额必须大于0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (MultiSDK.getInstance().getCurrChannel().equals("201")) {
            iPay.pay(payParams);
            return;
        }
        // Channel 999 is also what getCurrChannel returns when no channelId is configured, and it
        // uses a fixed order endpoint; other channels read orderUrl from the config.
        if (MultiSDK.getInstance().getCurrChannel().equals("999")) {
            ReflectFactory.getInstance().getOrderAndPay(MultiSdkAccount.getInstance().getRoleMap(), MultiSDK.getInstance().getContext(), payParams, "https://orders.example/api/v1/orderManager/999/800000005", iPay);

        }else {
            ReflectFactory.getInstance().getOrderAndPay(MultiSdkAccount.getInstance().getRoleMap(), MultiSDK.getInstance().getContext(), payParams, MultiSDK.getInstance().getConfigData().getString("orderUrl"), iPay);
        }

    }
}
