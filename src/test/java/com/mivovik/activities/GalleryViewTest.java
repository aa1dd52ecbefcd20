/*
 * Drives the photo picker through its UI: it writes photos into two folders, lists them as
 * buckets, opens a bucket's grid and taps photos into a selection strip. The static helpers are
 * shared by the editor and text tests, which reach the editor by the same route a user takes.
 * Const.horizontalList is the static list of picked paths, and the tests read it directly. The
 * tests also check that removing a pick updates the strip, the list and the count label, and that
 * a recreated activity keeps the open bucket.
 */
package com.mivovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    /** Makes three photos in DCIM/Trip and one in Pictures/Pets; returns the Trip ones. */
    static List<String> photos() {
        // The media store is registered before any photo is written, so that the bucket rows built
        // from the photos' folders read "Trip (3)" and "Pets (1)".
        TestSupport.registerMediaStore();
        File root = Environment.getExternalStorageDirectory();
        TestSupport.photo(new File(root, "Pictures/Pets/d.jpg"), 30, 20, Color.YELLOW);
        return Arrays.asList(TestSupport.photo(new File(root, "DCIM/Trip/a.jpg"), 60, 40, Color.RED),
                TestSupport.photo(new File(root, "DCIM/Trip/b.jpg"), 40, 60, Color.GREEN),
                TestSupport.photo(new File(root, "DCIM/Trip/c.jpg"), 50, 50, Color.BLUE));
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted list and grid updates are applied
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because the bucket rows only exist once the queued work that fills the list has
     * run.
     */
    static ListView buckets(GalleryView gallery) {
        idle();
        return (ListView) gallery.findViewById(R.id.bucketlist);
    }

    /**
     * Reads a TextView inside a row by its child index, so the row must already be laid out on
     * screen.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Opens the Trip bucket and taps the first n photos of its grid. */
    static void pick(GalleryView gallery, int n) {
        ListView list = buckets(gallery);
        // The test does not fix the bucket order. With only two buckets, the Trip row is row 0 if
        // that row is named "Trip", and row 1 otherwise.
        int trip = rowText(list, 0, R.id.imgname).equals("Trip") ? 0 : 1;
        list.performItemClick(list.getChildAt(trip), trip, trip);
        idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gridbucket);
        // The grid must hold exactly the three Trip photos, or the taps by index below would pick
        // the wrong ones.
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < n; i++) {
            // Only the first three positions exist, so n must be between 0 and 3. With n 0 the
            // bucket is opened and nothing is picked.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.albumimages).performClick();
            idle();
        }
    }

    /** The app's way into the editor: the picker with n Trip photos picked, then next. */
    static ImageEditingActivity openEditor(int n) {
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        pick(gallery, n);
        gallery.findViewById(R.id.next).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(ImageEditingActivity.class, next).setup().get();
    }

    private List<String> trip;

    @Before
    public void setUp() {
        trip = photos();
    }

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton. Destroying it after each test lets the next
        // test's activity configure it again.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void picksFillTheStripAndTheCount() {
        // A stale selection is seeded on purpose. The label below still reads 0, so the picker
        // starts with no picks whatever the static list held.
        Const.horizontalList = new ArrayList<>(trip);
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        ListView list = buckets(gallery);
        assertEquals(2, list.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(rowText(list, i, R.id.imgname) + " " + rowText(list, i, R.id.imgcount));
        }
        // The row order is not fixed, so the two rows are checked as a set.
        assertTrue(rows.toString(), rows.contains("Trip (3)") && rows.contains("Pets (1)"));
        assertEquals("Selected Photos (0)", GalleryView.tv.getText().toString());
        gallery.findViewById(R.id.next).performClick();
        // With nothing picked, next starts no activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        pick(gallery, 2);
        RecyclerView strip = (RecyclerView) gallery.findViewById(R.id.horizontal_recycler_view);
        assertEquals("Selected Photos (2)", GalleryView.tv.getText().toString());
        assertEquals(2, strip.getChildCount());
        assertTrue(trip.containsAll(Const.horizontalList));
        // The second pick is kept. Tapping the first strip item removes the first pick, leaving a
        // list of exactly this one path.
        String kept = Const.horizontalList.get(1);

        strip.getChildAt(0).findViewById(R.id.recycleimg).performClick();
        idle();
        assertEquals(Arrays.asList(kept), Const.horizontalList);
        assertEquals(1, strip.getChildCount());
        assertEquals("selected Photos (1)", GalleryView.tv.getText().toString());

        gallery.findViewById(R.id.next).performClick();
        assertEquals(ImageEditingActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedGridShowsTheSameBucket() {
        ActivityController<GalleryView> controller = Robolectric.buildActivity(GalleryView.class).setup();
        // Picking 0 photos only opens the Trip grid, so the recreate below must restore the bucket
        // that was shown, not the bucket list.
        pick(controller.get(), 0);
        controller.recreate();
        idle();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.gridbucket);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
