/*
 * Exercises CollageActivity end to end under Robolectric: each test builds it with generated photo
 * files, drives tabs, list items, sliders, dialogs and the menu as a user would, and reads results
 * back from views, drawables and started intents. The helpers share the activity and paths fields,
 * and every step is followed by idling the main looper so posted work runs before the asserts.
 * Cells are told apart by bitmap width, since photo i is 40 + 4i pixels wide.
 */
package com.dranoza.funnycollage.srkcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.mylib.util.LibConst;
import com.app.mylib.util.RoundedCornerLayout;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.dranoza.funnycollage.util.Const;
import com.dranoza.funnycollage.util.DataBinder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * Paths in the order handed to the activity; start appends, so a test that starts twice must
     * clear it first.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private CollageActivity activity;

    /** Photos of distinct widths (40 + 4i) by 30, so each cell's bitmap tells which photo it shows. */
    private void start(int count) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < count; i++) {
            // The returned path is what the activity receives and what a cell showing that photo
            // carries as its tag.
            paths.add(TestSupport.photo(new File(dir, "p" + i + ".jpg"), 40 + 4 * i, 30, Color.rgb(30 * i, 90, 200)));
        }
        Intent intent = new Intent().putStringArrayListExtra(Const.imgList, paths);
        // setup runs create, start and resume, so the first grid is inflated and laid out before
        // any assert.
        activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView cell(int i) {
        // addImageIds holds the ImageView ids of the nine possible cells, by position.
        return (ImageView) activity.findViewById(activity.addImageIds[i]);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void assertShows(int cell, String path) {
        // Tag and bitmap size together pin down the photo, since every test photo has its own
        // width.
        assertEquals(path, cell(cell).getTag());
        Bitmap expected = BitmapFactory.decodeFile(path);
        assertEquals(expected.getWidth(), bitmap(cell(cell)).getWidth());
        assertEquals(expected.getHeight(), bitmap(cell(cell)).getHeight());
    }

    private static float radius(RoundedCornerLayout layout) throws Exception {
        // cornerRadius is private, so it is read by reflection and compared with the corner
        // slider's progress.
        Field field = RoundedCornerLayout.class.getDeclaredField("cornerRadius");
        field.setAccessible(true);
        return field.getFloat(layout);
    }

    /** Taps a bottom tab (0 grid .. 7 ratio). */
    private void tab(int page) {
        ((SmartTabLayout) activity.findViewById(R.id.viewPagerBottomTab)).getTabAt(page).performClick();
        idle();
    }

    /** Taps the item at that position, as a finger would: down and up over it. */
    private void tap(int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(recyclerId);
        // Scrolling and idling first gives the item a laid-out view; findViewByPosition has none
        // for an item off screen.
        recycler.scrollToPosition(position);
        idle();
        View item = recycler.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 10 ms later at the same point, so the pair is handled as a click on that
        // item.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether the adapter marks the item at that position as the selected one. */
    private boolean marked(int recyclerId, int position) {
        View item = ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
        // Selection shows as a plain colour background; an item with any other background fails
        // this cast.
        return ((ColorDrawable) item.getBackground()).getColor() == activity.getResources().getColor(R.color.colorAccent);
    }

    private View mainFrame() {
        return activity.findViewById(R.id.mainFrame);
    }

    @Test
    public void firstGridShowsThePhotos() {
        // Once with 3 and once with 9 photos; paths is cleared so the second activity gets only
        // its own files.
        for (int count : new int[]{3, 9}) {
            paths.clear();
            start(count);
            // The activity opens with the first grid listed for its photo count.
            assertEquals(DataBinder.fetchGridData(count).get(0).getLayout(), activity.layoutResId);
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            // The toolbar title stays empty; the heading lives in the toolbar_title view.
            assertTrue(TextUtils.isEmpty(toolbar.getTitle()));
            assertEquals("Collage", ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
            for (int i = 0; i < count; i++) {
                assertShows(i, paths.get(i));
                assertTrue(cell(i).getWidth() > 0);
            }
        }
    }

    @Test
    public void anotherGridKeepsPhotosBorderCornerAndBackground() throws Exception {
        start(3);
        ((SeekBar) activity.findViewById(R.id.mBorderSeekBar)).setProgress(12);
        ((SeekBar) activity.findViewById(R.id.mCornerSeekbar)).setProgress(20);
        // Border, corner and a colour background are all set before the grid changes, so each must
        // survive the change.
        tab(3);
        tap(R.id.grid_color, 2);
        tab(0);
        ((RecyclerView) activity.findViewById(R.id.recyclerViewGrid)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // List position 1 is expected to give gridType 2.
        assertEquals(2, activity.gridType);
        assertTrue(marked(R.id.recyclerViewGrid, 1));
        assertFalse(marked(R.id.recyclerViewGrid, 0));
        for (int i = 0; i < 3; i++) {
            assertShows(i, paths.get(i));
            // In this grid the border shows as padding on each cell's wrapper view.
            assertEquals(12, activity.findViewById(activity.relIds[i]).getPaddingTop());
            assertEquals(20f, radius((RoundedCornerLayout) activity.findViewById(activity.frameIds[i])), 0);
        }
        assertEquals((int) DataBinder.fetchPrimaryColor().get(2), ((ColorDrawable) mainFrame().getBackground()).getColor());
        // A tiled pattern is kept as well.
        tab(2);
        tap(R.id.recyclerViewPattern, 1);
        tap(R.id.recyclerViewPatternSub, 0);
        tab(0);
        // Called directly rather than by a tap, to check the tiled pattern survives a grid change.
        activity.onGridSelected(0);
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) mainFrame().getBackground()).getTileModeX());
    }

    @Test
    public void slidersChangeBorderCornerAndSpace() throws Exception {
        start(3);
        tab(1);
        ((SeekBar) activity.findViewById(R.id.mBorderSeekBar)).setProgress(15);
        ((SeekBar) activity.findViewById(R.id.mCornerSeekbar)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.mSpaceSeekbar)).setProgress(9);
        idle();
        for (int i = 0; i < 3; i++) {
            RoundedCornerLayout frame = (RoundedCornerLayout) activity.findViewById(activity.frameIds[i]);
            // In the first grid the border shows as a left margin of each frame, not as wrapper
            // padding.
            assertEquals(15, ((LinearLayout.LayoutParams) frame.getLayoutParams()).leftMargin);
            assertEquals(30f, radius(frame), 0);
        }
        // Space becomes padding of mainFrame, around the whole grid.
        assertEquals(9, mainFrame().getPaddingLeft());
    }

    @Test
    public void backgroundsFramesAndRatiosChangeTheCaptureArea() {
        start(3);
        View panel = activity.findViewById(R.id.layout_pattern_main);
        tab(2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_grid_main).getVisibility());
        // Pattern 0 is stretched, the others tiled.
        tap(R.id.recyclerViewPattern, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subPattern).getVisibility());
        tap(R.id.recyclerViewPatternSub, 1);
        BitmapDrawable stretched = (BitmapDrawable) mainFrame().getBackground();
        // A null tile mode means the bitmap is stretched, not repeated.
        assertNull(stretched.getTileModeX());
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), DataBinder.fetchSubPattern(0)[1]).getWidth(),
                stretched.getBitmap().getWidth());
        // Back returns from the sub list to the pattern list so another pattern can be opened.
        activity.findViewById(R.id.goBackFromPattern).performClick();
        idle();
        tap(R.id.recyclerViewPattern, 1);
        tap(R.id.recyclerViewPatternSub, 0);
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) mainFrame().getBackground()).getTileModeY());

        // A colour also gives the shades of that colour; white has none and keeps the old ones.
        tab(3);
        tap(R.id.grid_color, 5);
        assertEquals((int) DataBinder.fetchPrimaryColor().get(5), ((ColorDrawable) mainFrame().getBackground()).getColor());
        assertTrue(marked(R.id.grid_color, 5));
        RecyclerView shades = (RecyclerView) activity.findViewById(R.id.grid_color1);
        // Kept to check that picking white leaves this same adapter in place.
        RecyclerView.Adapter shadesOf5 = shades.getAdapter();
        tap(R.id.grid_color1, 1);
        assertEquals((int) DataBinder.fetchSecondaryColor(5).get(1), ((ColorDrawable) mainFrame().getBackground()).getColor());
        // Position 19 is white, as gridLayoutsMatchTheirCountAndType asserts.
        tap(R.id.grid_color, 19);
        assertEquals(Color.WHITE, ((ColorDrawable) mainFrame().getBackground()).getColor());
        assertSame(shadesOf5, shades.getAdapter());

        tab(4);
        View border = activity.findViewById(R.id.borderRelative);
        tap(R.id.recyclerViewFrame, 1);
        // Frame items set a drawable resource on borderRelative; item 0 puts a transparent one
        // back.
        assertEquals(R.drawable.frame_1, shadowOf(border.getBackground()).getCreatedFromResId());
        tap(R.id.recyclerViewFrame, 0);
        assertEquals(R.drawable.transparent_background, shadowOf(border.getBackground()).getCreatedFromResId());

        tab(7);
        View capture = activity.findViewById(R.id.captureLayout);
        // The width before any ratio is picked serves as the full side; each ratio shortens one
        // side.
        int side = capture.getWidth();
        // Twelfths of the side: 1:1, 3:2, 2:3, 4:3, 3:4, 2:1, 1:2.
        int[][] sizes = {{12, 12}, {12, 8}, {8, 12}, {12, 9}, {9, 12}, {12, 6}, {6, 12}};
        // Going from 6 down to 0 ends on 1:1 and starts every pick from a non-square shape; with a
        // side of 600, 3:2 expects 12 * 600 / 12 by 8 * 600 / 12, that is 600 by 400.
        for (int ratio = 6; ratio >= 0; ratio--) {
            tap(R.id.recyclerViewRatio, ratio);
            assertEquals(sizes[ratio][0] * side / 12, capture.getWidth());
            assertEquals(sizes[ratio][1] * side / 12, capture.getHeight());
            assertTrue(marked(R.id.recyclerViewRatio, ratio));
        }
    }

    private Dialog quickAction(int cell) {
        // Clicking a cell opens its quick action dialog, taken as the newest dialog.
        cell(cell).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rotateTurnsACellAndCloseDismisses() {
        start(3);
        Dialog dialog = quickAction(1);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnRotate).performClick();
        // Photo 1 is 44 by 30, so one rotate gives 30 by 44 and a second brings the width back to
        // 44.
        assertEquals(30, bitmap(cell(1)).getWidth());
        assertEquals(44, bitmap(cell(1)).getHeight());
        dialog.findViewById(R.id.btnRotate).performClick();
        assertEquals(44, bitmap(cell(1)).getWidth());
        dialog.findViewById(R.id.btnClose).performClick();
        // Moves the looper clock on a second so work posted with a delay on close has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void replaceTakesThePickedPhoto() {
        start(3);
        // Registers files with the media store so the picked photo can be found by its _data
        // column.
        TestSupport.registerMediaStore();
        String picked = TestSupport.photo(new File(Environment.getExternalStorageDirectory(), "Pictures/new.jpg"), 70, 50, Color.GREEN);
        quickAction(2).findViewById(R.id.btnPicChange).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        long id;
        // The row id is needed to build the content URI that a picker would return.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{picked}, null)) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        assertShows(2, picked);
        // Only the replaced cell changes; its neighbour keeps its photo.
        assertShows(1, paths.get(1));
    }

    /** A drag event as the system delivers it, made through DragEvent's hidden factory. */
    private static DragEvent drag(int action, View source, boolean result) throws Exception {
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            // Among the obtain overloads the one with the most parameters is used; arguments are
            // then filled by type.
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
                obtain = m;
            }
        }
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean actionSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                // The first int parameter is taken as the action; later ints get 0.
                args[i] = actionSet ? 0 : action;
                actionSet = true;
            } else if (types[i] == float.class) {
                args[i] = 0f;
            } else if (types[i] == boolean.class) {
                args[i] = result;
            } else if (types[i] == Object.class) {
                // Every Object parameter gets the source view; parameters of other types stay
                // null.
                args[i] = source;
            }
        }
        obtain.setAccessible(true);
        return (DragEvent) obtain.invoke(null, args);
    }

    @Test
    public void draggingOneCellOntoAnotherSwapsPhotos() throws Exception {
        start(9);
        assertTrue(cell(0).performLongClick());
        // The source cell turns its own drag down, while cell 4 accepts it and the drop.
        assertFalse(cell(0).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, cell(0), false)));
        assertTrue(cell(4).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, cell(0), false)));
        assertTrue(cell(4).dispatchDragEvent(drag(DragEvent.ACTION_DROP, cell(0), false)));
        // Polls up to 100 times, 20 ms apart, until cell 4 shows photo 0 (width 40), because the
        // new bitmap is not in place straight after the drop.
        for (int i = 0; i < 100 && bitmap(cell(4)).getWidth() != 40; i++) {
            Thread.sleep(20);
            idle();
        }
        // The drop swaps both ways: cell 0 takes photo 4 and cell 4 takes photo 0.
        assertShows(0, paths.get(4));
        assertShows(4, paths.get(0));
    }

    @Test
    public void backAsksBeforeLeaving() {
        start(3);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Negative closes the dialog and keeps the activity; positive below finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneSavesTheCaptureAreaAndOpensTheSaveScreen() {
        start(3);
        tab(7);
        // Ratio 5 is 2:1, so the saved file must be twice as wide as tall.
        tap(R.id.recyclerViewRatio, 5);
        View capture = activity.findViewById(R.id.captureLayout);
        // Done saves the capture area and starts FinalImageSaveActivity with the file path and a
        // store path string.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_done));
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(activity.getString(R.string.save_image_name_3), save.getStringExtra(LibConst.INT_STOREPATH));
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra(LibConst.INT_IMAGEPATH));
        assertEquals(capture.getWidth(), saved.getWidth());
        assertEquals(capture.getHeight(), saved.getHeight());
        // The ring left of the grid is stored white, as the screen shows it.
        int ring = saved.getPixel(2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 240 && Color.green(ring) > 240 && Color.blue(ring) > 240);
    }

    /** Every grid holds the cells its count needs, laid out as its type says. */
    @Test
    public void gridLayoutsMatchTheirCountAndType() {
        // Only the inflater and id arrays are needed, so the photo count here does not matter.
        start(2);
        for (int count = 2; count <= 9; count++) {
            ArrayList<com.dranoza.funnycollage.model.Grid> grids = DataBinder.fetchGridData(count);
            // For every count the first grid is type 1 and the second some other type.
            assertEquals(1, grids.get(0).getType());
            assertTrue(grids.get(1).getType() != 1);
            for (com.dranoza.funnycollage.model.Grid grid : grids) {
                View root = activity.getLayoutInflater().inflate(grid.getLayout(), null);
                assertTrue(root.findViewById(R.id.mainFrame) instanceof LinearLayout);
                for (int i = 0; i < 9; i++) {
                    View frame = root.findViewById(activity.frameIds[i]);
                    assertEquals(i < count, frame instanceof RoundedCornerLayout);
                    // Frames and image views exist for exactly the first count cells; a missing id
                    // yields null, which is no instance.
                    assertEquals(i < count, root.findViewById(activity.addImageIds[i]) != null);
                    if (i < count) {
                        ViewGroup parent = (ViewGroup) frame.getParent();
                        // Type 1 grids hold frames directly in LinearLayouts; other types wrap
                        // each frame in the view with relIds[i].
                        assertEquals(grid.getType() == 1, parent instanceof LinearLayout);
                        assertEquals(grid.getType() != 1, parent.getId() == activity.relIds[i]);
                    }
                }
            }
        }
        ArrayList<Integer> primary = DataBinder.fetchPrimaryColor();
        // At least 20 colours including black, white at 19, and every colour's shades list holds
        // that colour itself.
        assertTrue(primary.size() >= 20 && primary.contains(Color.BLACK));
        assertEquals(Color.WHITE, (int) primary.get(19));
        for (int i = 0; i < primary.size(); i++) {
            assertTrue(DataBinder.fetchSecondaryColor(i).contains(primary.get(i)));
        }
    }
}
