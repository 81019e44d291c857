/*
 * An entry activity that accepts an intent carrying a MetaApp URI and, only after every check
 * passes, turns it into a login result. validateIntent runs the checks in a fixed order and
 * finishes the activity at the first failure. On success it leaves uri, authority, queryType and
 * queryExtra set for handleBack. handleBack loads the user from the "metaUser" extra for type "0",
 * notifies LoginManager and finishes. onCreate and onNewIntent share this path, so a reused
 * instance checks each new intent.
 */
package com.meta.android.mpg.common.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.auth.LoginManager;
import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.res.MessageUtil;
import com.meta.android.mpg.common.util.IntentExtraUtil;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SdkConstants;

public class MetaEntryActivity extends AppCompatActivity {

    /**
     * These fields are written only by validateIntent; handleBack reads them, so it must run only
     * after validateIntent has returned true.
     */
    private String queryType;
    private String queryExtra;
    private String authority;
    private Uri uri;

    private boolean validateIntent(Intent intent) {
        if (intent == null) {
            Logger.log("MetaEntryImpl", "onCreate intent is null");
            finish();
            return false;
        }

        // A missing extra yields 0, which fails unless the SDK version code is itself 0.
        int version = IntentExtraUtil.getIntExtra(intent, "_metaMsg_sdkVersion", 0);
        if (version != SdkConstants.getSdkVersionCode()) {
            Logger.log("MetaEntryImpl", "sdk version illegal");
            finish();
            return false;
        }

        // Must match this app's own package name, so an intent aimed at another package is
        // refused.
        String appPackage = IntentExtraUtil.getStringExtra(intent, "_metaMsg_appPackage", "");
        String realAppPackage = getPackageName();
        if (!realAppPackage.equals(appPackage)) {
            Logger.log("MetaEntryImpl", "app package illegal");
            finish();
            return false;
        }

        String appKey = IntentExtraUtil.getStringExtra(intent, "_metaMsg_appKey", "");
        String realAppKey = UserSession.getInstance().getChannel();
        if (!realAppKey.equals(appKey)) {
            Logger.log("MetaEntryImpl", "appKey illegal");
            finish();
            return false;
        }

        String content = IntentExtraUtil.getStringExtra(intent, "_metaMsg_content", "");
        if (TextUtils.isEmpty(content)) {
            Logger.log("MetaEntryImpl", "content null");
            finish();
            return false;
        }
        uri = Uri.parse(content);

        String scheme = uri.getScheme();
        // The comparison is case-sensitive, so only the exact scheme "MetaApp" is accepted.
        if (!"MetaApp".equals(scheme)) {
            Logger.log("MetaEntryImpl", "content uri scheme illegal");
            finish();
            return false;
        }

        authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            Logger.log("MetaEntryImpl", "content uri authority illegal");
            finish();
            return false;
        }
        if (!"sendReq".equals(authority)) {
            Logger.log("MetaEntryImpl", "content uri authority illegal");
            finish();
            return false;
        }

        queryType = uri.getQueryParameter("type");
        Logger.log("param queryType", queryType);
        if (TextUtils.isEmpty(queryType)) {
            Logger.log("MetaEntryImpl", "content uri query type empty");
            finish();
            return false;
        }
        // extra is optional: it may be null, and it is only logged.
        queryExtra = uri.getQueryParameter("extra");
        Logger.log("param queryExtra", queryExtra);

        byte[] checkSum = IntentExtraUtil.getByteArrayExtra(intent, "_metaMsg_checksum", null);
        // The checksum is rebuilt from the version, package, key and content already checked, then
        // compared with the one sent in the intent; a missing one reaches equalBytes as null.
        byte[] realCheckSum = MessageUtil.buildMessage(version, appPackage, appKey, content);
        if (!MessageUtil.equalBytes(checkSum, realCheckSum)) {
            Logger.log("MetaEntryImpl", "checksum illegal");
            finish();
            return false;
        }
        return true;
    }

    private void handleBack(Intent intent) {
        Logger.log("MetaEntryImpl", "handleBack", uri.toString(), queryType, queryExtra);
        // Only type "0" is acted on; any other type that passed validation just finishes.
        if ("0".equals(queryType)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String userJson = extras.getString("metaUser");
                // Success notifies login state 2; a false result, or an intent without extras,
                // reports ERROR_LOGIN_FAIL_METAAPP through notifyLoginResult instead.
                if (UserSession.getInstance().loadFromJson(userJson)) {
                    Logger.log("MetaEntryImpl", "handleBack login success");
                    LoginManager.getInstance().notifyLoginState(2);
                } else {
                    Logger.log("MetaEntryImpl", "handleBack login fail");
                    LoginManager.getInstance().notifyLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
                }
            } else {
                Logger.log("MetaEntryImpl", "handleBack login fail");
                LoginManager.getInstance().notifyLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            }
        }
        // Reached for every type, so the activity never stays open after handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("MetaEntryImpl", "onCreate");
        Intent intent = getIntent();
        if (validateIntent(intent)) {
            handleBack(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.log("MetaEntryImpl", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log("MetaEntryImpl", "onNewIntent");
        if (validateIntent(intent)) {
            handleBack(intent);
        }
    }
}
