/*
 * Opens the share screen on a 16x16 red JPEG written under the public DCIM folder. The picture's
 * path is passed in the uri extra, and where it came from in the way extra. The tests check the
 * share chooser, which a worker thread builds; the confirm dialog behind watermark removal; and
 * that a gallery picture hides the watermark controls.
 */
package com.telnetec.glixeleffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.phoneStorage();
        TestSupport.forgetFileProviderRoots();
    }

    /** Opens the share screen on a picture where the save screen stores it. */
    private ShareImageActivity open(String way) {
        String path = TestSupport.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Funny Face Creator/f.jpg"), 16, 16, Color.RED);
        // way decides which controls show. The gallery test passes "Gallery", while the others
        // pass the editor's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", path).putExtra("way", way);
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void shareSendsThePictureAndTheLink() throws Exception {
        ShareImageActivity activity = open("Funny Face");
        activity.findViewById(R.id.btn_share).performClick();
        // The intent is built on a worker thread.
        Intent chooser = null;
        // Polls up to 200 times at 10 ms, about 2 seconds. If the chooser never arrives, chooser
        // stays null and the next line fails with a NullPointerException.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(10);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the store link as well as the picture.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Get it here: https://play.google.com/"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        // Opening the stream through the content resolver shows that the URI resolves to the
        // written 16x16 file.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(16, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void removeWatermarkAsksFirst() {
        ShareImageActivity activity = open("Funny Face");
        activity.findViewById(R.id.btn_remowatermark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove watermark", shadowOf(dialog).getTitle().toString());
        // Confirming closes the dialog once the queued work has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryPictureOffersNoWatermarkRemoval() {
        ShareImageActivity activity = open("Gallery");
        // A gallery picture hides both the removal button and the layout around it.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_remowatermark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_btn).getVisibility());
    }
}
