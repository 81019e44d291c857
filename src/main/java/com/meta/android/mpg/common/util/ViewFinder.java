/*
 * Collects the root view of each window in the process by reading the private view list of
 * WindowManagerGlobal through reflection. It always returns a new list, which is empty when any
 * step fails.
 */
package com.meta.android.mpg.common.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射读取 WindowManagerGlobal 中当前进程所有窗口的根 View。
 */
public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static ArrayList<View> getAllViews() {
        ArrayList<View> views = new ArrayList<>();
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = globalClass.getMethod("getInstance");
            Object global = getInstance.invoke(null);
            // The field is private, so setAccessible must come before the read.
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            Object value = viewsField.get(global);
            // The field may hold either a List or a View array; both are copied into the returned
            // list, and any other value leaves it empty.
            if (value instanceof List) {
                views.addAll((List<View>) value);
            } else if (value instanceof View[]) {
                for (View view : (View[]) value) {
                    views.add(view);
                }
            }
        } catch (Throwable e) {
            Logger.log("getAllViews", e);
        }
        return views;
    }
}
