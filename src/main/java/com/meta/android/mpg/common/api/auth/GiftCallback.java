/*
 * Handles the result of a free voucher claim and always shows one toast. On success it stores the
 * returned propNo as the voucher id, marks the voucher received, and hands it to
 * VoucherDialog.addReceivedVoucher, which rebinds the popup. Otherwise the toast shows the server
 * message or a generic failure text.
 */
package com.meta.android.mpg.common.api.auth;

import android.text.TextUtils;

import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.UiUtil;

class GiftCallback implements ResultCallback<GiftBean> {

    final PurchaseClickListener listener;

    GiftCallback(PurchaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(GiftBean result) {
        String toastMessage;

        if (result != null && result.getReturn_code() == 200 && result.getData() != null) {
            // The cast assumes propNo holds a String; any other type throws ClassCastException.
            listener.voucher.setId((String) result.getData().get("propNo"));
            // Status 1 makes createVoucherView draw the voucher as a selectable received row.
            listener.voucher.setObtainStatus(1);
            listener.voucherDialog.addReceivedVoucher(listener.voucher);
            toastMessage = ResourceUtil.getStringValue(listener.voucherDialog.activity, "mpg_gift_get_success");
        } else if (result != null && !TextUtils.isEmpty(result.getReturn_msg())) {
            toastMessage = result.getReturn_msg();
        } else {
            toastMessage = ResourceUtil.getStringValue(listener.voucherDialog.activity, "mpg_gift_get_fail");
        }

        UiUtil.showShortToast(listener.context, toastMessage);
    }

    @Override
    public void onFailure(String result) {
        UiUtil.showShortToast(listener.context, ResourceUtil.getStringValue(listener.voucherDialog.activity, "mpg_gift_get_fail"));
    }
}
