/*
 * Builds an SRKsetPath from four corner points and a touch radius. It checks that cornerAt returns
 * the stored corner object itself, and only for touches within the radius, and that moving a
 * corner point followed by resetPath changes the rectangle.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRKsetPathTest {

    private static MotionEvent touch(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void aCornerIsReachedWithinTheRadiusAndMovesThePath() {
        PointF topLeft = new PointF(10, 20);
        PointF bottomRight = new PointF(110, 80);
        SRKsetPath path = new SRKsetPath();
        path.setPoint(topLeft, new PointF(110, 20), bottomRight, new PointF(10, 80));
        path.setRadius(10);
        assertSame(bottomRight, path.bottomRight);
        // (116, 88) lies 6 and 8 from (110, 80), a distance of exactly 10, so it counts. (118, 88)
        // lies 8 and 8 away, about 11.3, which is outside the radius.
        assertSame(bottomRight, path.cornerAt(touch(116, 88)));
        assertNull(path.cornerAt(touch(118, 88)));
        assertNull(path.cornerAt(touch(60, 50)));

        // The path holds the same PointF, so offsetting it moves the corner. resetPath rebuilds
        // the path from that corner, which gives a rectangle ending at 140, 90.
        bottomRight.offset(30, 10);
        path.resetPath();
        assertEquals(new RectF(10, 20, 140, 90), path.rect());
    }
}
