/*
 * Runs the SDK's orders and hands each payment result to the order it belongs to. An Order makes
 * its own order number, gives the game its PayParams through PayCallback.onPay, takes the order
 * through OrderApi when the game fills it, and pays it with the web payment of PayManager or with
 * AlipayHelper. PayManager and AlipayHelper report the result here (onPayResult / notifyResult),
 * and the order tells its payer SUCCESS or ERROR_PAY_FAIL once. Outside the platform app the game's
 * order first waits for the voucher popup; a purchase made inside that popup runs as an order of
 * its own, so the game's order keeps waiting for the popup.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.PayBean;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.StatsEvents;
import com.meta.android.mpg.common.res.StatsReporter.EventKind;
import com.meta.android.mpg.common.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PayResultManager {

    /**
     * The country code handed to the game in PayCallback.onPay.
     */
    private static final int COUNTRY_CODE = 86;

    /**
     * The order whose payment result is awaited; set when its payment starts.
     */
    private Order payingOrder;

    /**
     * The game's order waiting for the voucher popup (outside the platform app).
     */
    private Order voucherOrder;

    private PayResultManager() {
    }

    public static PayResultManager getInstance() {
        return PayResultManagerHolder.instance;
    }

    /**
     * Outside the platform app: the player first picks a voucher, then the order runs with
     * AlipayHelper as its payment.
     */
    void pay(Activity activity, String productName, String productDescription, int price, int count, PayCallback callback) {
        Logger.log("PayResultManager pay", activity, productName, productDescription, price, count, callback);
        voucherOrder = new Order(activity, productName, productDescription, price, count, callback, false);
        VoucherDialog.getInstance().loadVouchers(new ResultCallback<AllVoucherBean.Item>() {
            @Override
            public void onSuccess(AllVoucherBean.Item result) {
                showVouchers();
            }

            @Override
            public void onFailure(String error) {
                onVoucherDismissed();
            }
        });
    }

    /**
     * Shows the voucher popup for the game's waiting order, if there is one.
     */
    void showVouchers() {
        Order order = voucherOrder;
        if (order != null) {
            VoucherDialog.getInstance().show(order.activity, null, order.price * order.count);
        }
    }

    /**
     * Runs the waiting order with the chosen voucher; null runs it without one.
     */
    void onVoucherSelected(Voucher voucher) {
        Logger.log("PayResultManager onVoucherSelected", voucher);
        Order order = voucherOrder;
        voucherOrder = null;
        if (order != null) {
            order.voucherId = voucher == null ? null : voucher.getId();
            order.start();
        }
    }

    void onVoucherDismissed() {
        onVoucherSelected(null);
    }

    /**
     * The result of the web payment (PayManager); the same as notifyResult.
     */
    void onPayResult(boolean paid) {
        Logger.log("PayResultManager onPayResult", paid);
        Order order = payingOrder;
        payingOrder = null;
        if (order != null) {
            order.finish(paid ? EventResult.SUCCESS : EventResult.ERROR_PAY_FAIL);
        }
    }

    /**
     * The result of the Alipay payment (AlipayHelper); the same as onPayResult.
     */
    void notifyResult(boolean paid) {
        onPayResult(paid);
    }

    /**
     * One order: the SDK's PayParams that the game fills. web chooses the payment: PayManager's
     * web payment, or AlipayHelper.
     */
    static final class Order implements PayParams {
        final Activity activity;
        final String orderNumber;
        final String productName;
        final String productDescription;
        final int price;
        final int count;
        final PayCallback callback;
        final boolean web;
        String voucherId;
        private final AtomicBoolean finished = new AtomicBoolean(false);

        Order(Activity activity, String productName, String productDescription, int price, int count,
              PayCallback callback, boolean web) {
            this.activity = activity;
            this.orderNumber = UUID.randomUUID().toString().replace("-", "");
            this.productName = productName;
            this.productDescription = productDescription;
            this.price = price;
            this.count = count;
            this.callback = callback;
            this.web = web;
        }

        /**
         * Hands the order to the payer, who answers through fill or timeout.
         */
        void start() {
            if (callback == null) {
                return;
            }
            callback.onPay(orderNumber, productName, price, count, COUNTRY_CODE, UserSession.getInstance().getUid(), this);
        }

        @Override
        public void fill(HashMap<String, String> params) {
            Logger.log("PayResultManager fill", orderNumber, params);
            if (finished.get()) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                map.putAll(params);
            }
            map.put("uuid", UserSession.getInstance().getUid());
            map.put("sessionId", UserSession.getInstance().getSid());
            map.put("appKey", UserSession.getInstance().getChannel());
            map.put("gamePackage", UserSession.getInstance().getPackageName());
            map.put("orderNumber", orderNumber);
            map.put("productName", productName);
            map.put("productDescription", productDescription);
            map.put("price", String.valueOf(price));
            map.put("count", String.valueOf(count));
            map.put("voucherId", voucherId);
            map.put("unityGame", String.valueOf(PayManager.getInstance().unityGame));
            map.put("debugModel", String.valueOf(PayManager.getInstance().debugModel));
            map.put("metaRegion", PayManager.getInstance().metaRegion);

            OrderApi.takeOrder(map, new ResultCallback<PayBean>() {
                @Override
                public void onSuccess(PayBean result) {
                    if (finished.get()) {
                        return;
                    }
                    if (result != null && result.getReturn_code() == 200 && result.getData() != null) {
                        StatsEvents.reportPayEvent(EventKind.PAY, getPayType(), orderNumber, getPayPrice(), voucherId);
                        PayResultManager.getInstance().payingOrder = Order.this;
                        if (web) {
                            PayManager.getInstance().startPay(activity, result.getData().getPayUrl(),
                                    result.getData().getReferer(), result.getData().getOrderId());
                        } else {
                            AlipayHelper.getInstance().pay(activity, result.getData().getOrderInfo());
                        }
                    } else {
                        refuse(result == null ? -1 : result.getReturn_code(), result == null ? null : result.getReturn_msg());
                    }
                }

                @Override
                public void onFailure(String error) {
                    refuse(-1, error);
                }
            });
        }

        @Override
        public void timeout() {
            Logger.log("PayResultManager timeout", orderNumber);
            finish(EventResult.ERROR_PAY_TIMEOUT);
        }

        /**
         * The server did not take the order.
         */
        private void refuse(int code, String msg) {
            if (finished.compareAndSet(false, true)) {
                StatsEvents.reportPayErrorEvent(EventKind.PAYFAIL, getPayType(), orderNumber, getPayPrice(), voucherId, code, msg);
                callback.payResult(EventResult.ERROR_PAY_FAIL);
            }
        }

        /**
         * Ends the order; only the first end reaches the payer.
         */
        void finish(EventResult result) {
            if (finished.compareAndSet(false, true)) {
                StatsEvents.reportPayStateEvent(result == EventResult.SUCCESS ? EventKind.PAYSUCCESS : EventKind.PAYFAIL,
                        getPayType(), orderNumber, getPayPrice(), voucherId);
                callback.payResult(result);
            }
        }

        private String getPayType() {
            return web ? "wxpay" : "alipay";
        }

        private String getPayPrice() {
            return String.valueOf(price * count);
        }
    }

    private static class PayResultManagerHolder {
        private static PayResultManager instance = new PayResultManager();
    }
}
