/*
 * Passes the real-name dialog's result to LoginManager, together with the manager and login
 * callback held by the RealNameCheckCallback that opened the dialog.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;

class RealNameDialogListener implements MpgDialogActivity.DialogListener {
    final RealNameCheckCallback realNameCheckCallback;

    RealNameDialogListener(RealNameCheckCallback realNameCheckCallback) {
        this.realNameCheckCallback = realNameCheckCallback;
    }

    @Override
    public void onDialogResult(int requestCode, int dialogBtnId, int clickPosition) {
        // Results with any request code other than 4 are dropped.
        if (requestCode == 4) {
            LoginManager.handleDialogResult(realNameCheckCallback.loginManager, requestCode, dialogBtnId, realNameCheckCallback.callback);
        }
    }
}
