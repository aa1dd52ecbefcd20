/*
 * Draws one line of text centred horizontally in its bounds. The text's size, style, typeface and
 * colour are read from Const's static fields once, when the drawable is built. The intrinsic size
 * is the text's tight measured bounds plus padding, so it follows whatever setText last stored.
 * setAlpha applies to both the text and background paints.
 */
package com.mivovik.fragments;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.mivovik.activities.Const;

public class MosicTextDraw extends Drawable
{
	private RectF textBounds;
	private Paint backgroundPaint;
	private Paint textPaint;
	private String text="";

	private int arrowHeight = 30;
	private int arrowWidth = 20;
	private int rightOffset=0;
	/**
	 * Added to the measured text size to form the intrinsic width and height.
	 */
	private int paddingWidth = 20;
	private int paddingHeight = 30;


	public MosicTextDraw()
	{
		super();
		this.backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setColor(Color.parseColor("#bb000000"));

		this.textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setFilterBitmap(true);
		// 35 scaled by the system display density, so a density of 2 gives 70 px.
		this.textPaint.setTextSize(35f * Resources.getSystem().getDisplayMetrics().density);
		this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// With the empty text at construction, this gives a 20-by-0 box: 20 px of padding wide,
		// and 30 px of padding minus the 30 px arrow height tall. setBounds later replaces it.
		this.textBounds = new RectF(0, 0,
				this.getIntrinsicWidth() - this.rightOffset,
				this.getIntrinsicHeight() - this.arrowHeight);

		// Const is read only here, so later changes to it do not affect drawables that already
		// exist.
		if (Const.shadow) {
			this.textPaint.setShadowLayer(5.0f, 0, 0, Color.BLUE);

		}
		if (Const.bold) {
			this.textPaint.setFakeBoldText(true);
		}
		if (Const.underline) {
			this.textPaint.setUnderlineText(true);
		}
		// Bold-italic takes precedence over the italic flag, and a null Const.textfont falls back
		// to Typeface.DEFAULT.
		if (Const.bolditalic) {
			if (Const.textfont != null) {
				this.textPaint.setTypeface(Typeface.create(Const.textfont, Typeface.BOLD_ITALIC));
			} else {
				this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
			}

		} else {
			if (Const.textfont != null) {

				this.textPaint.setTypeface(Typeface.create(Const.textfont, Const.italic ? Typeface.ITALIC : Typeface.NORMAL));
			} else {
				this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Const.italic ? Typeface.ITALIC : Typeface.NORMAL));
			}

		}

		this.textPaint.setColor(Const.textcolor);
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas)
	{
		Path backgroundPath = new Path();
		backgroundPath.moveTo(this.textBounds.right - this.arrowHeight * 2 - this.rightOffset, this.textBounds.bottom);
		backgroundPath.lineTo(this.textBounds.right - (this.arrowHeight * 2 + this.arrowWidth) / 2 - this.rightOffset, this.textBounds.bottom + this.arrowHeight);
		backgroundPath.lineTo(this.textBounds.right - this.arrowWidth - this.rightOffset, this.textBounds.bottom);




		float advanceWidth = 0;


		// The sum of the per-character advances gives the full horizontal extent used for
		// centring.
		float[] widths = new float[this.text.length()];
		this.textPaint.getTextWidths(this.text, widths);



		for (float w : widths)
		{
			advanceWidth += w;
		}


		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
		// Shifts the text by half the box width minus half the text width. For example, a 300 px
		// box and 200 px of text start the text at x = 50.
		canvas.translate(this.textBounds.width() / 2 - advanceWidth / 2, 0);
		// rect.top is negative above the baseline, so -top puts the glyph tops at y = 0 and the
		// padding moves them down 15 px. For example, a top of -50 gives a baseline at 65.
		canvas.drawText(
				this.text,
				0, -(this.textTop(this.text, this.textPaint) - this.paddingHeight / 2),
				this.textPaint);
		canvas.restore();
	}


	/**
	 * These three helpers measure tight glyph bounds with getTextBounds, which can be narrower
	 * than the advance width that draw centres on.
	 */
	private int textHeight(String str, Paint paint)
	{
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.height();
	}

	private int textTop(String str, Paint paint)
	{
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.top;
	}

	private int textWidth(String str, Paint paint)
	{
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return this.textHeight(this.text, this.textPaint) + this.paddingHeight;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return this.textWidth(this.text, this.textPaint) + this.paddingWidth;
	}
	public int getTextAlpha() {
		return textPaint.getAlpha();
	}

	@Override
	public int getOpacity()
	{
		// Translucent because the text and background paints can carry alpha.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha)
	{
		this.backgroundPaint.setAlpha(alpha);
		this.textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	/**
	 * Keeps textBounds equal to the current bounds, so draw centres the text across the current
	 * width.
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		super.setBounds(left, top, right, bottom);
		if (this.textBounds == null)
		{
			this.textBounds = new RectF(
					left, top,
					right - this.rightOffset, bottom - this.arrowHeight);
		}
		else
		{
			this.textBounds.left = left;
			this.textBounds.top = top;
			this.textBounds.right = right;
			this.textBounds.bottom = bottom;
		}
	}
}
