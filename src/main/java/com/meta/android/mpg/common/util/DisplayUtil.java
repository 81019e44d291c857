/*
 * Converts dp to pixels using a density snapped up to 1, 1.5, 2 or 3, with higher densities passed
 * through. Also reads screen size and status bar height and decides orientation. getScreenSize
 * caches whether the screen was portrait in a static field, and isLandscape reuses that cache on
 * later calls.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关工具，负责分辨率、密度及状态栏高度计算。
 */
public final class DisplayUtil {
    private static Boolean portrait;

    /**
     * Snaps density upward: 1.3 becomes 1.5, 2.625 becomes 3.0, and 3.5 stays 3.5.
     */
    private static float normalizeScale(float scale) {
        return scale <= 1.0F ? 1.0F :
                (scale <= 1.5D ? 1.5F :
                        (scale <= 2.0F ? 2.0F :
                                (scale <= 3.0F ? 3.0F : scale)));
    }

    private static float getScale(Context context) {
        return normalizeScale(context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 24 dp at scale 2 gives 48.5, then 48.
        return (int) (dp * getScale(context) + 0.5F);
    }

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
            // Set only here; isLandscape never refreshes it, so a rotation is seen only after
            // getScreenSize runs again.
            portrait = size[0] < size[1];
        }
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : dpToPx(context, 24.0F);
        } catch (Throwable e) {
            return dpToPx(context, 24.0F);
        }
    }

    public static boolean isLandscape(Context context) {
        Boolean cached = portrait;
        if (cached != null) {
            return !cached;
        }
        int[] size = getScreenSize(context);
        return size[0] > size[1];
    }
}
