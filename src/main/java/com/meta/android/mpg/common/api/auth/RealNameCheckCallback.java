/*
 * Turns a real-name check result into a login outcome. A verified result reports success with code
 * 0. Otherwise the real-name dialog opens with a listener that wraps this callback, and the caller
 * is told at once that the login failed with code 3, without waiting for the dialog. A null
 * callback only skips the reporting.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;
import com.meta.android.mpg.common.util.Logger;

class RealNameCheckCallback implements RealNameCallback {
    final LoginManager loginManager;
    final LoginManager.LoginCallback callback;

    RealNameCheckCallback(LoginManager manager, LoginManager.LoginCallback callback) {
        this.loginManager = manager;
        this.callback = callback;
    }

    @Override
    public void realNameResult(RealNameResult realNameResult) {
        Logger.log(new Object[]{LoginManager.TAG, "login is RealName"});

        if (RealNameManager.getInstance().isVerified(realNameResult)) {
            if (callback != null) {
                callback.onResult(true, 0);
            }
        } else {
            Logger.log(new Object[]{LoginManager.TAG, "login not RealName"});
            MpgDialogActivity.showRealNameDialog(loginManager.activity, new RealNameDialogListener(this));
            if (callback != null) {
                callback.onResult(false, 3);
            }
        }
    }
}
