/*
 * Shows a short platform toast with the given text over the given activity in one static call.
 */
package com.app.mylib.util;

import android.app.Activity;

public class CustomToast {

    public static void Toast(Activity activity, String message) {
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
