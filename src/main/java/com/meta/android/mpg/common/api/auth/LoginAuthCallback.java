/*
 * Reads the server's reply to the login authorization request and picks the next login step.
 * Maintenance data ends the login and shows the maintenance notice. A plain 200 reply goes on to
 * the authorization dialog and starts the periodic server checks. Any other reply, or a failed
 * request, ends the login through finishLogin with an error that matches the case.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.util.Logger;

class LoginAuthCallback implements ResultCallback<MaintainBean> {
    final LoginManager loginManager;
    final int type;

    LoginAuthCallback(LoginManager manager, int loginType) {
        this.loginManager = manager;
        this.type = loginType;
    }

    @Override
    public void onSuccess(MaintainBean response) {
        // Maintenance state
        if (response != null && response.getReturn_code() == 200 && response.getData() != null) {
            // The maintenance path reports through handleLoginResult, not finishLogin, so type is
            // not used here; the loading view is dismissed before the notice is shown.
            loginManager.handleLoginResult(false, EventResult.ERROR_LOGIN_FAIL_MAINTAIN);
            PopupHelper.getInstance().dismissViewAsync(loginManager.activity, loginManager.loadingView);

            MaintainManager.getInstance().showMaintainView(loginManager.activity, response.getData());
            if (MaintainManager.getInstance().getServerStatusListener() != null) {
                MaintainManager.getInstance().getServerStatusListener().onReceiveServerStop();
            }
            return;
        }
        // Not under maintenance
        if (response != null && response.getReturn_code() == 200 && response.getData() == null) {
            LoginManager.showAuthDialog(loginManager, new LoginAuthDialogListener(this));
            MaintainManager.getInstance().scheduleServerCheck();
            return;
        }

        // Blacklist
        if (response != null && response.getReturn_code() == 3009) {
            LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_BLACKLIST);
        } else {
            // Reached for a null reply and for any code other than 200 and 3009; for example, a
            // 500 reply gets the request-auth error.
            LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_REQUEST_AUTH_ERROR);
        }
    }

    @Override
    public void onFailure(final String errorMsg) {
        Logger.log(new Object[]{"checkState fail", errorMsg});
        LoginManager.finishLogin(loginManager, type, false, EventResult.ERROR_LOGIN_FAIL_REQUEST_FAIL);
    }
}
