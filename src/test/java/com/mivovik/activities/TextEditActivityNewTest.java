/*
 * Tests the text editor: its font, style and colour tabs change the text box, a new text sticker
 * takes the style shown, and done rejects a blank text. Choices are made by tapping wheel rows,
 * which turns the tapped row to the middle. The chosen settings also live in static Const fields,
 * which the tests read and which carry over between tests.
 */
package com.mivovik.activities;

import static com.mivovik.activities.GalleryViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dranoza.funnycollage.R;
import com.mivovik.fragments.MosicTextDraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityNewTest {

    private TextEditActivityNew textEditor;
    private EditText box;

    @Before
    public void setUp() {
        // Const fields are static, so the flag is reset to open the editor for a new text whatever
        // an earlier test set.
        Const.editExistingText = false;
        textEditor = Robolectric.buildActivity(TextEditActivityNew.class).setup().get();
        box = (EditText) textEditor.findViewById(R.id.edittext);
    }

    /** Taps the wheel rows below its middle (above if negative), which turns that row to the middle. */
    private void tapRow(int wheelId, int rows) {
        View wheel = textEditor.findViewById(wheelId);
        // The wheel shows five rows, so one row is a fifth of its height. For a height of 250,
        // rows 1 gives y = 125 + 50 = 175.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, wheel.getWidth() / 2f, y, 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
        // A second of idling lets the wheel finish turning and report its selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fontStyleAndColourShowInTheTextBox() {
        textEditor.findViewById(R.id.fonttab).performClick();
        assertEquals(View.VISIBLE, textEditor.findViewById(R.id.relfont).getVisibility());
        tapRow(R.id.demo, 1);
        // The box uses the very Typeface stored in Const.textfont, not a copy.
        assertSame(Const.textfont, box.getTypeface());
        assertEquals("fonts/DejaVuSerif.ttf",
                shadowOf(box.getTypeface()).getFontDescription().getFamilyName());

        textEditor.findViewById(R.id.styletab).performClick();
        // Opening another tab hides the font panel.
        assertEquals(View.INVISIBLE, textEditor.findViewById(R.id.relfont).getVisibility());
        tapRow(R.id.styleview, 1);
        assertTrue(Const.bold);
        assertEquals(Typeface.BOLD, box.getTypeface().getStyle());

        textEditor.findViewById(R.id.colortab).performClick();
        RecyclerView grid = (RecyclerView) textEditor.findViewById(R.id.grid);
        idle();
        // Colour position 1 is pure green.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.colorimg).performClick();
        assertEquals(Color.parseColor("#00FF00"), box.getCurrentTextColor());
        assertEquals(Color.parseColor("#00FF00"), Const.textcolor);
    }

    private static int stickerStyle() {
        // A fresh MosicTextDraw is built on each call, so its paint shows the style in force at
        // that moment.
        Paint paint = ReflectionHelpers.getField(new MosicTextDraw(), "textPaint");
        return paint.getTypeface().getStyle();
    }

    /** The text sticker takes the style the text box shows. */
    @Test
    public void theTextStickerDrawsTheStyleShown() {
        assertEquals(Typeface.NORMAL, stickerStyle());
        textEditor.findViewById(R.id.styletab).performClick();
        // Each tap moves relative to the current row: two up reaches shadow, one more up gives
        // underline and turns shadow off, and one more gives italic.
        tapRow(R.id.styleview, -2);
        assertTrue(Const.shadow);
        tapRow(R.id.styleview, -1);
        assertTrue(Const.underline);
        assertFalse(Const.shadow);
        tapRow(R.id.styleview, -1);
        assertEquals(Typeface.ITALIC, box.getTypeface().getStyle());
        // The sticker draws italic just as the box shows it.
        assertEquals(Typeface.ITALIC, stickerStyle());
    }

    @Test
    public void doneWithABlankTextShowsTheToast() {
        // The box starts with a single space, which counts as blank.
        assertEquals(" ", box.getText().toString());
        textEditor.findViewById(R.id.btn_done).performClick();
        assertEquals("Enter Your Text", ShadowToast.getTextOfLatestToast());
        assertFalse(textEditor.isFinishing());
        // A rejected done clears the single space and keeps the editor open.
        assertEquals("", box.getText().toString());
    }
}
