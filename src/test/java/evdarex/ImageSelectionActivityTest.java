/*
 * Drives the photo picker over three 16x16 photos registered in a test media store: one in a Trip
 * album and two in Camera, with b.jpg dated newest. Each test opens the picker with its maximum
 * count, given as a string in the Const.imgId extra. It then walks from the album list into the
 * grid, picks photos, and checks the counter text, the list of selected photos, and the intent
 * sent to the editor. row renders an adapter's view directly, so a row's text can be read without
 * laying out the list.
 */
package evdarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.util.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {

    private ImageSelectionActivity activity;
    private String newest;

    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
        File root = Environment.getExternalStorageDirectory();
        TestSupport.photo(new File(root, "Pictures/Trip/t.jpg"), 16, 16, Color.GREEN);
        TestSupport.photo(new File(root, "DCIM/Camera/a.jpg"), 16, 16, Color.RED);
        newest = TestSupport.photo(new File(root, "DCIM/Camera/b.jpg"), 16, 16, Color.BLUE);
        // Moving b.jpg's modified time 10 seconds ahead makes it the newest. Picking grid position
        // 0 is expected to yield this path.
        new File(newest).setLastModified(System.currentTimeMillis() + 10000);
    }

    private void open(String maxCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectionActivity.class)
                .putExtra(Const.imgId, maxCount);
        activity = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
    }

    /**
     * A null convertView makes the adapter build a fresh row every time.
     */
    private String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private int album(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i, R.id.album_name).equals(name)) {
                return i;
            }
        }
        // Fails the test when no album row bears the name, instead of returning an index.
        throw new AssertionError(name);
    }

    @Test
    public void listsAlbumsAndPickOpensWarpEditor() {
        open("1");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's own title stays empty, and the text appears in the custom toolbar_title
        // view.
        assertTrue(TextUtils.isEmpty(toolbar.getTitle()));
        assertEquals("Select Photo", ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        ListView albums = (ListView) activity.findViewById(R.id.listView);
        // Two albums, Trip with one photo and Camera with two, appear as counts (1) and (2).
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("(1)", row(albums, album(albums, "Trip"), R.id.album_total));
        int camera = album(albums, "Camera");
        assertEquals("(2)", row(albums, camera, R.id.album_total));

        // Picking an album hides the album list and fills the grid with that album's photos.
        albums.performItemClick(null, camera, camera);
        assertEquals(View.GONE, albums.getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        TextView counter = (TextView) activity.findViewById(R.id.txtTotalImg);
        // With a maximum of 1, a single pick turns the counter into Done.
        assertEquals("Done", counter.getText().toString());

        // The counter also acts as the done button, sending the picks to the editor.
        counter.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(newest, editor.getStringExtra(Const.imgList));
    }

    @Test
    public void openingKeepsTheUiThreadPriority() {
        open("1");
        // Robolectric runs the activity on the test's own thread, so this is the thread whose
        // priority is checked after opening.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void counterStopsAtMaxAndDeleteReopensIt() {
        open("2");
        ListView albums = (ListView) activity.findViewById(R.id.listView);
        int camera = album(albums, "Camera");
        albums.performItemClick(null, camera, camera);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        TextView counter = (TextView) activity.findViewById(R.id.txtTotalImg);

        grid.performItemClick(null, 0, 0);
        assertEquals("1/2", counter.getText().toString());
        // Below the maximum, done starts nothing and shows a toast instead.
        counter.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please select 2 image", ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, 1, 1);
        // A third pick, even of the photo already chosen, exceeds the maximum of 2. It is refused
        // with a toast, and the list stays at two.
        grid.performItemClick(null, 0, 0);
        assertEquals("Can't select more than 2 image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.selectedPaths.size());

        // Creates and binds a holder for the first selected photo directly, then taps its delete
        // view. The count drops back to 1/2.
        ImageSelectionActivity.SelectedImageAdapter.ViewHolder holder =
                activity.selectedAdapter.onCreateViewHolder(activity.selectedRecycler, 0);
        activity.selectedAdapter.onBindViewHolder(holder, 0);
        holder.deleteView.performClick();
        assertEquals("1/2", counter.getText().toString());
        assertEquals(1, activity.selectedPaths.size());

        // Back from the grid returns to the album list instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
    }
}
