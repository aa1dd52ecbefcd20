/*
 * Drives the warp editor, opened on a 160x120 red photo. It reads WarpView's private warped bitmap
 * by reflection to see what each brush produced. coded swaps in a 200x200 picture whose red
 * channel holds each pixel's source x and whose green channel holds its source y, so after a
 * stroke sourceX shows where a pixel was sampled from. The second test follows a save from the
 * editor through FinalImageSaveActivity to the share screen, checking the JPEG in DCIM, the
 * media-scan broadcast and the intents passed between screens.
 */
package evdarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.app.mylib.util.LibConst;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.dranoza.funnycollage.util.Const;
import com.telnetec.glixeleffect.ShareImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WarpView warpView;

    @Before
    public void setUp() {
        String path = TestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"),
                160, 120, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Const.imgList, path);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles the main looper so that posted loading completes before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        warpView = (WarpView) activity.findViewById(R.id.signature_canvas);
    }

    /** A picture whose red channel is x and green channel y, so a pixel tells where it came from. */
    static Bitmap coded() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // x and y never exceed 199, so each fits a colour channel exactly and survives
                // being read back.
                bitmap.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Down, one move, then up. A stroke that starts and ends at the same point still applies the
     * brush once, as the pull and push checks show.
     */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    static Bitmap warped(WarpView view) {
        // Reads the private field named "warped". A rename of the field breaks this helper.
        return ReflectionHelpers.getField(view, "warped");
    }

    private int sourceX(int x, int y) {
        return Color.red(warped(warpView).getPixel(x, y));
    }

    private void mode(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void photoIsFittedToScreenAndEachModeWarpsAsItSays() {
        Bitmap photo = warped(warpView);
        // The 160x120 photo is scaled to the 320 screen width, and keeping 4:3 gives a height of
        // 240.
        assertEquals(320, photo.getWidth());
        assertEquals(240, photo.getHeight());
        assertEquals(320, activity.warpLayout.getLayoutParams().width);
        int red = photo.getPixel(20, 10);
        // The bounds are loose because JPEG compression shifts the exact red.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 80);

        Bitmap coded = coded();
        warpView.setWarpBitmap(coded);
        mode(R.id.lay_pull);
        stroke(warpView, 100, 100, 100, 100);
        // Pull swells the image. The pixel at x 120 now samples from nearer the brush centre at
        // 100, so its red value falls below 120.
        assertTrue("pull swells", sourceX(120, 100) < 120);
        assertEquals(100, sourceX(100, 100));
        assertEquals(150, sourceX(150, 100)); // outside the brush

        assertEquals("Restore", TestSupport.label(activity.findViewById(R.id.btn_restore)));
        activity.findViewById(R.id.btn_restore).performClick();
        // Restore returns every pixel to its own source.
        assertEquals(120, sourceX(120, 100));
        mode(R.id.lay_push);
        stroke(warpView, 100, 100, 100, 100);
        // Push shrinks the image. The pixel at x 120 samples from farther out, so its red value
        // rises above 120.
        assertTrue("push shrinks", sourceX(120, 100) > 120);

        mode(R.id.lay_move);
        activity.findViewById(R.id.btn_restore).performClick();
        // A move from 100 to 110 drags the content. The pixel now at 110 came from x 100 (red) at
        // the same row, y 100 (green).
        stroke(warpView, 100, 100, 110, 100);
        assertEquals("move drags", 100, sourceX(110, 100));
        assertEquals(100, Color.green(warped(warpView).getPixel(110, 100)));

        mode(R.id.lay_erase);
        // Erasing at 110 undoes the move there, so the pixel samples from its own x again.
        stroke(warpView, 110, 100, 110, 100);
        assertEquals("erase brings back", 110, sourceX(110, 100));

        mode(R.id.lay_pull);
        stroke(warpView, 50, 50, 60, 60);
        activity.findViewById(R.id.btn_restore).performClick();
        // A final pull followed by restore must give back the coded picture exactly, pixel for
        // pixel.
        int[] expected = new int[200 * 200], actual = new int[200 * 200];
        coded.getPixels(expected, 0, 200, 0, 0, 200, 200);
        warped(warpView).getPixels(actual, 0, 200, 0, 0, 200, 200);
        assertArrayEquals(expected, actual);
    }

    @Test
    public void saveStoresJpegInDcimAndOpensShareScreenOnIt() throws IOException {
        stroke(warpView, 100, 100, 120, 110);
        activity.findViewById(R.id.save).performClick();
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("Funny Face", save.getStringExtra(LibConst.INT_STOREPATH));
        assertTrue(new File(save.getStringExtra(LibConst.INT_IMAGEPATH)).isFile());

        // Building FinalImageSaveActivity on the editor's intent performs the save during setup.
        FinalImageSaveActivity saver = Robolectric.buildActivity(FinalImageSaveActivity.class, save).setup().get();
        File stored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Funny Face Creator/Funny Face.jpg");
        try (FileInputStream in = new FileInputStream(stored)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the stored file is a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertTrue(saver.isFinishing());
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent share = shadowOf(saver).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the stored file's absolute path in the uri extra.
        assertEquals(stored.getAbsolutePath(), share.getStringExtra("uri"));

        ShareImageActivity shareScreen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        assertTrue(((android.widget.ImageView) shareScreen.findViewById(R.id.image)).getDrawable() != null);
        // A picture from the editor keeps watermark removal visible, unlike the gallery case.
        assertEquals(View.VISIBLE, shareScreen.findViewById(R.id.btn_remowatermark).getVisibility());
    }
}
