/*
 * Passes only the new vertical offset t from onScrollChanged to a single OnScrollListener. The
 * horizontal values and the old offsets are dropped.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position on every change.
 */
public class MyCostomScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public MyCostomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new scrollY, for example 120 after scrolling 120 pixels down from the top.
			// Nothing is called while no listener is set.
			onScrollListener.onScroll(t);
		}
	}
}
