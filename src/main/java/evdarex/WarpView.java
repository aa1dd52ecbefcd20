/*
 * Keeps a picture's pixels in two int arrays, the untouched original and a working copy, and
 * mirrors the working copy into a mutable bitmap drawn at the view's top left. Touches go through
 * onTouchEvent to warp, which rewrites a square of the working pixels from a snapshot, using
 * sample for bilinear reads, then copies just that square into the bitmap. Because the bitmap is
 * drawn unscaled, touch coordinates are pixel coordinates. setWarpBitmap must run before touches
 * have any effect.
 */
package evdarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture drawn at its own size and warps its pixels under the finger. Modes: 0 pull
 * swells the area around the touch, 1 push shrinks it, 2 move drags it along the finger, 3 erase
 * brings back the original there. restore() returns the untouched picture.
 */
public class WarpView extends View {

    /**
     * The largest fraction by which pull or push shrinks or stretches distances, reached at the
     * brush centre.
     */
    private static final float STRENGTH = 0.3f;

    private Bitmap original, warped;
    private int[] originalPixels, pixels;
    private int width, height, mode;
    private float lastX, lastY;

    public WarpView(Context context) {
        super(context);
    }

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWarpBitmap(Bitmap bitmap) {
        original = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        originalPixels = new int[width * height];
        // The original pixels are kept for erase and restore; the given bitmap itself is never
        // written.
        bitmap.getPixels(originalPixels, 0, width, 0, 0, width, height);
        restore();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void restore() {
        if (original == null) {
            return;
        }
        // A copy, so warping never changes originalPixels.
        pixels = originalPixels.clone();
        // A new mutable bitmap, so the source bitmap is never the one written to.
        warped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        warped.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (warped != null) {
            canvas.drawBitmap(warped, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (warped == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Move needs a finger delta, so its first touch does nothing; the other modes warp
                // once at the touch point.
                if (mode != 2) {
                    warp(x, y, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                warp(x, y, x - lastX, y - lastY);
                break;
            default:
                // Up and all other actions end here without updating lastX and lastY; the next
                // ACTION_DOWN sets them again.
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Rewrites the pixels within the brush radius of (cx, cy). Each takes the colour of a source
     * point: nearer the centre for pull, farther for push, back along (dx, dy) for move, and the
     * original pixel for erase. The effect fades to nothing at the brush edge.
     */
    private void warp(float cx, float cy, float dx, float dy) {
        // Example: a 500 x 300 picture gives a 60 px brush. The floor of 4 keeps the brush usable
        // on tiny pictures.
        float radius = Math.max(4, Math.min(width, height) / 5f);
        int left = Math.max(0, (int) (cx - radius)), right = Math.min(width - 1, (int) (cx + radius));
        int top = Math.max(0, (int) (cy - radius)), bottom = Math.min(height - 1, (int) (cy + radius));
        // This happens when the touch lies wholly off the picture.
        if (left > right || top > bottom) {
            return;
        }
        // Reads come from this snapshot, so pixels already rewritten in this pass do not feed
        // their neighbours.
        int[] source = pixels.clone();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float d = (float) Math.hypot(x - cx, y - cy) / radius;
                if (d >= 1) {
                    continue;
                }
                // Quadratic fall-off: fade is 0.25 at half the radius and 0 at the edge.
                float fade = (1 - d) * (1 - d);
                int i = y * width + x;
                if (mode == 3) {
                    pixels[i] = originalPixels[i];
                } else if (mode == 2) {
                    // At the centre the content shifts by the full finger delta, and by less
                    // towards the edge, so it follows the finger.
                    pixels[i] = sample(source, x - dx * fade, y - dy * fade);
                } else {
                    float scale = mode == 0 ? 1 - STRENGTH * fade : 1 + STRENGTH * fade;
                    // Pull uses scale 0.7 at the centre: a pixel 10 px out takes its colour from 7
                    // px out, so the middle swells. Push uses 1.3 and draws colours in from
                    // farther out.
                    pixels[i] = sample(source, cx + (x - cx) * scale, cy + (y - cy) * scale);
                }
            }
        }
        // The offset and a stride of width copy only the touched box back into the bitmap.
        warped.setPixels(pixels, top * width + left, width, left, top, right - left + 1, bottom - top + 1);
        invalidate();
    }

    /** Bilinear blend of the four pixels around (x, y), clamped to the picture. */
    private int sample(int[] source, float x, float y) {
        // Clamping makes samples beyond the picture repeat its edge pixels.
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, width - 1), y1 = Math.min(y0 + 1, height - 1);
        float fx = x - x0, fy = y - y0;
        int c00 = source[y0 * width + x0], c10 = source[y0 * width + x1];
        int c01 = source[y1 * width + x0], c11 = source[y1 * width + x1];
        int color = 0;
        // Each 8-bit channel, alpha included, is blended on its own. Example: fx 0.25 weights c00
        // by 0.75 and c10 by 0.25 in the top pair.
        for (int shift = 0; shift < 32; shift += 8) {
            float top = (c00 >>> shift & 0xFF) * (1 - fx) + (c10 >>> shift & 0xFF) * fx;
            float bottom = (c01 >>> shift & 0xFF) * (1 - fx) + (c11 >>> shift & 0xFF) * fx;
            color |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return color;
    }
}
