/*
 * Checks on a background task whether any of a fixed list of packages is installed and stores the
 * first match in static fields that the getters read. Until that task finishes, or when nothing
 * matches, the getters return null and false. openDownloadPage opens a web page through an
 * ACTION_VIEW intent.
 */
package com.meta.android.mpg.common.res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meta.android.mpg.common.util.BackgroundTask;
import com.meta.android.mpg.common.util.Logger;

public final class MetaAppDetector {

    private static final String[] CANDIDATE_PACKAGES = {"", ""};

    private static String metaAppPackage; //界面app包名
    private static boolean metaAppInstalled;//界面app是否安装
  
    public static void detectMetaApp(final Context context) {
        if (context == null) return;

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // Candidates are tried in array order, and the loop stops at the first package the
                // package manager knows.
                for (String pkg : CANDIDATE_PACKAGES) {
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                        Logger.log(info);
                        if (info != null) {
                            metaAppPackage = pkg;
                            metaAppInstalled = true;
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.log(e);

                    }
                }
            }
        });
    }

    public static String getMetaAppPackage() {
        return metaAppPackage;
    }

    public static boolean isMetaAppInstalled() {
        return metaAppInstalled;
    }

    public static void openDownloadPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.gamebox.example/apiserv/api/deliveryTest/ABTest?id=SDK"));
        activity.startActivity(intent);
    }
}
