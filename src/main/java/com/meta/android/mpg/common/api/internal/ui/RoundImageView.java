/*
 * Shows the image with rounded corners by erasing everything outside a rounded rectangle after the
 * normal image drawing. A clearing paint is set up once at construction, and the view is moved to
 * a software layer. The rounded-rectangle path is rebuilt on each real size change and on each
 * radius change. onDraw draws the image, then fills the outside of that path with the clearing
 * paint so the corners become transparent; before the first size change there is no path and the
 * image is drawn unchanged.
 */
package com.meta.android.mpg.common.api.internal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {

    private Path clipPath;
    private Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used as both the x and y radius in canvas pixels, so a 40 here rounds each corner with a 40
     * by 40 arc.
     */
    private int cornerRadius = 40;

    public RoundImageView(Context context) {
        super(context);
        configure(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure(context);
    }

    /**
     * 更新弧角
     * @param width view 的宽度
     * @param height view 的高度
     */
    private void updateClipPath(int width, int height) {
        clipPath = new Path();
        RectF rect = new RectF(0, 0, width, height);
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Inverse fill makes the filled region everything outside the rounded rectangle, so
        // drawing the path touches only the four corner areas and leaves the image inside
        // untouched.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private void configure(Context context) {
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        // CLEAR mode makes every pixel covered by the path transparent rather than painted, which
        // is what cuts the corners out.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipPaint.setColor(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        if (canvas.isOpaque()) {
            // An opaque canvas has no alpha to clear into, so an offscreen layer with full alpha
            // is pushed first and the cleared pixels stay transparent when it is composited back.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xff, Canvas.ALL_SAVE_FLAG);
        }
        super.onDraw(canvas);
        if (clipPath != null) {
            canvas.drawPath(clipPath, clipPaint);
        }
        // Restores to the count taken before the optional layer, so the layer is popped if it was
        // pushed and nothing changes otherwise.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            updateClipPath(w, h);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Before layout getWidth and getHeight are 0; onSizeChanged rebuilds the path with the
        // real size once it is known.
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }
}
