/*
 * Builds and shows a popup listing vouchers in three sections: received ones the user can select,
 * obtainable ones with a get button, and locked ones drawn greyed out. It reports the chosen
 * voucher, or a dismissal, to PayResultManager. One shared instance keeps the activity, root view,
 * voucher lists and current selection across calls, so loadVouchers must fill voucherItem before
 * show binds it; with no data, bindVouchers closes at once. show records the selection and amount
 * limit, wires the close and confirm buttons, then bindVouchers rebuilds every section and hands
 * the root view to PopupHelper. After a free claim, addReceivedVoucher moves the voucher into the
 * received list and rebinds.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.ClickThrottle;
import com.meta.android.mpg.common.util.DisplayUtil;
import com.meta.android.mpg.common.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VoucherDialog {
    /**
     * Position, within the available list, of the voucher whose get button was last pressed.
     * PurchaseClickListener sets it, and addReceivedVoucher removes that entry and resets it to
     * -1. It starts at 0 before any press.
     */
    int clickedPosition;

    Activity activity;
    View rootView;
    private ImageView closeView;
    private LinearLayout receivedLayout;
    private Button selectButton;
    private LinearLayout availableLayout;
    private LinearLayout lockedLayout;
    private Voucher selectedVoucher;
    /**
     * Received vouchers whose threshold total is above this value are refused with a toast instead
     * of being selected. It is compared directly with Voucher.getTotal, so both use the same
     * units.
     */
    private int amountLimit;
    /**
     * The three voucher lists. It is null after a failed load, which makes bindVouchers close the
     * popup instead of showing it.
     */
    private AllVoucherBean.Item voucherItem;
    /**
     * Created lazily and shared by every item row in all three sections.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private VoucherDialog() {
    }

    /**
     * Inflates one voucher row and sets it up by obtain status: 1 is selectable, 2 shows a price
     * and a get button, 3 is greyed with a lock icon. Any other status returns null, and callers
     * then skip the row. index is the row's position within the list being bound and is passed on
     * to the purchase listener.
     */
    private View createVoucherView(Context context, final Voucher voucher, int index) {
        View view = ResourceUtil.inflateLayout(activity, "mpg_view_item_voucher");

        RelativeLayout voucherLayout = view.findViewById(ResourceUtil.getIdByName(activity, "voucherLayout"));
        LinearLayout voucherInLeft = view.findViewById(ResourceUtil.getIdByName(activity, "voucherInLeft"));
        TextView voucherAmountTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherAmountTv"));
        TextView voucherConditionTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherConditionTv"));
        TextView voucherNameTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherNameTv"));
        TextView voucherTimeTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherTimeTv"));
        LinearLayout voucherGetLayout = view.findViewById(ResourceUtil.getIdByName(activity, "voucherGetLayout"));
        Button voucherGetBtn = view.findViewById(ResourceUtil.getIdByName(activity, "voucherGetBtn"));
        TextView voucherContentTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherContentTv"));
        ImageView lockedIv = view.findViewById(ResourceUtil.getIdByName(activity, "lockedIv"));
        ImageView selectIv = view.findViewById(ResourceUtil.getIdByName(activity, "selectIv"));

        // Face value falls back to cut when value is not positive; formatAmount treats either as
        // cents.
        int value = voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut();
        String condition;
        if (voucher.getTotal() > 0) {
            voucherAmountTv.setText(formatAmount(value));
            condition = ResourceUtil.getFormattedString(context, "mpg_voucher_threshold", formatAmount(voucher.getTotal()));
        } else {
            voucherAmountTv.setText(formatAmount(value));
            condition = ResourceUtil.getStringValue(activity, "mpg_voucher_threshold_none");
        }
        voucherConditionTv.setText(condition);
        //设置大小
        SpannableString ss = new SpannableString(voucherAmountTv.getText());
        // Shrinks only the first character, the currency sign from formatAmount, to 12 px, leaving
        // the digits at their layout size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12);
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voucherAmountTv.setText(ss);
        voucherNameTv.setText(voucher.getName());
        voucherTimeTv.setText(voucher.getValidity());

        if (1 == voucher.getObtainStatus()) {//已获得
            voucherGetLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.GONE);
            selectIv.setVisibility(View.VISIBLE);
            // The selection is matched by id, so a voucher passed into show still marks the
            // matching freshly listed row.
            if (selectedVoucher != null && selectedVoucher.getId().equals(voucher.getId())) {
                selectIv.setImageResource(ResourceUtil.getDrawableId(activity, "mpg_icon_selected"));
            } else {
                selectIv.setImageResource(ResourceUtil.getDrawableId(activity, "mpg_icon_unselected"));
            }
            voucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: total 5000 with amountLimit 3000 shows the limit toast and leaves
                    // the selection unchanged.
                    if (voucher.getTotal() > amountLimit) {
                        UiUtil.showShortToast(activity, ResourceUtil.getStringValue(activity, "mpg_voucher_limit"));
                    } else {
                        // Tapping the selected row (matched by id) clears the selection. Tapping any
                        // other row replaces the selection. refreshSelection then repaints the
                        // icons without rebuilding the rows.
                        if (selectedVoucher != null && selectedVoucher.getId().equals(voucher.getId())) {
                            selectedVoucher = null;
                        } else {
                            selectedVoucher = voucher;
                        }
                        refreshSelection();
                    }
                }
            });
        } else if (2 == voucher.getObtainStatus()) {//可获得
            voucherGetLayout.setVisibility(View.VISIBLE);
            voucherContentTv.setText(formatPrice(voucher.getPrice(), voucher.getPriceType()));
            // The listener gets this dialog and the row index, so a successful claim can later
            // remove this entry from the available list.
            voucherGetBtn.setOnClickListener(new PurchaseClickListener(this, index, voucher, context));
        } else if (3 == voucher.getObtainStatus()) {//不可获得
            voucherGetLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.VISIBLE);
            voucherInLeft.setBackgroundColor(Color.parseColor("#CCCCCC"));
            voucherAmountTv.setTextColor(Color.parseColor("#FFFFFF"));
            voucherConditionTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            return null;
        }

        return view;
    }

    /**
     * Turns cents into a yuan string and drops trailing zero digits. For example, 1500 gives ￥15,
     * 1550 gives ￥15.5, and 1505 gives ￥15.05 (jiao 5 gives jiaoVal 0 and fenVal 5).
     */
    private String formatAmount(int value) {
        int yuan = value / 100;
        int jiao = value % 100;
        int jiaoVal = jiao / 10;
        int fenVal = jiao % 10;
        if (jiaoVal == 0 && fenVal == 0) {
            return String.format(Locale.CHINESE, "￥%d", yuan);
        } else {
            if (fenVal == 0) {
                return String.format(Locale.CHINESE, "￥%d.%d", yuan, jiaoVal);
            } else {
                return String.format(Locale.CHINESE, "￥%d.%d%d", yuan, jiaoVal, fenVal);

            }
        }
    }

    /**
     * Price type 1 shows value as a whole number of coins. Type 2 treats value as cents with two
     * decimals, so 250 gives -2.50元. Every other type, including type 0 that PurchaseClickListener
     * claims for free, gives an empty string.
     */
    private String formatPrice(int value, int priceType) {
        if (priceType == 1) {
            return String.format(Locale.CHINESE, "-%d金币", value);
        } else if (priceType == 2) {
            return String.format(Locale.CHINESE, "-%.2f元", value / 100f);
        } else {
            return "";
        }
    }

    /**
     * Besides removing the popup, this tells PayResultManager that the popup was dismissed. It is
     * used when there is nothing to show and by the close button.
     */
    private void close() {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        PayResultManager.getInstance().onVoucherDismissed();
    }

    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Rebuilds all three sections from voucherItem and then displays the popup. With no data, or
     * with all three lists empty, it closes instead.
     */
    private void bindVouchers() {
        if (voucherItem == null) {
            close();
            return;
        }

        if (isEmpty(voucherItem.getReceived()) &&
                isEmpty(voucherItem.getAvailable()) &&
                isEmpty(voucherItem.getLocked())) {
            close();
            return;
        }

        List<Voucher> received = voucherItem.getReceived();
        if (isEmpty(received)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            // Removes every child after the first, which stays across rebinds, so repeated binds
            // do not duplicate rows. refreshSelection relies on the rows starting at child 1.
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            int i = 0;
            for (Voucher voucher : received) {
                // The index restarts at 0 in each section, so it matches the position within that
                // section's own list.
                View view = createVoucherView(activity, voucher, i++);
                if (null != view) {
                    receivedLayout.addView(view, getItemLayoutParams());
                }
            }
        }

        List<Voucher> available = voucherItem.getAvailable();
        if (isEmpty(available)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int j = 0;
            for (Voucher voucher : available) {
                View view = createVoucherView(activity, voucher, j++);
                if (null != view) {
                    availableLayout.addView(view, getItemLayoutParams());
                }
            }
        }

        List<Voucher> locked = voucherItem.getLocked();
        if (isEmpty(locked)) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            lockedLayout.removeViews(1, lockedLayout.getChildCount() - 1);
            int k = 0;
            for (Voucher voucher : locked) {
                View view = createVoucherView(activity, voucher, k++);
                if (null != view) {
                    lockedLayout.addView(view, getItemLayoutParams());
                }
            }
        }

        // Runs on every successful bind, including the rebind after addReceivedVoucher.
        PopupHelper.getInstance().displayViewAsync(activity, rootView, 6);
    }

    /**
     * The holder class creates the instance on first use, so there is one dialog per process.
     */
    public static VoucherDialog getInstance() {
        return VoucherDialogHolder.instance;
    }

    /**
     * The 8 dp top margin is converted using whichever activity first asks; later calls reuse the
     * same params.
     */
    private LinearLayout.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = DisplayUtil.dpToPx(activity, 8f);
        }

        return itemLayoutParams;
    }

    /**
     * Class initialization runs on first access to getInstance, which makes creation lazy and
     * thread-safe by JVM class-loading rules.
     */
    private static class VoucherDialogHolder {
        private static VoucherDialog instance = new VoucherDialog();
    }

    /**
     * The root view is inflated once per activity and reused on later shows from it; the child
     * views are looked up again on each call.
     */
    private void initViews() {
        //获取layout
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_select_voucher");
        }

        //获取控件
        closeView = rootView.findViewById(ResourceUtil.getIdByName(activity, "closeIv"));
        receivedLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "receivedLayout"));
        selectButton = rootView.findViewById(ResourceUtil.getIdByName(activity, "selectBtn"));
        availableLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "availableLayout"));
        lockedLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "lockedLayout"));
    }

    /**
     * Walks the rows from child 1 and matches row i to received entry i-1. This assumes every
     * received voucher produced a row, so rows and list entries line up.
     */
    private void refreshSelection() {
        for (int i = 1; i < receivedLayout.getChildCount(); i++) {
            View childAt = receivedLayout.getChildAt(i);
            ImageView selectIv = childAt.findViewById(ResourceUtil.getIdByName(activity, "selectIv"));
            Voucher voucher = voucherItem.getReceived().get(i - 1);

            if (selectedVoucher != null && selectedVoucher.getId().equals(voucher.getId())) {
                selectIv.setImageResource(ResourceUtil.getDrawableId(activity, "mpg_icon_selected"));
            } else {
                selectIv.setImageResource(ResourceUtil.getDrawableId(activity, "mpg_icon_unselected"));
            }
        }
    }

    /**
     * Call after loadVouchers has succeeded. Each call replaces the button listeners and the
     * selection state from earlier shows.
     */
    void show(Activity activity, Voucher selectedVoucher, int amountLimit) {
        this.activity = activity;
        this.selectedVoucher = selectedVoucher;
        this.amountLimit = amountLimit;

        initViews();

        //监听事件
        //点击X，关闭
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the popup and reports the dismissal.
                close();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle drops repeated taps on the same view id.
                if (ClickThrottle.isRepeat(view.getId())) {
                    return;
                }

                //关闭自己
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                // Reports the current selection, which may be null if the user cleared it.
                PayResultManager.getInstance().onVoucherSelected(VoucherDialog.this.selectedVoucher);
            }
        });

        bindVouchers();
    }

    /**
     * Puts a newly claimed voucher at the front of the received list. It then removes the
     * available entry at clickedPosition if that index is in range, and resets the index to -1 so a
     * second call cannot remove another entry. With no data loaded, it builds a new item that
     * holds only this voucher.
     */
    void addReceivedVoucher(Voucher voucher) {
        if (voucherItem != null) {
            if (voucherItem.getReceived() != null) {
                // has received vouchers
                voucherItem.getReceived().add(0, voucher);
            } else {
                // has no received vouchers
                voucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
            }

            if (voucherItem.getAvailable() != null) {
                if (clickedPosition >= 0 && clickedPosition < voucherItem.getAvailable().size()) {
                    voucherItem.getAvailable().remove(clickedPosition);
                    clickedPosition = -1;
                }
            }

        } else {
            // voucherItem is null
            voucherItem = new AllVoucherBean.Item();
            // Wrapped in an ArrayList so that later inserts at index 0 work.
            voucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
        }

        bindVouchers();
    }

    /**
     * Fetches the lists through GiftApi. Only a non-null reply with return code 200 and data is
     * kept. Every other outcome clears voucherItem and reports failure with an empty message.
     */
    void loadVouchers(final ResultCallback<AllVoucherBean.Item> callback) {
        GiftApi.listVoucher(new ResultCallback<AllVoucherBean>() {
            @Override
            public void onSuccess(AllVoucherBean result) {
                if (result == null || result.getReturn_code() != 200 || result.getData() == null) {
                    voucherItem = null;
                    if (callback != null) {
                        callback.onFailure("");
                    }
                    return;
                }

                voucherItem = result.getData();
                if (callback != null) {
                    callback.onSuccess(voucherItem);
                }
            }

            @Override
            public void onFailure(String result) {
                voucherItem = null;
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        });
    }

}
