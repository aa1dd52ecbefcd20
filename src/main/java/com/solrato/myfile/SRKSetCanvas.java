package com.solrato.myfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class SRKSetCanvas
{
	private RectF bounds;
	public float radius = 20.0F;
	private Path clipPath = new Path();
	
	public Path path() {
		return this.clipPath;
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}
	/**
	 * save/restore keeps the clip from leaking into later drawing. The bitmap is stretched to the
	 * path's bounds.
	 */
	public void canvas(Canvas paramCanvas, Bitmap paramBitmap)
	{
		paramCanvas.save();
		paramCanvas.clipPath(clipPath);
		paramCanvas.drawBitmap(paramBitmap, null, bounds, null);
		paramCanvas.restore();
	}

	/**
	 * bounds stays null until canPath or canRect runs.
	 */
	public void canPath(Path tempPath) {
		this.clipPath = tempPath;
		this.bounds = new RectF();
		this.clipPath.computeBounds(this.bounds, true);
	}

	public RectF rect()
	{
		return this.bounds;
	}

	public void canRect()
	{
		this.bounds = new RectF();
		clipPath.computeBounds(this.bounds, true);
	}

}
