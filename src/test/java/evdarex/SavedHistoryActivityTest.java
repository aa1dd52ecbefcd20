/*
 * Robolectric tests for SavedHistoryActivity. Each test writes JPEG files into the DCIM folder
 * "Funny Face Creator" on the emulated external storage, starts the activity and waits for it to
 * load the pictures. The first test checks that the grid lists both files and that tapping a cell
 * opens ShareImageActivity on that picture. The second checks that a large photo is scaled down
 * before it is kept as a thumbnail.
 */
package evdarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.telnetec.glixeleffect.ShareImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedHistoryActivityTest {

    @Test
    public void showsSavedPicturesAndOpensOneOnTheShareScreen() throws InterruptedException {
        // The count of 2 asserted below relies on this folder holding only these two pictures.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Funny Face Creator");
        List<String> saved = Arrays.asList(TestSupport.photo(new File(dir, "Funny Face.jpg"), 16, 16, Color.RED),
                TestSupport.photo(new File(dir, "Collage.jpg"), 16, 16, Color.BLUE));
        SavedHistoryActivity activity = Robolectric.buildActivity(SavedHistoryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The adapter is set only after loading finishes. This loop polls up to 100 times, 50 ms
        // apart (about 5 s), and idles the main looper each time so that posted work can run.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());

        // Asks the adapter for the first cell and expects its first child to be an ImageView that
        // already holds a picture.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        ImageView image = (ImageView) cell.getChildAt(0);
        assertNotNull(image.getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
        // Clicking the thumbnail should start ShareImageActivity. The uri extra must be one of the
        // saved pictures, in either order, and way must be Gallery.
        image.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(saved.contains(share.getStringExtra("uri")));
        assertEquals("Gallery", share.getStringExtra("way"));
        // Starting the share screen with that intent checks that it can open the chosen picture
        // without throwing.
        Robolectric.buildActivity(ShareImageActivity.class, share).setup();
    }

    @Test
    public void bigPhotosAreKeptNearCellSize() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Funny Face Creator/big.jpg");
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SavedHistoryActivity activity = Robolectric.buildActivity(SavedHistoryActivity.class).setup().get();
        // Waits up to about 5 s for the adapter field to be set.
        for (int i = 0; i < 100 && activity.adapter == null; i++) {
            Thread.sleep(50);
        }
        // The grid has three columns, so a thumbnail needs about a third of the screen width.
        int cell = activity.getResources().getDisplayMetrics().widthPixels / 3;
        // The only picture is at index 0. For example, a 1080-pixel-wide screen gives a cell of
        // 360, so the kept bitmap must be under 720 pixels tall rather than the full 1200.
        assertTrue(activity.reversedBitmaps.get(0).getHeight() < 2 * cell);
    }
}
