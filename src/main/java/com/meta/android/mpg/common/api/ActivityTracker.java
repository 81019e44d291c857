/*
 * A process-wide singleton that receives activity lifecycle events and forwards resume and pause
 * to LoginManager. It keeps a weak reference to the most recently resumed activity and times each
 * resume-to-pause span. On resume it asks MaintainManager for a check if a login is running and
 * maintenance is not flagged. On pause it reports the elapsed seconds to StatsEvents.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;

import com.meta.android.mpg.common.api.auth.LoginManager;
import com.meta.android.mpg.common.api.auth.MaintainManager;
import com.meta.android.mpg.common.res.ActivityObserverRegistry;
import com.meta.android.mpg.common.res.StatsEvents;
import com.meta.android.mpg.common.util.Logger;

import java.lang.ref.WeakReference;

public class ActivityTracker implements ActivityObserverRegistry.ActivityObserver {
    /**
     * Whole seconds since the epoch, 0 until the first resume; that 0 is what lets a pause before
     * any resume skip the play-time report.
     */
    private long resumeTime;

    private ActivityTracker() {
    }

    /**
     * The holder class is initialized by the JVM only on first use and only once, so the instance
     * is created lazily without explicit locking.
     */
    public static ActivityTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Weak so the tracker never keeps a finished activity alive; getActivity returns null before
     * any setActivity call or once the activity is collected.
     */
    private WeakReference<Activity> activityRef = null;

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityEvent(Activity activity, int event) {
        switch (event) {
            case 2: // resumed
                Logger.log(new Object[]{"onResume"});
                LoginManager.getInstance().onResume();
                setActivity(activity);

                resumeTime = System.currentTimeMillis()/1000;
                // A check starts only while a login is running and no maintenance is flagged, so a
                // resume during maintenance does not start a second one.
                if (LoginManager.getInstance().isLoginRunning() && !MaintainManager.getInstance().isMaintaining()) {
                    Logger.log(new Object[]{"ServiceRunState false"});
                    MaintainManager.getInstance().checkMaintainState(true);
                }
                break;
            case 3: // paused
                Logger.log(new Object[]{"onPause"});
                LoginManager.getInstance().onPause();
                if (resumeTime != 0) {
                    // Both timestamps are in seconds, e.g. a resume at 1000 and a pause at 1090
                    // report 90.
                    StatsEvents.reportPlayTime(System.currentTimeMillis() / 1000 - resumeTime);
                }
                break;
            case 5: // destroyed
                Logger.log(new Object[]{"onDestroy"});
                break;
        }
    }

    private static class SingletonHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }
}
