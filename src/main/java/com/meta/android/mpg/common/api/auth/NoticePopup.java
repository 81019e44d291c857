/*
 * Builds a small notice view from a layout looked up by name, fills it from per-game counts
 * returned by GiftApi, and shows it briefly over an activity. showNotice binds the views, then
 * getGiftNumByGame delivers a NoticeBean whose items switch three rows on or off. Items of type 1,
 * 2 and 3 with a positive count make their row visible, set its description and store the count
 * through UserSession. The popup is shown only if at least one row was turned on, and it is
 * dismissed 2000 ms later. The view and its row references live in the singleton and are reused
 * across calls.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.NoticeBean;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.http.ResultCallback;

public final class NoticePopup {
    /**
     * Inflated once and kept for the singleton's lifetime; later calls reuse it even when they
     * pass a different activity.
     */
    private View noticeView;
    private TextView packText;
    private TextView voucherText;
    private TextView activityText;

    private LinearLayout packLayout;
    private LinearLayout voucherLayout;
    private LinearLayout activityLayout;

    private NoticePopup() {

    }

    public static NoticePopup getInstance() {
        return NoticePopupHolder.instance;
    }

    private void bindViews(Context context) {
        // Inflation happens only on the first call, but the row lookups below run on every call,
        // resolving the IDs by name with the current context.
        if (noticeView == null) {
            noticeView = ResourceUtil.inflateLayout(context, "mpg_view_notice");
        }
        initPackPrivilege(context);
        initVoucherPrivilege(context);
        initActivityPrivilege(context);
    }

    private void initPackPrivilege(Context context) {
        // IDs are resolved from resource names at run time, so these strings have to match the IDs
        // in the inflated layout.
        packLayout = (LinearLayout) noticeView.findViewById(ResourceUtil.getIdByName(context, "packLayout"));
        packText = (TextView) noticeView.findViewById(ResourceUtil.getIdByName(context, "packTv"));
    }

    private void initVoucherPrivilege(Context context) {
        voucherLayout = (LinearLayout) noticeView.findViewById(ResourceUtil.getIdByName(context, "voucherLayout"));
        voucherText = (TextView) noticeView.findViewById(ResourceUtil.getIdByName(context, "voucherTv"));
    }

    private void initActivityPrivilege(Context context) {
        activityLayout = (LinearLayout) noticeView.findViewById(ResourceUtil.getIdByName(context, "activityLayout"));
        activityText = (TextView) noticeView.findViewById(ResourceUtil.getIdByName(context, "activityTv"));
    }

    void showNotice(final Activity activity) {
        bindViews(activity);
        GiftApi.getGiftNumByGame(new ResultCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean result) {
                // Only a non-null bean with return code 200 and a non-empty data list changes the
                // view; any other response, like onFailure, leaves it untouched and shows nothing.
                if (result != null && result.getReturn_code() == 200) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        boolean canShow = false;
                        // All rows are hidden first, so a row shown by an earlier call does not
                        // stay visible when this response lacks it.
                        packLayout.setVisibility(View.GONE);
                        voucherLayout.setVisibility(View.GONE);
                        activityLayout.setVisibility(View.GONE);
                        // Items of any other type, or with a count of zero or less, are skipped.
                        // If a type appears twice with positive counts, the later item overwrites
                        // the text and the stored value.
                        for (NoticeBean.Item item : result.getData()) {
                            if (item.getType() == 1) {
                                if (item.getNum() > 0) {
                                    UserSession.getInstance().setAuthLevel(item.getNum());
                                    packLayout.setVisibility(View.VISIBLE);
                                    packText.setText(item.getDescription());
                                    canShow = true;
                                }
                            } else if (item.getType() == 2) {
                                if (item.getNum() > 0) {
                                    UserSession.getInstance().setRealNameLevel(item.getNum());
                                    voucherLayout.setVisibility(View.VISIBLE);
                                    voucherText.setText(item.getDescription());
                                    canShow = true;
                                }
                            } else if (item.getType() == 3) {
                                if (item.getNum() > 0) {
                                    UserSession.getInstance().setLoginState(item.getNum());
                                    activityLayout.setVisibility(View.VISIBLE);
                                    activityText.setText(item.getDescription());
                                    canShow = true;
                                }
                            }
                        }
                        // Example: data with type 1 num 0 and type 3 num 2 shows only the activity
                        // row and passes 2 to setLoginState; data whose counts are all zero shows
                        // nothing.
                        if (canShow) {
                            PopupHelper.getInstance().displayViewAsync(activity, noticeView, 4);
                            // The dismissal is scheduled right after the show request, 2000 ms
                            // later.
                            PopupHelper.getInstance().dismissViewDelayed(activity, noticeView, 2000);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static class NoticePopupHolder {
        private static NoticePopup instance = new NoticePopup();
    }
}
