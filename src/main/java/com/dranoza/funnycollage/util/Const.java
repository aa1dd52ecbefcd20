/*
 * Intent extra keys and static fields shared across the collage screens.
 */
package com.dranoza.funnycollage.util;

import android.view.View;

public class Const {

    // Intent extra keys.
    public static final String imgList = "imgList";
    public static final String imgId = "imgId";
    public static final String editedImg = "editedImg";

    // The cell editor's output file, or null when it produced none.
    public static String editedImagePath = null;

    /**
     * Aliases for the View visibility values, for use with setVisibility.
     */
    public static final int visibleLayout = View.VISIBLE;
    public static final int goneLayout = View.GONE;

    public static void setFacebookTest() {
    }
}
