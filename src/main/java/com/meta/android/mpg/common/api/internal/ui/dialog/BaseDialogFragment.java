/*
 * Base dialog fragment that applies a dialog style looked up by name at creation, inflates the
 * layout id a subclass returns, and reports lifecycle events to an optional DialogListener.
 * Destroy, dismiss, pause and resume are reported before the superclass handles them; view
 * creation is reported after.
 */
package com.meta.android.mpg.common.api.internal.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.common.res.ResourceUtil;

/**
 * Base class for DialogFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Resolved by name at runtime through ResourceUtil, so a style with this exact name must exist
     * in the host app's resources.
     */
    private static final String THEME_NAME = "MpgSDKDialogFragmentStyle";

    /**
     * Read by subclasses when they configure the dialog; both default to allowing cancel.
     */
    protected boolean cancelable = true;
    protected boolean cancelOnBackKey = true;
    protected DialogListener listener;


    protected void applyStyle() {
        // Needs an attached activity; it is called from onCreate, which runs only after the
        // fragment is attached.
        int themeResId = ResourceUtil.getStyleId(getActivity().getBaseContext(), THEME_NAME);
        setStyle(DialogFragment.STYLE_NORMAL, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Callbacks for whoever shows the dialog; onDialogViewCreated hands over the inflated root so
     * the caller can fill in or wire up its views.
     */
    public interface DialogListener {
        void onDialogViewCreated(View view, BaseDialogFragment dialog);

        void onDestroyed();

        void onPaused();

        void onResumed();

        void onDismiss(DialogInterface dialog);
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            listener.onDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPaused();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (listener != null) {
            listener.onResumed();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // Called after the superclass so the listener receives the fully created view.
            listener.onDialogViewCreated(view, this);
        }
    }

    protected abstract int getLayoutId();

}
