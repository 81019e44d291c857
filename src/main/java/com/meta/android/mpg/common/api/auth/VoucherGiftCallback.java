/*
 * Shows the result of a free voucher claim. A 200 code with data turns the button into a grey
 * received button. Any other result only shows a toast, using the server message when there is
 * one, and leaves the button clickable for another try.
 */
package com.meta.android.mpg.common.api.auth;

import android.text.TextUtils;

import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.UiUtil;

/**
 * 优惠券领取的结果回调
 */
class VoucherGiftCallback implements ResultCallback<GiftBean> {
    final VoucherClickListener clickListener;

    VoucherGiftCallback(VoucherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(GiftBean gift) {
        if (null != gift && gift.getReturn_code() == 200 && null != gift.getData()) {
            clickListener.button.setText(ResourceUtil.getStringValue(clickListener.context, "mpg_gift_received"));
            clickListener.button.setBackgroundResource(ResourceUtil.getDrawableId(clickListener.listView.activity, "mpg_btn_big_round_rect_gray"));
            // Removing the listener stops further claims from this row until the list is rebuilt.
            clickListener.button.setOnClickListener(null);
            UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_success"));
        } else if (null != gift && !TextUtils.isEmpty(gift.getReturn_msg())) {
            UiUtil.showShortToast(clickListener.context, gift.getReturn_msg());
        } else {
            UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_fail"));
        }
    }

    @Override
    public void onFailure(String msg) {
        UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }
}
