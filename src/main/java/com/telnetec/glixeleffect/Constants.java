/*
 * Provides a static helper that scales a bitmap to fit a box without distortion.
 */
package com.telnetec.glixeleffect;

import android.graphics.Bitmap;

public class Constants {

    /** Scales the bitmap to the largest size that fits inside width x height, keeping its shape. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Example: 400 x 200 into 100 x 100 gives scale min(0.25, 0.5) = 0.25 and a 100 x 50
        // result. The floor of 1 keeps a thin picture from rounding to zero.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
