/*
 * Builds and shows a popup that lists either gift packs or vouchers for one activity, through one
 * shared instance. loadData binds the views, sets the title and requests the list. Its callback
 * stores the data and calls refreshPackList or refreshVoucherList, which rebuild each section's
 * rows and then show the popup; if there is nothing to list they close it and show a message
 * instead. Row click listeners write clickedPosition before a paid purchase, and onItemReceived
 * later moves that entry into the received list and redraws. loadData must run first, because row
 * building, id lookups and margins all read the activity field.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.DisplayUtil;
import com.meta.android.mpg.common.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 礼包、优惠券列表页面的处理类
 */
public final class GiftListView {
    /**
     * Set by loadData and also read by the click listeners and callbacks, for purchases, dismissal
     * and drawable lookups.
     */
    Activity activity;

    private TextView titleView;
    private LinearLayout receivedLayout;
    private LinearLayout availableLayout;
    private LinearLayout lockedLayout;
    private ImageView closeView;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Reused across loads as long as it was inflated for the same activity, so repeated opens keep
     * one view tree.
     */
    View rootView;
    /**
     * Latest voucher response; onItemReceived changes its lists in place before redrawing.
     */
    private AllVoucherBean.Item voucherData;
    private AllPackBean.Item packData;
    /**
     * Index in the available list of the paid item being bought, or -1 when none; loadData resets
     * it and a successful removal clears it.
     */
    int clickedPosition;

    /**
     * Only SingletonHolder creates the instance.
     */
    private GiftListView() {

    }

    /**
     * Returns null for any obtain status other than 1 or 2, and callers skip null rows. Status 1
     * shows the code the user already holds. Status 2 shows the price and attaches a click
     * listener. Ids are resolved through the activity field, while inflation uses the context
     * argument.
     */
    private View createPackView(Context context, Pack pack, int index) {
        View view = ResourceUtil.inflateLayout(context, "mpg_view_item_pack");
        TextView packNameTv = view.findViewById(ResourceUtil.getIdByName(activity, "packNameTv"));
        TextView packTimeTv = view.findViewById(ResourceUtil.getIdByName(activity, "packTimeTv"));
        Button packGetBtn = view.findViewById(ResourceUtil.getIdByName(activity, "packGetBtn"));
        TextView packConditionTv = view.findViewById(ResourceUtil.getIdByName(activity, "packConditionTv"));
        TextView packContentTv = view.findViewById(ResourceUtil.getIdByName(activity, "packContentTv"));
        LinearLayout codeLayout = view.findViewById(ResourceUtil.getIdByName(activity, "codeLayout"));
        TextView codeTv = view.findViewById(ResourceUtil.getIdByName(activity, "codeTv"));
        Button copyBtn = view.findViewById(ResourceUtil.getIdByName(activity, "copyBtn"));
        packNameTv.setText(pack.getName());
        packTimeTv.setText(pack.getValidity());
        packContentTv.setText(pack.getPropDesc());

        if (1 == pack.getObtainStatus()) {
            bindPackState(context, packGetBtn, packConditionTv, pack.getPrice(), pack.getPriceType(), codeLayout, codeTv, copyBtn, pack.getCode());
        } else if (2 == pack.getObtainStatus()) {
            bindPackState(context, packGetBtn, packConditionTv, pack.getPrice(), pack.getPriceType(), codeLayout, codeTv, copyBtn, null);
            // Attached after bindPackState because its no-code branch leaves the claim button's
            // listener alone; the listener gets this row's widgets so a free claim can redraw the
            // row in place.
            packGetBtn.setOnClickListener(new PackClickListener(this, pack, index, context, packGetBtn, packConditionTv, codeLayout, codeTv, copyBtn));
        } else {
            return null;
        }
        return view;
    }

    /**
     * Obtain status 1 is received (no claim area), 2 is claimable with price and listener, 3 is
     * locked and greyed; any other status returns null so the row is skipped.
     */
    private View createVoucherView(Context context, Voucher voucher, int index) {
        View view = ResourceUtil.inflateLayout(context, "mpg_view_item_voucher");
        LinearLayout voucherInLeft = view.findViewById(ResourceUtil.getIdByName(activity, "voucherInLeft"));
        TextView voucherAmountTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherAmountTv"));
        TextView voucherConditionTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherConditionTv"));
        TextView voucherNameTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherNameTv"));
        TextView voucherTimeTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherTimeTv"));
        LinearLayout voucherGetLayout = view.findViewById(ResourceUtil.getIdByName(activity, "voucherGetLayout"));
        Button voucherGetBtn = view.findViewById(ResourceUtil.getIdByName(activity, "voucherGetBtn"));
        TextView voucherContentTv = view.findViewById(ResourceUtil.getIdByName(activity, "voucherContentTv"));
        ImageView lockedIv = view.findViewById(ResourceUtil.getIdByName(activity, "lockedIv"));

        // Uses the face value when positive, otherwise the cut amount; e.g. value 0 and cut 500
        // give 500, shown as "￥5".
        int amount = (voucher.getValue() > 0) ? voucher.getValue() : voucher.getCut();
        int threshold = voucher.getTotal();
        voucherAmountTv.setText(formatAmount(amount));
        // A threshold of zero or below gets the no-threshold text instead of a formatted minimum
        // spend.
        if (threshold > 0) {
            String text = ResourceUtil.getFormattedString(context, "mpg_voucher_threshold", formatAmount(voucher.getTotal()));
            voucherConditionTv.setText(text);
        } else {
            String text = ResourceUtil.getStringValue(context, "mpg_voucher_threshold_none");
            voucherConditionTv.setText(text);
        }

        // Must follow setText(formatAmount(...)): the span covers character 0, the "￥" prefix, and
        // sets it to 12 pixels, since AbsoluteSizeSpan(int) takes pixels.
        Spannable span = new SpannableString(voucherAmountTv.getText());
        span.setSpan(new AbsoluteSizeSpan(12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voucherAmountTv.setText(span);
        voucherNameTv.setText(voucher.getName());
        voucherTimeTv.setText(voucher.getValidity());
        if (1 == voucher.getObtainStatus()) {
            voucherGetLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.GONE);
        } else if (2 == voucher.getObtainStatus()) {
            voucherGetLayout.setVisibility(View.VISIBLE);
            voucherContentTv.setText(formatDeduction(voucher.getPrice(), voucher.getPriceType()));
            voucherGetBtn.setOnClickListener(new VoucherClickListener(this, voucher, index, voucherGetBtn, context));
        } else if (3 == voucher.getObtainStatus()) {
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
     * Amount is in hundredths of a yuan and trailing zero digits are dropped: 1200 gives "￥12",
     * 1250 gives yuan 12, jiao 5, fen 0 and "￥12.5", and 1205 gives "￥12.05".
     */
    private String formatAmount(int amount) {
        int yuan = amount / 100;
        int left = amount % 100;
        int jiao = left / 10;
        int fen = left % 10;

        if (0 == jiao && 0 == fen) {
            return String.format(Locale.CHINESE, "￥%d", yuan);
        } else if (0 == fen) {
            return String.format(Locale.CHINESE, "￥%d.%d", yuan, jiao);
        } else {
            return String.format(Locale.CHINESE, "￥%d.%d%d", yuan, jiao, fen);
        }
    }

    /**
     * priceType 1 is an integer coin price; priceType 2 is hundredths of a yuan shown with two
     * decimals, so 1250 gives "-12.50元"; any other type gives an empty string.
     */
    private String formatDeduction(int price, int priceType) {
        if (1 == priceType) {
            return String.format(Locale.CHINESE, "-%d金币", price);
        } else if (2 == priceType) {
            return String.format(Locale.CHINESE, "-%.2f元", (float) price / 100f);
        } else {
            return "";
        }
    }

    /**
     * A null response or one with no received and no available packs closes the popup and shows
     * message type 1. The locked section is always hidden for packs.
     */
    private void refreshPackList() {
        if (null == packData) {
            String tips = ResourceUtil.getStringValue(activity, "mpg_pack_null");
            showMessage(tips, 1);
            return;
        }
        if (isEmpty(packData.getReceived()) && isEmpty(packData.getAvailable())) {
            String tips = ResourceUtil.getStringValue(activity, "mpg_pack_null");
            showMessage(tips, 1);
            return;
        }
        lockedLayout.setVisibility(View.GONE);

        List<Pack> received = packData.getReceived();
        if (isEmpty(received)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            // Keeps the section's first child and removes rows from an earlier fill, so a refresh
            // after onItemReceived does not duplicate rows.
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            // The index also advances for rows that are skipped, so it stays equal to the item's
            // position in the data list, which onItemReceived uses to remove it.
            int index = 0;
            for (Pack pack : received) {
                View packView = createPackView(activity, pack, index++);
                if (null != packView) {
                    // Every row gets the same shared params object from createItemParams.
                    receivedLayout.addView(packView, createItemParams());
                }
            }
        }
        List<Pack> available = packData.getAvailable();
        if (isEmpty(available)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int index = 0;
            for (Pack pack : available) {
                View packView = createPackView(activity, pack, index++);
                if (null != packView) {
                    availableLayout.addView(packView, createItemParams());
                }
            }
        }
        // Called only after all sections are rebuilt, so the popup appears with its final
        // contents.
        PopupHelper.getInstance().displayViewAsync(activity, rootView, 6);
    }

    /**
     * Inflates again only when there is no root yet or it belongs to another activity; the child
     * lookups run on every call so the fields match the current root.
     */
    private void bindViews(Activity activity) {
        if (null == rootView || rootView.getContext() != activity) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_gift_list");
        }
        titleView = rootView.findViewById(ResourceUtil.getIdByName(activity, "titleTv"));
        receivedLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "receivedLayout"));
        availableLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "availableLayout"));
        lockedLayout = rootView.findViewById(ResourceUtil.getIdByName(activity, "lockedLayout"));
        closeView = rootView.findViewById(ResourceUtil.getIdByName(activity, "closeIv"));
    }

    /**
     * Shared by createPackView and PackGiftCallback. A non-empty code shows the received state:
     * grey button with no click, empty condition, and a visible code row whose copy button copies
     * the code and shows a toast. A null or empty code restores the claim look and price text and
     * hides the code row. In that case the claim button's listener is left unchanged.
     */
    final void bindPackState(Context context, Button packGetBtn, TextView packConditionTv, int price, int priceType, LinearLayout codeLayout, TextView codeTv, Button copyBtn, String code) {
        if (null != code && code.length() > 0) {
            packGetBtn.setText(ResourceUtil.getStringValue(context, "mpg_gift_received"));
            packGetBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
            packGetBtn.setOnClickListener(null);
            packConditionTv.setText("");

            codeLayout.setVisibility(View.VISIBLE);
            codeTv.setText(code);
            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.copyToClipboard(context, code);
                    UiUtil.showShortToast(context, ResourceUtil.getStringValue(context, "mpg_copy_code_toast"));
                }
            });
        } else {
            packGetBtn.setText(ResourceUtil.getStringValue(context, "mpg_get_right_now"));
            packGetBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));
            packConditionTv.setText(formatDeduction(price, priceType));

            codeLayout.setVisibility(View.GONE);
            codeTv.setText("");
            copyBtn.setOnClickListener(null);
        }
    }

    /**
     * Type 1 is used for pack messages and 2 for voucher messages; the popup is always closed
     * first.
     */
    private void showMessage(String msg, int type) {
        // 关闭礼包/优惠券的弹窗
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        // 展示消息提示框
        ToastManager.getInstance().show(msg, type);
    }

    private boolean isEmpty(List list) {
        return null == list || list.size() == 0;
    }

    /**
     * Like refreshPackList, but it also fills the locked section, and it closes the popup only
     * when all three voucher lists are null or empty.
     */
    private void refreshVoucherList() {
        if (null == voucherData) {
            String tips = ResourceUtil.getStringValue(activity, "mpg_voucher_null");
            showMessage(tips, 2);
            return;
        }
        if (isEmpty(voucherData.getReceived()) && isEmpty(voucherData.getAvailable()) && isEmpty(voucherData.getLocked())) {
            String tips = ResourceUtil.getStringValue(activity, "mpg_voucher_null");
            showMessage(tips, 2);
            return;
        }

        List<Voucher> received = voucherData.getReceived();
        if (isEmpty(received)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            int index = 0;
            for (Voucher item : received) {
                View voucherView = createVoucherView(activity, item, index++);
                if (null != voucherView) {
                    receivedLayout.addView(voucherView, createItemParams());
                }
            }
        }

        List<Voucher> available = voucherData.getAvailable();
        if (isEmpty(available)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int index = 0;
            for (Voucher item : available) {
                View voucherView = createVoucherView(activity, item, index++);
                if (null != voucherView) {
                    availableLayout.addView(voucherView, createItemParams());
                }
            }
        }

        List<Voucher> locked = voucherData.getLocked();
        if (isEmpty(locked)) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            lockedLayout.removeViews(1, lockedLayout.getChildCount() - 1);
            int index = 0;
            for (Voucher item : locked) {
                View voucherView = createVoucherView(activity, item, index++);
                if (null != voucherView) {
                    lockedLayout.addView(voucherView, createItemParams());
                }
            }
        }
        PopupHelper.getInstance().displayViewAsync(activity, rootView, 6);
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily, and JVM class
     * initialisation ensures only one is built.
     */
    public static GiftListView getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Built once with an 8dp top margin converted using the activity current at that first call;
     * later calls return the same object.
     */
    private LinearLayout.LayoutParams createItemParams() {
        if (null == itemLayoutParams) {
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = DisplayUtil.dpToPx(activity, 8.0F);
        }
        return itemLayoutParams;
    }

    // 加载礼包、优惠券数据
    void loadData(Activity activity, boolean isVoucher) {
        // Assigned before bindViews and the request, since the callbacks and row builders read the
        // field, not the parameter.
        this.activity = activity;
        bindViews(activity);
        // Clears any position left from an earlier purchase so onItemReceived cannot remove the
        // wrong row.
        clickedPosition = -1;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            }
        });
        if (isVoucher) {
            titleView.setText(ResourceUtil.getStringValue(activity, "mpg_voucher"));
            GiftApi.listVoucher(new ResultCallback<AllVoucherBean>() {
                @Override
                public void onSuccess(AllVoucherBean voucher) {
                    // Only a non-null response with return code 200 and non-null data is stored;
                    // everything else is treated as an empty list.
                    if (null != voucher && voucher.getReturn_code() == 200 && null != voucher.getData()) {
                        voucherData = voucher.getData();
                        refreshVoucherList();
                    } else {
                        String tips = ResourceUtil.getStringValue(activity, "mpg_voucher_null");
                        showMessage(tips, 2);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // 无数据可显示
                    String tips = ResourceUtil.getStringValue(activity, "mpg_voucher_null");
                    showMessage(tips, 2);
                }
            });
        } else {
            titleView.setText(ResourceUtil.getStringValue(activity, "mpg_pack"));
            GiftApi.listGiftBag(new ResultCallback<AllPackBean>() {
                @Override
                public void onSuccess(AllPackBean pack) {
                    if (null != pack && pack.getReturn_code() == 200 && null != pack.getData()) {
                        packData = pack.getData();
                        refreshPackList();
                    } else {
                        // 无数据可显示
                        String tips = ResourceUtil.getStringValue(activity, "mpg_pack_null");
                        showMessage(tips, 1);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // 无数据可显示
                    String tips = ResourceUtil.getStringValue(activity, "mpg_pack_null");
                    showMessage(tips, 1);
                }
            });
        }
    }

    // 领取成功后，将该项加入已领取列表，从可用列表中移除被点击的项，并刷新显示
    void onItemReceived(Object object) {
        // A null object only shows the popup again with the data it already has.
        if (null == object) {
            PopupHelper.getInstance().displayViewAsync(activity, rootView, 6);
            return;
        }

        if (object instanceof Voucher) {
            Voucher item = (Voucher) object;
            if (null != voucherData) {
                if (null != voucherData.getReceived()) {
                    // Inserted at index 0 so the newest claimed item is listed first.
                    voucherData.getReceived().add(0, item);
                } else {
                    voucherData.setReceived(new ArrayList<>(Collections.singletonList(item)));
                }
                // Removes only when clickedPosition fits the current list; e.g. position 2 with
                // three available vouchers removes the third. It is then reset, so a second call
                // removes nothing more.
                if (null != voucherData.getAvailable() && clickedPosition >= 0 && clickedPosition < voucherData.getAvailable().size()) {
                    voucherData.getAvailable().remove(clickedPosition);
                    clickedPosition = -1;
                }
            } else {
                // With no data loaded yet, the list is rebuilt from just this received item.
                voucherData = new AllVoucherBean.Item();
                voucherData.setReceived(new ArrayList<>(Collections.singletonList(item)));
            }
            refreshVoucherList();
        } else if (object instanceof Pack) {
            Pack pack = (Pack) object;
            if (null != packData) {
                if (null != packData.getReceived()) {
                    packData.getReceived().add(0, pack);
                } else {
                    packData.setReceived(new ArrayList<>(Collections.singletonList(pack)));
                }
                if (null != packData.getAvailable() && clickedPosition >= 0 && clickedPosition < packData.getAvailable().size()) {
                    packData.getAvailable().remove(clickedPosition);
                    clickedPosition = -1;
                }
            } else {
                packData = new AllPackBean.Item();
                packData.setReceived(new ArrayList<>(Collections.singletonList(pack)));
            }
            refreshPackList();
        }
    }

    /**
     * Holder class used by getInstance for lazy creation of the single shared instance.
     */
    private static class SingletonHolder {
        private static GiftListView instance = new GiftListView();
    }
}
