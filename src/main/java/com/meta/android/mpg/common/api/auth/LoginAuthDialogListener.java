/*
 * Turns one account check's outcome into the login's end, taking the manager and login type from
 * the wrapped LoginAuthCallback and passing them to finishLogin.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.EventResult;

class LoginAuthDialogListener implements LoginManager.LoginCallback {
    final LoginAuthCallback loginAuthCallback;

    LoginAuthDialogListener(LoginAuthCallback loginAuthCallback) {
        this.loginAuthCallback = loginAuthCallback;
    }

    @Override
    public void onResult(boolean success, int code) {
        LoginManager loginManager = loginAuthCallback.loginManager;
        int type = loginAuthCallback.type;
        if (success) {
            LoginManager.finishLogin(loginManager, type, true, EventResult.SUCCESS);
        } else if (code == 2) {
            LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_TOURIST);
        } else if (code == 3) {
            LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_REAL_NAME);
        } else {
            LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_REQUEST_FAIL);
        }
    }
}
