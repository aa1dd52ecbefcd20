/*
 * Base for stickers that subclasses draw in their own space, 0..getWidth by 0..getHeight, while
 * one Matrix per sticker maps them into the view. Hit tests and centre and corner lookups all go
 * through that Matrix, so moving, scaling or rotating a sticker means editing getMatrix() in
 * place. The flag, text and id are plain values set by the owner.
 */
package com.mivovik.fragments;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker placed by MosicStickerView: its size, drawing and the Matrix that maps it into the
 * view.
 */
public abstract class mosicstiker {

    /**
     * Final and returned directly, with no setter, so callers change placement by editing this
     * object.
     */
    private final Matrix matrix = new Matrix();
    private boolean flipped;
    private String text;
    private int id;

    public abstract void draw(Canvas canvas);

    public abstract void drawInRect(Canvas canvas, float scale, RectF rect, float dx, float dy, int first, int second);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    public abstract void release();

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public String gettext() {
        return text;
    }

    public void settext(String text) {
        this.text = text;
    }

    /**
     * Stores the value getid returns: MosicStickerView.setDrawable passes the text sticker's index
     * in the text drawable list.
     */
    public void setid(int id) {
        this.id = id;
    }

    public int getid() {
        return id;
    }

    public PointF getCenterPoint() {
        // The centre in sticker coordinates, before the Matrix is applied.
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        // mapPoints overwrites the array in place with the position in the view.
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The four corners mapped into the view: top left, top right, bottom left, bottom right.
     */
    public float[] getBoundPoints() {
        // Flat x, y pairs: eight values for the four corners.
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale can't be inverted, and such a sticker reports no hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Maps the touch back into sticker coordinates, so rotation and scale need no special
        // case. With a plain 2x scale, view point (50, 50) maps to (25, 25).
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
