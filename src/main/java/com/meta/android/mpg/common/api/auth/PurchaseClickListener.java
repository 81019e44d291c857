/*
 * Handles the get button on an obtainable voucher row. Price type 0 claims the voucher directly
 * through GiftApi with a GiftCallback. Any other price type starts a purchase and closes the
 * voucher popup.
 */
package com.meta.android.mpg.common.api.auth;

import android.content.Context;
import android.view.View;

import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.util.ClickThrottle;

class PurchaseClickListener implements View.OnClickListener {

    final VoucherDialog voucherDialog;
    final int position;
    final Voucher voucher;
    final Context context;

    PurchaseClickListener(VoucherDialog voucherDialog, int position, Voucher voucher, Context context) {
        this.voucherDialog = voucherDialog;
        this.position = position;
        this.voucher = voucher;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRepeat(v.getId())) {
            return;
        }

        // Recorded so that addReceivedVoucher can remove this row from the available list after a
        // successful claim.
        voucherDialog.clickedPosition = position;

        if (voucher.getPriceType() == 0) {
            GiftApi.bindVoucher(voucher.getPropId(), new GiftCallback(this));
        } else {
            // Only the popup is closed here; this code does not notify PayResultManager.
            PurchaseManager.getInstance().startPurchase(voucherDialog.activity, voucher, 1);
            PopupHelper.getInstance().dismissViewAsync(voucherDialog.activity, voucherDialog.rootView);
        }
    }
}
