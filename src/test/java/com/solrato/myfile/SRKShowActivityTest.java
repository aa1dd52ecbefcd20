package com.solrato.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.dranoza.funnycollage.MainActivity;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SRKShowActivityTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Funny Collage");

    private SRKShowActivity show(String path) {
        return Robolectric.buildActivity(SRKShowActivity.class, new Intent().putExtra("gifPath", path)).setup().get();
    }

    private Drawable shown(SRKShowActivity activity) throws InterruptedException {
        ImageView img = (ImageView) activity.findViewById(R.id.img);
        for (int i = 0; i < 100 && img.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return img.getDrawable();
    }

    @Test
    public void showsAJpegAndAGif() throws Exception {
        String jpeg = TestSupport.photo(new File(dir, "1.jpg"), 40, 30, Color.RED);
        System.out.println(shown(show(jpeg)));
        File gif = new File(dir, "2.gif");
        GifEncoder encoder = new GifEncoder();
        encoder.start(new FileOutputStream(gif));
        encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        encoder.addFrame(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        encoder.finish();
        System.out.println(shown(show(gif.getPath())));
    }
}
