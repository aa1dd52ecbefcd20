/*
 * Reads an image file's EXIF orientation tag and turns it into a rotation of 0, 90, 180 or 270
 * degrees. A missing or empty tag, a read or parse failure, or any orientation other than the
 * three pure rotations (such as a flip) gives 0.
 */
package evdarex;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifUtils {

    private ExifUtils() {
    }

    public static int getExifRotation(String imgPath) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgPath);
            // We only recognize a subset of orientation tag values
            String orientString = exif
                    .getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(orientString)) {
                // A non-numeric tag throws here, and the catch below leaves rotate at 0.
                int orientation = Integer.parseInt(orientString);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
        } catch(Exception e) {
        }
        return rotate;
    }
}
