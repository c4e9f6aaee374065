/*
 * Tracks one pressed span through a single touch. DOWN finds the span under the finger and marks
 * it pressed, and UP or CANCEL clears the mark. UP fires the click only if the finger lifts over
 * that same span. A lift with no span pressed goes to the blank listener.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 名字上的 TouchableSpan 按下时高亮并响应点击，点在名字以外时交给 OnClickBlankListener
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
	private TouchableSpan pressedSpan;
	private View.OnClickListener blankListener;

	public void setOnClickBlankListener(View.OnClickListener listener) {
		this.blankListener = listener;
	}

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedSpan = getSpan(textView, spannable, event);
			if (pressedSpan != null)
				pressedSpan.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (pressedSpan != null) {
				pressedSpan.setPressed(false);
				if (event.getAction() == MotionEvent.ACTION_UP && pressedSpan == getSpan(textView, spannable, event))
					pressedSpan.onClick(textView);
			} else if (event.getAction() == MotionEvent.ACTION_UP && blankListener != null) {
				blankListener.onClick(textView);
			}
			pressedSpan = null;
		}
		textView.invalidate();
		// super is never called, so LinkMovementMethod's own link handling never runs; the
		// invalidate above redraws the pressed colour.
		return true;
	}

	private TouchableSpan getSpan(TextView textView, Spannable spannable, MotionEvent event) {
		Layout layout = textView.getLayout();
		// Converts the touch point to layout coordinates by subtracting the padding and adding the
		// scroll.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		int line = layout.getLineForVertical(y);
		// A touch to the left or right of the line's text counts as blank, not as the nearest
		// character.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
			return null;
		int off = layout.getOffsetForHorizontal(line, x);
		// getOffsetForHorizontal returns the nearest boundary, so stepping back picks the
		// character actually under the finger. Example: a touch on the right half of character 4
		// returns offset 5, whose left edge is past x, so off becomes 4.
		if (off > layout.getLineStart(line) && layout.getPrimaryHorizontal(off) > x)
			off--;
		TouchableSpan[] spans = spannable.getSpans(off, off + 1, TouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
