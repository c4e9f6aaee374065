/*
 * Forwards ScrollView's onScrollChanged to one listener set through setScrollViewListener, passing
 * the view itself and all four coordinates. With no listener it acts as a plain ScrollView.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position change to a ScrollViewListener.
 */
public class MObservableScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener;

	public interface ScrollViewListener {
		void onScrollChanged(MObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public MObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super runs first, so the base class finishes its own handling before the listener is
		// told. y is the new scroll offset and oldy the previous one.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
