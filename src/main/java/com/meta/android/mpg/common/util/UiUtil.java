/*
 * Wraps clipboard copying and toast display. The clipboard label is fixed, and showShortToast is
 * the short-duration shortcut of showToast.
 */
package com.meta.android.mpg.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * UI 相关轻量工具，封装剪贴板与 Toast 友好方法。
 */
public final class UiUtil {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(data);
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        // longDuration picks LENGTH_LONG over LENGTH_SHORT; Toast must be created on a thread with
        // a Looper, normally the main thread.
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, false);
    }
}
