/*
 * Reads extras from an Intent, returning the supplied default when the key is missing or the
 * lookup throws, and logging the error instead of propagating it.
 */
package com.meta.android.mpg.common.util;

import android.content.Intent;

/**
 * Intent 扩展字段读取工具，封装常用类型的安全获取逻辑。
 */
public final class IntentExtraUtil {

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int value = defaultValue;
        try {
            // A null intent throws NullPointerException here, which is caught, so the default
            // comes back.
            value = intent.getIntExtra(key, defaultValue);
        } catch (Throwable e) {
            Logger.log(new Object[]{"IntentExtraUtil", "getIntentExtra error", e});
        }
        return value;
    }

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (intent.hasExtra(key)) {
                // If the key exists but holds another type or null, getStringExtra returns null,
                // which replaces the default.
                value = intent.getStringExtra(key);
            }
        } catch (Throwable e) {
            Logger.log(new Object[]{"IntentExtraUtil", "getStringExtra error", e});
        }
        return value;
    }

    public static byte[] getByteArrayExtra(Intent intent, String key, byte[] defaultValue) {
        byte[] value = defaultValue;
        try {
            if (intent.hasExtra(key)) {
                value = intent.getByteArrayExtra(key);
            }
        } catch (Throwable e) {
            Logger.log(new Object[]{"IntentExtraUtil", "getByteArrayExtra error", e});
        }
        return value;
    }
}
