/*
 * Extends BaseSticker with a circular icon placed at a settable point (x, y). The added
 * draw(Canvas, Paint) paints a circle of iconRadius there with the given paint and then calls the
 * base sticker's own draw, while the overridden methods only pass through to BaseSticker. The
 * constructor sizes the radius from the screen density.
 */
package com.mivovik.fragments;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BitmapMosicstikerIcon extends BaseSticker {
    private float x;
    private float y;
    private float defaultRadius = 30f;
    /**
     * Starts at 30, but the only constructor replaces it with a density-based value.
     */
    private float iconRadius = defaultRadius;
    /**
     * Only stored and exposed through its accessors; nothing in this class draws with it.
     */
    private float iconExtraRadius = 15f;



    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void drawInRect(Canvas canvas, float scale, RectF rect, float dx, float dy, int first, int second) {
        super.drawInRect(canvas, scale, rect, dx, dy, first, second);
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    @Override
    public int getid() {
        return super.getid();
    }

    @Override
    public String gettext() {
        return super.gettext();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
    }

    public BitmapMosicstikerIcon(Drawable drawable) {
        super(drawable);

        // A 480 dpi screen gives 480 / 12 = 40 px, and a 160 dpi screen gives about 13.3 px.
        iconRadius = Resources.getSystem().getDisplayMetrics().densityDpi / 12.0f;
    }

    public void draw(Canvas canvas, Paint paint) {
        // The circle is drawn first, so anything the base draw paints lands on top of it.
        canvas.drawCircle(x, y, iconRadius, paint);
        super.draw(canvas);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    float getIconRadius() {
        return iconRadius;
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    public float getIconExtraRadius() {
        return iconExtraRadius;
    }

    public void setIconExtraRadius(float iconExtraRadius) {
        this.iconExtraRadius = iconExtraRadius;
    }
}
