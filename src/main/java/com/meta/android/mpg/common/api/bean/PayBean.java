/*
 * Server response to taking an order. PayResultManager's Order reads it: the web payment uses
 * orderId, payUrl and referer, while the Alipay payment uses only orderInfo. A null data makes the
 * order be refused.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

public class PayBean extends ApiResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String orderId;
        /**
         * 支付页地址及其 Referer
         */
        private String payUrl;
        private String referer;
        /**
         * 支付宝支付参数
         */
        private String orderInfo;

        public String getOrderId() {
            return orderId;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getReferer() {
            return referer;
        }

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
