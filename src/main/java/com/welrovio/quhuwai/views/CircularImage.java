/*
 * Rounds an ImageView by clipping its canvas before the normal image drawing runs.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: the image is clipped to the largest circle centred in the view.
 */
public class CircularImage extends ImageView {
	private Path path = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw, so a size change is picked up. A 100×60 view gets a
		// circle of radius 30 centred at (50, 30).
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip must come before super.onDraw, or the image would be drawn without it.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
