/*
 * Image helpers shared by the collage screens: a screen-sized, upright decode of a file, rotation,
 * writing a bitmap to a cache PNG, and resolving a Uri to a file path. getCompressedBitmap makes
 * two decodeFile passes, the first only for dimensions, and passes its result through
 * rotateBitmap. All methods are static and keep no state between calls.
 */
package com.dranoza.funnycollage.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import evdarex.ExifUtils;

public class CompressImage {

    /**
     * Decodes the file scaled down by a power of two until it fits the screen, then turns it
     * upright as its EXIF orientation says. Returns null when the file can't be decoded.
     */
    public static Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sample = 1;
        // Doubles the sample while the halved image would still cover the screen's longest side. A
        // 4000 px photo on a 1920 px screen stops at 2, since 4000/2 = 2000 >= 1920 but 4000/4 =
        // 1000 is not. Unreadable bounds are -1, which leaves the sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // The second pass decodes the pixels at the chosen power-of-two sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return rotateBitmap(bitmap, ExifUtils.getExifRotation(path));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Covers 0, 360 and -360 alike by returning the input bitmap itself.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; the new bitmap takes the rotated bounds, so 90
        // degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to a PNG file in the app's cache folder and returns it. */
    public static File tempImage(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each call its own file name in the cache folder.
        File file = new File(context.getCacheDir(), "temp_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** The file path behind a file Uri or a media store content Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor or an empty result falls through to
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
