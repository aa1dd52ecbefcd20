/*
 * Adds nothing to ImageView beyond the constructor used when inflating from XML, so it draws
 * exactly as a plain ImageView does.
 */
package com.app.mylib.grid3d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collage cell's picture. Its shape comes from the RoundedCornerLayout around it.
 */
public class PorterShapeImageView extends ImageView {

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
