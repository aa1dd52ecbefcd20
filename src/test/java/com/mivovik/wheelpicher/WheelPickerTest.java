/*
 * Checks how a four-row WheelPicker settles after a drag. It settles on the nearest row, stopping
 * at the ends unless the wheel is cyclic, in which case it wraps. Each drag starts from the row
 * the last drag left. The result is the last position the change listener reported. Rows are 50 px
 * high.
 */
package com.mivovik.wheelpicher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    private WheelPicker wheel;
    /**
     * Positions in the order the wheel reported them.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        wheel = new WheelPicker(RuntimeEnvironment.getApplication(), null);
        wheel.setData(Arrays.asList("a", "b", "c", "d"));
        wheel.layout(0, 0, 100, 250); // rows of 50 px, the middle one at y 125
        wheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }

    /** Drags by dy and holds still before lifting, so nothing is flung. */
    private int drag(float dy) {
        long t = SystemClock.uptimeMillis();
        // The move comes 500 ms after the down and the lift 500 ms after the move, so the velocity
        // at lift is near zero and no fling adds distance.
        touch(MotionEvent.ACTION_DOWN, t, t, 125);
        touch(MotionEvent.ACTION_MOVE, t, t + 500, 125 + dy);
        touch(MotionEvent.ACTION_UP, t, t + 1000, 125 + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns the last position reported, which is the row the wheel settled on after this
        // drag.
        return selected.get(selected.size() - 1);
    }

    private void touch(int action, long downTime, long time, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 50, y, 0);
        // Events go straight to onTouchEvent, skipping dispatch, since the wheel is not attached
        // to a window.
        wheel.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragSettlesOnTheNearestRowWithinTheEnds() {
        // From row 0, -60 px is 1.2 rows, so the wheel settles on row 1. Then -200 px is 4 more
        // rows, reaching 5, which stops at the last row, 3. Then +400 px is 8 rows back, which
        // stops at row 0.
        assertEquals(1, drag(-60));
        assertEquals(3, drag(-200));
        assertEquals(0, drag(400));
    }

    @Test
    public void aCyclicWheelWrapsAround() {
        wheel.setCyclic(true);
        // Cyclic: +40 px is 0.8 of a row back from 0, rounding to -1 and wrapping to 3. Then -90
        // px is 1.8 rows, reaching 5, which wraps to 1.
        assertEquals(3, drag(40));
        assertEquals(1, drag(-90));
    }
}
