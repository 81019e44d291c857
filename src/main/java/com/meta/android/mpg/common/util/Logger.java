/*
 * Funnels every logging overload into log(String, Object...); calls without a tag use the class's
 * own TAG field.
 */
package com.meta.android.mpg.common.util;

public final class Logger {
    private static String TAG = "";

    public static void log(String tag, Object... value) {
    }

    public static void logWithTag(String tag, Object... value) {
        log(tag, value);
    }

    public static void log(Object... value) {
        log(TAG, value);
    }
}
