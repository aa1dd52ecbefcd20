/*
 * Keeps one picture in a static field that any code may read or replace.
 */
package com.telnetec.glixeleffect;

import android.graphics.Bitmap;

/** Holds the watermark-free picture of a "Glitter" edit; nothing in this app sets it. */
public class WorkActivity {

    public static Bitmap bitmapRMark;
}
