/*
 * Builds text styling objects: a solid rounded-corner GradientDrawable, spans that color character
 * ranges, and a span that makes appended text clickable. Ranges start inclusive and end exclusive,
 * and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
 */
package com.meta.android.mpg.common.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;

/**
 * 文本样式工具，提供圆角背景、颜色及点击链接的构造方法。
 */
public class SpanUtil {

    public static GradientDrawable createRoundedDrawable(float radius, int argb) {
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(argb);
        borderDrawable.setCornerRadius(radius);
        return borderDrawable;
    }

    public static SpannableStringBuilder colorSpan(String content, int start, int end) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder(content);
        // start and end must lie within content, or setSpan throws IndexOutOfBoundsException.
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    public static SpannableStringBuilder clickableSpan(String content, String appendStr,
                                                       final MpgDialogActivity.ClickListener listener) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder(content);
        textSpan.append(appendStr);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener makes the link inert instead of throwing.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
        };
        // The span covers only the appended text: for content "Read " (5 chars) and appendStr
        // "terms", it spans 5 to 10.
        textSpan.setSpan(clickableSpan, content.length(), textSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    public static SpannableStringBuilder colorRanges(String content, int[]... ranges) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder(content);
        for (int[] range : ranges) {
            // Ranges with fewer than two entries, or an empty or reversed interval such as {4, 4}
            // or {6, 2}, are skipped silently.
            if (range.length >= 2 && range[0] < range[1]) {
                textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("")), range[0], range[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return textSpan;
    }
}
