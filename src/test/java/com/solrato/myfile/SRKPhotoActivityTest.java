/*
 * Drives the photo editor on a 40x30 blue picture passed in through the intent. drawn gives
 * SRKWindowView.onDraw a Canvas that records the destination rectangle of each drawBitmap call, so
 * geometry can be checked without reading pixels. In that list the first rectangle is the picture,
 * the second is the window shape, and the rest are its shrinking copies. The tests use these
 * rectangles to check nesting, halving, dragging and resizing. The save tests run the AsyncTask
 * inline by overriding its executor, then read the GIF back with GifEncoderTest.decode, or check
 * that a blocked folder keeps the editor open.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.util.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SRKPhotoActivityTest {
    private SRKPhotoActivity activity;
    private SRKWindowView view;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // The picture is 40x30, a 4:3 shape, which the saved GIF's height check relies on.
        String photo = TestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/w.jpg"), 40, 30, Color.BLUE);
        activity = Robolectric.buildActivity(SRKPhotoActivity.class,
                new Intent().putExtra(Const.imgList, photo)).setup().get();
        view = (SRKWindowView) activity.findViewById(R.id.vieee);
    }

    /** Destination rects of the bitmaps the view draws: the picture first, then its copies. */
    private List<RectF> drawn() {
        final List<RectF> rects = new ArrayList<>();
        // Only the drawBitmap(Bitmap, Rect, RectF, Paint) overload is recorded. A bitmap drawn
        // through another overload is not counted.
        view.onDraw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                // dst is copied, so later changes to that RectF cannot alter what was recorded.
                rects.add(new RectF(dst));
            }
        });
        return rects;
    }

    /**
     * Sends a single move between the down and the up, so the view sees one jump of dx, dy.
     */
    private void drag(float x, float y, float dx, float dy) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void eachShapeDrawsNestedCopies() {
        assertEquals("Anim", TestSupport.label(activity.findViewById(R.id.anim)));
        assertEquals("Restore", TestSupport.label(activity.findViewById(R.id.restore)));
        // Anim switches the view into shape mode, where the shape buttons act.
        activity.findViewById(R.id.anim).performClick();
        int[] ids = {R.id.heart, R.id.circle, R.id.bricks, R.id.oval, R.id.tringle, R.id.rect};
        String[] words = {"Heart", "Circle", "Bricks", "Oval", "Triangle", "Rect"};
        for (int shape = 0; shape < ids.length; shape++) {
            assertEquals(words[shape], TestSupport.label(activity.findViewById(ids[shape])));
            activity.findViewById(ids[shape]).performClick();
            List<RectF> rects = drawn();
            // Seven rectangles: the picture, the shape, and five copies inside it.
            assertEquals(7, rects.size());
            for (int i = 1; i < rects.size(); i++) {
                assertTrue(rects.get(i - 1).contains(rects.get(i)));
                // From the third rectangle on, each copy is half the width of the one before,
                // within 1.5 px for rounding. For example, widths run 100, 50, 25. The first pair
                // is the picture and the shape, which need not halve.
                if (i > 1) {
                    assertEquals(rects.get(i - 1).width() / 2, rects.get(i).width(), 1.5f);
                }
            }
        }
    }

    /** The opening rectangle: Robolectric's legacy Path.offset is wrong, so shape mode's drag can't be run here. */
    @Test
    public void dragMovesTheShapeWithinThePictureAndTheHandleResizesIt() {
        activity.findViewById(R.id.anim).performClick();
        RectF picture = drawn().get(0);
        RectF shape = drawn().get(1);
        // Grabbing the shape at its centre moves it, so every edge shifts by 20, 10.
        drag(shape.centerX(), shape.centerY(), 20, 10);
        RectF moved = drawn().get(1);
        assertEquals(new RectF(shape.left + 20, shape.top + 10, shape.right + 20, shape.bottom + 10), moved);
        // The first copy moves with the shape and stays inside it.
        assertTrue(moved.contains(drawn().get(2)));

        // A drag the full width of the picture would carry the shape out of it. The shape stays
        // where it was.
        drag(moved.centerX(), moved.centerY(), picture.width(), 0);
        assertEquals(moved, drawn().get(1));

        // Grabbing the bottom-right corner resizes the shape instead of moving it. Left and top
        // stay fixed, while right and bottom grow by 16 and 8.
        drag(moved.right, moved.bottom, 16, 8);
        assertEquals(new RectF(moved.left, moved.top, moved.right + 16, moved.bottom + 8), drawn().get(1));
        // Stretching the corner past the picture's edge still leaves the shape inside the picture.
        drag(moved.right + 16, moved.bottom + 8, picture.width(), 0);
        assertTrue(picture.contains(drawn().get(1)));
    }

    @Test
    public void saveWritesAGifOf14FramesAndOpensTheResult() throws Exception {
        // AsyncTasks run on the calling thread, so the save completes within performClick and the
        // idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SRKShowActivity.class.getName(), result.getComponent().getClassName());
        File gif = new File(result.getStringExtra("gifPath"));
        try (FileInputStream in = new FileInputStream(gif)) {
            // decode returns the frame count, then the width, then the height.
            int[] frames = GifEncoderTest.decode(in);
            assertEquals(14, frames[0]);
            // The window as the animation shows it: the 40x30 picture's shape scaled to the view's width.
            assertEquals(view.getWidth(), frames[1]);
            // For example, a 320-wide view gives 240 for the 4:3 picture, within 1 px for
            // rounding.
            assertEquals(view.getWidth() * 3 / 4f, frames[2], 1);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShapeSavesItsWindowScaledToTheViewsWidth() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.anim).performClick();
        // After the heart is chosen, the window saved is the shape's rectangle, not the whole
        // picture.
        activity.findViewById(R.id.heart).performClick();
        RectF shape = drawn().get(1);
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File gif = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("gifPath"));
        try (FileInputStream in = new FileInputStream(gif)) {
            int[] frames = GifEncoderTest.decode(in);
            assertEquals(view.getWidth(), frames[1]);
            // The height scales by the same factor as the width. For example, a 100x80 shape saved
            // at a width of 320 gives a height of 256.
            assertEquals(shape.height() * view.getWidth() / shape.width(), frames[2], 1);
        }
    }

    @Test
    public void aGifThatCannotBeWrittenKeepsTheEditorOpen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A file where the app's folder belongs: neither the folder nor the GIF can be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile());
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On failure no result screen starts, the editor stays open, and a toast explains why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
    }
}
