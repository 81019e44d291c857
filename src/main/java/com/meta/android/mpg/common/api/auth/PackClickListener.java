/*
 * Handles a tap on a pack row's claim button and keeps that row's widgets so the result can be
 * drawn in place. A paid pack stores its list position on the shared GiftListView, starts a
 * purchase and closes the popup. A free pack calls the claim API with a PackGiftCallback that
 * updates this row.
 */
package com.meta.android.mpg.common.api.auth;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.util.ClickThrottle;

/**
 * 礼包点击的事件处理类，免费领取则直接调用领取接口，收费则启动支付
 */
class PackClickListener implements View.OnClickListener {
    final GiftListView listView;
    final Pack pack;
    final int position;
    final Context context;
    final Button button;
    final TextView textView;
    final LinearLayout layout;
    final TextView contentView;
    final Button copyButton;

    /**
     * position is the pack's index in the list the row was built from, matching what
     * onItemReceived removes.
     */
    PackClickListener(GiftListView listView, Pack pack, int position, Context context, Button button, TextView textView, LinearLayout layout, TextView contentView, Button copyButton) {
        this.listView = listView;
        this.pack = pack;
        this.position = position;
        this.context = context;
        this.button = button;
        this.textView = textView;
        this.layout = layout;
        this.contentView = contentView;
        this.copyButton = copyButton;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as repeats for this view id are ignored.
        if (ClickThrottle.isRepeat(v.getId())) {
            return;
        }
        // A price above zero goes through purchase; zero or below is claimed for free.
        if (pack.getPrice() > 0) {
            // 记录被点击的位置，领取后从可用列表中删除该项
            listView.clickedPosition = position;
            // 启动支付
            PurchaseManager.getInstance().startPurchase(listView.activity, pack, 0);
            // 关闭礼包列表显示
            PopupHelper.getInstance().dismissViewAsync(listView.activity, listView.rootView);
        } else {
            // 免费领取，调用接口
            GiftApi.bindGiftBag(pack.getPropId(), new PackGiftCallback(this));
        }
    }

}
