/*
 * Fetches a list of activities from the server and shows them as tappable rows in a popup owned by
 * one shared instance. init stores the Activity, inflates the root layout once, wires the close
 * button and starts the fetch. The callback either hands the items to showActivities, which builds
 * one row per item and then displays the popup, or falls back to showToast, which dismisses the
 * popup and shows a message. The activity, root view and list layout are shared fields, so init
 * must run before any row is built, and each later init replaces the stored Activity.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.internal.ui.RoundImageView;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.MetaAppLauncher;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.DisplayUtil;

import java.util.List;

public class ActivityListDialog {

    private Activity activity;
    private View rootView;
    private LinearLayout listLayout;
    private ImageView closeButton;
    private LinearLayout.LayoutParams itemParams;

    private ActivityListDialog() {

    }

    /**
     * Returns the single instance that the nested holder class creates on first access, so every
     * caller shares the same fields.
     */
    public static ActivityListDialog getInstance() {
        return ActivityListDialogHolder.instance;
    }


    /**
     * Hides the popup before showing the message, so an error path never leaves an empty or stale
     * list on screen.
     */
    private void showToast(String errorMsg) {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        ToastManager.getInstance().show(errorMsg, 3);
    }

    private void showActivities(final List<ActivityBean.Item> activityList) {
        // A null or empty list is handled like a failed fetch: the popup is dismissed and the same
        // not-available string is shown, so no empty popup appears.
        if (activityList == null || activityList.size() == 0) {
            showToast(ResourceUtil.getStringValue(activity, "mpg_activity_null"));
            return;
        }
        // Clears rows from an earlier call, since the root view and its list layout are reused
        // across init calls and would otherwise keep the old rows.
        listLayout.removeAllViews();
        for (final ActivityBean.Item item : activityList) {
            View viewItem = ResourceUtil
                .inflateLayout(activity, "mpg_view_item_activity");
            RoundImageView roundImageView = viewItem
                .findViewById(ResourceUtil.getIdByName(activity, "bannerIv"));
            TextView nameTv = viewItem
                .findViewById(ResourceUtil.getIdByName(activity, "contentTv"));
            Glide.with(activity)
                .load(item.getActivityImage())
                .into(roundImageView);
            nameTv.setText(item.getActivityName());
            // The listener captures this row's item, so each row launches its own jump type and
            // parameter and then closes the popup.
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetaAppLauncher
                        .launchMetaApp(activity, item.getJumpType(), item.getJumpParam());
                    PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                }
            });
            listLayout.addView(viewItem, getItemParams());
        }
        // The popup is shown only after every row has been added.
        PopupHelper.getInstance().displayViewAsync(activity, rootView, 8);
    }

    /**
     * Builds the row layout params once, full width with an 8 dp top margin, and returns that same
     * object for every row; the dp value is converted with the Activity stored at the first call.
     */
    private LinearLayout.LayoutParams getItemParams() {
        if (itemParams == null) {
            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = DisplayUtil.dpToPx(activity, 8.0F);
        }
        return itemParams;
    }

    void init(final Activity activity) {
        this.activity = activity;
        // The root layout is inflated only on the first init, while the lookups and close listener
        // below are redone on each call against the current Activity.
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(activity, "mpg_view_activity_list");
        }
        listLayout = rootView
            .findViewById(ResourceUtil.getIdByName(activity, "activityLayout"));
        closeButton = rootView.findViewById(ResourceUtil.getIdByName(activity, "closeIv"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupHelper.getInstance().dismissViewAsync(activity, rootView);
            }
        });
        GiftApi.fetchActivities(new ResultCallback<ActivityBean>() {
            @Override
            public void onSuccess(ActivityBean result) {
                // A null result, a return code other than 200, or missing data all end with the
                // same message as an empty list.
                if (result == null || result.getReturn_code() != 200 || result.getData() == null) {
                    showToast(ResourceUtil
                        .getStringValue(activity, "mpg_activity_null"));
                    return;
                }
                showActivities(result.getData());
            }

            @Override
            public void onFailure(String message) {
                showToast(ResourceUtil.getStringValue(activity, "mpg_activity_null"));
            }
        });

    }


    private static class ActivityListDialogHolder {

        private static ActivityListDialog instance = new ActivityListDialog();
    }

}
