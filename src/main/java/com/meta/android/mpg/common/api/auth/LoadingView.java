/*
 * A single app-wide loading popup that walks the login flow through three stages on the main
 * thread. startLoading shows the popup and stores the listener. onUpgradeFinished then either
 * hands off to the welcome screen or moves on to the user check. completeLoading shows the login
 * outcome, dismisses the popup and reports to LoginManager. Each stage signals the listener
 * through a 500 ms delayed post, giving the text time to be seen.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;

public final class LoadingView {

    public interface LoadingListener {
        void onShown();
        void onContinue();
        void onFailed();
    }

    private static class InstanceHolder {
        private static LoadingView instance = new LoadingView();
    }
    /**
     * Bound to the main looper, so every posted runnable, including view setup and the listener
     * callbacks, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Inflated once and reused by later startLoading calls; initView only resets its text.
     */
    private View view;
    private TextView contentText;
    /**
     * Kept so the callbacks in onUpgradeFinished and completeLoading read it when they run; a
     * newer startLoading replaces it for any of them still pending.
     */
    private LoadingListener listener;

    private LoadingView() {
    }

    public static LoadingView getInstance() {
        return InstanceHolder.instance;
    }

    private void initView(Activity activity) {
        Logger.log("LoadingImpl initView", activity);
        if (view == null) {
            view = ResourceUtil.inflateLayout(activity, "mpg_view_loading");
        }
        // The child lookup and text reset run on every call, so a reused view always starts on the
        // upgrade-check message.
        contentText = (TextView) view.findViewById(ResourceUtil.getIdByName(activity, "contentTv"));
        contentText.setText(ResourceUtil.getStringValue(activity, "mpg_loading_for_check_upgrade"));
    }

    public void dismiss(Activity activity) {
        PopupHelper.getInstance().dismissViewAsync(activity, view);
    }

    void startLoading(final Activity activity, final LoadingListener loadingListener) {
        Logger.log("LoadingImpl loading", activity, loadingListener);
        // Setup is posted instead of run directly, so contentText stays null until this runnable
        // has executed; later stages need it to have run first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView(activity);
                PopupHelper.getInstance().displayViewAsync(activity, view, 0);
            }
        });
        listener = loadingListener;
        if (loadingListener != null) {
            // This is queued on the same looper after the display runnable, so the popup is
            // already requested when onShown fires, about 500 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingListener.onShown();
                }
            }, 500);
        }
    }

    void onUpgradeFinished(final Activity activity, boolean upgradeFinished) {
        Logger.log("LoadingImpl afterUpgrade", upgradeFinished);
        // When true, the popup is closed and the welcome screen takes over, and the listener gets
        // no onContinue.
        if (upgradeFinished) {
            PopupHelper.getInstance().dismissViewAsync(activity, view);
            WelcomeManager.getInstance().show(activity);
        } else {
            String username = UserSession.getInstance().getUserName();
            // An empty or null name falls back to the default name resource, so the formatted
            // message always has a value.
            if (TextUtils.isEmpty(username)) {
                username = ResourceUtil.getStringValue(activity, "mpg_default_user_name");
            }
            contentText.setText(ResourceUtil.getFormattedString(activity, "mpg_loading_for_check_user", username));
            if (listener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onContinue();
                    }
                }, 500);
            }
        }
    }

    void completeLoading(final Activity activity, final boolean success, final EventResult result) {
        Logger.log("LoadingImpl completeLoading", success);
        // Both branches change the text at once and delay the dismissal and the LoginManager
        // report by 500 ms, keeping the message on screen briefly.
        if (success) {
            contentText.setText(ResourceUtil.getFormattedString(activity, "mpg_welcome_back", UserSession.getInstance().getUserName()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.getInstance().dismissViewAsync(activity, view);
                    LoginManager.getInstance().onLoginResult(true, null);
                }
            }, 500);
        } else {
            contentText.setText(ResourceUtil.getStringValue(activity, "mpg_user_invalid"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.getInstance().dismissViewAsync(activity, view);
                    LoginManager.getInstance().onLoginResult(false, result);
                    // Only the failure path notifies the listener; on success, LoginManager alone
                    // learns the outcome.
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }, 500);
        }
    }
}
