/*
 * Puts up two kinds of view through PopupHelper: one floating entry, reused across activities, and
 * short message popups, each inflated per call. showToast and dismissToast share toastView, so
 * only the entry shown most recently is tracked. show picks an icon by type, fills a message and
 * schedules its own removal.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.common.api.ActivityTracker;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;

/**
 * The floating entry (position 3; a tap opens the user centre) and the short message popup
 * (position 5, 2 s) with the icon of the list it is about: type 1 packs, 2 vouchers, 3 activities.
 */
public final class ToastManager {
    /**
     * The entry view currently shown, replaced on every showToast; it is null until the first
     * showToast.
     */
    private View toastView;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return ToastManagerHolder.instance;
    }

    void showToast(final Activity activity) {
        Logger.log("ToastManager showToast", activity);
        // Inflated for each activity; the entry shown on an earlier one is taken off first
        PopupHelper.getInstance().dismissViewAsync(activity, toastView);
        toastView = ResourceUtil.inflateLayout(activity, "mpg_view_float_entry");
        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap calls WelcomeManager.showWelcome on the activity the entry was inflated
                // for.
                WelcomeManager.getInstance().showWelcome(activity);
            }
        });
        PopupHelper.getInstance().displayViewAsync(activity, toastView, 3);
    }

    void dismissToast(Activity activity) {
        Logger.log("ToastManager dismissToast", activity);
        PopupHelper.getInstance().dismissViewAsync(activity, toastView);
    }

    /**
     * After login the entry is simply shown again through the same path as showToast.
     */
    void showAfterLogin(Activity activity) {
        showToast(activity);
    }

    void show(String message, int type) {
        // Messages go to whatever activity ActivityTracker reports; with none, nothing is shown
        // and nothing is kept for later.
        Activity activity = ActivityTracker.getInstance().getActivity();
        Logger.log("ToastManager show", activity, message, type);
        if (activity == null) {
            return;
        }
        View messageView = ResourceUtil.inflateLayout(activity, "mpg_view_message");
        ImageView iconIv = messageView.findViewById(ResourceUtil.getIdByName(activity, "iconIv"));
        TextView messageTv = messageView.findViewById(ResourceUtil.getIdByName(activity, "messageTv"));
        // Any type other than 1 or 2 gets the activity icon, so type 0 or 4 shows
        // mpg_icon_activity.
        String icon = type == 1 ? "mpg_icon_pack" : type == 2 ? "mpg_icon_voucher" : "mpg_icon_activity";
        iconIv.setImageResource(ResourceUtil.getDrawableId(activity, icon));
        messageTv.setText(message);
        PopupHelper.getInstance().displayViewAsync(activity, messageView, 5);
        // Each call inflates its own view and schedules removal of that same view.
        PopupHelper.getInstance().dismissViewDelayed(activity, messageView, 2000);
    }

    private static class ToastManagerHolder {
        private static ToastManager instance = new ToastManager();
    }
}
