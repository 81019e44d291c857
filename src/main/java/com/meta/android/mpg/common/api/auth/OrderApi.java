/*
 * Wraps two order endpoints. takeOrder posts the caller's form fields unchanged and parses a
 * PayBean. queryOrder sends a single orderId query parameter and parses a PayResultBean. Both hand
 * their result or failure to the supplied callback through HttpUtil.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.PayBean;
import com.meta.android.mpg.common.api.bean.PayResultBean;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class OrderApi {

    static void takeOrder(Map<String, String> map, ResultCallback<PayBean> callback) {
        HttpUtil.postForm("https://www.gamehub.example/apiserv/api/intermodal/takeOrderV2", map, callback,
            PayBean.class);
    }

    static void queryOrder(String orderId, ResultCallback<PayResultBean> resultCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        HttpUtil.getWithParams("https://www.gamehub.example/apiserv/api/intermodal/queryOrderV2", map,
            resultCallback, PayResultBean.class);
    }
}
