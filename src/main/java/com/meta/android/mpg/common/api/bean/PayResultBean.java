/*
 * An API response bean whose int data holds a payment state. The state is read against the
 * constants PAYING to PAY_ERROR, which take the values 0 to 6.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

public class PayResultBean extends ApiResult {

    /**
     * 充值中
     */
    public static final int PAYING = 0;
    /**
     * 充值成功
     */
    public static final int PAY_SUCCESS = 1;
    /**
     * 订单未支付
     */
    public static final int NOT_PAY = 2;
    /**
     * 充值关闭
     */
    public static final int PAY_CLOSE = 3;
    /**
     * 充值已退回
     */
    public static final int PAY_REFUND = 4;
    /**
     * 充值已撤销
     */
    public static final int PAY_REVOKE = 5;
    /**
     * 充值异常
     */
    public static final int PAY_ERROR = 6;

    /**
     * Defaults to 0, so an unset value reads as PAYING.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
