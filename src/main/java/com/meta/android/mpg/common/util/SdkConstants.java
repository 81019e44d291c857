/*
 * Exposes the SDK version code from the generated BuildConfig and a version name string for
 * parameter reporting.
 */
package com.meta.android.mpg.common.util;

import com.meta.android.mpg.common.BuildConfig;

/**
 * SDK 版本信息，提供版本号与名称访问。
 */
public final class SdkConstants {

    public static int getSdkVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getSdkVersionName() {
        return "";
    }
}
