/*
 * Draws a bitmap through a matrix built from a centre, a scale and a rotation, so drawing,
 * hit-testing and the control positions all come from the same four values. place() sets the
 * starting values once the view has both a size and a bitmap. onTouchEvent changes them in one of
 * three modes, chosen on ACTION_DOWN and kept until the finger lifts. The listener hears of delete
 * taps and selection, while the edit flag decides whether the border and controls are drawn and
 * can be hit.
 */
package com.dranoza.funnycollage.model.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dranoza.funnycollage.R;

/**
 * One sticker drawn over its parent. A touch on the sticker selects it (onEdit, onTop) and drags
 * it; in edit mode the top-left control deletes it and the bottom-right control scales and turns
 * it around its centre. Touches elsewhere are not taken, so they reach the views beneath.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The gesture mode is chosen on ACTION_DOWN and goes back to NONE on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    /**
     * Decoded once per view and drawn centred on their corners.
     */
    private final Bitmap deleteIcon, resizeIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;
    /**
     * placed stops place() from resetting the position once it is set; setBitmap clears it so a
     * new picture starts centred again.
     */
    private boolean inEdit, placed;
    /**
     * The current placement: centre in view pixels, scale as a factor of the bitmap's own size,
     * and rotation in degrees.
     */
    private float centerX, centerY, scale = 1f, rotation;
    private int mode = NONE;
    /**
     * start* values are taken at ACTION_DOWN and last* at each event, so scaling and turning are
     * measured from the grab point rather than added up event by event.
     */
    private float lastX, lastY, startScale, startRotation, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide, converted to pixels with the display density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing the flag first makes the new bitmap start centred; if the view has no size yet,
        // onSizeChanged places it later.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The sticker's opacity, 0 (clear) to 255 (solid). */
    public void setAlpha(int alpha) {
        // Only the bitmap's paint changes; the border has its own paint and the controls use none,
        // so they stay solid.
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Once placed, a later resize keeps the sticker where it is instead of centring it again.
        place();
    }

    /** A new picture starts in the middle at its own size, shrunk if the view is smaller. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Fits the longer side into the shorter side of the view, but never enlarges. With an
        // 800x600 view, a 1200x400 bitmap gets min(1, 600/1200) = 0.5, while a 300x300 bitmap
        // keeps 1.
        scale = Math.min(1f, Math.min(getWidth(), getHeight()) / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        rotation = 0;
        placed = true;
    }

    private Matrix matrix() {
        Matrix matrix = new Matrix();
        // The order matters: moving the bitmap's middle to the origin first makes scale and
        // rotation act around the sticker's centre, and then it moves to the centre point. A
        // 200x100 bitmap at scale 1, rotation 0 and centre (400, 300) puts its top-left at (300,
        // 250).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** Corners top-left, top-right, bottom-right, bottom-left as x, y pairs. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // The corners go through the same matrix, so the border and the controls follow every
        // scale and turn.
        matrix().mapPoints(points);
        return points;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap space, so a turned sticker needs only a plain
        // rectangle test; in the example above, (300, 250) maps to (0, 0) and counts as inside.
        matrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static boolean onControl(Bitmap icon, float cx, float cy, float x, float y) {
        // A control is hit inside a circle centred on its corner, with a radius of half the icon's
        // width.
        return Math.hypot(x - cx, y - cy) <= icon.getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, matrix(), paint);
        if (inEdit) {
            float[] c = corners();
            // (i + 2) % 8 wraps the last side: at i = 6 the bottom-left corner joins the top-left
            // one, closing the outline.
            for (int i = 0; i < 8; i += 2)
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            // Delete sits on the top-left corner and resize on the bottom-right, drawn with no
            // paint so setAlpha does not fade them.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2f, c[5] - resizeIcon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is taken, so touches go to the views beneath.
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Control positions are worked out from the current matrix at every press.
                float[] c = corners();
                // Delete is tested before resize and the body, so it wins where they overlap; it
                // takes the press but sets no mode, so the moves that follow change nothing.
                if (inEdit && onControl(deleteIcon, c[0], c[1], x, y)) {
                    mode = NONE;
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                // Controls respond only in edit mode; otherwise a press on their spot counts only
                // if it falls on the bitmap.
                if (inEdit && onControl(resizeIcon, c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                    startScale = scale;
                    startRotation = rotation;
                    // The finger's distance and angle from the centre at the press are the
                    // baselines that later moves are compared with.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = angle(x, y);
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) {
                        // Called on every press on the body, even when the sticker is already in
                        // edit mode.
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Refusing ACTION_DOWN means this view gets none of the rest of the gesture,
                    // so it goes to the views beneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the last event, so the sticker keeps the offset it
                    // had from the finger when grabbed.
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE_ROTATE) {
                    // Never smaller than its resize control, so the sticker stays touchable.
                    float minScale = resizeIcon.getWidth() / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
                    // Scale follows the finger's distance from the centre now, compared with at
                    // the press: a start of 1.0 with the distance going from 100 to 150 gives 1.5.
                    // A 48 px resize icon on a 240x120 bitmap sets the floor at 48 / 120 = 0.4.
                    scale = Math.max(minScale, startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance);
                    // Adds the change in the finger's angle around the centre, so pressing at 0°
                    // and dragging to 30° turns the sticker 30° more; a jump of 360 where atan2
                    // wraps at ±180 leaves the drawing unchanged.
                    rotation = startRotation + angle(x, y) - startAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as extra pointers, are taken with no effect.
        return true;
    }

    private float angle(float x, float y) {
        // atan2 works on screen coordinates, where y grows downward, so the angle grows clockwise,
        // the same way postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
