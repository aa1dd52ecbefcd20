/*
 * Drives WarpView with one stroke per warp mode: at a corner, on an edge, or reaching past the
 * picture. It then checks pixels of the result. Any stroke that read or wrote outside the bitmap
 * would throw and fail the test.
 */
package evdarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarpViewTest {

    @Test
    public void strokesAtAndPastTheEdgesStayInsideThePicture() {
        WarpView view = new WarpView(RuntimeEnvironment.getApplication());
        // With no bitmap set yet, a touch is not handled.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        view.setWarpBitmap(MainActivityTest.coded());

        view.setMode(0);
        MainActivityTest.stroke(view, 0, 0, 0, 0);
        view.setMode(1);
        MainActivityTest.stroke(view, 199, 199, 199, 199);
        view.setMode(2);
        MainActivityTest.stroke(view, 190, 10, 260, -40);
        view.setMode(3);
        MainActivityTest.stroke(view, -50, 100, -50, 100);

        Bitmap warped = MainActivityTest.warped(view);
        assertTrue(Color.red(warped.getPixel(10, 0)) < 10);
        assertTrue(Color.red(warped.getPixel(189, 199)) < 189);
        // The centre pixel, far from every stroke, must keep this value, so no edge stroke spread
        // across the picture.
        assertEquals(Color.rgb(100, 100, 0), warped.getPixel(100, 100));
    }
}
