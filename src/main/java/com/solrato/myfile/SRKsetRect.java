/*
 * Builds a new Path for a chosen window shape, sized to fill a given integer rect, for callers to
 * clip or draw with. Each call works only from the rect's edges, width, height and centre, and
 * returns a path the caller owns.
 */
package com.solrato.myfile;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Window shapes as paths inside a rect: 1 heart, 2 circle, 3 bricks, 4 oval, 5 triangle,
 * anything else a rectangle (6).
 */
public class SRKsetRect {

    public static Path DrawShape(int shape, Rect rect) {
        Path path = new Path();
        float l = rect.left, t = rect.top, r = rect.right, b = rect.bottom;
        float w = rect.width(), h = rect.height(), cx = rect.exactCenterX();
        switch (shape) {
            // Heart: from a dip at the top centre, 30% down, two curves run to the left edge and
            // on to the bottom point, then the mirror image runs back up the right side.
            case 1:
                path.moveTo(cx, t + h * 0.3f);
                path.cubicTo(cx, t, l, t, l, t + h * 0.3f);
                path.cubicTo(l, t + h * 0.6f, cx, t + h * 0.8f, cx, b);
                path.cubicTo(cx, t + h * 0.8f, r, t + h * 0.6f, r, t + h * 0.3f);
                path.cubicTo(r, t, cx, t, cx, t + h * 0.3f);
                path.close();
                break;
            case 2:
                // The circle is centred in the rect with the shorter side as its diameter, so a
                // wide rect leaves empty bands at the sides.
                path.addCircle(cx, rect.exactCenterY(), Math.min(w, h) / 2, Path.Direction.CW);
                break;
            case 3:
                // Four rows of bricks, every other row shifted by half a brick, with mortar gaps.
                float bw = w / 2, bh = h / 4, gap = Math.min(w, h) / 40;
                for (int row = 0; row < 4; row++) {
                    float y = t + row * bh;
                    for (float x = l - (row % 2) * bw / 2; x < r; x += bw) {
                        path.addRect(Math.max(x, l), y, Math.min(x + bw - gap, r), y + bh - gap, Path.Direction.CW);
                    }
                }
                break;
            case 4:
                // The oval touches all four sides of the rect.
                path.addOval(new RectF(rect), Path.Direction.CW);
                break;
            case 5:
                // The triangle has its apex at the top centre and its base along the bottom edge.
                path.moveTo(cx, t);
                path.lineTo(r, b);
                path.lineTo(l, b);
                path.close();
                break;
            default:
                path.addRect(new RectF(rect), Path.Direction.CW);
                break;
        }
        return path;
    }
}
