/*
 * Checks the paths that SRKsetRect.DrawShape builds for shape ids 1 to 6 inside a 100x50
 * rectangle, using their exact computed bounds.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRKsetRectTest {

    private static RectF bounds(int shape) {
        RectF bounds = new RectF();
        SRKsetRect.DrawShape(shape, new Rect(10, 20, 110, 70)).computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void everyShapeStaysInsideItsRect() {
        for (int shape = 1; shape <= 6; shape++) {
            RectF bounds = bounds(shape);
            assertTrue(shape + " " + bounds, new RectF(10, 20, 110, 70).contains(bounds));
            // Every shape must stay inside the rectangle and still fill most of it: at least 50
            // wide and 48 tall.
            assertTrue(shape + " " + bounds, bounds.width() >= 50 && bounds.height() >= 48);
        }
        // Shape 2 is a centred 50x50 square: 10 + (100 - 50) / 2 = 35, running to 85. Shape 5
        // fills the whole rectangle.
        assertEquals(new RectF(35, 20, 85, 70), bounds(2));
        assertEquals(new RectF(10, 20, 110, 70), bounds(5));
    }
}
