/*
 * Holds a clip path and its bounding box; draw confines the canvas to the path and stretches the
 * whole bitmap into that box.
 */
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
	public void draw(Canvas canvas, Bitmap bitmap)
	{
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		canvas.drawBitmap(bitmap, null, bounds, null);
		canvas.restore();
	}

	/**
	 * bounds stays null until setPath or resetRect runs.
	 */
	public void setPath(Path path) {
		this.clipPath = path;
		this.bounds = new RectF();
		this.clipPath.computeBounds(this.bounds, true);
	}

	public RectF rect()
	{
		return this.bounds;
	}

	public void resetRect()
	{
		this.bounds = new RectF();
		clipPath.computeBounds(this.bounds, true);
	}

}
