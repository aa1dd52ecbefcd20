/*
 * Loads a picture file at a chosen width in two decode passes. The first pass reads only the size
 * to pick a power-of-two sample size, the second decodes at that reduction, and a final scale
 * brings the result to the exact width.
 */
package com.telnetec.glixeleffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes the file the Uri names (a path, or a file Uri), scaled to the given width with its
     * shape kept. Throws when there is no such file; returns null when it can't be decoded.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int width) throws IOException {
        String path = uri.getPath();
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the reduced width stays at least the wanted width.
        // Example: 4000 px wide with width 1000: 2000 and 1000 both pass, giving 4; 500 would fall
        // short.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The bitmap is returned as decoded when it already has the exact width, as in the example
        // above.
        if (bitmap == null || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Height keeps the width ratio. A picture narrower than width is scaled up here.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
