/*
 * Passes the visitor dialog's result to LoginManager, together with the manager and login callback
 * held by the VisitorCallback that opened the dialog.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;

class VisitorDialogListener implements MpgDialogActivity.DialogListener {
    final VisitorCallback visitorCallback;

    VisitorDialogListener(VisitorCallback visitorCallback) {
        this.visitorCallback = visitorCallback;
    }

    @Override
    public void onDialogResult(int requestCode, int dialogBtnId, int clickPosition) {
        // Any request code other than 11 is ignored.
        if (requestCode == 11) {
            LoginManager.handleDialogResult(visitorCallback.loginManager, requestCode, dialogBtnId, visitorCallback.callback);
        }
    }
}
