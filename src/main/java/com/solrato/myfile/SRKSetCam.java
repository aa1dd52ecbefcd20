/*
 * Static helpers for loading photos and writing GIFs. getBitmap finds a file path, reads the image
 * size and EXIF orientation, and picks a sample size with computeSampleSize. It then decodes the
 * file and turns the result upright with applyExifRotation. saveGif encodes a list of bitmaps into
 * a timestamped GIF inside the folder from getCameraDirectory, then registers it with the media
 * store through insertIntoGallery.
 */
package com.solrato.myfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zomato.photofilters.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SRKSetCam {

    /**
     * Takes the smaller of the two rounded size ratios, then clamps it down: 3 to 4 give 2, 5 to 8
     * give 4, 9 to 16 give 8, and anything above 16 gives 16. Results of 2 or below pass through
     * unchanged. Example: a 4000x3000 photo with normal orientation and a 1000x1000 target gives
     * ratios round(3.0)=3 and round(4.0)=4; the minimum is 3, which is returned as 2.
     */
    public  static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        // Rotated images compare their dimensions against the swapped target size
        if (((height > reqWidth)||(width > reqHeight))&&((orientation == ExifInterface.ORIENTATION_ROTATE_90)||(orientation == ExifInterface.ORIENTATION_ROTATE_270))) {

           int heightRatio = Math.round((float) height / (float) reqWidth);
            int widthRatio = Math.round((float) width / (float) reqHeight);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        else if ((height > reqHeight) || (width > reqWidth)) {

            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        if (inSampleSize > 16)
            {
                return 16;
            }
        if (inSampleSize > 8)
            {
                return 8;
            }
        if (inSampleSize > 4)
            {
                return 4;
            }
        if (inSampleSize > 2) {
            return 2;
        }
        return inSampleSize;
    }

    /**
     * The path comes from cameraPath if it is given, otherwise from the DATA column when verify is
     * set, otherwise from uri.getPath(). Only bounds are decoded first, to choose the sample size.
     * With no path, as when the query finds no row, nothing decodes and null is returned.
     */
    public  static Bitmap getBitmap(Context context,int reqWidth, int reqHeight, boolean verify, Uri uri, String cameraPath) {
        String imagePath;
        if (cameraPath == null) {
            if (verify) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor.moveToFirst())
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                else  imagePath = null;
                cursor.close();
            } else imagePath = uri.getPath();
        } else imagePath = cameraPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Stays UNDEFINED when the EXIF read throws, and computeSampleSize then treats the image
        // as unrotated.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        catch (Exception ignored) {  }
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight, orientation);
        options.inJustDecodeBounds = false;
        // The bounds-only pass allocated no pixels; this second decode uses the chosen sample
        // size.
        return applyExifRotation(BitmapFactory.decodeFile(imagePath, options), imagePath);
    }

    /**
     * Turns src upright for the 90, 180 and 270 EXIF orientations; any other value, including
     * mirrored ones, leaves it as is. When it rotates, src is recycled and the new bitmap is
     * returned, so the caller must drop its own reference to src. Any exception, such as
     * unreadable EXIF, returns src untouched.
     */
    public  static Bitmap applyExifRotation(Bitmap src, String imagePath) {
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotate = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270;
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotate);
                Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                src = bitmap;
            }
        }
        catch (Exception ignored) { }
        return src;
    }


    /**
     * Points at a folder named after the app_name string in the external storage root. An existing
     * directory is returned at once; otherwise mkdir is tried and the same File is returned.
     */
    public static File getCameraDirectory(Context context) {
        File directory = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name));
        if (!directory.exists()) {
        } else if (!directory.isDirectory()) {
        } else return directory;
        directory.mkdir();
        return directory;
    }

    /**
     * Writes frames to a new file in list order, with 500 passed to setDelay, then empties
     * bitmapList, so the caller's list is cleared on success. Returns the file path, or null if
     * the output stream cannot be opened.
     */
    public static String saveGif(Context context, int sampleSize, int imageSize, List<Bitmap> bitmapList) {     //Saving GIF to external directory

        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setDelay(500);

        String dirPath = getCameraDirectory(context).getPath();

        Log.e("GIF Path", dirPath);
        FileOutputStream outStream = null;
        File fsDir = new File(dirPath);
        if(!fsDir.exists())
            fsDir.mkdirs();


        // The millisecond timestamp gives each GIF its own name. The path is also published
        // through SRKCameraActivity.path, which is cleared, and null returned, when the file
        // cannot be opened.
        File file = new File(fsDir, System.currentTimeMillis() + ".gif");
        SRKCameraActivity.path = file.getPath();

        try {
            // A failed createNewFile is only logged; opening the stream below decides whether
            // saving goes on.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SRKCameraActivity.path = null;
            return null;
        }

        encoder.start(outStream);
        for (Bitmap bitmap : bitmapList) {

            encoder.addFrame(bitmap);
        }
        encoder.finish();

        bitmapList.clear();



        insertIntoGallery(context, file);        //add image path into media gallery to show gif image into gallery directly
        return file.getPath();
    }

    private static void insertIntoGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

    }
}
