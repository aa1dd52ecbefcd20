package com.telnetec.glixeleffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    private ShareImageActivity open(String way) {
        String path = TestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Funny Face Creator/f.jpg"),
                16, 16, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", path).putExtra("way", way);
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void removeWatermarkAsksFirst() {
        ShareImageActivity activity = open("Funny Face");
        activity.findViewById(R.id.btn_remowatermark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove watermark", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryPictureOffersNoWatermarkRemoval() {
        ShareImageActivity activity = open("Gallery");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_remowatermark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_btn).getVisibility());
    }
}
