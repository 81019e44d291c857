/*
 * Buys a priced pack or voucher. The purchase is an order of its own (PayResultManager.Order) for
 * the item's prop, paid like a game order. When it is paid the item is bound through GiftApi,
 * marked received and handed back to the list it came from: from 0 the gift list
 * (GiftListView.onItemReceived), from 1 the voucher popup (VoucherDialog.addReceivedVoucher).
 * Unpaid, the gift list is shown again, or the popup shows the failure toast and comes back, so the
 * game's order waiting for the popup is kept.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.UiUtil;

import java.util.HashMap;

public final class PurchaseManager {

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        return PurchaseManagerHolder.instance;
    }

    /**
     * item is a Pack or a Voucher; from is 0 for the gift list, 1 for the voucher popup.
     */
    void startPurchase(Activity activity, Object item, int from) {
        Logger.log("PurchaseManager startPurchase", activity, item, from);
        String name;
        int price;
        if (item instanceof Pack) {
            name = ((Pack) item).getName();
            price = ((Pack) item).getPrice();
        } else if (item instanceof Voucher) {
            name = ((Voucher) item).getName();
            price = ((Voucher) item).getPrice();
        } else {
            return;
        }
        new PayResultManager.Order(activity, name, null, price, 1, new PurchaseCallback(activity, item, from),
                AppPackageResolver.isPathMatched()).start();
    }

    /**
     * Fills the purchase order with the item's prop, and binds the item once it is paid.
     */
    private static final class PurchaseCallback implements PayCallback {
        final Activity activity;
        final Object item;
        final int from;
        final String propId;

        PurchaseCallback(Activity activity, Object item, int from) {
            this.activity = activity;
            this.item = item;
            this.from = from;
            this.propId = item instanceof Pack ? ((Pack) item).getPropId() : ((Voucher) item).getPropId();
        }

        @Override
        public void onPay(String orderNumber, String prodName, int prodPrice, int prodCount, int countryCode,
                          String userId, PayParams metaParams) {
            HashMap<String, String> params = new HashMap<>();
            params.put("propId", propId);
            metaParams.fill(params);
        }

        @Override
        public void payResult(EventResult eventResult) {
            Logger.log("PurchaseManager payResult", eventResult, item);
            if (eventResult != EventResult.SUCCESS) {
                handBack(null);
                return;
            }
            ResultCallback<GiftBean> bindCallback = new ResultCallback<GiftBean>() {
                @Override
                public void onSuccess(GiftBean result) {
                    if (result != null && result.getReturn_code() == 200 && result.getData() != null) {
                        if (item instanceof Pack) {
                            ((Pack) item).setCode(result.getData().get("propOringinal"));
                            ((Pack) item).setObtainStatus(1);
                        } else {
                            ((Voucher) item).setId(result.getData().get("propNo"));
                            ((Voucher) item).setObtainStatus(1);
                        }
                        handBack(item);
                    } else {
                        handBack(null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    handBack(null);
                }
            };
            if (item instanceof Pack) {
                GiftApi.bindGiftBag(propId, bindCallback);
            } else {
                GiftApi.bindVoucher(propId, bindCallback);
            }
        }

        /**
         * received is the bound item, or null when it was not paid or not bound.
         */
        private void handBack(Object received) {
            if (from == 1) {
                if (received != null) {
                    VoucherDialog.getInstance().addReceivedVoucher((Voucher) received);
                } else {
                    UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_gift_get_fail"));
                    PayResultManager.getInstance().showVouchers();
                }
            } else {
                GiftListView.getInstance().onItemReceived(received);
            }
        }
    }

    private static class PurchaseManagerHolder {
        private static PurchaseManager instance = new PurchaseManager();
    }
}
