/*
 * Handles a tap on a voucher's claim button. A paid voucher stores its index on GiftListView for
 * onItemReceived, starts a purchase and closes the popup. A free one calls the claim API, and
 * VoucherGiftCallback updates the button.
 */
package com.meta.android.mpg.common.api.auth;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.util.ClickThrottle;

/**
 * 优惠券点击的事件处理类，免费领取则直接调用领取接口，收费则启动支付
 */
class VoucherClickListener implements View.OnClickListener {
    final GiftListView listView;
    final Voucher voucher;
    final int position;
    final Button button;
    final Context context;

    VoucherClickListener(GiftListView listView, Voucher voucher, int position, Button button, Context context) {
        this.listView = listView;
        this.voucher = voucher;
        this.position = position;
        this.button = button;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickThrottle flags as repeats for this view id are ignored.
        if (ClickThrottle.isRepeat(view.getId())) {
            return;
        }
        // A price above zero goes through purchase; otherwise the voucher is claimed directly.
        if (voucher.getPrice() > 0) {
            // 记录被点击的位置，领取后从可用列表中删除该项
            listView.clickedPosition = position;
            // 启动支付
            PurchaseManager.getInstance().startPurchase(listView.activity, voucher, 0);
            // 关闭优惠券列表显示
            PopupHelper.getInstance().dismissViewAsync(listView.activity, listView.rootView);
        } else {
            // 免费领取，调用接口
            GiftApi.bindVoucher(voucher.getPropId(), new VoucherGiftCallback(this));
        }
    }
}
