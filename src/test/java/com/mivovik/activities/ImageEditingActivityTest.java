/*
 * Exercises the mosaic editor, reached from the picker with all three Trip photos picked. The
 * tests cover the mosaic bitmap, its opacity and tile size, and swapping the main photo for one
 * picked from the media store. They also cover image and text stickers with their opacity panels,
 * replacing a text sticker in place, and capturing the layout for the save screen. Several tests
 * touch static state: Const.horizontalList, ImageEditingActivity.textDraws and mCurrentView. Work
 * that runs in the background is made to finish by overriding the AsyncTask executor or by idling
 * the main looper for a set time.
 */
package com.mivovik.activities;

import static com.mivovik.activities.GalleryViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.app.mylib.util.LibConst;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.dranoza.funnycollage.model.sticker_text.StickerView;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.mivovik.fragments.BaseSticker;
import com.mivovik.fragments.MosicStickerView;
import com.mivovik.fragments.mosicstiker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    /** The sticker folders below assets/symbol/. */
    private static final String[] SYMBOL_FOLDERS = {"1_sticker", "2_couple", "3_dot", "4_extra", "5_feathers", "6_heart", "7_stroke"};

    private ImageEditingActivity editor;

    @Before
    public void setUp() {
        // The photos are written before the editor opens, so the three picks are real files with
        // the sizes given in GalleryViewTest.photos.
        GalleryViewTest.photos();
        editor = GalleryViewTest.openEditor(3);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    /**
     * The mosaic is the background bitmap of imageFitlayout, not the content of an ImageView.
     */
    private Bitmap mosaic() {
        return ((BitmapDrawable) view(R.id.imageFitlayout).getBackground()).getBitmap();
    }

    /**
     * MotionEvent objects are pooled, so each event is recycled once it has been dispatched.
     */
    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void mosaicOfThePicksFollowsOpacityAndSize() {
        ImageView main = (ImageView) view(R.id.mainImage);
        // The main photo lies half transparent over the mosaic before any slider is moved.
        assertEquals(0.5f, main.getAlpha(), 0.001f);
        // Three seconds of idling runs the delayed work that loads thumbnails and builds the first
        // mosaic.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Const.horizontalList, Arrays.asList(editor.imagePaths));
        assertEquals(3, editor.thumbnails.size());
        Bitmap first = mosaic();
        assertEquals(1000, first.getWidth());
        Bitmap thumb = editor.thumbnails.get(0);
        // At the first size, a cropped thumbnail is 100 px wide.
        assertEquals(100, editor.cropCenter(thumb).getWidth());

        view(R.id.img_opacity).performClick();
        assertEquals(View.VISIBLE, view(R.id.seekbarLay).getVisibility());
        ((SeekBar) view(R.id.seekbar)).setProgress(51);
        assertEquals(0.2f, main.getAlpha(), 0.001f);

        view(R.id.img_size).performClick();
        SeekBar size = (SeekBar) view(R.id.seekbarSize);
        // The AsyncTask body runs inline on the calling thread, so the rebuild has finished before
        // the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        size.setProgress(45);
        // Setting the progress alone does not rebuild the mosaic; the rebuild only starts when
        // tracking stops, and a programmatic setProgress never calls that, so the test calls it.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        idle();
        // Size 45 gives 16 tiles per row with a step of 62 px, which span 16 × 62 = 992 px inside
        // the mosaic's unchanged width of 1000. Crops become 66 px.
        assertEquals(16, editor.tilesPerRow);
        assertEquals(62, editor.tileStep);
        assertEquals(66, editor.cropCenter(thumb).getWidth());
        // A rebuild makes a new bitmap rather than drawing over the old one.
        assertNotSame(first, mosaic());
        assertEquals(1000, mosaic().getWidth());
    }

    /** A size lifted before the first mosaic is shown builds it, though its task runs on a worker thread. */
    @Test
    public void aSizeLiftedAtOnceBuildsTheMosaicFromAWorkerThread() {
        // The task body runs on a real worker thread, but execute waits for it. Anything the body
        // posts back lands on the main looper and runs during the idle below.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                Thread worker = new Thread(command);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        SeekBar size = (SeekBar) view(R.id.seekbarSize);
        // The size is lifted before the first mosaic is built, so this task is what produces it.
        size.setProgress(45);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1000, mosaic().getWidth());
        // the window took the new background and laid the layout out again
        assertFalse(view(R.id.imageFitlayout).isLayoutRequested());
    }

    @Test
    public void aPickedPhotoReplacesTheMainOne() {
        view(R.id.img_pick).performClick();
        // The pick button starts an ACTION_PICK for a result rather than a plain activity.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String pets = new File(Environment.getExternalStorageDirectory(), "Pictures/Pets/d.jpg").getAbsolutePath();
        long id;
        // The media store row for the Pets photo supplies the id for the content URI that a real
        // picker would return.
        try (Cursor cursor = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{pets}, null)) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        Bitmap main = ((BitmapDrawable) ((ImageView) view(R.id.mainImage)).getDrawable()).getBitmap();
        // The main image now holds the 30 × 20 Pets photo, not a Trip photo.
        assertEquals(30, main.getWidth());
        assertEquals(20, main.getHeight());
    }

    @Test
    public void aCategoryStickerIsAddedAndItsOpacitySliderChangesIt() {
        view(R.id.img_sticker).performClick();
        idle();
        // Robolectric lists the files below symbol/; a device lists its seven folders
        editor.symbolFolders = SYMBOL_FOLDERS;
        RecyclerView categories = (RecyclerView) view(R.id.categoryRecyclerView);
        RecyclerView stickers = (RecyclerView) view(R.id.stickerRecyclerview);
        // Each sticker folder gets one category row, so there are seven.
        assertEquals(7, categories.getAdapter().getItemCount());
        // Position 2 is the "3_dot" folder, which holds two stickers.
        categories.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycleImage).performClick();
        idle();
        assertEquals(2, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        ViewGroup imageLayout = (ViewGroup) view(R.id.imageLayout);
        // A chosen sticker is added as the last child of imageLayout and becomes the current view.
        View added = imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        assertTrue(added instanceof StickerView);
        assertSame(added, ImageEditingActivity.mCurrentView);
        // Choosing a sticker hides the sticker chooser.
        assertEquals(View.INVISIBLE, view(R.id.stickerAdapterLayout).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the sticker's centre make a tap, which selects it and
        // shows its opacity panel.
        touch(added, MotionEvent.ACTION_DOWN, t, t, added.getWidth() / 2f, added.getHeight() / 2f);
        touch(added, MotionEvent.ACTION_UP, t, t + 50, added.getWidth() / 2f, added.getHeight() / 2f);
        ViewGroup panel = (ViewGroup) view(R.id.seekbarlayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The slider is reached by its position in the panel layout: the second child of the
        // panel's second child.
        SeekBar opacity = (SeekBar) ((ViewGroup) panel.getChildAt(1)).getChildAt(1);
        assertEquals(100, opacity.getProgress());
        opacity.setProgress(40);
        Paint paint = ReflectionHelpers.getField(added, "paint");
        // The paint alpha takes the slider value unchanged: 40 stays 40.
        assertEquals(40, paint.getAlpha());
    }

    /** No sticker art is near the colour of a sticker control, or the control could not be told from it. */
    @Test
    public void noStickerTakesTheColourOfAStickerControl() throws Exception {
        // The pictures drawn as a sticker's controls.
        int[] controlIds = {R.drawable.sticker_delete, R.drawable.sticker_resize, R.drawable.ic_close_white_18dp,
                R.drawable.ic_scale_white_18dp, R.drawable.ic_flip_white_18dp};
        int[] controls = new int[controlIds.length];
        for (int i = 0; i < controls.length; i++) {
            controls[i] = centre(BitmapFactory.decodeResource(editor.getResources(), controlIds[i]));
        }
        for (String folder : SYMBOL_FOLDERS) {
            // Every asset in each of the seven folders is checked.
            for (String name : editor.getAssets().list("symbol/" + folder)) {
                try (InputStream in = editor.getAssets().open("symbol/" + folder + "/" + name)) {
                    int art = centre(BitmapFactory.decodeStream(in));
                    for (int icon : controls) {
                        // Colour distance is the sum of the absolute differences of red, green and
                        // blue, from 0 to 765, and alpha is ignored. Art at (255, 0, 0) against an
                        // icon at (255, 20, 20) scores 40 and fails the limit of 48.
                        int near = Math.abs(Color.red(art) - Color.red(icon)) + Math.abs(Color.green(art) - Color.green(icon))
                                + Math.abs(Color.blue(art) - Color.blue(icon));
                        assertTrue(folder + "/" + name, near > 48);
                    }
                }
            }
        }
    }

    private static int centre(Bitmap bitmap) {
        // The pixel at half width and half height; for a 5 × 3 bitmap, that is (2, 1).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Writes a text in the text editor opened by the intent, after checking the text it shows. */
    private void writeText(Intent open, String shown, String text) {
        // The text editor is built from the intent the mosaic editor started, so it sees the same
        // extras the app sends.
        TextEditActivityNew textEditor = Robolectric.buildActivity(TextEditActivityNew.class, open).setup().get();
        EditText box = (EditText) textEditor.findViewById(R.id.edittext);
        assertEquals(shown, box.getText().toString());
        box.setText(text);
        textEditor.findViewById(R.id.btn_done).performClick();
        // Done finishes the text editor. Idling then runs the queued main-thread work before the
        // caller looks for the sticker.
        assertTrue(textEditor.isFinishing());
        idle();
    }

    @Test
    public void aTextBecomesATextStickerThatADoubleTapReopens() {
        view(R.id.img_text).performClick();
        // A new text starts as a single space in the text box.
        writeText(shadowOf(editor).getNextStartedActivity(), " ", "Hello from the mosaic maker");
        MosicStickerView str = (MosicStickerView) view(R.id.str);
        assertEquals(1, str.getStickerCount());

        float x = str.getWidth() / 2f, y = str.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the sticker's centre are a double tap, which opens the text
        // editor again with the sticker's text.
        touch(str, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(str, MotionEvent.ACTION_UP, t, t + 50, x, y);
        touch(str, MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
        touch(str, MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
        Intent reopen = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextEditActivityNew.class.getName(), reopen.getComponent().getClassName());

        writeText(reopen, "Hello from the mosaic maker", "Hello again, mosaic maker");
        // Editing the text replaces the sticker rather than adding a second one.
        assertEquals(1, str.getStickerCount());
        // textDraws keeps a draw for each text written, so the last entry belongs to the replacing
        // sticker and the one before it to the original.
        int id = ImageEditingActivity.textDraws.size() - 1;
        assertEquals("Hello again, mosaic maker", ImageEditingActivity.textDraws.get(id).getText());

        // the replacing sticker's opacity icon, on its top left corner once drawn, finds its text;
        // the sticker is enlarged first, as a pinch would, so its corner icons lie apart
        mosicstiker sticker = ReflectionHelpers.getField(str, "selectedSticker");
        // Scaling by 4 about the sticker's own centre keeps it in place while pushing its corner
        // icons apart.
        sticker.getMatrix().postScale(4, 4, sticker.getMappedCenterPoint().x, sticker.getMappedCenterPoint().y);
        // Drawing once lays out the sticker and its icons, so the corner points below match what a
        // touch hits.
        str.draw(new Canvas(Bitmap.createBitmap(str.getWidth(), str.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] corners = str.getStickerPoints(sticker);
        // The two draws get different alphas, so the slider value shows which draw the panel
        // found.
        ImageEditingActivity.textDraws.get(id - 1).setAlpha(30);
        ImageEditingActivity.textDraws.get(id).setAlpha(200);
        // A second later, the next tap cannot join the earlier taps into a double tap.
        t += 1000;
        // 2 px inside the top left corner, which getStickerPoints puts at indices 0 and 1.
        touch(str, MotionEvent.ACTION_DOWN, t, t, corners[0] + 2, corners[1] + 2);
        touch(str, MotionEvent.ACTION_UP, t, t + 20, corners[0] + 2, corners[1] + 2);
        ViewGroup panel = (ViewGroup) view(R.id.seekbarlayoutforText);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar opacity = (SeekBar) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        // The slider starts at the replacing draw's alpha of 200, not the original's 30.
        assertEquals(200, opacity.getProgress());
        opacity.setProgress(90);
        assertEquals(90, ImageEditingActivity.textDraws.get(id).getTextAlpha());
        // Only the replacing draw changes; the original keeps 30.
        assertEquals(30, ImageEditingActivity.textDraws.get(id - 1).getTextAlpha());
    }

    /**
     * A ShapeDrawable with an intrinsic size sets the sticker's width and height without any
     * bitmap.
     */
    private static BaseSticker sticker(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return new BaseSticker(drawable);
    }

    /** A sticker put in place of another without its state sits where addSticker would put it. */
    @Test
    public void aReplacingStickerIsPlacedByItsOwnSize() {
        MosicStickerView str = (MosicStickerView) view(R.id.str);
        str.addSticker(sticker(40, 20));
        BaseSticker replacing = sticker(300, 100);
        // false is the "without its state" case: the replacing sticker takes no placement from the
        // sticker it replaces.
        assertTrue(str.replace(replacing, false));
        // The matrix is copied, so the later addSticker cannot change what is compared.
        Matrix placed = new Matrix(replacing.getMatrix());
        BaseSticker added = sticker(300, 100);
        str.addSticker(added);
        // A sticker of the same size added anew ends up with the same matrix, so a replacement is
        // placed by its own size.
        assertEquals(added.getMatrix(), placed);
    }

    @Test
    public void saveCapturesThePictureAndOpensTheSaveScreen() {
        assertEquals("Back", TestSupport.label(view(R.id.back)));
        view(R.id.save).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), save.getComponent().getClassName());
        // The mosaic editor saves under the store path "Mosaic".
        assertEquals("Mosaic", save.getStringExtra(LibConst.INT_STOREPATH));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reading bounds only gives the saved file's size without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(save.getStringExtra(LibConst.INT_IMAGEPATH), bounds);
        // The capture is the image layout at its exact on-screen size.
        assertEquals(view(R.id.imageLayout).getWidth(), bounds.outWidth);
        assertEquals(view(R.id.imageLayout).getHeight(), bounds.outHeight);
    }
}
