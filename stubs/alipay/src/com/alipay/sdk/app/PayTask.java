/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), which is a billing service that cannot be had
 * here. It is not Alipay's code: it only lets the SDK's AlipayHelper run, and it always answers that
 * the payment was not made (resultStatus 6001, cancelled by the user). Nothing here can make an
 * order paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment service unavailable: not paid");
        return result;
    }
}
