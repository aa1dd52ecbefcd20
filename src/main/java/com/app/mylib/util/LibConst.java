/*
 * Holds string constants only; nothing here is created or computed.
 */
package com.app.mylib.util;

public class LibConst {

    // Intent extra keys of the save screen.
    public static final String INT_IMAGEPATH = "imagePath";
    public static final String INT_STOREPATH = "storePath";
}
