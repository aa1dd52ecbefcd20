package com.solrato.myfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Four-corner clip path of the window editor. The path runs pf1, pf2, pf4, pf3: setPoint takes the
 * corners in that drawing order (top-left, top-right, bottom-right, bottom-left), so its third
 * argument is pf4 and its fourth pf3, as SRKWindowView.updatePaths and onDraw pair them.
 */
public class SRKsetPath {
    public PointF pf1, pf2, pf3, pf4;
    public float radius = 20.0F;
    private Path path = new Path();
    private RectF bounds = new RectF();

    public void setPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
        pf1 = p1;
        pf2 = p2;
        pf4 = p3;
        pf3 = p4;
        resetPath();
    }

    public void flt(float radius) {
        this.radius = radius;
    }

    /** The corner (the path's own point) within radius of the touch, or null. */
    public PointF pointF(MotionEvent e) {
        for (PointF p : new PointF[]{pf1, pf2, pf3, pf4}) {
            if (Math.hypot(p.x - e.getX(), p.y - e.getY()) <= radius) {
                return p;
            }
        }
        return null;
    }

    public RectF rect() {
        return bounds;
    }

    /** Rebuilds the path and its bounds after the corners moved. */
    public void resetPath() {
        path = new Path();
        path.moveTo(pf1.x, pf1.y);
        path.lineTo(pf2.x, pf2.y);
        path.lineTo(pf4.x, pf4.y);
        path.lineTo(pf3.x, pf3.y);
        path.close();
        bounds = new RectF();
        path.computeBounds(bounds, true);
    }

    public Path getPath() {
        return path;
    }

    /** The bitmap stretched to the path's bounds, clipped to the path. */
    public void draw(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.restore();
    }
}
