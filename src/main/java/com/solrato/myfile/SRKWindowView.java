/*
 * Shows a bitmap fitted inside the view with a chain of nested copies of either a four-corner path
 * (built by setBitmap) or a shape (built by setShape), each half the size of the one before; only
 * one of pathList and canvasList is non-null after either call. Touches move or reshape the first,
 * selected copy, then updatePaths or updateCanvases re-place each later copy inside its
 * predecessor. While the static animating flag is set, onDraw runs a self-scheduling zoom loop
 * over zoomLevels, and createPathFrames or createShapeFrames replay one cycle offscreen for
 * saveGif. setBitmap must come before setShape.
 */
package com.solrato.myfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zomato.photofilters.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SRKWindowView extends View {

    /**
     * Static, so the mode is shared by every instance; onDraw, onTouchEvent, setBitmap and
     * setShape test it before invalidating, because while it is true the frame loop redraws on its
     * own.
     */
    public static boolean animating = false;

    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * fitRectToBitmap reads its width and height, so it must be set before initPaths or
     * createShapes runs.
     */
    private Bitmap bitmap;
    private boolean visible = true;
    /**
     * Nested quadrilaterals in path mode, largest first; index 0 is the selectedPath.
     */
    private List<SRKsetPath> pathList;
    /**
     * Shapes in shape mode, largest first; index 0 is the selectedCanvas.
     */
    private List<SRKSetCanvas> canvasList;
    private int counter = 0;
    private Context context;
    /**
     * View-coordinate rect where the bitmap is drawn; moves and resizes are undone whenever the
     * selected copy would leave it, and updatePaths and updateCanvases express positions as
     * fractions of it.
     */
    private RectF bounds;
    /**
     * Set on ACTION_DOWN when the touch lands in the middle half of the selected copy's rect.
     */
    private boolean dragging;
    /**
     * Set on ACTION_DOWN when the touch lands on the bottom-right handle of the selected shape.
     */
    private boolean resizing;

    private SRKsetPath selectedPath;
    private SRKSetCanvas selectedCanvas;
    private List<Float> floatList = new ArrayList<>();

    /**
     * Point returned by cornerAt on ACTION_DOWN in path mode, or null; it is offset in place on
     * each move.
     */
    PointF dragPoint;
    /**
     * Position of the previous event; each move applies only the delta since then, so both are
     * refreshed after every ACTION_MOVE.
     */
    float touchX, touchY;

    private float zeroScale = 0;
    /**
     * Scales at which the bitmap is redrawn inside the clip each frame, largest first; advanceZoom
     * grows them all and recycles the largest.
     */
    private ArrayList<ZoomLevel> zoomLevels;
    /**
     * Smallest scale made by initZoomLevels; advanceZoom appends a level at this value whenever it
     * drops the largest.
     */
    private float lastScale;


    /**
     * A mutable holder, so advanceZoom can grow each level in place while iterating the list.
     */
    private class ZoomLevel {
        public float scale;

    }

    public SRKWindowView(Context context) {

        super(context);
        // animating is static, so creating any instance turns animation off for all of them.
        animating = false;
        this.context = context;
    }

    public SRKWindowView(Context context, AttributeSet attrs) {

        super(context, attrs);
        animating = false;
        this.context = context;

    }

    public SRKWindowView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        animating = false;
        this.context = context;
    }

    @SuppressLint("NewApi")
    public SRKWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        animating = false;
        this.context = context;
    }


    /**
     * Scales rect by f about its own centre, then shifts it by px and py times the original width
     * and height. Example: (0,0,100,200) with f 0.5 and px, py 0 gives (25,50,75,150).
     */
    private RectF scaleRect(RectF rect, float px, float py, float f) {
        RectF result = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.postScale(f, f, rect.centerX(), rect.centerY());
        matrix.mapRect(result);
        result.offset(rect.width() * px, rect.height() * py);
        return result;
    }

    /**
     * Returns the largest rect with the bitmap's aspect ratio that fits in result, centred in it.
     * Example: result 1080×1920 and a 1000×500 bitmap give ratio 0.5, so w 1080 and h 540, which
     * fits, and the rect lands at (0,690,1080,1230).
     */
    private RectF fitRectToBitmap(RectF result, Bitmap bitmap) {


        float imageRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        float w = result.width();
        float h = w * imageRatio;

        if (h > result.height()) {

            h = result.height();
            w = h / imageRatio;

        }

        RectF rect = new RectF(0, 0, w, h);
        rect.offsetTo(result.centerX() - rect.centerX(), result.centerY() - rect.centerY());
        return rect;

    }

    /**
     * Each pass halves the rect about its centre; area takes 50, 25, 12.5, 6.25, 3.125 and 1.5625,
     * so there are six concentric rects, the first half the width of bounds. selectedPath is
     * cleared first so the first, largest path becomes the selection.
     */
    private void initPaths() {

        selectedPath = null;
        pathList = new ArrayList<>();

        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        Log.e("view w h",this.getWidth()+" "+this.getHeight());
        rect = fitRectToBitmap(rect, bitmap);
        bounds = rect;

        float density = getResources().getDisplayMetrics().density;
        // Handle radius of 10 dp in pixels, e.g. 30 px at density 3.
        int margin = (int) (10 * density);
        float area = 50;

        while (area >= 1) {

            rect = scaleRect(rect, 0, 0, 0.5f);


            SRKsetPath p = new SRKsetPath();
            p.setPoint(
                    new PointF(rect.left, rect.top),
                    new PointF(rect.right, rect.top),
                    new PointF(rect.right, rect.bottom),
                    new PointF(rect.left, rect.bottom));
            p.setRadius(margin);


            pathList.add(p);

            if (selectedPath == null) {

                selectedPath = p;

            }

            area /= 2;

        }


    }

    /**
     * Same six halving passes as initPaths, but each rect, rounded down to whole pixels, becomes a
     * shape from SRKsetRect.DrawShape. selectedCanvas is not cleared here; setShape clears it
     * first, so the first shape added becomes the selection. If every rect is under a pixel,
     * canvasList stays empty.
     */
    private void createShapes(int shape) {


        canvasList = new ArrayList<>();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        rect = fitRectToBitmap(rect, bitmap);
        bounds = rect;

        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (10 * density);
        float area = 50;

        while (area >= 1) {

            rect = scaleRect(rect, 0, 0, 0.5f);

            // shapes smaller than one pixel are skipped
            if (rect.width() >= 1 && rect.height() >= 1) {

                SRKSetCanvas ca = new SRKSetCanvas();
                ca.setPath(SRKsetRect.DrawShape(shape, new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom)));
                ca.setRadius(margin);


                canvasList.add(ca);

                if (selectedCanvas == null) {

                    selectedCanvas = ca;

                }

            }

            area /= 2;

        }


    }

    /**
     * When cornerAt returns a point, moves offset that point; otherwise a touch in the middle half
     * of the path's rect moves all four corners. The corner test is checked first on ACTION_MOVE,
     * so it wins when both apply.
     */
    private void handlePathTouch(MotionEvent e) {

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                dragPoint = null;

                dragPoint = selectedPath.cornerAt(e);

                // The drag area is the selected rect shrunk to half its width and height about its
                // centre, leaving the outer band for corners. Example: a 400×200 rect gives a
                // 200×100 drag area.
                RectF rect = new RectF(selectedPath.rect());

                Matrix m = new Matrix();
                m.postScale(0.5f, 0.5f, rect.centerX(), rect.centerY());
                m.mapRect(rect);

                touchX = e.getX();
                touchY = e.getY();

                dragging = rect.contains(touchX, touchY);

                break;
            case MotionEvent.ACTION_UP:
                dragPoint = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    dragPoint.offset(e.getX() - touchX, e.getY() - touchY);
                    selectedPath.resetPath();

                    // A corner pushed outside bounds is moved back by the same delta, so it stays
                    // at its last valid position; updatePaths still runs.
                    if (!bounds.contains(dragPoint.x, dragPoint.y)) {
                        dragPoint.offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedPath.resetPath();
                    }
                    updatePaths();
                } else if (dragging) {

                    selectedPath.bottomLeft.offset(e.getX() - touchX, e.getY() - touchY);
                    selectedPath.bottomRight.offset(e.getX() - touchX, e.getY() - touchY);
                    selectedPath.topRight.offset(e.getX() - touchX, e.getY() - touchY);
                    selectedPath.topLeft.offset(e.getX() - touchX, e.getY() - touchY);
                    selectedPath.resetPath();
                    // The whole path is moved back if any part of its rect leaves bounds.
                    if (!bounds.contains(selectedPath.rect())) {
                        selectedPath.bottomLeft.offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedPath.bottomRight.offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedPath.topRight.offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedPath.topLeft.offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedPath.resetPath();

                    }
                    updatePaths();
                }

                touchX = e.getX();
                touchY = e.getY();
                break;
        }

    }

    /**
     * A touch on the bottom-right handle starts a resize and a touch in the middle half of the
     * rect starts a move; on ACTION_MOVE a move wins when both are set. resizing is only
     * recomputed on the next ACTION_DOWN.
     */
    private void handleCanvasTouch(MotionEvent e) {

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A square of side radius centred on the rect's bottom-right corner, where onDraw
                // draws the filled circle; with radius 30 it spans 15 px each way.
                RectF handleRect = new RectF(
                        selectedCanvas.rect().right - selectedCanvas.radius / 2,
                        selectedCanvas.rect().bottom - selectedCanvas.radius / 2,
                        selectedCanvas.rect().right + selectedCanvas.radius / 2,
                        selectedCanvas.rect().bottom + selectedCanvas.radius / 2);

                resizing = handleRect.contains(e.getX(), e.getY());

                RectF rect = new RectF(selectedCanvas.rect());

                Matrix m = new Matrix();
                m.postScale(0.5f, 0.5f, rect.centerX(), rect.centerY());
                m.mapRect(rect);

                touchX = e.getX();
                touchY = e.getY();

                dragging = rect.contains(touchX, touchY);

                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // resetRect follows every path offset, so the bounds check reads the moved
                    // rect.
                    selectedCanvas.path().offset(e.getX() - touchX, e.getY() - touchY);
                    selectedCanvas.resetRect();

                    if (!bounds.contains(selectedCanvas.rect())) {
                        selectedCanvas.path().offset(-(e.getX() - touchX), -(e.getY() - touchY));
                        selectedCanvas.resetRect();


                    }
                    updateCanvases();

                } else if (resizing) {

                    Matrix ma = new Matrix();
                    float newWidth = selectedCanvas.rect().width() + (e.getX() - touchX);
                    float widthRatio = newWidth / selectedCanvas.rect().width();
                    float newHeight = selectedCanvas.rect().height() + (e.getY() - touchY);
                    float heightRatio = newHeight / selectedCanvas.rect().height();
                    float scale = 0;

                    // Uniform scale by the larger ratio. Example: a 200×100 rect with the finger
                    // moved +20,+5 gives widthRatio 1.1, heightRatio 1.05, so scale is 1.1.
                    if (widthRatio <= heightRatio) {
                        scale = heightRatio;
                    } else {
                        scale = widthRatio;
                    }
                    // A drag past the opposite corner would flip or collapse the shape; it is ignored.
                    if (scale <= 0) {
                        // Breaking here also skips the touch update below, so the next move
                        // measures from the last accepted position.
                        break;
                    }

                    RectF rectOld = new RectF(selectedCanvas.rect());

                    // The pivot sits at the same fraction of the old rect as the old centre sits
                    // within bounds, so a centred shape grows about its centre and one near the
                    // left edge grows rightward. Example: bounds 0–1000 wide and rect 150–350 give
                    // px 0.25 and pivot x 150 + 200 × 0.25 = 200.
                    float px = (rectOld.centerX() - bounds.left) / bounds.width();
                    float py = (rectOld.centerY() - bounds.top) / bounds.height();

                    ma.postScale(
                            scale,
                            scale,
                            rectOld.left + rectOld.width() * px,
                            rectOld.top + rectOld.height() * py
                    );
                    selectedCanvas.path().transform(ma);
                    selectedCanvas.resetRect();

                    // A resize that leaves bounds is undone by scaling by 1/scale about the same
                    // pivot, e.g. 1.1 then about 0.909.
                    if (!bounds.contains(selectedCanvas.rect())) {

                        ma.reset();
                        ma.postScale(
                                1 / scale,
                                1 / scale,
                                rectOld.left + rectOld.width() * px,
                                rectOld.top + rectOld.height() * py
                        );
                        selectedCanvas.path().transform(ma);
                        selectedCanvas.resetRect();

                    }
                    updateCanvases();

                }

                touchX = e.getX();
                touchY = e.getY();
                break;
        }

    }

    /**
     * Shape frames when canvasList is set, path frames otherwise; returns the path saveGif gives
     * back.
     */
    public String saveAnimation(boolean anim) throws IOException {
        String filePath = null;


        if (canvasList == null) {
            filePath = saveGif(createPathFrames(anim));
        } else {

            filePath = saveGif(createShapeFrames());
        }
        return filePath;
    }

    /**
     * After the flip, the redraw either starts the frame loop in onDraw or stops it and draws the
     * editable view.
     */
    public void toggleAnimating() {

        animating = !animating;
        invalidate();
    }

    /**
     * Records each corner of selectedPath as a fraction of bounds, then for each later path places
     * the matching corner at the same fraction inside the previous path's rect, walking in order
     * so each path follows the one just updated. Example: bounds 0–1000 wide and topLeft.x 200
     * give 0.2; a previous rect from 100, 400 wide, puts the next topLeft.x at 180.
     */
    private void updatePaths() {


        float scale1x = (selectedPath.topLeft.x - bounds.left) / bounds.width();
        float scale1y = (selectedPath.topLeft.y - bounds.top) / bounds.height();

        float scale2x = (selectedPath.topRight.x - bounds.left) / bounds.width();
        float scale2y = (selectedPath.topRight.y - bounds.top) / bounds.height();

        float scale3x = (selectedPath.bottomRight.x - bounds.left) / bounds.width();
        float scale3y = (selectedPath.bottomRight.y - bounds.top) / bounds.height();

        float scale4x = (selectedPath.bottomLeft.x - bounds.left) / bounds.width();
        float scale4y = (selectedPath.bottomLeft.y - bounds.top) / bounds.height();

        Log.e("scale", scale1x + " " + scale1y + " " + scale2x + " " + scale2y +
                " " + scale3x + " " + scale3y + " " + scale4x + " " + scale4y + " ");


        for (int i = 1; i < pathList.size(); i++) {

            SRKsetPath prev = pathList.get(i - 1);
            SRKsetPath path = pathList.get(i);

            PointF pp1 = new PointF(
                    (prev.rect().left + prev.rect().width() * scale1x),
                    (prev.rect().top + prev.rect().height() * scale1y)
            );


            PointF pp2 = new PointF(
                    (prev.rect().left + prev.rect().width() * scale2x),
                    (prev.rect().top + prev.rect().height() * scale2y)
            );


            PointF pp3 = new PointF(
                    (prev.rect().left + prev.rect().width() * scale3x),
                    (prev.rect().top + prev.rect().height() * scale3y)
            );


            PointF pp4 = new PointF(
                    (prev.rect().left + prev.rect().width() * scale4x),
                    (prev.rect().top + prev.rect().height() * scale4y)
            );

            // The third argument comes from bottomRight and the fourth from bottomLeft, the same
            // order onDraw uses for the handles. Keep this pairing.
            path.setPoint(pp1, pp2, pp3, pp4);


        }

    }

    /**
     * Takes the top-left of selectedCanvas as a fraction of bounds and translates each later shape
     * so its top-left sits at that fraction inside the previous shape's rect. Only scalex1 and
     * scaley1 place shapes; the rest are logged. Shapes are only moved, so after a resize the
     * others keep the size they were created with. Example: fraction 0.25 and a previous rect at
     * left 250, 500 wide, give left 375.
     */
    private void updateCanvases() {

        float scalex1 = (selectedCanvas.rect().left - bounds.left) / bounds.width();
        float scaley1 = (selectedCanvas.rect().top - bounds.top) / bounds.height();

        float scalex2 = (selectedCanvas.rect().right - bounds.left) / bounds.width();
        float scaley2 = (selectedCanvas.rect().top - bounds.top) / bounds.height();

        float scalex3 = (selectedCanvas.rect().right - bounds.left) / bounds.width();
        float scaley3 = (selectedCanvas.rect().bottom - bounds.top) / bounds.height();

        float scalex4 = (selectedCanvas.rect().left - bounds.left) / bounds.width();
        float scaley4 = (selectedCanvas.rect().bottom - bounds.top) / bounds.height();

        Log.e("scale", scalex1 + " " + scaley1 + " " + scalex2 + " " + scaley2 +
                " " + scalex3 + " " + scaley3 + " " + scalex4 + " " + scaley4 + " ");

        for (int i = 1; i < canvasList.size(); i++) {

            SRKSetCanvas prev = canvasList.get(i - 1);
            SRKSetCanvas ca = canvasList.get(i);

            float dx = (prev.rect().left + prev.rect().width() * scalex1 - ca.rect().left);
            float dy = (prev.rect().top + prev.rect().height() * scaley1 - ca.rect().top);

            ca.path().offset(dx, dy);


            ca.resetRect();


        }

    }


    /**
     * Clears path and shape state, resets both paints, builds the shape chain from the current
     * bitmap and restarts zoomLevels; the bitmap must already be set and the view laid out.
     */
    public void setShape(int shape) {
        pathList = null;
        selectedPath = null;
        canvasList = null;
        selectedCanvas = null;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(127);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        createShapes(shape);

        // While animating, the frame loop already posts redraws.
        if (animating == false) {
            invalidate();
        }
        initZoomLevels();
    }

    /**
     * Rebuilds paths, paints and zoom levels for the new bitmap; if the view has no size yet,
     * onSizeChanged rebuilds the paths once it does.
     */
    public void setBitmap(Bitmap bitmap) {


        this.pathList = null;
        this.selectedPath = null;
        this.canvasList = null;
        this.selectedCanvas = null;
        this.bitmap = bitmap;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(127);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        initPaths();
        if (animating == false) {
            invalidate();
        }
        initZoomLevels();
    }

    /**
     * Rebuilds only when no paths exist, as after setShape; an existing path layout is kept.
     */
    public void restorePaths() {
        if (pathList == null) {
            canvasList = null;
            selectedCanvas = null;
            selectedPath = null;
            pathList = null;
            initPaths();

        }
        if (animating == false) {
            invalidate();
        }

    }


    /**
     * The canvas is scaled so the selected rect fills the view width, moved so its centre meets
     * the view centre, and clipped to it. The full bitmap is drawn first; each zoom level then
     * draws the bitmap again, squeezed into the selected rect, scaled about the innermost path's
     * centre and clipped to the selected path. Example: a 540 px wide target on a 1080 px canvas
     * gives screenF 2.
     */
    private void drawPathFrame(Canvas canvas) {

        RectF targetRect = selectedPath.rect();

        float screenF = (float) canvas.getWidth() / targetRect.width();
        float screenFx = canvas.getWidth() / 2 - targetRect.centerX();
        float screenFy = canvas.getHeight() / 2 - targetRect.centerY();

        // The innermost path's centre is the zoom pivot, so each level grows outward from it.
        int centerX = (int) pathList.get(pathList.size() - 1).rect().centerX();
        int centerY = (int) pathList.get(pathList.size() - 1).rect().centerY();

        Path clipPath = selectedPath.getPath();
        canvas.save();

        canvas.translate(screenFx, screenFy);
        canvas.scale(screenF, screenF, targetRect.centerX(), targetRect.centerY());
        canvas.clipRect(targetRect);


        //originalを描画
        canvas.drawBitmap(bitmap, null, bounds, null);
        for (int i = 0; i < zoomLevels.size(); i++) {
            float scale = zoomLevels.get(i).scale;
            // Save and restore per level keep one level's scale and clip from compounding with the
            // next.
            canvas.save();

            canvas.scale(scale, scale, centerX, centerY);

            canvas.clipPath(clipPath);

            canvas.drawBitmap(bitmap, null, targetRect, null);

            canvas.restore();
        }
        canvas.restore();
        // Posts the next frame 40 ms later. onDraw keeps returning here while animating is true, so
        // this forms the animation loop.
        advanceZoom();
        postInvalidateDelayed(40);
    }

    /**
     * Same frame as drawPathFrame, using the selected shape's rect and path and the innermost
     * shape's centre.
     */
    private void drawShapeFrame(Canvas canvas) {

        RectF targetRect = selectedCanvas.rect();

        float screenF = (float) canvas.getWidth() / targetRect.width();
        float screenFx = canvas.getWidth() / 2 - targetRect.centerX();
        float screenFy = canvas.getHeight() / 2 - targetRect.centerY();

        int centerX = (int) canvasList.get(canvasList.size() - 1).rect().centerX();
        int centerY = (int) canvasList.get(canvasList.size() - 1).rect().centerY();
        Log.e("center",centerX+" "+centerY);

        Path clipPath = selectedCanvas.path();
        Log.e("screenF",screenF+"");
        canvas.save();

        canvas.translate(screenFx, screenFy);
        canvas.scale(screenF, screenF, targetRect.centerX(), targetRect.centerY());
        canvas.clipRect(targetRect);


        //originalを描画
        canvas.drawBitmap(bitmap, null, bounds, null);
        for (int i = 0; i < zoomLevels.size(); i++) {
            float scale = zoomLevels.get(i).scale;
            canvas.save();

            canvas.scale(scale, scale, centerX, centerY);
            canvas.clipPath(clipPath);

            canvas.drawBitmap(bitmap, null, targetRect, null);



            canvas.restore();
        }
        canvas.restore();
        // Same loop as drawPathFrame, with 90 ms between frames.
        advanceZoom();
        postInvalidateDelayed(90);
    }


    /**
     * The part of b where targetRect lands once scaled by screenF about its centre and moved by
     * (screenFx, screenFy), as the frame loops draw it.
     */
    private static RectF frameRect(RectF targetRect, float screenF, float screenFx, float screenFy, Bitmap b) {
        RectF frameRect = new RectF(targetRect);
        Matrix frameMatrix = new Matrix();
        frameMatrix.postScale(screenF, screenF, targetRect.centerX(), targetRect.centerY());
        frameMatrix.postTranslate(screenFx, screenFy);
        frameMatrix.mapRect(frameRect);
        // Cropped to b so createBitmap never reads outside it.
        frameRect.intersect(0, 0, b.getWidth(), b.getHeight());
        return frameRect;
    }

    /**
     * Frames are written 150 ms apart into a file named after the current milliseconds. Its
     * absolute path is also stored in SRKPhotoActivity.gifPath. A file that cannot be made or
     * opened throws.
     */
    public String saveGif(List<Bitmap> bitmapList) throws IOException {
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setDelay(150);
        FileOutputStream os;
        File gifDir = getCameraDirectory();
        String directory = gifDir.getPath();
        Log.e("GIF Path", directory);
        File gifFolder = new File(directory);
        // mkdirs also creates any missing parents.
        if (!gifFolder.exists()) {
            gifFolder.mkdirs();
        }
        File gifFile = new File(gifFolder, System.currentTimeMillis() + ".gif");
        try {
            gifFile.createNewFile();
            // gifPath is set as soon as the empty file exists, before any frame is written.
            SRKPhotoActivity.gifPath = gifFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            os = new FileOutputStream(gifFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }


        encoder.start(os);
        for (Bitmap b : bitmapList) {
            encoder.addFrame(b);
        }

        encoder.finish();
        notifyMediaScanner(getContext(), gifFile);
        return gifFile.getPath();
    }

    /**
     * Unlike toggleAnimating, this does not invalidate, so the change shows on the next redraw.
     */
    public void setAnimating(boolean animating) {
        SRKWindowView.animating = animating;
    }

    /**
     * Directory named by the app_name string under the external storage root; mkdir creates only
     * this last level.
     */
    public File getCameraDirectory() {
        File file = new File((Environment.getExternalStorageDirectory() + "/" + getResources()
                .getString(R.string.app_name)));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Renders one zoom cycle offscreen into a view-sized ARGB bitmap with drawShapeFrame's drawing
     * steps. zoomLevels is reset first so every save starts from the same state, and the loop ends
     * when advanceZoom wraps, which takes 14 calls, so 14 frames.
     */
    private List<Bitmap> createShapeFrames() {
        Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        List<Bitmap> frames = new ArrayList<Bitmap>();
        RectF targetRect = new RectF();
        try {
            targetRect = selectedCanvas.rect();
        } catch (Exception e) {
            Log.e("Rect", "error" + e.getMessage().toString());
        }

        float screenF = (float) canvas.getWidth() / targetRect.width();
        float screenFx = canvas.getWidth() / 2 - targetRect.centerX();
        float screenFy = canvas.getHeight() / 2 - targetRect.centerY();

        int centerX = (int) canvasList.get(canvasList.size() - 1).rect().centerX();
        int centerY = (int) canvasList.get(canvasList.size() - 1).rect().centerY();

        Path clipPath = selectedCanvas.path();
        initZoomLevels();

        // Each frame is the part of the canvas where the scaled, centred target rect is drawn.
        RectF frameRect = frameRect(targetRect, screenF, screenFx, screenFy, b);

        do {
            // b is reused, so it is cleared to transparent; each frame is cut out with
            // createBitmap before the next clear.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();

            canvas.translate(screenFx, screenFy);
            canvas.scale(screenF, screenF, targetRect.centerX(), targetRect.centerY());
            canvas.clipRect(targetRect);


            canvas.drawBitmap(bitmap, null, bounds, null);

            for (int i = 0; i < zoomLevels.size(); i++) {
                float scale = zoomLevels.get(i).scale;
                canvas.save();

                canvas.scale(scale, scale, centerX, centerY);


                canvas.clipPath(clipPath);

                canvas.drawBitmap(bitmap, null, targetRect, null);

                canvas.restore();
                Log.e("ok1", i + "");

            }


            canvas.restore();

            frames.add(Bitmap.createBitmap(b,
                    (int) frameRect.left, (int) frameRect.top,
                    (int) (frameRect.width()), (int) (frameRect.height())));


        } while (!advanceZoom());


        return frames;

    }

    /**
     * Path-mode counterpart of createShapeFrames, with the same reset, cycle length and cropping.
     */
    private List<Bitmap> createPathFrames(boolean animFlg) {

        Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        List<Bitmap> frames = new ArrayList<Bitmap>();

        RectF targetRect = selectedPath.rect();

        float screenF = (float) canvas.getWidth() / targetRect.width();
        float screenFx = canvas.getWidth() / 2 - targetRect.centerX();
        float screenFy = canvas.getHeight() / 2 - targetRect.centerY();

        int centerX = (int) pathList.get(pathList.size() - 1).rect().centerX();
        int centerY = (int) pathList.get(pathList.size() - 1).rect().centerY();


        Path clipPath = selectedPath.getPath();
        initZoomLevels();

        // Each frame is the part of the canvas where the scaled, centred target rect is drawn.
        RectF frameRect = frameRect(targetRect, screenF, screenFx, screenFy, b);


        do {

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.save();

            canvas.translate(screenFx, screenFy);
            canvas.scale(screenF, screenF, targetRect.centerX(), targetRect.centerY());
            canvas.clipRect(targetRect);


            canvas.drawBitmap(bitmap, null, bounds, null);

            for (int i = 0; i < zoomLevels.size(); i++) {
                float scale = zoomLevels.get(i).scale;
                canvas.save();

                canvas.scale(scale, scale, centerX, centerY);


                canvas.clipPath(clipPath);

                canvas.drawBitmap(bitmap, null, targetRect, null);

                canvas.restore();
                Log.e("ok", i + "");

            }


            canvas.restore();

            frames.add(Bitmap.createBitmap(b,
                    (int) frameRect.left, (int) frameRect.top,
                    (int) (frameRect.width()), (int) (frameRect.height())));


        } while (!advanceZoom());


        return frames;
    }

    /**
     * Starts at 2 and divides by 1.05 per step, keeping every 14th value; 1.05^14 is about 1.98,
     * so levels run about 2, 1.01, 0.51 and on. The loop stops once the value drops below
     * minScale, leaving twelve levels, the smallest near 0.0011, which lastScale keeps.
     */
    private void initZoomLevels() {
        zoomLevels = new ArrayList<ZoomLevel>();

        float scale = 2.0f;
        float factor = 1.050f;
        float minScale = 0.000976562f;


        ZoomLevel level = new ZoomLevel();
        level.scale = scale;
        lastScale = scale;
        zoomLevels.add(level);

        float scale1 = scale;
        int stride = 0;

        // keep every 14th step of the shrinking scale as a zoom level
        while (scale1 >= minScale) {

            scale1 /= factor;
            stride++;

            if (stride == 14) {
                ZoomLevel level1 = new ZoomLevel();
                level1.scale = scale1;
                zoomLevels.add(level1);
                lastScale = scale1;
                stride = 0;

            }

        }

        Log.e("size", zoomLevels.size() + "");

    }

    // grows all levels one step; returns true once the largest level wrapped around
    private boolean advanceZoom() {

        boolean result = false;

        for (ZoomLevel level : zoomLevels) {

            level.scale *= 1.05f;

        }

        // The threshold is about 2 × 1.05^14, so the first level crosses it on the 14th call after
        // initZoomLevels; the next level has then reached about 2, and the new level at lastScale
        // keeps the 1.98 spacing, so the pattern repeats every 14 calls.
        if (zoomLevels.get(0).scale > 3.9598f) {

            Log.e("scale last", zoomLevels.get(0).scale + "");
            zoomLevels.remove(0);
            result = true;

            ZoomLevel level = new ZoomLevel();
            level.scale = lastScale;
            zoomLevels.add(level);


        }

        return result;
    }

    /**
     * bounds and the paths depend on the view size, so path mode is rebuilt on resize, discarding
     * user edits; shape mode is left as it is.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && canvasList == null) {
            initPaths();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null && bounds != null) {
            if (!animating) {

                canvas.drawBitmap(bitmap, null, bounds, null);

                // Each shape's clip is pushed without a restore, so every later shape is also
                // clipped to all earlier ones; the second loop pops the same number of saves.
                if (canvasList != null) {
                    for (SRKSetCanvas p1 : canvasList) {
                        canvas.save();
                        canvas.clipPath(p1.path());

                        p1.draw(canvas, bitmap);

                    }

                    for (SRKSetCanvas ca : canvasList) {
                        canvas.restore();
                    }
                }
                if (pathList != null) {
                    for (SRKsetPath p1 : pathList) {

                        canvas.save();

                        canvas.clipPath(p1.getPath());

                        p1.draw(canvas, bitmap);
                    }
                    for (SRKsetPath p1 : pathList) {
                        canvas.restore();
                    }
                }

                // Resize handle at the spot handleCanvasTouch tests.
                if (selectedCanvas != null) {
                    canvas.drawCircle(
                            selectedCanvas.rect().right,
                            selectedCanvas.rect().bottom,
                            selectedCanvas.radius,
                            fillPaint
                    );

                }

                // Outline plus a handle on each corner of the selected path.
                if (selectedPath != null) {
                    canvas.drawPath(selectedPath.getPath(), strokePaint);
                    canvas.drawCircle(
                            selectedPath.topLeft.x,
                            selectedPath.topLeft.y,
                            selectedPath.radius,
                            fillPaint
                    );
                    canvas.drawCircle(
                            selectedPath.topRight.x,
                            selectedPath.topRight.y,
                            selectedPath.radius,
                            fillPaint
                    );
                    canvas.drawCircle(
                            selectedPath.bottomRight.x,
                            selectedPath.bottomRight.y,
                            selectedPath.radius,
                            fillPaint
                    );
                    canvas.drawCircle(
                            selectedPath.bottomLeft.x,
                            selectedPath.bottomLeft.y,
                            selectedPath.radius,
                            fillPaint
                    );
                }
            } else {

                // Only the frame is drawn here; the frame method posts the next invalidate.
                if (canvasList != null) {
                    drawShapeFrame(canvas);
                } else if (pathList != null) {
                    drawPathFrame(canvas);
                }
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Shape mode takes precedence; returning true keeps the gesture's MOVE and UP events
        // coming to this view.
        if (canvasList != null) {

            handleCanvasTouch(event);
        } else if (pathList != null) {

            handlePathTouch(event);
        }

        if (!animating) {
            invalidate();
        }

        return true;
    }

    /**
     * Sends up to three broadcasts for the saved file: the platform new-picture action on ICS and
     * later, the camera app's new-picture action, and a media-scanner scan request.
     */
    private void notifyMediaScanner(Context context, File file) {
        Uri uri = Uri.fromFile(file);

        // Above API 23 a content URI replaces the file URI in the new-picture broadcasts; the scan
        // request keeps the file URI, the only kind the scanner reads. The authority packageName +
        // ".fileprovider" must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent newPictureIntent = new Intent(Camera.ACTION_NEW_PICTURE, uri);

            newPictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.sendBroadcast(newPictureIntent);
        }

        Intent cameraIntent = new Intent("com.android.camera.NEW_PICTURE", uri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.sendBroadcast(cameraIntent);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }
}
