/*
 * Draws a list of stickers over this layout's child views and lets the user select, drag, scale,
 * rotate, flip and delete them by touch. Each sticker carries its own matrix. On touch-down the
 * selected sticker's matrix is copied into savedMatrix, and each move rebuilds the matrix from
 * that copy plus the gesture's total offset, scale or rotation, so changes are not added up frame
 * by frame. The actionMode field is chosen on touch-down or on a second finger's touch-down. It
 * routes moves through handleMove and decides which listener callbacks fire on touch-up.
 * dispatchDraw paints the stickers in list order, then the selected sticker's border and its four
 * corner icons.
 */
package com.mivovik.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dranoza.funnycollage.R;

import java.util.ArrayList;
import java.util.List;

public class MosicStickerView extends FrameLayout {

    /**
     * Gesture state. handleMove acts only on DRAG and the two zoom modes; DELETE, FLIP_HORIZONTAL,
     * ONTAP and CLICK are resolved on touch-up. CLICK is set only during the touch-up branch, and
     * each ACTION_UP and ACTION_POINTER_UP ends by restoring NONE.
     */
    private enum ActionMode {
        NONE,DRAG,ZOOM_WITH_TWO_FINGER,ZOOM_WITH_ICON,DELETE,FLIP_HORIZONTAL,CLICK,ONTAP,
    }

    // sticker
    private List<mosicstiker> stickers = new ArrayList<>();
    /**
     * Receives drag, zoom and flip gestures and gets the border and icons. While it is null no
     * border or icons are drawn, and gestures that need a sticker do nothing.
     */
    private mosicstiker selectedSticker;

    // icon
    private BitmapMosicstikerIcon deleteIcon;
    private BitmapMosicstikerIcon zoomIcon;
    private BitmapMosicstikerIcon flipIcon;
    /**
     * Drawn at the first bound point. A touch near it sets ONTAP, which is reported through
     * listener.Ontap on touch-up.
     */
    private BitmapMosicstikerIcon opacityIcon;

    // matrix
    private Matrix savedMatrix;
    /**
     * Scratch matrix. Each move copies savedMatrix into it, applies the gesture and copies the
     * result into the sticker, so savedMatrix stays the touch-down baseline for the whole gesture.
     */
    private Matrix tempMatrix;

    private ActionMode actionMode = ActionMode.NONE;

    // point
    private PointF midPoint;

    // data
    private float downX, downY;
    /**
     * Baseline distance and angle recorded when a zoom starts. handleMove divides the current
     * distance by oldDistance, so a zero baseline gives an infinite or NaN scale factor.
     */
    private float oldDistance = 0f;
    private float oldAngle = 0f;

    // paint
    private Paint borderPaint = new Paint();
    private Matrix boundsMatrix;
    private RectF layoutBounds;
    Paint iconPaint;
    private boolean locked;
    private boolean constrained;
    /**
     * Uptime in milliseconds of the previous ACTION_UP, updated on every up in any mode. A still
     * tap within minClickDelayTime of it (200 ms by default) also counts as a double tap.
     */
    private long lastTapTime = 0l;
    private int minClickDelayTime = 200;
    // callback
    private OnStickerOperationListener listener;

    public interface OnStickerOperationListener {

        void onStickerClicked(mosicstiker mosicstiker);

        void onStickerDeleted(mosicstiker mosicstiker);

        void onStickerDragFinished(mosicstiker mosicstiker);

        void onStickerZoomFinished(mosicstiker mosicstiker);

        void onStickerFlipped(mosicstiker mosicstiker);

        void onStickerDoubleTapped(mosicstiker mosicstiker);

        void onDoubletap(mosicstiker mosicstiker);

        void Ontap(mosicstiker mosicstiker);
        void removeline();
    }

    // gesture detector
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener();
    /**
     * Fed every event at the start of onTouchEvent, even while locked, so its double-tap detection
     * runs separately from the actionMode logic.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);

    public MosicStickerView(Context context) {
        this(context, null);
    }

    public MosicStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors funnel here. It sets up a semi-transparent black border paint and
     * loads the four corner icons from drawable resources.
     */
    public MosicStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(160);
        borderPaint.setStrokeWidth(2f);
        // Create Paint instance.
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setStrokeWidth(2f);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setColor(Color.WHITE);
        boundsMatrix = new Matrix();
        savedMatrix = new Matrix();
        tempMatrix = new Matrix();
        layoutBounds = new RectF();
        deleteIcon = new BitmapMosicstikerIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_18dp));
        zoomIcon = new BitmapMosicstikerIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_scale_white_18dp));
        flipIcon = new BitmapMosicstikerIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_flip_white_18dp));
        opacityIcon = new BitmapMosicstikerIcon(ContextCompat.getDrawable(getContext(), R.drawable.opacityflip));

        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stores this view's edges from the parent's layout pass only when they changed.
        if (changed) {
            layoutBounds.left = left;
            layoutBounds.top = top;
            layoutBounds.right = right;
            layoutBounds.bottom = bottom;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super draws the child views first, so the stickers and their icons appear above them.
        super.dispatchDraw(canvas);
        canvas.drawARGB(0, 0, 0, 0);
        drawStickers(canvas);

    }

    private void drawStickers(Canvas canvas) {
        // Draws in list order, so later stickers cover earlier ones; findStickerAt searches in
        // reverse so the topmost one wins a touch.
        for (int i = 0; i < stickers.size(); i++) {
            mosicstiker mosicstiker = stickers.get(i);
            if (mosicstiker != null) {
                mosicstiker.draw(canvas);
            }
        }

        if (selectedSticker != null && !locked) {
            // Eight floats, the x,y pairs of four corners. The lines join 1-2, 2-4, 4-3 and 3-1,
            // so corners 1 and 4 are diagonal to each other, as are 2 and 3.
            float[] point = getStickerPoints(selectedSticker);
            float x1 = point[0];
            float y1 = point[1];
            float x2 = point[2];
            float y2 = point[3];
            float x3 = point[4];
            float y3 = point[5];
            float x4 = point[6];
            float y4 = point[7];

            canvas.save();
            canvas.drawLine(x1, y1, x2, y2, borderPaint);
            canvas.drawLine(x1, y1, x3, y3, borderPaint);
            canvas.drawLine(x2, y2, x4, y4, borderPaint);
            canvas.drawLine(x4, y4, x3, y3, borderPaint);
            canvas.restore();
            // Angle of the vector from corner 3 to corner 4. A level edge with 3 left of 4 gives
            // atan2(0, positive) = 0°.
            float rotation = (float) angleBetween(x4, y4, x3, y3);

            // Zoom sits at corner 4, delete at 2, flip at 3 and opacity at 1. Each icon is turned
            // by the same rotation so it turns with the sticker.
            placeIcon(zoomIcon, x4, y4 , rotation);
            zoomIcon.draw(canvas, borderPaint);

            placeIcon(deleteIcon, x2, y2 , rotation);
            deleteIcon.draw(canvas, borderPaint);

            placeIcon(flipIcon, x3, y3, rotation);
            flipIcon.draw(canvas, borderPaint);

            placeIcon(opacityIcon, x1, y1, rotation);
            opacityIcon.draw(canvas, borderPaint);
        }

    }

    /**
     * Records the corner as the icon's hit-test centre (isTouchingIcon reads getX and getY) and
     * rebuilds its matrix: rotate about the icon's own centre, then translate that centre onto the
     * corner. For example, a 36-by-36 icon at corner (200,100) is translated by (182,82). Hit
     * tests therefore use the positions from the last draw that had a selected sticker.
     */
    private void placeIcon(BitmapMosicstikerIcon icon, float x, float y, float rotation) {
        icon.setX(x);
        icon.setY(y);
        icon.getMatrix().reset();

        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(x - icon.getWidth() / 2, y - icon.getHeight() / 2);
    }

    /**
     * On touch-down, takes the gesture away from the child views when it lands near the delete,
     * zoom or flip icon or on a sticker, so this view's onTouchEvent receives the rest of it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored in fields because isTouchingIcon and findStickerAt read downX and downY
                // rather than taking the event.
                downX = ev.getX();
                downY = ev.getY();

                return isTouchingIcon(deleteIcon)
                        || isTouchingIcon(zoomIcon)
                        || isTouchingIcon(flipIcon)
                        || findStickerAt() != null;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        if (locked) {
            return super.onTouchEvent(event);
        }

        // While unlocked, every event is consumed, so this view keeps receiving the whole gesture.
        boolean handled = true;
        long eventTime;

        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:
                // DRAG is the default. Icon hits override it in priority order: delete, flip, zoom
                // (only with a selection) and opacity. Only when no icon is hit does the selection
                // change to the sticker under the finger, and that sticker can be null, which
                // deselects.
                actionMode = ActionMode.DRAG;
                if(listener!=null){
                   listener.removeline();
                }

                downX = event.getX();
                downY = event.getY();

                if (isTouchingIcon(deleteIcon)) {
                    actionMode = ActionMode.DELETE;
                }else if (isTouchingIcon(flipIcon)) {
                    actionMode = ActionMode.FLIP_HORIZONTAL;
                }else if (isTouchingIcon(zoomIcon) && selectedSticker != null) {
                    actionMode = ActionMode.ZOOM_WITH_ICON;
                    // The pivot is the sticker's mapped centre, and the baseline is the
                    // centre-to-finger distance and angle. For example, centre (100,100) and
                    // finger (160,180) give 100; dragging to (190,220) gives 150, a scale of 1.5.
                    midPoint = getStickerCenter();
                    oldDistance = distanceBetween(midPoint.x, midPoint.y, downX, downY);
                    oldAngle = (float) angleBetween(midPoint.x, midPoint.y, downX, downY);
                }else if (isTouchingIcon(opacityIcon)) {
                    actionMode = ActionMode.ONTAP;
                }else {
                    selectedSticker = findStickerAt();
                }

                if (selectedSticker != null) {
                    // Baseline for the whole gesture; handleMove and the flip both start from the
                    // sticker's current matrix.
                    savedMatrix.set(selectedSticker.getMatrix());
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                invalidate();
                break;


            case MotionEvent.ACTION_UP:

                eventTime = SystemClock.uptimeMillis();

                // The listener is told before the sticker leaves the list and is released.
                if (actionMode == ActionMode.DELETE && selectedSticker != null) {
                    if (listener != null)
                        listener.onStickerDeleted(selectedSticker);
                    stickers.remove(selectedSticker);
                    selectedSticker.release();
                    selectedSticker = null;
                    invalidate();
                }
                if (actionMode == ActionMode.ONTAP && selectedSticker != null) {
                    if (listener != null)
                        listener.Ontap(selectedSticker);
                }

                if (actionMode == ActionMode.FLIP_HORIZONTAL && selectedSticker != null) {
                    // preScale works in the sticker's own coordinates about its unmapped centre,
                    // so it mirrors across the sticker's own vertical axis whatever its position
                    // and rotation.
                    selectedSticker.getMatrix().preScale(-1, 1, selectedSticker.getCenterPoint().x, selectedSticker.getCenterPoint().y);
                    selectedSticker.setFlipped(!selectedSticker.isFlipped());
                    if (listener != null)
                        listener.onStickerFlipped(selectedSticker);

                    invalidate();
                }



                if ((actionMode == ActionMode.ZOOM_WITH_ICON
                        || actionMode == ActionMode.ZOOM_WITH_TWO_FINGER)
                        && selectedSticker != null) {

                    if (listener != null)
                        listener.onStickerZoomFinished(selectedSticker);
                }

                // A tap is a DRAG that moved less than 3 px on each axis.
                if (actionMode == ActionMode.DRAG
                        && Math.abs(event.getX() - downX) < 3.0f
                        && Math.abs(event.getY() - downY) < 3.0f
                        && selectedSticker != null) {
                        // Switching to CLICK keeps the drag-finished callback below from also
                        // firing for a tap.
                        actionMode = ActionMode.CLICK;
                    if (listener != null)
                        listener.onStickerClicked(selectedSticker);


                    // For example, a previous up at 1000 ms and this one at 1150 ms give 150 <
                    // 200, so both onStickerClicked and onStickerDoubleTapped fire on this up.
                    if (eventTime - lastTapTime < minClickDelayTime) {
                        if (listener != null)
                            listener.onStickerDoubleTapped(selectedSticker);
                    }
                }

                if (actionMode == ActionMode.DRAG && selectedSticker != null) {
                    if (listener != null)
                        listener.onStickerDragFinished(selectedSticker);
                }


                actionMode = ActionMode.NONE;
                lastTapTime = eventTime;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                // Baselines for a two-finger zoom, taken from the first two pointers. The midpoint
                // stays fixed as the pivot for the rest of the gesture.
                oldDistance = spacingOf(event);
                oldAngle = angleOf(event);
                midPoint = midPoint(event);

                if (selectedSticker != null && isStickerAt(selectedSticker, event.getX(1), event.getY(1))) {
                    // isTouchingIcon checks the first finger's stored down point, not the second
                    // finger's.
                    if (!isTouchingIcon(deleteIcon)) {
                        actionMode = ActionMode.ZOOM_WITH_TWO_FINGER;
                    }
                }

                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (actionMode == ActionMode.ZOOM_WITH_TWO_FINGER
                        && selectedSticker != null) {
                    if (listener != null)
                        listener.onStickerZoomFinished(selectedSticker);
                }

                // Any finger lifting ends the mode, so the remaining finger's moves do nothing
                // until a new touch-down.
                actionMode = ActionMode.NONE;
                break;

            default:
                break;
            }
        return handled;
    }

    private void handleMove(MotionEvent event) {
        switch (actionMode) {
            case DRAG:
                if (selectedSticker != null) {
                    // Adds the total offset since touch-down to the baseline rather than a
                    // per-frame delta. For example, down at (50,50) and a move to (80,40)
                    // translate the saved matrix by (30,-10).
                    tempMatrix.set(savedMatrix);
                    tempMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    selectedSticker.getMatrix().set(tempMatrix);
                    if (constrained) {
                        // Runs after the new matrix is set, so the correction is added on top of
                        // the drag.
                        constrainToBounds();
                    }
                }
                break;

            case ZOOM_WITH_ICON:
                if (selectedSticker != null) {
                    float newDistance = distanceBetween(midPoint.x, midPoint.y, event.getX(), event.getY());
                    float newAngle = (float) angleBetween(midPoint.x, midPoint.y, event.getX(), event.getY());
                    tempMatrix.set(savedMatrix);
                    // Scale and rotation share the pivot, so the point under midPoint stays put
                    // while the sticker grows and turns.
                    tempMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    tempMatrix.postRotate(newAngle - oldAngle, midPoint.x, midPoint.y);
                    selectedSticker.getMatrix().set(tempMatrix);

                }
                break;

            case ZOOM_WITH_TWO_FINGER:
                if (selectedSticker != null) {
                    float newDistance = spacingOf(event);
                    float newAngle = angleOf(event);

                    tempMatrix.set(savedMatrix);
                    // Same as the icon zoom, but the distance and angle come from the two pointers
                    // instead of centre to finger.
                    tempMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    tempMatrix.postRotate(newAngle - oldAngle, midPoint.x, midPoint.y);
                    selectedSticker.getMatrix().set(tempMatrix);

                }
                break;


        }
    }

    /**
     * Shifts the selected sticker so that its mapped centre lies within 0..width and 0..height.
     * Only the centre is held in, so parts of the sticker can still reach past the edges. For
     * example, a centre at (-20,50) in a 300-by-400 view gives a move of (20,0).
     */
    private void constrainToBounds() {
        PointF pointF = selectedSticker.getMappedCenterPoint();

        float moveX = 0;
        float moveY = 0;

        if (pointF.x < 0) {
            moveX = -pointF.x;

        }

        if (pointF.x > getWidth()) {
            moveX = getWidth() - pointF.x;
        }

        if (pointF.y < 0) {
            moveY = -pointF.y;
        }

        if (pointF.y > getHeight()) {
            moveY = getHeight() - pointF.y;
        }

        selectedSticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * Compares the squared distance from the last down point to the icon centre with (2r)², so a
     * hit is anything within twice the radius. A radius of 30 gives a 60 px reach.
     */
    private boolean isTouchingIcon(BitmapMosicstikerIcon icon) {
        return (Math.pow((icon.getX() - downX), 2) + Math.pow((icon.getY() - downY), 2))
                <= Math.pow(icon.getIconRadius() + icon.getIconRadius(), 2);
    }

    /**
     * Returns the last-drawn, topmost sticker containing the stored down point, or null when none
     * does.
     */
    private mosicstiker findStickerAt() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (isStickerAt(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean isStickerAt(mosicstiker mosicstiker, float x, float y) {
        return mosicstiker.contains(x, y);
    }

    // calculate spacing and midPoint
    private PointF midPoint(MotionEvent event) {
        // Midpoint of pointers 0 and 1; returns (0,0) when fewer than two pointers are down.
        if (event == null || event.getPointerCount() < 2) return new PointF();
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    private PointF getStickerCenter() {
        if (selectedSticker == null) return new PointF();
        return selectedSticker.getMappedCenterPoint();
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0; handleMove rotates by the change
     * in this value.
     */
    private float angleOf(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0f;
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Angle in degrees of the vector from (x,y) to the centre. Screen y grows downward, so the
     * angle grows clockwise, the same way postRotate turns for positive degrees.
     */
    private double angleBetween(float centerX, float centerY, float x, float y) {
        double delta_x = (centerX - x);
        double delta_y = (centerY - y);
        double radians = Math.atan2(delta_y, delta_x);
        return Math.toDegrees(radians);
    }

    /**
     * Euclidean distance between pointers 0 and 1; returns 0 when fewer than two are down.
     */
    private float spacingOf(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }



    /**
     * Switches currently selected mosicstiker with the specified one.
     *
     * @param mosicstiker the mosicstiker to replace with
     */
    public boolean replace(mosicstiker mosicstiker) {
        return replace(mosicstiker, true);
    }

    /**
     * Switches currently selected mosicstiker with the specified one.
     *
     * @param mosicstiker   the mosicstiker to replace with
     * @param needStayState pass true to keep the selected mosicstiker's matrix and flip state
     */
    public boolean replace(mosicstiker mosicstiker, boolean needStayState) {
        // Needs both a selection and a new sticker, otherwise returns false. With needStayState
        // the new sticker takes over the old one's matrix and flip state.
        if (selectedSticker != null && mosicstiker != null) {
            if (needStayState) {
                mosicstiker.getMatrix().set(selectedSticker.getMatrix());
                mosicstiker.setFlipped(selectedSticker.isFlipped());
            } else {
                selectedSticker.getMatrix().reset();

                // Centring uses the new sticker's size, and the scale uses the new drawable's
                // intrinsic size, as in addSticker.
                mosicstiker.getMatrix().postTranslate((getWidth()-mosicstiker.getWidth())/2, (getHeight()-mosicstiker.getHeight())/2);

                float scale;
                if (getWidth()<getHeight()) {
                    scale = (float) getWidth() / mosicstiker.getDrawable().getIntrinsicWidth();
                } else {
                    scale = (float) getHeight() / mosicstiker.getDrawable().getIntrinsicHeight();
                }
                mosicstiker.getMatrix().postScale(scale/2, scale/2, getWidth() / 2, getHeight() / 2);
            }

            // The selected sticker must be in stickers; otherwise indexOf returns -1 and set
            // throws IndexOutOfBoundsException.
            int index = stickers.indexOf(selectedSticker);
            stickers.set(index, mosicstiker);
            selectedSticker = mosicstiker;

            invalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the specified mosicstiker.
     */
    public boolean remove(mosicstiker mosicstiker) {
        // A null argument or a sticker not in the list only logs and returns false, so
        // removeCurrentSticker with no selection returns false. This path does not call release.
        if (stickers.contains(mosicstiker)) {
            stickers.remove(mosicstiker);
            if (listener != null) {
                listener.onStickerDeleted(mosicstiker);
            }
            if (selectedSticker == mosicstiker) {
                selectedSticker = null;
            }

            invalidate();

            return true;
        } else {
            Log.d("MosicStickerView1", "remove: the mosicstiker is not in this MosicStickerView1");
            return false;
        }
    }


    /**
     * Currently selected mosicstiker gets removed when this method is called
     *
     * @return true if mosicstiker is removed, false otherwise
     */
    public boolean removeCurrentSticker() {
        return remove(selectedSticker);
    }

    public void removeAllStickers() {
        // Clears the list without notifying the listener; only the selected sticker is released.
        stickers.clear();
        if (selectedSticker != null) {
            selectedSticker.release();
            selectedSticker = null;
        }
        invalidate();
    }

    /**
     * Adds the mosicstiker centered in this view, scaled to half the view size, and selects it.
     *
     * @param mosicstiker the mosicstiker to add
     */
    public void addSticker(final mosicstiker mosicstiker) {
        if (mosicstiker == null) {
            Log.e("MosicStickerView1", "mosicstiker to be added is null!");
            return;
        }

        // Centres first, then scales about the view centre, which keeps the sticker centred.
        // Before layout the width and height are 0, which makes the scale 0.
        mosicstiker.getMatrix().postTranslate((getWidth()-mosicstiker.getWidth())/2, (getHeight()-mosicstiker.getHeight())/2);

        float scale ;
        // Half the view's shorter side over the drawable's size on that axis. For example, a
        // 600-by-900 view and a drawable 300 wide give 2, halved to 1, so the sticker shows at 300
        // px, half the view width.
        if (getWidth()<getHeight()) {
            scale = (float) getWidth() / mosicstiker.getDrawable().getIntrinsicWidth();
        } else {
            scale = (float) getHeight() / mosicstiker.getDrawable().getIntrinsicHeight();
        }
        mosicstiker.getMatrix().postScale(scale/2, scale/2, getWidth() / 2, getHeight() / 2);


        selectedSticker = mosicstiker;
        stickers.add(selectedSticker);
        invalidate();

    }

    /**
     * Returns eight zeros for null, so drawing code can index the array without a null check.
     */
    public float[] getStickerPoints(mosicstiker mosicstiker) {
        if (mosicstiker == null) {
            return new float[8];
        }
        return mosicstiker.getBoundPoints();
    }


    /**
     * Only drops the selection, which hides the border and icons; the stickers stay in the list.
     */
    public void removeAllline() {
        selectedSticker = null;
    }

    /**
     * Clears the selection first so the border and icons are not drawn into the output. Needs a
     * laid-out view, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap createBitmap() {
        selectedSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;

    }

    public int getStickerCount() {
        return stickers.size();
    }



    public boolean isNoneSticker() {
        return getStickerCount() == 0;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * While locked, touches are not intercepted or handled here, and no border or icons are drawn.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public BitmapMosicstikerIcon getFlipIcon() {
        return flipIcon;
    }

    public void setFlipIcon(BitmapMosicstikerIcon flipIcon) {
        this.flipIcon = flipIcon;
        postInvalidate();
    }

    public BitmapMosicstikerIcon getZoomIcon() {
        return zoomIcon;
    }

    public void setZoomIcon(BitmapMosicstikerIcon zoomIcon) {
        this.zoomIcon = zoomIcon;
        postInvalidate();
    }

    public BitmapMosicstikerIcon getDeleteIcon() {
        return deleteIcon;
    }

    public void setDeleteIcon(BitmapMosicstikerIcon deleteIcon) {
        this.deleteIcon = deleteIcon;
        postInvalidate();
    }

    /**
     * Window in milliseconds between two still taps for onStickerDoubleTapped.
     */
    public void setMinClickDelayTime(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }



    public boolean isConstrained() {
        return constrained;
    }

    /**
     * Applies only during DRAG moves, through constrainToBounds.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
        postInvalidate();
    }

    /**
     * sticker Operation callback
     */
    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.listener = onStickerOperationListener;
    }



    /**
     * onDoubleTap runs from gestureDetector on the second touch-down, before onTouchEvent updates
     * the selection for that touch, so it reports the sticker chosen by the earlier tap.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (listener != null && selectedSticker != null) {
                listener.onDoubletap(selectedSticker);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }


    }


    /**
     * Wraps the drawable in a BaseSticker and centres it without the scaling that addSticker
     * applies. It then tags the sticker with the text and id, selects it and adds it on top.
     */
    public void setDrawable(final Drawable drawable, String  text, int id) {
        mosicstiker mosicstiker = new BaseSticker(drawable);
        mosicstiker.getMatrix().postTranslate((getWidth()-mosicstiker.getWidth())/2, (getHeight()-mosicstiker.getHeight())/2);
            mosicstiker.settext (text);
            mosicstiker.setid(id);

        selectedSticker = mosicstiker;
        stickers.add(selectedSticker);
        invalidate();
    }

    /**
     * Cancels any gesture and reselects the topmost sticker under the last stored down point, or
     * none.
     */
    public void resetFocus() {

        actionMode = ActionMode.NONE;
        selectedSticker = findStickerAt();

        if (selectedSticker != null) {
            savedMatrix.set(selectedSticker.getMatrix());
        }
        invalidate();



    }
}
