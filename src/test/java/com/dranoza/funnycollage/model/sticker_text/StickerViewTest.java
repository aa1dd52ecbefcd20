/*
 * Drives StickerView with synthetic touches and reads its hit areas back through its
 * OperationListener. Each test gets a fresh view holding a 100x50 bitmap in a 400x400 box, with a
 * listener that appends one word per callback to calls. Moves, resizes and turns are then checked
 * by tapping where the body or a corner control should be.
 */
package com.dranoza.funnycollage.model.sticker_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.dranoza.funnycollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 100x50 sticker in a 400x400 view: centred at (200, 200), corners (150, 175) and (250, 225). */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private StickerView view;
    /**
     * Callback log compared as a string; a tap on the body gives "edit top ", onEdit before onTop.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        view.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        view.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                calls.append("delete ");
            }

            @Override
            public void onEdit(StickerView stickerView) {
                assertSame(view, stickerView);
                calls.append("edit ");
            }

            @Override
            public void onTop(StickerView stickerView) {
                assertSame(view, stickerView);
                calls.append("top ");
            }
        });
    }

    private boolean touch(int action, float x, float y) {
        // Returns whether the view consumed the event, which the tests read as hit or miss.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // The down must be consumed, so a drag that starts off the sticker fails here instead of
        // moving nothing.
        assertTrue(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void aTapOnTheStickerSelectsItAndOneBesideItPassesThrough() {
        // x = 140 is 10 px left of the left edge at 150, so nothing is consumed or logged.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 140, 200));
        assertEquals("", calls.toString());
        assertTrue(touch(MotionEvent.ACTION_DOWN, 245, 220));
        assertEquals("edit top ", calls.toString());
    }

    @Test
    public void theDeleteControlWorksOnlyInEdit() {
        // Outside edit the exact corner only counts as the body; the delete control there does not
        // react.
        touch(MotionEvent.ACTION_DOWN, 150, 175);
        assertEquals("edit top ", calls.toString());
        view.setInEdit(true);
        touch(MotionEvent.ACTION_DOWN, 140, 168);
        assertEquals("edit top delete ", calls.toString());
    }

    @Test
    public void aDragMovesTheSticker() {
        drag(200, 200, 300, 250);
        calls.setLength(0);
        // The drag shifts the sticker by (100, 50), to corners (250, 225) and (350, 275): (160,
        // 200) is now outside, (340, 270) inside.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 160, 200));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 340, 270));
    }

    @Test
    public void theResizeControlScalesAndTurnsAroundTheCentre() {
        view.setInEdit(true);
        // Twice as far from the centre: twice the size, top-left corner now at (100, 150).
        drag(250, 225, 300, 250);
        // The corner offset went from (50, 25) to (100, 50), so the delete control on the top-left
        // corner sits at (200 - 100, 200 - 50).
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        assertEquals("delete ", calls.toString());
        // Back to the first distance but a quarter turn on: the top-left corner is at (225, 150).
        drag(300, 250, 175, 250);
        calls.setLength(0);
        // (-25, 50) is (50, 25) turned a quarter; turning the top-left offset (-50, -25) the same
        // way gives (25, -50).
        touch(MotionEvent.ACTION_DOWN, 225, 150);
        assertEquals("delete ", calls.toString());
    }

    @Test
    public void theStickerShrinksNoSmallerThanItsResizeControl() {
        view.setInEdit(true);
        // Control width over the 50 px sticker height: the smallest scale, at which the sticker is
        // as tall as the control is wide.
        float scale = BitmapFactory.decodeResource(view.getResources(), R.drawable.sticker_resize).getWidth() / 50f;
        // Offset (2, 1) points the same way as (50, 25), so this asks for a tiny scale with no
        // turn.
        drag(250, 225, 202, 201);
        touch(MotionEvent.ACTION_DOWN, 200 - 50 * scale, 200 - 25 * scale);
        assertEquals("delete ", calls.toString());
    }
}
