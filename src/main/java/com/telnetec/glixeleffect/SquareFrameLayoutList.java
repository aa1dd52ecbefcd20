/*
 * Frame layout that forces its measured width and height to the same value. On size changes it
 * reports its width in place of its height.
 */
package com.telnetec.glixeleffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayoutList extends FrameLayout {

    public SquareFrameLayoutList(Context context) {
        super(context);
    }
    public SquareFrameLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After the normal measure pass, the width result is discarded and both dimensions are set
        // from the height spec.
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the width as both dimensions to keep the view square
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
