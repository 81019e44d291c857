/*
 * Receives Application lifecycle callbacks and turns each one into an integer event for the
 * registry: 0 created, 1 started, 2 resumed, 3 paused, 4 stopped, 5 destroyed; save-instance-state
 * is only logged. Pause, resume and destroy are also forwarded to PopupHelper. watchActivity arms
 * a one-shot listener, which fires at a later resume of a different activity class, and the armed
 * state is then cleared.
 */
package com.meta.android.mpg.common.res;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meta.android.mpg.common.api.auth.PopupHelper;
import com.meta.android.mpg.common.util.Logger;

/**
 * 监听activity生命周期变化
 * 1. 生命周期事件分发给ActivityObserverRegistry中注册的观察者
 * 2. 记录拉起外部应用的时间，之后有其他activity恢复时回调ForeignResumeListener
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * These three fields form the armed state: watchActivity sets them together, and
     * onActivityResumed clears them together after the listener fires.
     */
    private ForeignResumeListener listener;
    private String targetActivityName;
    private long expireTime;

    private ActivityWatcher() { }

    private static class InstanceHolder {
        private static ActivityWatcher INSTANCE = new ActivityWatcher();
    }

    public static ActivityWatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * expireTime records the moment of arming, so the resume check passes for any resume at least
     * one millisecond later; a second call replaces the previous target and listener.
     */
    public void watchActivity(String activityClass, ForeignResumeListener listener) {
        this.targetActivityName = activityClass;
        this.expireTime = System.currentTimeMillis();

        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.log("ActivityLifecycleCall", "onActivityCreated", activity);
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 0);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.log("ActivityLifecycleCall", "onActivityDestroyed", activity);
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 5);
        PopupHelper.getInstance().destroyPopViews(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log("ActivityLifecycleCall", "onActivityPaused", activity);
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 3);
        PopupHelper.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.log("ActivityLifecycleCall", "onActivityResumed", activity);

        // Fires only when armed, when the resumed class differs from the target, and when the
        // clock is past expireTime. Example: arming with the game activity at time 1000, then
        // resuming another activity at 1500, calls the listener; resuming the target class itself
        // leaves the watcher armed.
        if (targetActivityName != null) {
            if (!targetActivityName.equals(activity.getClass().getName())) {

                if (expireTime > 0 && System.currentTimeMillis() > expireTime) {

                    if (listener != null) {
                        listener.onForeignActivityResumed(activity);

                        // State is cleared only after the listener returns, so an exception thrown
                        // from the callback leaves the watcher armed.
                        targetActivityName = null;
                        expireTime = 0L;
                        listener = null;
                    }
                }
            }
        }

        // Registry dispatch comes after the foreign-resume check, so the listener sees this
        // activity before observers receive event 2.
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 2);
        PopupHelper.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.log("ActivityLifecycleCall", "onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.log("ActivityLifecycleCall", "onActivityStarted", activity);
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.log("ActivityLifecycleCall", "onActivityStopped", activity);
        ActivityObserverRegistry.getInstance().dispatchEvent(activity, 4);
    }

    public interface ForeignResumeListener {
        void onForeignActivityResumed(Activity activity);
    }

}
