/*
 * Decides whether the visitor dialog must be shown during login. Only a 200 reply whose data is
 * false lets the check complete through completeVisitorCheck. A null bean, any other code, or data
 * that is true opens the visitor dialog instead. A failed request reports failure with code 1 to
 * the callback, if one was given.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.VisitorBean;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;
import com.meta.android.mpg.common.http.ResultCallback;

class VisitorCallback implements ResultCallback<VisitorBean> {
    final LoginManager loginManager;
    final LoginManager.LoginCallback callback;

    VisitorCallback(LoginManager manager, LoginManager.LoginCallback callback) {
        this.loginManager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final VisitorBean bean) {
        if (bean == null || bean.getReturn_code() != 200 || bean.isData()) {
            MpgDialogActivity.showVisitorDialog(loginManager.activity, new VisitorDialogListener(this));
        } else {
            LoginManager.completeVisitorCheck(loginManager, callback);
        }
    }

    @Override
    public void onFailure(final String errorMsg) {
        if (callback != null) {
            callback.onResult(false, 1);
        }
    }
}
