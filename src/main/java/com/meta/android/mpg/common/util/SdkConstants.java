package com.meta.android.mpg.common.util;

/**
 * SDK 版本信息，提供版本号与名称访问。
 */
public final class SdkConstants {

    public static int getSdkVersionCode() {
        return 10201;
    }

    public static String getSdkVersionName() {
        return "";
    }
}
