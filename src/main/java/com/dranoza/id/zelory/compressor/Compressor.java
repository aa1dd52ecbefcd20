/*
 * Sizes the decode with a bounds-only pass, then decodes once with a power-of-two inSampleSize.
 * getDefault hands out one shared instance, created on the first call under the class lock.
 */
package com.dranoza.id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes picture files scaled down to at most 612x816 (either way round), in halving steps.
 */
public class Compressor {

    private static final int MAX_SIDE = 816, MIN_SIDE = 612;
    private static Compressor instance;

    public static synchronized Compressor getDefault(Context context) {
        if (instance == null) {
            instance = new Compressor();
        }
        return instance;
    }

    /** Returns null when the file can't be decoded. */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles until both sides fit. For a 4000x3000 photo the sample goes 1, 2, 4, then 8,
        // since 4000/4 = 1000 is still over 816, so the decode comes out near 500x375.
        while (longSide / options.inSampleSize > MAX_SIDE || shortSide / options.inSampleSize > MIN_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Each step halves both sides, so the result can land well under the bound.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
