/*
 * A clickable text span drawn in a fixed colour with no underline, whose background shows a
 * pressed colour only while setPressed(true) is in effect; clicks go to an optional listener.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

public class TouchableSpan extends ClickableSpan {
	private int textColor;
	private boolean mIsPressed;
	private int pressedBackgroundColor;

	public TouchableSpan(int _textColor, int _pressedBackgroundColor) {
		this.textColor = _textColor;
		this.pressedBackgroundColor = _pressedBackgroundColor;
	}

	public void setPressed(boolean isSelected) {
		this.mIsPressed = isSelected;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		// A bgColor of 0 is fully transparent, so an unpressed span draws no background.
		ds.bgColor = this.mIsPressed ? pressedBackgroundColor : 0;
		ds.setUnderlineText(false);
	}

	private OnClickListener listener;

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	public TouchableSpan Copy() {
		// The copy keeps both colours but neither the listener nor the pressed state.
		TouchableSpan obj = new TouchableSpan(this.textColor,
				this.pressedBackgroundColor);
		return obj;
	}

	public void setOnClickListener(OnClickListener _listener) {
		this.listener = _listener;
	}
}
