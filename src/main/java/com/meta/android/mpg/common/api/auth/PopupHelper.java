/*
 * Keeps at most one overlay view per integer slot and adds, moves, re-flags or removes it through
 * the owning activity's WindowManager. Three sparse arrays keyed by slot hold the view, the
 * activity class name and the window layout params. Most entry points post their work to a
 * main-looper handler, so maps and windows change on the UI thread. Layout params are built once
 * per slot from a fixed table of gravity, size and offset, then reused and changed in place.
 * Dismissing a view does not clear its slot's params; only removeViewsFor clears a slot.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meta.android.mpg.common.util.DisplayUtil;
import com.meta.android.mpg.common.util.Logger;

public final class PopupHelper {

    private static final String TAG = "PopupHelper";

    /**
     * Current view per slot; a later display in the same slot overwrites the earlier entry without
     * removing it from the window.
     */
    private SparseArray<View> views = new SparseArray<>();
    /**
     * Class name of the activity that last showed each slot; removeViewsFor matches on it, so
     * every instance of one activity class shares these entries.
     */
    private SparseArray<String> activityNames = new SparseArray<>();
    /**
     * Params stay cached after dismissView, so a view shown again in the same slot keeps any
     * earlier x/y move and flag changes.
     */
    private SparseArray<WindowManager.LayoutParams> layoutParams = new SparseArray<>();
    /**
     * Bound to the main looper so that every posted runnable touches views and the maps on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PopupHelper() {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    /**
     * The holder class is only loaded on first call, which creates the single instance lazily
     * without locking.
     */
    public static PopupHelper getInstance() {
        return PopupHelperHolder.INSTANCE;
    }

    /**
     * The bookkeeping is cleared one handler turn after this call, and the window removal one turn
     * after that, because removeViewsFor posts its own dismiss.
     */
    public void destroyPopViews(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeViewsFor(activity);
            }
        });
    }

    private void removeViewsFor(Activity activity) {
        Logger.log(TAG, "destroyPopView", views);
        // Walks backwards so that removeAt(i) shifts only entries already visited.
        for (int i = views.size() - 1; i >= 0; i--) {
            int position = views.keyAt(i);
            View view = views.valueAt(i);
            // A null activity matches nothing, so the loop leaves every slot in place.
            if (activity != null
                    && activity.getClass().getName().equals(activityNames.get(position))) {
                dismissViewAsync(activity, view);
                layoutParams.remove(position);
                views.removeAt(i);
                activityNames.remove(position);
            }
        }
    }

    /**
     * Posted rather than run directly, so this is safe to call off the UI thread; the boolean from
     * dismissView is dropped.
     */
    void dismissViewAsync(final Activity activity, final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissView(activity, view);
            }
        });
    }

    void displayViewAsync(final Activity activity, final View view, final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayView(activity, view, position);
            }
        });
    }

    /**
     * Delay is in milliseconds; the slot maps keep the view and params after it runs.
     */
    void dismissViewDelayed(final Activity activity, final View view, final int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissView(activity, view);
            }
        }, delay);

    }

    /**
     * Unlike the other updaters this runs on the calling thread. Action 0 writes x and y into the
     * slot's params, creating them if absent, then adds or relayouts the view.
     */
    void updateViewAt(final Activity activity, final View view, final int position, final int x,
            final int y) {
        updateView(activity, view, position, x, y, 0);
    }

    /**
     * Each flag is ORed into the slot's cached params, so the change persists for later shows of
     * that slot.
     */
    void addFlagsAsync(final Activity activity, final View view, final int position,
            final int... flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateView(activity, view, position, 0, 0, 1, flags);
            }
        });
    }

    void removeFlagsAsync(final Activity activity, final View view, final int position,
            final int... flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateView(activity, view, position, 0, 0, 2, flags);
            }
        });
    }

    /**
     * Returns {0, 0} when the slot has no params yet, which is indistinguishable from a view
     * placed at the origin.
     */
    int[] getPosition(int position) {
        int[] pos = new int[2];
        WindowManager.LayoutParams layoutParams = this.layoutParams.get(position);
        if (layoutParams != null) {
            pos[0] = layoutParams.x;
            pos[1] = layoutParams.y;
        }
        return pos;
    }

    /**
     * Returns true only when a removal call completed; a null argument, a detached view on API 19
     * and up, or an exception gives false.
     */
    boolean dismissView(Activity activity, View view) {
        Logger.log(TAG, "dismissView", activity, view);
        if (activity != null && view != null) {
            try {
                // isAttachedToWindow needs API 19, so older versions remove unconditionally and
                // rely on the catch for views that were never added.
                if (Build.VERSION.SDK_INT < 19) {
                    activity.getWindowManager().removeViewImmediate(view);
                    return true;
                } else if (view.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(view);
                    return true;
                }
            } catch (Throwable e) {
                Logger.log(TAG, "dismissView", e);
            }
        }

        return false;
    }

    /**
     * Records the view and activity for the slot before touching the window, so the maps hold them
     * even when addView throws.
     */
    private boolean displayView(Activity activity, View view, int position) {
        Logger.log(TAG, "displayView", activity, view, position);
        if (activity == null || view == null) {
            return false;
        }

        WindowManager.LayoutParams lp = layoutParams.get(position);
        if (lp == null) {
            lp = createLayoutParams(activity, position);
            layoutParams.put(position, lp);
        }

        views.put(position, view);
        activityNames.put(position, activity.getClass().getName());

        try {
            // An attached view is only relaid out; adding it again would fail, so the attachment
            // check picks the call. Below API 19 it always adds.
            if (Build.VERSION.SDK_INT >= 19 && view.isAttachedToWindow()) {
                activity.getWindowManager().updateViewLayout(view, lp);
            } else {
                activity.getWindowManager().addView(view, lp);
            }
            return true;
        } catch (Throwable e) {
            Logger.log(TAG, "displayView", e);
        }

        return false;
    }

    private boolean updateView(Activity activity, View view, int position, int x, int y, int action,
            int... flags) {
        Logger.log(TAG, "updateViewLayout", activity, view, position);
        if (activity == null || view == null) {
            return false;
        }

        WindowManager.LayoutParams lp = layoutParams.get(position);
        if (lp == null) {
            lp = createLayoutParams(activity, position);
            layoutParams.put(position, lp);
        }

        // action 0 moves the view to x, y, action 1 adds the given flags, action 2 removes them
        switch (action) {
            case 0:
                lp.x = x;
                lp.y = y;
                break;

            case 1:
                for (int flag : flags) {
                    lp.flags |= flag;
                }
                break;

            case 2:
                for (int flag : flags) {
                    lp.flags &= ~flag;
                }
                break;
            default:
                //nothing to do
                break;
        }

        // Like displayView, this records the slot and then adds the view if it is not yet
        // attached, so any update can also show the view.
        views.put(position, view);
        activityNames.put(position, activity.getClass().getName());

        try {
            if (Build.VERSION.SDK_INT >= 19 && view.isAttachedToWindow()) {
                activity.getWindowManager().updateViewLayout(view, lp);
            } else {
                activity.getWindowManager().addView(view, lp);
            }
            return true;
        } catch (Throwable e) {
            Logger.log(TAG, "updateViewLayout", e);
        }

        return false;
    }

    /**
     * Builds params for a slot from a fixed table; slots outside 0 to 10 keep the defaults of a
     * new LayoutParams. Only called when the slot has none cached.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context, int position) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        boolean isLandscape = DisplayUtil.isLandscape(context);
        int width;

        switch (position) {
            case 0: {
                lp.y = 0;
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // In landscape slot 0 drops below the status bar and is 400 dp wide; in portrait
                // it spans the full width at y = 0.
                if (isLandscape) {
                    lp.y = DisplayUtil.getStatusBarHeight(context);
                    width = DisplayUtil.dpToPx(context, 400);
                    lp.width = width;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            }
            case 1:
            case 2:
            case 7:
            case 9:
                lp.y = 0;
                lp.gravity = Gravity.CENTER_VERTICAL;
                if (isLandscape) {
                    width = DisplayUtil.dpToPx(context, 400);
                    lp.width = width;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            case 3: {
                lp.y = DisplayUtil.dpToPx(context, 24);
                lp.gravity = Gravity.START | Gravity.TOP;
                // Flags are added with += here and at the end. A new LayoutParams starts with
                // flags 0, so for slot 3 the sum equals NO_LIMITS | NOT_FOCUSABLE.
                lp.flags += WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            }

            case 4:
            case 5: {
                lp.y = DisplayUtil.dpToPx(context, 24);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            }

            // Slots 6 and 8 compute 400 dp up front: landscape uses it as width, portrait uses it
            // as a fixed height at full width.
            case 6:
            case 8:
                lp.y = 0;
                lp.gravity = Gravity.CENTER_VERTICAL;
                width = DisplayUtil.dpToPx(context, 400);
                if (isLandscape) {
                    lp.width = width;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = width;
                }
                break;

            // Slot 10 fills the height; no gravity is set, so it keeps the default value.
            case 10: {
                lp.y = 0;
                if (isLandscape) {
                    lp.width = DisplayUtil.dpToPx(context, 400);
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            }
            default:
                //nothing to do
                break;
        }
        // x starts at 0 for every slot; only updateView action 0 moves it.
        lp.x = 0;
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the soft keyboard stay with the activity window beneath.
        lp.flags += WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return lp;
    }

    private static class PopupHelperHolder {

        private static PopupHelper INSTANCE = new PopupHelper();
    }
}
