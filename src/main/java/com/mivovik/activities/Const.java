/*
 * Mutable static fields that several screens read and write, plus dp conversion and a Uri lookup.
 * They keep their values for the life of the process unless a caller assigns them, as GalleryView
 * does with the pick list and count.
 */
package com.mivovik.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.util.CompressImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * State shared by the mosaic screens: the picked photos, and the text editor's result and style.
 */
public class Const {

    public static boolean fromtext, editExistingText;
    public static String textstring;
    public static boolean bold, italic, underline, shadow, bolditalic;
    public static float fontopacity = 1.0f;
    public static Typeface textfont;
    public static int textcolor = Color.BLACK;

    /**
     * Photo paths in pick order.
     */
    public static ArrayList<String> horizontalList = new ArrayList<>();
    /**
     * The number shown in GalleryView.tv.
     */
    public static int count;

    /**
     * Shows R.drawable.empty while an image loads and keeps loaded images in memory.
     */
    public static DisplayImageOptions albumoption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty).cacheInMemory(true).build();

    public static int dpToPx(int dp) {
        // Uses the system display density, so no Context is needed: 10 dp at density 2.0 gives 20
        // px, rounded.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline: 10 dp at 320 dpi gives 20.0 px, left
        // unrounded.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * The file path of a media store content Uri.
     */
    public static String getPath(Uri uri, Activity activity) {
        return CompressImage.getPath(activity, uri);
    }
}
