/*
 * Decides, from the cache directory path, whether the app runs inside a recognized host
 * environment and which package name to report. resolve must run before getPackageName or
 * isPathMatched, which return null and false until then.
 */
package com.meta.android.mpg.common.res;

import android.content.Context;

import com.meta.android.mpg.common.BuildConfig;
import com.meta.android.mpg.common.util.Logger;

import java.io.File;

/**
 * @Description 获取应用包名时，优先缓存路径判断是否在虚拟环境运行中，如果是，返回本地真实包名，否则正常返回context.getPackageName()
 */
public final class AppPackageResolver {
    private static String packageName;
    private static boolean matchedPath;
    /**
     * Copied once from BuildConfig when the class loads; it only gates the diagnostic log lines.
     */
    private static boolean debugEnabled = BuildConfig.debugMode;

    public static String getPackageName() {
        return packageName;
    }

    public static void resolve(Context context) {
        File cacheDir = context.getCacheDir();
        String internalPath = cacheDir.getAbsolutePath();
        if (debugEnabled) Logger.log(new Object[]{"check path", internalPath});
        if (internalPath != null && internalPath.contains("")) {
            matchedPath = true;

            // 宿主包名
            if (internalPath.contains("com.meta.box.shequ")) {
                // Tested before the shorter com.meta.box check below, since any path containing
                // this name also contains that one.
                packageName = "com.meta.box.shequ";
            }
            // 宿主包名
            else if (internalPath.contains("com.meta.box")) {
                packageName = "com.meta.box";
            }
            // 待增加
            else if (internalPath.contains("")) {
                packageName = "";
            }
            else {
                // Falls back to the context's own package when no known host name appears in the
                // path.
                packageName = context.getPackageName();
            }
            if (debugEnabled) Logger.log(new Object[]{"inside"});

        } else {
            matchedPath = false;
            packageName = context.getPackageName();
            if (debugEnabled) Logger.log(new Object[]{"outside"});

        }
    }

    public static boolean isPathMatched() {
        return matchedPath;
    }
}
