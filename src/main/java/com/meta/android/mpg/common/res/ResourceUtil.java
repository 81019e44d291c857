/*
 * Looks up resources by name at runtime through Resources.getIdentifier against the context's
 * package, then builds helpers for drawables, layouts, styles and strings on top of it.
 * getIdentifier returns 0 for an unknown name, so the helpers that load a drawable, layout or
 * string then throw a not-found exception instead of returning null.
 */
package com.meta.android.mpg.common.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceUtil {
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    public static Drawable getDrawable(Context context, String name) {
        // API 21 and later use Context.getDrawable; the Resources.getDrawable path covers earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(getDrawableId(context, name));
        } else {
            return context.getResources().getDrawable(getDrawableId(context, name));
        }

    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static View inflateLayout(Context context, String name) {
        // The view is inflated without a parent, so the layout parameters of its root element are
        // not applied until the caller attaches it.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), null);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static String getStringValue(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static String getFormattedString(Context context, String name, Object formatArg) {
        return context.getString(getStringId(context, name), formatArg);
    }

    public static int getIdByName(Context context, String name){
        return getResourceId(context,name,"");
    }
}
