/*
 * Checks the viewer screen, which takes a file path in the gifPath extra. Before each test a
 * two-frame 20x10 GIF is written into the app's folder with GifEncoder, and the screen is opened
 * on that GIF or on a JPEG. Glide loads the image off the main thread, so loaded polls the
 * ImageView until a drawable of the wanted type appears. Sharing and deleting are checked through
 * the intents they start and the file left on disk.
 */
package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dranoza.funnycollage.MainActivity;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SRKShowActivityTest {
    /**
     * A folder under external storage. shareSendsTheFile checks that the shared URI's path ends in
     * this folder and the file name.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Funny Collage");
    private File gif;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        gif = new File(dir, "2.gif");
        // The folder is made before the stream opens. FileOutputStream throws
        // FileNotFoundException when the parent folder is missing.
        dir.mkdirs();
        GifEncoder encoder = new GifEncoder();
        encoder.start(new FileOutputStream(gif));
        encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        encoder.finish();
    }

    private SRKShowActivity show(String path) {
        return Robolectric.buildActivity(SRKShowActivity.class, new Intent().putExtra("gifPath", path)).setup().get();
    }

    /** Waits for Glide to put a drawable of the type, fitted to the screen's width, in the view. */
    private Drawable loaded(SRKShowActivity activity, Class<?> type) throws InterruptedException {
        ImageView img = (ImageView) activity.findViewById(R.id.img);
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time so
        // Glide's callback can set the drawable. It stops early once the drawable is of the type
        // and 320 wide.
        for (int i = 0; i < 200 && !(type.isInstance(img.getDrawable()) && img.getDrawable().getIntrinsicWidth() == 320); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The current drawable is returned even on timeout, so the caller's assertions report what
        // went wrong.
        return img.getDrawable();
    }

    @Test
    public void showsAJpegAndAGif() throws Exception {
        String jpeg = TestSupport.photo(new File(dir, "1.jpg"), 40, 30, Color.RED);
        Drawable still = loaded(show(jpeg), BitmapDrawable.class);
        assertTrue(still instanceof BitmapDrawable);
        // The 40x30 JPEG is fitted to the 320-wide screen.
        assertEquals(320, still.getIntrinsicWidth());
        Drawable moving = loaded(show(gif.getPath()), GifDrawable.class);
        assertTrue(moving instanceof GifDrawable);
        // The two frames are the ones written in setUp.
        assertEquals(2, ((GifDrawable) moving).getFrameCount());
    }

    @Test
    public void shareSendsTheFile() {
        SRKShowActivity activity = show(gif.getPath());
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the actual SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a FileProvider URI whose authority is the package name plus
        // ".fileprovider", not as a file path.
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Funny Collage/2.gif"));
    }

    @Test
    public void deleteRemovesTheFileAndGoesHome() {
        SRKShowActivity activity = show(gif.getPath());
        activity.findViewById(R.id.delete).performClick();
        assertFalse(gif.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
