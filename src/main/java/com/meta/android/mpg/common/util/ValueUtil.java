/*
 * Maps null or empty strings to an empty string and returns the result through an unchecked
 * generic cast.
 */
package com.meta.android.mpg.common.util;

import android.text.TextUtils;

public class ValueUtil {

    public static <T> T orDefault(String value) {
        return (T) (TextUtils.isEmpty(value) ? "" : value);
    }
}
