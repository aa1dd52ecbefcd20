/*
 * Image view whose measured width and height are both taken from the height measure spec, so the
 * two always match.
 */
package com.telnetec.glixeleffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewList extends ImageView {

	public SquareImageViewList(Context context) {
		super(context);
	}

	public SquareImageViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
	}
}
