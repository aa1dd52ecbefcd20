/*
 * Checks that a sticker's corner points, centre and hit test all pass through its matrix. A 100 ×
 * 50 sticker is turned by 90° and then moved by (200, 100), so it covers x 150 to 200 and y 100 to
 * 200.
 */
package com.mivovik.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseStickerTest {

    @Test
    public void pointsAndHitsFollowTheMatrix() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(50);
        BaseSticker sticker = new BaseSticker(drawable);
        // Rotating 90° maps (x, y) to (-y, x) before the move. The corner (100, 50) goes to (-50,
        // 100), then to (150, 200).
        sticker.getMatrix().postRotate(90);
        sticker.getMatrix().postTranslate(200, 100);

        assertArrayEquals(new float[]{200, 100, 200, 200, 150, 100, 150, 200}, sticker.getBoundPoints(), 0.01f);
        PointF center = sticker.getMappedCenterPoint();
        assertEquals(175, center.x, 0.01f);
        assertEquals(150, center.y, 0.01f);
        // getCenterPoint stays in the drawable's own frame, (50, 25), while the mapped centre is
        // (175, 150).
        assertEquals(50, sticker.getCenterPoint().x, 0.01f);
        assertTrue(sticker.contains(160, 190));
        // (50, 25) is the centre before mapping, and it lies outside the moved sticker.
        assertFalse(sticker.contains(50, 25));
        assertFalse(sticker.contains(210, 150));
    }
}
