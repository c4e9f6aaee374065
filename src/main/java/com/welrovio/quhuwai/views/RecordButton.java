/*
 * Turns raw touch events into the four RecordOperateListener callbacks, tracking in inside whether
 * the finger is above the button's top edge. onDown marks the press, onCancel and onGoon fire only
 * when that state flips, and onUp reports whether the release should send.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住说话: press starts, release ends. Sliding the finger up out of the button turns the
 * release into a cancel; sliding back in turns it into a send again.
 */
public class RecordButton extends Button {
	private RecordOperateListener listener;
	/** true while a release would send */
	private boolean inside;

	public interface RecordOperateListener {
		void onDown();

		/** isConfirm: true to send, false to cancel */
		void onUp(boolean isConfirm);

		/** 手指回到按钮上 */
		void onGoon();

		/** 手指移出按钮 */
		void onCancel();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRecordOperateListener(RecordOperateListener listener) {
		this.listener = listener;
	}

	/** true while the finger is where a release sends the recording */
	public boolean isCancel() {
		return inside;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, the button behaves as a normal Button, clicks included.
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inside = true;
			setPressed(true);
			listener.onDown();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the top edge counts: y below 0 is out, so sliding sideways or down off the
			// button still sends. A move from y 10 to y -5 fires onCancel once, and later moves
			// above the button stay silent.
			boolean in = event.getY() >= 0;
			if (in != inside) {
				inside = in;
				if (in) {
					listener.onGoon();
				} else {
					listener.onCancel();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// ACTION_CANCEL, such as a parent taking over the gesture, always reports false, even
			// with the finger inside.
			listener.onUp(inside && event.getAction() == MotionEvent.ACTION_UP);
			break;
		}
		// Consuming every event keeps the move and up events coming to this button once the press
		// has begun.
		return true;
	}
}
