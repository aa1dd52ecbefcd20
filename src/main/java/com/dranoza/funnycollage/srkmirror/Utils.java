/*
 * A static holder that lets screens hand a bitmap to one another without intent extras.
 */
package com.dranoza.funnycollage.srkmirror;

import android.graphics.Bitmap;

public class Utils {

    /** The picture of the last text sticker made, or null before the first one. */
    public static Bitmap txtBitmap;
}
