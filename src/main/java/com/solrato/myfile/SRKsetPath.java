/*
 * Holds four corner points and keeps a closed quadrilateral path, with its bounding box, built
 * from them; it draws a bitmap through that shape. Callers find a touched corner with cornerAt,
 * move that same PointF, then call resetPath so the path and bounds follow. draw uses whatever was
 * last built.
 */
package com.solrato.myfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Four-corner clip path of the window editor. The path runs topLeft, topRight, bottomRight,
 * bottomLeft: setPoint takes the corners in that drawing order, as SRKWindowView.updatePaths and
 * onDraw pair them.
 */
public class SRKsetPath {
    public PointF topLeft, topRight, bottomLeft, bottomRight;
    public float radius = 20.0F;
    private Path path = new Path();
    private RectF bounds = new RectF();

    public void setPoint(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        // The given objects are stored, not copies, so moving them later changes the corners but
        // not the path until resetPath runs.
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        resetPath();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** The corner (the path's own point) within radius of the touch, or null. */
    public PointF cornerAt(MotionEvent e) {
        // Corners are checked in this order, so where two lie within radius of the touch the
        // earlier one wins. All four must be set, so setPoint has to run first.
        for (PointF p : new PointF[]{topLeft, topRight, bottomLeft, bottomRight}) {
            // Example: radius 20, corner at (100, 100), touch at (112, 116) gives a distance of
            // 20, which still counts.
            if (Math.hypot(p.x - e.getX(), p.y - e.getY()) <= radius) {
                return p;
            }
        }
        return null;
    }

    public RectF rect() {
        // resetPath replaces this object rather than updating it, so a reference kept from an
        // earlier call keeps the old bounds.
        return bounds;
    }

    /** Rebuilds the path and its bounds after the corners moved. */
    public void resetPath() {
        path = new Path();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.close();
        bounds = new RectF();
        // true asks for the exact bounds of the lines rather than a quick estimate.
        path.computeBounds(bounds, true);
    }

    public Path getPath() {
        return path;
    }

    /** The bitmap stretched to the path's bounds, clipped to the path. */
    public void draw(Canvas canvas, Bitmap bitmap) {
        // save and restore keep the clip from reaching later drawing on the canvas.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.restore();
    }
}
