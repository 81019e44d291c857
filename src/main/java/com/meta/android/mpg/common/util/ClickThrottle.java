/*
 * Reports whether an event repeats the previous one within a time window, using static state
 * shared by all callers.
 */
package com.meta.android.mpg.common.util;

/**
 * 简单的点击防抖过滤器，记录最近的事件键与时间戳判断是否重复触发。
 */
public final class ClickThrottle {
    private static int lastKey;
    private static long lastTime;

    public static boolean isRepeat(int eventKey) {
        return isWithinInterval(eventKey, 300);
    }

    public static boolean isWithinInterval(int eventKey, long interval) {
        // A different key zeroes the time, so the delta equals the epoch time and the result is
        // false. The same key 200 ms later returns true with the default 300.
        if (eventKey != lastKey) {
            lastTime = 0;
        }
        lastKey = eventKey;
        long now = System.currentTimeMillis();
        long delta = now - lastTime;
        lastTime = now;
        return delta <= interval;
    }
}
