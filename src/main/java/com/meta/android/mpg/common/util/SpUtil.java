/*
 * Reads and writes strings in the private "mpg_common" preferences file. A null context makes
 * reads return the default and writes do nothing.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，统一读写入口。
 */
public final class SpUtil {

    public static String getString(Context context, String key, String defaultValue) {
        String value = defaultValue;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("mpg_common", Context.MODE_PRIVATE);
            value = prefs.getString(key, value);
        }
        return value;
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("mpg_common", Context.MODE_PRIVATE);
            // apply updates the in-memory value at once and writes to disk asynchronously.
            prefs.edit().putString(key, value).apply();
        }
    }
}
