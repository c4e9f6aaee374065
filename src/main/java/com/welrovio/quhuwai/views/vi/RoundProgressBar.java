/*
 * Draws a grey ring, then a green arc over it for the progress, then the percentage and the
 * caption in white at the centre. All sizes scale with the view.
 */
package com.welrovio.quhuwai.views.vi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the progress (0-100), with the percentage and a caption inside.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String text = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// postInvalidate lets progress be set from any thread.
		this.progress = progress;
		postInvalidate();
	}

	public void setShouText(String text) {
		this.text = text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a fifteenth of the width.
		float stroke = getWidth() / 15f;
		// Taking one stroke off keeps the ring inside the view. A 300 px view has a stroke of 20
		// and a radius of 130, so the outer edge lies 140 px from the centre, within 150.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(0x2c, 0xb0, 0x4e));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at the top, which is -90 degrees. Progress 25 sweeps 90 degrees
		// clockwise.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 2.5f);
		// The centre is the text's baseline, so the percentage sits just above the middle.
		canvas.drawText(progress + "%", cx, cy, paint);
		paint.setTextSize(radius / 4);
		// The caption's baseline lies half a radius below the centre.
		canvas.drawText(text, cx, cy + radius / 2, paint);
	}
}
