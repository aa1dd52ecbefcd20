/*
 * Draws a column of text rows around a fractional scroll position and turns touches into changes
 * of that position. onTouchEvent drags scroll directly, and on release picks a whole target row,
 * from a tap's offset or a fling's distance, which settle animates to through scrollTo. scrollTo
 * clamps the value, or leaves it free on a cyclic wheel, then tells the listener and redraws;
 * onDraw maps each row to an item through wrap. State changes go through setState so the listener
 * hears each change once, and a selection is reported only when a settle animation finishes
 * uncancelled.
 */
package com.mivovik.wheelpicher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical wheel of texts. Dragging or flinging turns it, a tap turns the tapped row to the
 * middle, and the row that settles in the middle is reported as selected.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Rows per view height: onSizeChanged divides the height by this, and onDraw walks eight rows
     * starting one above the top visible row, so partly shown rows at the edges are filled in.
     */
    private static final int VISIBLE_ITEMS = 5;
    /** How far a fling carries on: the release velocity times this many seconds. */
    private static final float FLING_SECONDS = 0.3f;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Typeface> typefaces = new HashMap<>();
    /**
     * Distance in pixels below which a release counts as a tap rather than a drag.
     */
    private final int touchSlop;
    private OnWheelChangeListener listener;
    /**
     * The running settle animation, kept so that a new touch can cancel it.
     */
    private ValueAnimator animator;
    /**
     * Collects the moves of one gesture; it is obtained on the first event and recycled on
     * release.
     */
    private VelocityTracker tracker;
    private boolean indicator, cyclic, drawInFont;
    private int indicatorColor, itemTextColor = Color.BLACK, selectedItemTextColor = Color.BLACK;
    /**
     * itemHeight starts at 1 so a touch before the first layout does not divide by zero; state
     * holds one of the SCROLL_STATE constants.
     */
    private int itemHeight = 1, state = SCROLL_STATE_IDLE;
    /** The wheel's turn in rows: row i is drawn (i - scroll) rows below the middle. */
    private float scroll, lastY, downY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Keeps the caller's list itself, not a copy, and moves the wheel back to row 0 without
     * telling the listener.
     */
    public void setData(List<String> data) {
        this.data = data;
        scroll = 0;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /**
     * With true, each item is an asset path of a font and is drawn in that font.
     */
    public void setDrawInFont(boolean drawInFont) {
        this.drawInFont = drawInFont;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 500 px tall view gives 100 px rows and 45 px text. The floor of 1 keeps later
        // divisions by itemHeight safe when the height is zero.
        itemHeight = Math.max(1, h / VISIBLE_ITEMS);
        paint.setTextSize(itemHeight * 0.45f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list declines the gesture, so no later events of it arrive
        // here.
        if (data.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle lets the finger take over at the current position, and
                // the cancelled animation reports no selection.
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = event.getY();
                setState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                // When the finger moves up by one row height, the wheel turns on by one row, so
                // later rows come to the middle.
                scrollTo(scroll + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL keeps this value and so only snaps to the nearest row.
                float target = scroll;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Tap: the target moves by the touch's distance from the middle, in rows.
                    // Example: height 500, rows 100, touch at y 380 gives (380 - 250) / 100 = 1.3,
                    // which rounds to one row down.
                    if (Math.abs(event.getY() - downY) < touchSlop) {
                        target += (event.getY() - getHeight() / 2f) / itemHeight;
                    } else {
                        // Fling: the velocity in pixels per second is carried on for
                        // FLING_SECONDS. Example: a finger going up at 2000 px/s with 100 px rows
                        // adds 2000 * 0.3 / 100 = 6 rows.
                        tracker.computeCurrentVelocity(1000);
                        target -= tracker.getYVelocity() * FLING_SECONDS / itemHeight;
                    }
                }
                tracker.recycle();
                tracker = null;
                // Rounding makes every gesture end on a whole row.
                settle(Math.round(target));
                break;
        }
        return true;
    }

    private void settle(int target) {
        // A cyclic wheel keeps the unbounded target, and wrap maps it to an item later.
        if (!cyclic) {
            target = Math.max(0, Math.min(data.size() - 1, target));
        }
        setState(SCROLL_STATE_SCROLLING);
        animator = ValueAnimator.ofFloat(scroll, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        // ValueAnimator calls onAnimationEnd after onAnimationCancel too, so this flag stops a
        // cancelled settle from going idle and reporting a selection.
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(SCROLL_STATE_IDLE);
                    if (listener != null) {
                        // scroll has reached the whole target here; wrap turns a cyclic row such
                        // as -1 into an index of the list.
                        listener.onWheelSelected(wrap(Math.round(scroll)));
                    }
                }
            }
        });
        animator.start();
    }

    private void scrollTo(float scroll) {
        // A non-cyclic wheel stops at the first and last rows, even in the middle of a drag. The
        // offset passed on is the turn in pixels.
        this.scroll = cyclic ? scroll : Math.max(0, Math.min(data.size() - 1, scroll));
        if (listener != null) {
            listener.onWheelScrolled((int) (this.scroll * itemHeight));
        }
        invalidate();
    }

    private void setState(int state) {
        // Repeated calls with the same state, as on an ACTION_DOWN while already dragging, notify
        // no one.
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }

    private int wrap(int row) {
        // Floor modulo: with 5 items, row -1 gives (-1 % 5 + 5) % 5 = 4 and row 7 gives 2.
        return (row % data.size() + data.size()) % data.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // The row nearest the middle gets the selected colour, matching the row that settle would
        // stop at.
        int selected = Math.round(scroll);
        // Example: scroll 2.4 gives first = 2 - 2 - 1 = -1, so rows -1 to 6 are drawn, covering
        // the half rows that show at both edges.
        int first = (int) Math.floor(scroll) - VISIBLE_ITEMS / 2 - 1;
        for (int row = first; row <= first + VISIBLE_ITEMS + 2; row++) {
            // Rows outside the list are left blank on a plain wheel and repeat on a cyclic one.
            if (!cyclic && (row < 0 || row >= data.size())) {
                continue;
            }
            String item = data.get(wrap(row));
            paint.setColor(row == selected ? selectedItemTextColor : itemTextColor);
            paint.setTypeface(drawInFont ? typeface(item) : null);
            float y = centerY + (row - scroll) * itemHeight;
            // Ascent is negative, so subtracting half of descent plus ascent puts the text's
            // vertical middle on y.
            canvas.drawText(item, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            // The two lines bound the middle row, half a row above and half a row below the
            // centre.
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
    }

    private Typeface typeface(String path) {
        // Each font is loaded once per path. A path that fails to load is cached as the default
        // typeface, so it is not retried on every draw.
        if (!typefaces.containsKey(path)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(path, typeface);
        }
        return typefaces.get(path);
    }
}
