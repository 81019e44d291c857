/*
 * Shows one of two login dialogs as a separate activity and reports which button closed it. The
 * static show methods store the listener in a shared static field and start the activity with the
 * request code as an extra. onCreate reads that code back to choose the layout. close clears the
 * listener and then calls it. Only one listener is held at a time.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SpanUtil;

/**
 * The login's dialogs: real name (request code 4) and visitor (request code 11). The button that
 * closes one goes to its listener as dialogBtnId: 1 confirm, 0 cancel or back.
 */
public class MpgDialogActivity extends Activity {

    private static final String TAG = MpgDialogActivity.class.getSimpleName();

    public interface DialogListener {
        void onDialogResult(int requestCode, int dialogBtnId, int clickPosition);
    }

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Static so the started activity can reach it; a second show before a close replaces the first
     * listener, which then never gets a result.
     */
    private static DialogListener listener;
    private int requestCode;

    public static void showRealNameDialog(Activity activity, DialogListener dialogListener) {
        show(activity, 4, dialogListener);
    }

    public static void showVisitorDialog(Activity activity, DialogListener dialogListener) {
        show(activity, 11, dialogListener);
    }

    private static void show(Activity activity, int requestCode, DialogListener dialogListener) {
        // With a null activity nothing starts and the previous listener stays in place.
        if (activity != null) {
            Intent intent = new Intent(activity, MpgDialogActivity.class);
            intent.putExtra("extra_request_code", requestCode);
            listener = dialogListener;
            activity.startActivity(intent);
        }
    }

    private void close(int dialogBtnId) {
        Logger.log(TAG, "close", requestCode, dialogBtnId);
        // The listener is taken and cleared before the call, so a second close from the same show
        // finds null and reports nothing.
        DialogListener dialogListener = listener;
        listener = null;
        finish();
        if (dialogListener != null) {
            // clickPosition is always -1 from this activity.
            dialogListener.onDialogResult(requestCode, dialogBtnId, -1);
        }
    }

    private void initViews() {
        // Only the real-name dialog gets the clickable notice text, and a tap on it opens
        // MpgWebActivity with the notice title.
        if (requestCode == 4) {
            TextView contentText = (TextView) findViewById(ResourceUtil.getIdByName(this, "tvDialogContent"));
            contentText.setText(SpanUtil.clickableSpan(ResourceUtil.getStringValue(this, "mpg_real_name_dialog_content"),
                    ResourceUtil.getStringValue(this, "mpg_real_name_notice"), new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            MpgWebActivity.start(MpgDialogActivity.this,
                                    "http://agreements.example/app/userAgreement/certification.html",
                                    ResourceUtil.getStringValue(MpgDialogActivity.this, "mpg_real_name_notice"));
                        }
                    }));
            // Without LinkMovementMethod the clickable span would not receive taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        findViewById(ResourceUtil.getIdByName(this, "tvDialogConfirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(1);
            }
        });
        findViewById(ResourceUtil.getIdByName(this, "tvDialogCancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, and any code other than 4 loads the visitor layout.
        requestCode = getIntent().getIntExtra("extra_request_code", 0);
        // Touches outside do not close the dialog, so only the two buttons and back can end it.
        setFinishOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(this, requestCode == 4 ? "mpg_dialog_real_name" : "mpg_dialog_visitor"));
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back reports 0, the same as cancel.
        close(0);
    }
}
