/*
 * Draws the 27 index letters in equal horizontal bands and maps the touch y to a band. choose
 * holds the band under the finger, or -1 when the bar is not touched. It sets the highlighted
 * letter in onDraw and keeps the same letter from being reported twice in a row.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: letters A to Z and # stacked from top to bottom; touching or sliding over a letter
 * reports it once each time the touched letter changes. SideBar is the same bar.
 */
public class SideBar2 extends View {
	/**
	 * The array order decides each letter's band, and it matches FriendRankUtil's section order
	 * with "#" last.
	 */
	static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets height/27. The text size is 80% of the band or of the width, whichever
		// is smaller, and the baseline sits 80% of the way down the band.
		float h = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? 0xff5dadf7 : Color.GRAY);
			canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling the touch clears the highlight and the background, and nothing is
		// reported.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(0x22000000);
			// The band index is y as a fraction of the height times 27. On a 540-pixel bar, y 110
			// gives 5.5, truncated to 5, which is the letter "F".
			int c = (int) (event.getY() / getHeight() * letters.length);
			// Touches above or below the bar give an index outside 0 to 26 and are ignored, so the
			// last letter stays highlighted.
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[c]);
				}
			}
		}
		invalidate();
		// Returning true keeps the move events coming after the down event.
		return true;
	}
}
