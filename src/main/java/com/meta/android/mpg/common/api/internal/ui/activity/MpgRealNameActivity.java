/*
 * Collects a name and an ID number, checks their lengths, asks for confirmation in a dialog, and
 * then submits them through RealNameManager. A caller comes in through start, which keeps its
 * callback in a static field. The result of the submit is shown to the user and passed on to that
 * callback: server codes 200 and 500 lead to a success dialog, and every other code is rewritten
 * into a new result. Two text links open MpgWebActivity pages. The success dialog finishes the
 * activity when it is confirmed or dismissed.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.auth.RealNameManager;
import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.api.internal.ui.dialog.BaseDialogFragment;
import com.meta.android.mpg.common.api.internal.ui.dialog.SimpleDialogFragment;
import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.DisplayUtil;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.UiUtil;

public class MpgRealNameActivity extends Activity {

    private static final String TAG = MpgRealNameActivity.class.getSimpleName();
    private EditText nameInput;
    private EditText numberInput;
    private TextView whatIsText;
    private TextView needKnowledgeText;
    private TextView startText;
    private ImageButton backButton;
    /**
     * Static so that start, which has no activity instance, can hand the callback to the instance
     * the system creates later. Each non-null-context call to start replaces the previous value.
     */
    private static RealNameCallback callback;
    /**
     * Kept in a field so the confirm button's listener can dismiss the dialog that contains it.
     */
    private SimpleDialogFragment dialog;

    /**
     * A null context does nothing and leaves the stored callback unchanged.
     */
    public static void start(Context context, RealNameCallback cb) {
        if (context != null) {
            Intent intent = new Intent(context, MpgRealNameActivity.class);
            // Android needs the new-task flag when an activity is started from a context that is
            // not an activity, such as an application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            callback = cb;
        }
    }

    /**
     * name and number arrive already trimmed and length-checked by the start button's listener in
     * initViews.
     */
    private void showConfirmDialog(final String name, final String number) {
        dialog = SimpleDialogFragment.newInstance()
            .setLayoutId(ResourceUtil.getLayoutId(this, "mpg_dialog_real_name_confirm"))
            .setClickListener(ResourceUtil.getIdByName(this, "tvRealNameConfirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog.dismiss call after this request closes the confirmation
                        // dialog at once, without waiting for the result handler below.
                        RealNameManager
                            .getInstance()
                            .submitRealName(name, number, new RealNameCallback() {
                                @Override
                                public void realNameResult(RealNameResult result) {
                                    Logger.log(TAG, String.valueOf(result));
                                    if (result != null) {
                                        Logger.log(TAG, result.getReturn_code(), result.getReturn_msg());
                                        // Both 200 and 500 count as success: the success dialog
                                        // appears and the caller receives the server's result
                                        // object unchanged.
                                        if (result.getReturn_code() == 200 || result.getReturn_code() == 500) {
                                            showSuccessDialog();
                                            if (callback != null) {
                                                callback.realNameResult(result);
                                            }
                                        } else {
                                            // Any other code shows a failure toast. The caller
                                            // gets a new result with code 9 and only the server's
                                            // message, so the server's own code is not passed on.
                                            UiUtil.showShortToast(MpgRealNameActivity.this, ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_auth_failed"));
                                            if (callback != null) {
                                                callback.realNameResult(new RealNameResult(9, result.getReturn_msg()));
                                            }
                                        }
                                    } else if (callback != null) {
                                        // A null result shows no UI; only the caller hears of it,
                                        // through code 6.
                                        callback.realNameResult(new RealNameResult(6, "result is null or blank"));
                                    }
                                }
                            });
                        dialog.dismiss();
                    }
                })
            .setDismissButton(ResourceUtil.getIdByName(this, "tvRealNameCancel"))
            .setHorizontalMargin(DisplayUtil.dpToPx(this, 40.0F))
            .setCenterGravity()
            .showDialog(getFragmentManager());
    }

    /**
     * Views are looked up by resource name through ResourceUtil, so the layout set in onCreate
     * must contain every one of these ids. Otherwise the setOnClickListener calls below throw a
     * NullPointerException on a null view.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(ResourceUtil.getIdByName(this, "ibBack"));
        whatIsText = (TextView) findViewById(ResourceUtil.getIdByName(this, "tvIdentifyWhatIs"));
        needKnowledgeText = (TextView) findViewById(ResourceUtil.getIdByName(this, "tvIdentifyNeedKnowledge"));
        startText = (TextView) findViewById(ResourceUtil.getIdByName(this, "tvStartIdentifyCertification"));
        nameInput = (EditText) findViewById(ResourceUtil.getIdByName(this, "etIdentifyRealName"));
        numberInput = (EditText) findViewById(ResourceUtil.getIdByName(this, "etIdentifyNumber"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        whatIsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an explanation page in MpgWebActivity, with its title taken from string
                // resources.
                MpgWebActivity.start(MpgRealNameActivity.this,
                    "https://docs.example/app/explain/certificationsteps/index.html",
                        ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_id_explain"));
            }
        });

        needKnowledgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MpgWebActivity.start(MpgRealNameActivity.this,
                    "http://agreements.example/app/userAgreement/certification.html",
                        ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_real_name_notice"));
            }
        });

        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed first, so surrounding spaces do not count toward length
                // and are not submitted.
                String name = nameInput.getText().toString().trim();
                String number = numberInput.getText().toString().trim();
                // Checks run in order (emptiness, then name length, then number length), and only
                // the first one that fails shows its toast. Example: name "Li" (2 chars) with a
                // 16-character number passes. With a 14-character or a 19-character number, the
                // same too-short message appears.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                    // The trimmed name must be 2 to 15 characters long, inclusive.
                    if (name.length() >= 2 && name.length() <= 15) {
                        // The number must be 15 to 18 characters long, inclusive. Only the length
                        // is checked, not the characters.
                        if (number.length() >= 15 && number.length() <= 18) {
                            showConfirmDialog(name, number);
                        } else {
                            UiUtil.showShortToast(MpgRealNameActivity.this,
                                ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_error_no_too_short"));
                        }
                    } else {
                        UiUtil.showShortToast(MpgRealNameActivity.this,
                            ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_error_name_too_short"));
                    }
                } else {
                    UiUtil.showShortToast(MpgRealNameActivity.this,
                        ResourceUtil.getStringValue(MpgRealNameActivity.this, "mpg_error_name_no_input"));
                }
            }
        });

    }

    /**
     * Reached only on a 200 or 500 result. The dialog is built with setDismissOnClick(false) and
     * setDialogCancelable(false), and both its confirm button and its onDismiss listener finish
     * the activity.
     */
    private void showSuccessDialog() {
        SimpleDialogFragment.newInstance()
            .setLayoutId(ResourceUtil.getLayoutId(this, "mpg_dialog_real_name_success"))
            .setClickListener(ResourceUtil.getIdByName(this, "tvRealNameConfirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
            .setListener(new BaseDialogFragment.DialogListener() {
                // The other lifecycle hooks are empty; only onDismiss acts.
                @Override
                public void onPaused() {
                }

                @Override
                public void onDialogViewCreated(View view, BaseDialogFragment dialogFragment) {

                }

                @Override
                public void onResumed() {
                }

                @Override
                public void onDestroyed() {
                }

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            })
            .setHorizontalMargin(DisplayUtil.dpToPx(this, 40.0F))
            .setCenterGravity()
            .setDismissOnClick(false)
            .setDialogCancelable(false)
            .showDialog(getFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come after setContentView, because it looks up views in this layout.
        setContentView(ResourceUtil.getLayoutId(this, "mpg_act_real_name"));
        initViews();
    }
}
