/*
 * Starts the detected host app's entry activity with an explicit intent. The intent carries the
 * SDK version, this app's package, the channel as app key, an access URI, and a checksum built
 * from those same values. Both launchMetaApp overloads return false without launching until
 * MetaAppDetector has found the host, so detection must have completed first; they also return
 * false if startActivity throws.
 */
package com.meta.android.mpg.common.res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SdkConstants;

public final class MetaAppLauncher {

    /**
     * The checksum is built from the same variables placed in the other extras, so a change to any
     * extra must go through these variables before MessageUtil.buildMessage runs, or the two will
     * disagree.
     */
    private static Intent buildLaunchIntent(Context context, String successGobackLoadingAct, String extraKey) {
        Intent intent = new Intent();
        // 1. put sdk version, package name and app key
        int sdkVersion = SdkConstants.getSdkVersionCode();
        intent.putExtra("_metaMsg_sdkVersion", sdkVersion);

        String thirdPackage = context.getPackageName();
        intent.putExtra("_metaMsg_appPackage", thirdPackage);

        String channel = UserSession.getInstance().getChannel();
        intent.putExtra("_metaMsg_appKey", channel);

        // 2. put access URI
        String uri = buildAccessUri(successGobackLoadingAct, extraKey);
        intent.putExtra("_metaMsg_content", uri);

        // 3. make checksum
       byte[] checksum = MessageUtil.buildMessage(sdkVersion, thirdPackage, channel, uri);
       intent.putExtra("_metaMsg_checksum", checksum);

        // 4. target the entry activity explicitly
        intent.setClassName(MetaAppDetector.getMetaAppPackage(), MetaAppDetector.getMetaAppPackage() + ".sdk.entry.MetaEntryActivity");
        // NEW_TASK combined with MULTIPLE_TASK starts the host in a new task even when one is
        // already running.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * build a URI to access MetaApp
     *
     * @param type    the page type
     * @param extraKey the extra information
     * @return the formatted URI to access
     */
    private static String buildAccessUri(String type, String extraKey) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("MetaApp").authority("sendReq");
        builder.appendQueryParameter("appKey", UserSession.getInstance().getChannel());
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("type", type);
        }
        if (!TextUtils.isEmpty(extraKey)) {
            builder.appendQueryParameter("extra", extraKey);
        }
        Logger.log(new Object[]{"createAccessUri", builder.toString()});
        return builder.toString();
    }

    public static boolean launchMetaApp(Activity activity) {
        if (MetaAppDetector.isMetaAppInstalled()) {

            Logger.log(new Object[]{"goToMetaApp"});

            // This overload always sends type 0 and no extra.
            Intent intent = buildLaunchIntent(activity, "0", null);
            try {
                activity.startActivity(intent);
            }catch (Throwable e) {
                Logger.log(new Object[]{"goToMetaApp error", e});

                return false;
            }

            return true;
        }
        return false;
    }

    public static boolean launchMetaApp(Activity activity, String successGobackLoadingAct, String extraKey) {
        if (MetaAppDetector.isMetaAppInstalled()) {

            Logger.log(new Object[]{"goToMetaApp", successGobackLoadingAct, extraKey});

            Intent intent = buildLaunchIntent(activity, successGobackLoadingAct, extraKey);
            try {
                activity.startActivity(intent);
            }catch (Throwable e) {
                Logger.log(new Object[]{"goToMetaApp error", e});

                return false;
            }

            return true;
        }
        return false;
    }

}
