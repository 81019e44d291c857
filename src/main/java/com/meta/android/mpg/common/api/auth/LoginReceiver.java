/*
 * Receives the broadcast that carries a login result for this app and stores the user it
 * describes. getLoginRespAction must be called before a broadcast arrives, because it sets the
 * action string that onReceive compares against. That action is the activity's package name plus a
 * fixed suffix. A matching broadcast with all four user extras saves the user and moves the login
 * state on; if any extra is empty, the loading view completes with a failure. In both cases the
 * receiver then unregisters itself, so it handles a single response.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.util.IntentExtraUtil;
import com.meta.android.mpg.common.util.Logger;

public final class LoginReceiver extends BroadcastReceiver {

    private String respAction;
    private String reqAction;
    private Activity activity;

    public LoginReceiver(Activity activity) {
        this.activity = activity;
    }

    public String getLoginRespAction() {
        respAction = activity.getPackageName() + "_META_LOGIN_RESP";
        return respAction;
    }

    public String getLoginReqAction() {
        reqAction = activity.getPackageName() + "_META_LOGIN_REQ";
        return reqAction;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String receivedAction = intent.getAction();
        Logger.log(new Object[]{"LoginReceiver onReceive", receivedAction, intent});
        // Broadcasts with any other action are ignored and leave the receiver registered.
        if (respAction.equals(receivedAction)) {
            // The empty default makes an absent extra count the same as an empty one in the check
            // below.
            String cpuId = IntentExtraUtil.getStringExtra(intent, "extra_cpuid", "");
            String cpsId = IntentExtraUtil.getStringExtra(intent, "extra_cpsid", "");
            String userName = IntentExtraUtil.getStringExtra(intent, "extra_username", "");
            String userIcon = IntentExtraUtil.getStringExtra(intent, "extra_usericon", "");
            if (TextUtils.isEmpty(cpuId) || TextUtils.isEmpty(cpsId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userIcon)) {
                Logger.log(new Object[]{"LoginReceiver onReceive get null"});
                LoadingView.getInstance().completeLoading(activity, false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            } else {
                Logger.log(new Object[]{"LoginReceiver onReceive get user", cpuId, cpsId, userName, userIcon});
                UserSession.getInstance().saveUser(cpuId, cpsId, userName, userIcon);
                LoginManager.getInstance().notifyLoginState(2);
            }
            // Cancel receiver after receiving data
            activity.unregisterReceiver(this);
        }
    }
}
