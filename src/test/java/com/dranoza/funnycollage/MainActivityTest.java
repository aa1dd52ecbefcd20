/*
 * Robolectric tests of the home screen. setUp writes three photos where MediaStoreStandIn can list
 * them and starts MainActivity. click presses a button and returns the Intent it launched. The
 * picker tests feed a result back through the shadow and check which screen and extras follow.
 * uris turns the written paths into the content Uris that a gallery picker would return.
 */
package com.dranoza.funnycollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dranoza.funnycollage.srkcollage.CollageActivity;
import com.dranoza.funnycollage.util.Const;
import com.mivovik.activities.GalleryView;
import com.solrato.myfile.SRKCameraActivity;
import com.solrato.myfile.SRKPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evdarex.ImageSelectionActivity;
import evdarex.SavedHistoryActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ShadowActivity shadow;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before the activity is built, so queries made during setup reach
        // MediaStoreStandIn.
        TestSupport.registerMediaStore();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // Photos p0, p1 and p2 are written as small red JPEGs; their absolute paths, in that
            // order, are what the collage test expects back.
            paths.add(TestSupport.photo(new File(dir, "p" + i + ".jpg"), 32, 32, Color.RED));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        Intent face = click(R.id.btnFunnyFace);
        assertEquals(ImageSelectionActivity.class.getName(), face.getComponent().getClassName());
        // This extra tells the funny face screen which entry opened it.
        assertEquals("1", face.getStringExtra(Const.imgId));
        assertEquals(GalleryView.class.getName(), click(R.id.btnMosaic).getComponent().getClassName());
        assertEquals(SRKCameraActivity.class.getName(), click(R.id.btnDrosteCamera).getComponent().getClassName());
        assertEquals(SavedHistoryActivity.class.getName(), click(R.id.btnMyWork).getComponent().getClassName());
    }

    /** The media store's content Uris of the photos, in the order of their paths. */
    private Uri[] uris() {
        Uri[] uris = new Uri[paths.size()];
        try (android.database.Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data"}, null, null, null)) {
            // Each row's path picks the slot, so the array follows the order of paths whatever
            // order the query returns. A row whose path was not written would give index -1 and
            // throw.
            while (cursor.moveToNext()) {
                uris[paths.indexOf(cursor.getString(1))] = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        return uris;
    }

    @Test
    public void collageTakesTheSeveralPickedPhotos() {
        Intent pick = click(R.id.btnCollage);
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri[] uris = uris();
        // A ClipData with three items is how a multiple-choice picker returns its picks.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        clip.addItem(new ClipData.Item(uris[1]));
        clip.addItem(new ClipData.Item(uris[2]));
        Intent result = new Intent();
        result.setClipData(clip);
        shadow.receiveResult(pick, Activity.RESULT_OK, result);
        Intent collage = shadow.getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // The activity turns the content Uris back into the file paths, in pick order.
        assertEquals(paths, collage.getStringArrayListExtra(Const.imgList));
    }

    @Test
    public void collageRefusesASinglePhoto() {
        Intent pick = click(R.id.btnCollage);
        // A lone data Uri, as a picker returns for a single choice, is refused with a toast and no
        // new screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uris()[0]));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(activity.getString(R.string.collage_count), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windowTakesThePickedPhoto() {
        Intent pick = click(R.id.btnDrosteWindow);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uris()[1]));
        Intent window = shadow.getNextStartedActivity();
        assertEquals(SRKPhotoActivity.class.getName(), window.getComponent().getClassName());
        // The window screen gets a single path as a string, under the same key the collage uses
        // for its list.
        assertEquals(paths.get(1), window.getStringExtra(Const.imgList));
    }
}
