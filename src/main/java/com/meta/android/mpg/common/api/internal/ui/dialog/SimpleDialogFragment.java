/*
 * Shows a dialog built from a default common layout or a caller-supplied one, configured through
 * chained setters before it is shown. Setters record click listeners, texts, visibilities, cancel
 * rules and layout choices in fields; nothing touches views until onViewCreated, which applies
 * fullscreen flags and gravity to the window, sets cancel behaviour and back-key handling, then
 * binds the recorded click listeners, texts and visibilities to the inflated views. onStart, which
 * runs after the dialog exists, sizes the window from the width options and sets the background
 * dim. show, dismiss and dismissAllowingStateLoss catch and print any throwable instead of letting
 * it propagate.
 */
package com.meta.android.mpg.common.api.internal.ui.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.DisplayUtil;

/**
 * Provides a {@code DialogFragment} which includes a standard dialog layout.
 */
public class SimpleDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    //dialog layout根布局
    private int layoutId = 0;

    // 点击监听器
    SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
    // 设置text
    SparseArray<CharSequence> textValues = new SparseArray<>();
    // 设置显示
    SparseArray<Integer> visibilityValues = new SparseArray<>();

    // 无背景的阴影
    private boolean noDim = false;
    // 控制dialog的宽度是按固定大小处理还是按屏幕宽度来处理
    private boolean matchWidth = true;
    // 全屏模式
    private boolean fullScreen = false;
    // 在通过 clickListener 点击后关闭对话框
    private boolean dismissOnClick = true;
    // 窗口离屏幕边沿的距离，非0时按屏幕宽度减去两侧距离设置宽度
    private int horizontalMargin = 0;
    // 窗口宽度相对屏幕尺寸的比例系数，为1时不生效
    private float widthRatio = 1.f;
    // dialog位置，0 垂直居中， 1 top, 2 bottom
    private int gravityMode = 0;

    /**
     * Binds click event listeners.
     *
     * @param root the root view
     */
    private void bindClickListeners(View root) {
        // Keys are view ids in the inflated layout; each registered id is looked up and its result
        // used directly, so it must exist in that layout.
        for (int i = 0; i < clickListeners.size(); i++) {
            final int id = clickListeners.keyAt(i);
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched by id at click time, so a later put for the same id
                    // replaces the handler even after binding.
                    clickListeners.get(id).onClick(v);
                    // With dismissOnClick true, any bound button closes the dialog after its own
                    // listener has run.
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Binds text values.
     *
     * @param root the root view
     */
    private void bindTextValues(View root) {
        for (int i = 0; i < textValues.size(); i++) {
            int id = textValues.keyAt(i);
            View v = root.findViewById(id);
            // Ids that are missing (null) or point to a view that is not a TextView fail this
            // check and are skipped.
            if (v instanceof TextView) {
                ((TextView) v).setText(textValues.get(id));
            }
        }
    }

    /**
     * Binds view visibility state.
     *
     * @param root the root view
     */
    private void bindVisibility(View root) {
        for (int i = 0; i < visibilityValues.size(); i++) {
            // Values are View visibility constants applied in key order to the matching views.
            root.findViewById(visibilityValues.keyAt(i)).setVisibility(visibilityValues.valueAt(i));
        }
    }

    public static SimpleDialogFragment newInstance() {
        return new SimpleDialogFragment();
    }

    private void applyFullscreenFlags() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Dialog的window
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // 显示前先设为不可获取焦点，显示后再恢复并进入全屏沉浸模式
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Replaces any show listener already on the dialog; it runs once the window is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus is restored only after showing, so the dialog can then receive key events
                // such as back.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Immersive mode keeps the status and navigation bars hidden while the dialog
                // stays in front.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
    }

    private void applyGravity() {
        Window window = getDialog().getWindow();
        // Modes 1 and 2 rewrite the window's gravity; mode 0 and any other value leave the default
        // centred placement.
        switch (gravityMode) {
            case 1:
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams topParams = window.getAttributes();
                topParams.gravity = Gravity.TOP;
                window.setAttributes(topParams);
                return;
            case 2:
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams bottomParams = window.getAttributes();
                bottomParams.gravity = Gravity.BOTTOM;
                window.setAttributes(bottomParams);
                return;
            case 0:
            default:
                return;
        }
    }

    @Override
    protected int getLayoutId() {
        // 只处理默认layout
        if (layoutId == 0) {
            // Resolved on first call and cached in layoutId; a nonzero id from setLayoutId skips
            // the lookup, so it must be set before the view is created.
            layoutId = ResourceUtil.getLayoutId(getActivity(), "mpg_dialog_common");
        }
        return layoutId;
    }

    public SimpleDialogFragment setDismissButton(int id) {
        // Registers the fragment itself, so clicking this button runs onClick below and closes the
        // dialog.
        clickListeners.put(id, this);
        return this;
    }

    public SimpleDialogFragment setClickListener(int buttonId, View.OnClickListener listener) {
        clickListeners.put(buttonId, listener);
        return this;
    }

    public SimpleDialogFragment showDialog(FragmentManager fragmentManager) {
        // Every instance is shown under the same fixed tag.
        this.show(fragmentManager, "simple dialog");
        return this;
    }

    public SimpleDialogFragment setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public SimpleDialogFragment setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    // 使用自定义布局
    public SimpleDialogFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    // 设置是否可取消（含点击外部区域）
    public SimpleDialogFragment setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    // 中心显示
    public SimpleDialogFragment setCenterGravity() {
        gravityMode = 0;
        return this;
    }

    public SimpleDialogFragment setHorizontalMargin(int margin) {
        this.horizontalMargin = margin;
        return this;
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing after the activity has saved its state throws IllegalStateException; the
            // fallback dismisses without requiring the state to be preserved.
            super.dismiss();
        } catch (Throwable tr) {
            tr.printStackTrace();
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Reached only for buttons registered through setDismissButton.
        dismiss();
    }

    // 控制布局大小
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Width rules in order of priority: a ratio other than 1, then no margin (full screen,
            // match width or fixed width), then the margin.
            if (widthRatio != 1.f) {
                // Element 1 of the screen size scaled and truncated, e.g. 1080 * 0.8 gives a width
                // of 864 pixels.
                int width = (int) (DisplayUtil.getScreenSize(getActivity())[1] * widthRatio);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (horizontalMargin == 0) {
                if (fullScreen) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    // When matchWidth is off the width is a fixed 280 dp converted to pixels for
                    // this device.
                    int dialogWidth = matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                            : DisplayUtil.dpToPx(getActivity(), 280.0F);
                    window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                // Element 0 of the screen size minus the margin on both sides, e.g. 1080 - 40 * 2
                // gives 1000 pixels.
                int width = DisplayUtil.getScreenSize(getActivity())[0] - horizontalMargin * 2;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // 控制阴影
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the activity behind the dialog to 70 percent unless noDim is set.
            params.dimAmount = noDim ? 0.f : 0.7f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before the superclass so the window flags, show listener and gravity are set before
        // the listener callback, and before onStart shows the dialog.
        applyFullscreenFlags();
        applyGravity();
        super.onViewCreated(view, savedInstanceState);
        // One flag governs both the back key and touches outside the dialog.
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                   KeyEvent event) {
                // Returning true consumes the first back press, so back is ignored when
                // cancelOnBackKey is false; repeats and other keys return false and go to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !cancelOnBackKey;
                } else {
                    return false;
                }
            }
        });
        // Bindings run after the superclass, so they override any values the listener set on the
        // same views in onDialogViewCreated.
        bindClickListeners(view);
        bindTextValues(view);
        bindVisibility(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A failed show is only printed, so showDialog still returns this even though no
            // dialog appears.
            super.show(manager, tag);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

}
