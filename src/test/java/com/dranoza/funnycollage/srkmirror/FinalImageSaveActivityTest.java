/*
 * Checks that saving the same picture repeatedly under the store path "Collage" gives each copy a
 * new name in one DCIM folder. Each call builds and starts a fresh FinalImageSaveActivity, then
 * reads the intent that activity launched next. The names take a counter suffix after the first
 * copy, and the store path is passed on as the "way" extra.
 */
package com.dranoza.funnycollage.srkmirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.app.mylib.util.LibConst;
import com.dranoza.funnycollage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalImageSaveActivityTest {

    /**
     * The folder every copy must land in, below the public DCIM directory.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Funny Face Creator");

    /**
     * Returns the intent the save screen started once it had saved the image at imagePath, so its
     * "uri" extra holds the file that was written.
     */
    private Intent save(String imagePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalImageSaveActivity.class)
                .putExtra(LibConst.INT_IMAGEPATH, imagePath).putExtra(LibConst.INT_STOREPATH, "Collage");
        // setup() takes the activity through create, start and resume, so the save has happened
        // before the started intent is read.
        FinalImageSaveActivity activity = Robolectric.buildActivity(FinalImageSaveActivity.class, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void takenNamesGetANumber() {
        String temp = TestSupport.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.png"), 8, 8, Color.RED);
        // The first free name has no suffix, and later copies count up from 1: Collage.jpg, then
        // Collage_1.jpg, then Collage_2.jpg.
        assertEquals(new File(dir, "Collage.jpg").getAbsolutePath(), save(temp).getStringExtra("uri"));
        assertEquals(new File(dir, "Collage_1.jpg").getAbsolutePath(), save(temp).getStringExtra("uri"));
        Intent third = save(temp);
        assertEquals(new File(dir, "Collage_2.jpg").getAbsolutePath(), third.getStringExtra("uri"));
        assertEquals("Collage", third.getStringExtra("way"));
    }
}
