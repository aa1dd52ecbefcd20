/*
 * Clips the drawing of every child to a rounded rectangle the size of the layout, and rebuilds
 * that shape on each draw so it follows size changes.
 */
package com.app.mylib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its children to a rectangle with rounded corners.
 */
public class RoundedCornerLayout extends FrameLayout {

    private float cornerRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is only stored; the next dispatchDraw uses it, and 0 gives square corners.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt from the current size each time, so a resized layout needs no extra
        // bookkeeping.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving before the clip and restoring after the children keeps the clip from reaching
        // anything drawn after this layout.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
