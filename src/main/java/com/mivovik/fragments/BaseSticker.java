/*
 * The concrete mosicstiker for a plain drawable. Its size comes from the drawable's intrinsic
 * size, and drawing maps it through the base class's Matrix. drawInRect wraps draw in a clip, a
 * shift and a scale. release drops the drawable, so draw and the size getters must not be called
 * after it.
 */
package com.mivovik.fragments;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing one drawable at its intrinsic size, placed by the sticker's Matrix.
 */
public class BaseSticker extends mosicstiker {

    private Drawable drawable;

    public BaseSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the concat so the Matrix doesn't carry over into later drawing
        // on the canvas.
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are set at the intrinsic size in sticker space; the concatenated Matrix does all
        // placement and scaling.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the sticker inside rect, moved by (dx, dy) and scaled by the factor scale about its mapped
     * centre. first and second are not used.
     */
    @Override
    public void drawInRect(Canvas canvas, float scale, RectF rect, float dx, float dy, int first, int second) {
        canvas.save();
        // Clipping before the transforms keeps the clip in rect's own coordinates.
        canvas.clipRect(rect);
        canvas.translate(dx, dy);
        // The pivot is the mapped centre before the shift. For example, scale 2 about (100, 100)
        // moves a point at (110, 100) to (120, 100), and then dx and dy are added.
        canvas.scale(scale, scale, getMappedCenterPoint().x, getMappedCenterPoint().y);
        draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // A drawable with no intrinsic size reports -1 here.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void release() {
        drawable = null;
    }
}
