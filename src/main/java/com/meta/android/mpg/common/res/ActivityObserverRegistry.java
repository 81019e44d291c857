/*
 * Keeps one process-wide registry of lifecycle observers and fans each event out to them. Global
 * observers receive every event, while per-activity observers are keyed by the activity's class
 * name, so all instances of the same class share one set. dispatchEvent notifies globals first,
 * then class-specific observers, iterating over copies so that a callback may add or remove
 * observers without disturbing the loop.
 */
package com.meta.android.mpg.common.res;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActivityObserverRegistry {

    /**
     * Keyed by fully qualified class name rather than by instance; an entry is created on the
     * first add for that class and is never deleted, even after its set becomes empty.
     */
    private Map<String, Set<ActivityObserver>> observersByActivity = new HashMap<>();
    private final Set<ActivityObserver> globalObservers = new HashSet<>();//全局

    private ActivityObserverRegistry() { }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static ActivityObserverRegistry INSTANCE = new ActivityObserverRegistry();
    }

    public static ActivityObserverRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatchEvent(Activity activity, int event) {
        List<ActivityObserver> globals;
        synchronized (globalObservers) {
            // The snapshot is taken under the lock, so callbacks then run without holding it and
            // may themselves add or remove global observers.
            globals = new ArrayList<>(globalObservers);
        }
        for (ActivityObserver observer : globals) {
            observer.onActivityEvent(activity, event);
        }

        Set<ActivityObserver> observers = observersByActivity.get(activity.getClass().getName());
        // Activity classes that never had an observer added stop here, after the global pass.
        if (observers == null) return;
        for (ActivityObserver observer : new ArrayList<>(observers)) {
            observer.onActivityEvent(activity, event);
        }
    }

    /**
     * 针对某个activity添加观察者
     */
    public void addObserver(Activity activity, ActivityObserver activityObserver) {
        if (activity == null) return;
        if (activityObserver == null) return;

        Set<ActivityObserver> observers = observersByActivity.get(activity.getClass().getName());
        if (observers == null) {
            observers = new HashSet<>();
        }

        observers.add(activityObserver);
        observersByActivity.put(activity.getClass().getName(), observers);
    }

    /**
     * 添加全局观察者
     */
    public void addGlobalObserver(ActivityObserver activityObserver) {
        synchronized (globalObservers) {
            if (activityObserver == null) return;
            if (globalObservers.contains(activityObserver)) return;

            globalObservers.add(activityObserver);
        }
    }

    /**
     * 针对某个activity移除观察者
     */
    public void removeObserver(Activity activity, ActivityObserver activityObserver) {
        if (activity == null) return;
        if (activityObserver == null) return;

        Set<ActivityObserver> observers = observersByActivity.get(activity.getClass().getName());
        if (observers == null) {
            return;
        }

        observers.remove(activityObserver);
    }

    /**
     * 移除全局观察者
     */
    public void removeGlobalObserver(ActivityObserver activityObserver) {
        synchronized (globalObservers) {
            if (activityObserver == null) return;
            if (!globalObservers.contains(activityObserver)) return;

            globalObservers.remove(activityObserver);
        }
    }

    public interface ActivityObserver {
        void onActivityEvent(Activity activity, int event);
    }

}
