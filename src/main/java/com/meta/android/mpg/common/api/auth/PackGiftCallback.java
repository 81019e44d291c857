/*
 * Applies the result of a free pack claim to the row held by its PackClickListener. Success with
 * data reads the claim code from the response map and redraws the row as received, with copying
 * enabled. Any other outcome resets the row to its claimable state and shows either the server
 * message or a generic failure toast.
 */
package com.meta.android.mpg.common.api.auth;

import android.text.TextUtils;

import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.UiUtil;

/**
 * 礼包点击后，领取礼包的结果回调
 */
class PackGiftCallback implements ResultCallback<GiftBean> {
    final PackClickListener clickListener;

    PackGiftCallback(PackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(GiftBean gift) {
        if (null != gift && gift.getReturn_code() == 200 && null != gift.getData()) {
            try {
                // 领取成功，展示领取码
                final String code = (String) gift.getData().get("propOringinal");
                clickListener.listView.bindPackState(clickListener.context, clickListener.button, clickListener.textView, clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.layout, clickListener.contentView, clickListener.copyButton, code);
                UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_success"));
                // Returning here skips the shared failure path; an exception thrown in this block
                // falls through to it instead.
                return;
            } catch (Throwable th) {
                // 出错时按领取失败处理
            }
        } else if (null != gift && !TextUtils.isEmpty(gift.getReturn_msg())) {
            // The server refused with a message, so the row is reset and that message is shown
            // instead of the generic one.
            clickListener.listView.bindPackState(clickListener.context, clickListener.button, clickListener.textView, clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.layout, clickListener.contentView, clickListener.copyButton, null);
            UiUtil.showShortToast(clickListener.context, gift.getReturn_msg());
            return;
        }

        // 领取失败
        clickListener.listView.bindPackState(clickListener.context, clickListener.button, clickListener.textView, clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.layout, clickListener.contentView, clickListener.copyButton, null);
        UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }

    /**
     * A transport failure gets the same row reset and generic toast as an unreadable success.
     */
    @Override
    public void onFailure(String msg) {
        // 领取失败
        clickListener.listView.bindPackState(clickListener.context, clickListener.button, clickListener.textView, clickListener.pack.getPrice(), clickListener.pack.getPriceType(), clickListener.layout, clickListener.contentView, clickListener.copyButton, null);
        UiUtil.showShortToast(clickListener.context, ResourceUtil.getStringValue(clickListener.context, "mpg_gift_get_fail"));
    }
}
