/*
 * Covers the sticker, text and photo-edit flows that CollageActivity runs through other screens
 * and panels. setUp opens the collage with two 64x48 photos and clears the static Utils.txtBitmap
 * so no text bitmap carries between tests. Results from the sticker picker and photo editor are
 * fed back with receiveResult, and stickers are counted as the StickerView children of
 * mainFrameOverlay. Static fields such as Glob_Sticker.SelectedSticker and Const.editedImagePath
 * carry data between the activities, so tests check them directly.
 */
package com.dranoza.funnycollage.srkcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.model.sticker_text.Glob_Sticker;
import com.dranoza.funnycollage.model.sticker_text.StickerView;
import com.dranoza.funnycollage.srkmirror.AddStickerActivity;
import com.dranoza.funnycollage.srkmirror.Utils;
import com.dranoza.funnycollage.util.Const;
import com.dranoza.funnycollage.util.CustomViewPager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollageStickerTest {

    private CollageActivity collage;

    @Before
    public void setUp() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(TestSupport.photo(new File(dir, "a.jpg"), 64, 48, Color.RED));
        photos.add(TestSupport.photo(new File(dir, "b.jpg"), 64, 48, Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra(Const.imgList, photos);
        collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        Utils.txtBitmap = null;
    }

    private ArrayList<StickerView> stickers() {
        ArrayList<StickerView> stickers = new ArrayList<>();
        // Other children of the overlay are skipped; only StickerView instances count.
        for (int i = 0; i < collage.mainFrameOverlay.getChildCount(); i++) {
            if (collage.mainFrameOverlay.getChildAt(i) instanceof StickerView)
                stickers.add((StickerView) collage.mainFrameOverlay.getChildAt(i));
        }
        return stickers;
    }

    private void bottomTab(int position) {
        ((CustomViewPager) collage.findViewById(R.id.viewPagerBottom)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View textPage(int position) {
        collage.textStickerPager.setCurrentItem(position);
        // Idling lets the pager create the fragment, so getView has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = ((FragmentPagerItemAdapter) collage.textStickerPager.getAdapter()).getPage(position);
        return page.getView();
    }

    @Test
    public void pickedStickersAreAddedAndTheirDeleteControlRemovesThem() {
        bottomTab(5);
        ShadowActivity.IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(AddStickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // Tab 5 starts the picker for result with request code 12, the request receiveResult
        // answers below.
        assertEquals(12, request.requestCode);

        AddStickerActivity picker = Robolectric.buildActivity(AddStickerActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.stickerGrid);
        // A second click on position 2 unselects it, leaving positions 0 and 4; the second of them
        // is sticker_art_5.
        for (int position : new int[]{0, 2, 4, 2})
            grid.performItemClick(null, position, position);
        picker.findViewById(R.id.stickerDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, Glob_Sticker.SelectedSticker.size());
        assertEquals(R.drawable.sticker_art_5, Glob_Sticker.SelectedSticker.get(1).getStickerId());

        // The result carries no data; the collage takes the picks from
        // Glob_Sticker.SelectedSticker.
        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_OK, null);
        ArrayList<StickerView> stickers = stickers();
        assertEquals(2, stickers.size());

        // The last one added is in edit; its delete control sits on its top-left corner.
        StickerView last = stickers.get(1);
        // Laid out in a 400x400 box the sticker is centred at (200, 200).
        last.layout(0, 0, 400, 400);
        int half = BitmapFactory.decodeResource(collage.getResources(), R.drawable.sticker_art_5).getWidth() / 2;
        // The corner is taken as half the bitmap width from the centre on both axes; a down there
        // hits the delete control.
        last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200 - half, 200 - half, 0));
        assertEquals(1, stickers().size());
        // Removing the second sticker leaves the first as the same instance.
        assertSame(stickers.get(0), stickers().get(0));
    }

    @Test
    public void doneTurnsTheStyledTextIntoASticker() {
        bottomTab(6);
        assertEquals(View.VISIBLE, collage.textLayout.getVisibility());
        collage.textEditText.setText("Hello");
        ((ViewGroup) textPage(1).findViewById(R.id.textOptionRow)).getChildAt(2).performClick();
        ((ViewGroup) textPage(2).findViewById(R.id.textOptionRow)).getChildAt(2).performClick();
        // Pages 1 and 2 each have their third option picked; the asserts below expect serif type
        // and red.
        View adjust = textPage(3);
        ((SeekBar) adjust.findViewById(R.id.textSizeSeekBar)).setProgress(30);
        ((SeekBar) adjust.findViewById(R.id.textOpacitySeekBar)).setProgress(128);
        // Size progress 30 is expected to give 42 sp, checked as 42 times scaledDensity; opacity
        // 128 becomes the alpha of the red.
        shadowOf(Looper.getMainLooper()).idle();
        // The cursor is a drawable of its own that tells when it is drawn.
        final boolean[] cursorDrawn = {false};
        // A cursor drawable that records whether it is ever drawn, to tell whether the capture
        // includes the cursor.
        collage.textEditText.setTextCursorDrawable(new ColorDrawable(Color.MAGENTA) {
            @Override
            public void draw(Canvas canvas) {
                cursorDrawn[0] = true;
            }
        });
        collage.textEditText.requestFocus(); // as after typing

        collage.findViewById(R.id.textStickerDone).performClick();

        assertFalse("the cursor was captured with the text", cursorDrawn[0]);
        // The cursor is hidden only for the capture and shown again afterwards.
        assertTrue(collage.textEditText.isCursorVisible());
        assertEquals(1, stickers().size());
        // After done the edit text still holds the text and its style, while the panel closes.
        assertEquals("Hello", collage.textEditText.getText().toString());
        assertSame(Typeface.SERIF, collage.textEditText.getTypeface());
        assertEquals(Color.argb(128, 255, 0, 0), collage.textEditText.getCurrentTextColor());
        assertEquals(42 * collage.getResources().getDisplayMetrics().scaledDensity, collage.textEditText.getTextSize(), 0.01);
        assertEquals(View.GONE, collage.textLayout.getVisibility());
    }

    @Test
    public void anEmptyTextAddsNothingAndClosesThePanel() {
        bottomTab(6);
        assertEquals("", collage.textEditText.getText().toString());
        collage.findViewById(R.id.textStickerDone).performClick();
        assertEquals(0, stickers().size());
        assertEquals(View.GONE, collage.textLayout.getVisibility());
    }

    @Test
    public void anEditedCellShowsTheEditedPhoto() {
        String before = (String) collage.imageViews[1].getTag();
        collage.imageViews[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's edit button opens PhotoEditingActivity with the cell's path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(PhotoEditingActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(before, request.intent.getStringExtra(Const.editedImg));

        PhotoEditingActivity editor = Robolectric.buildActivity(PhotoEditingActivity.class, request.intent).setup().get();
        editor.findViewById(R.id.filterGrey).performClick();
        editor.findViewById(R.id.editDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Done writes the edited image and stores its path in Const.editedImagePath.
        Bitmap edited = BitmapFactory.decodeFile(Const.editedImagePath);
        int pixel = edited.getPixel(8, 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // Grey means equal channels; non-zero red shows the pixel did not turn black.
        assertNotEquals(0, Color.red(pixel));

        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_OK, null);
        // After the OK result both the cell tag and imagePaths take the edited file's path.
        assertEquals(Const.editedImagePath, collage.imageViews[1].getTag());
        assertEquals(Const.editedImagePath, collage.imagePaths.get(1));
    }

    @Test
    public void leavingTheEditorWithoutDoneGivesNoPath() {
        // A stale value is planted first, so the null below shows the editor cleared it.
        Const.editedImagePath = "stale.png";
        Intent intent = new Intent().putExtra(Const.editedImg, (String) collage.imageViews[0].getTag());
        PhotoEditingActivity editor = Robolectric.buildActivity(PhotoEditingActivity.class, intent).setup().get();
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(Const.editedImagePath);
    }
}
