/*
 * Forwards every scroll change to OnScrollChanged. Half a second after each size change, it
 * compares the new and old heights to call OnHeightListener's onOpen, onCluse or onChang. Both
 * thresholds are given in dp and converted to pixels once, when the view is created.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.welrovio.quhuwai.util.DensityUtils;

/**
 * ScrollView that reports scrolling and, like MyKeyListView, the soft keyboard opening or
 * closing through the change of its own height.
 */
public class VerticalScrollView extends ScrollView {
	private OnScrollChanged onScrollChanged;
	private OnHeightListener onHeightListener;
	/**
	 * getContext() works in these initializers because they run after the ScrollView constructor
	 * has stored the context. A shrink larger than changHeight but not larger than keyHeight
	 * counts only as onChang.
	 */
	private int changHeight = DensityUtils.dp2px(getContext(), 5);
	private int keyHeight = DensityUtils.dp2px(getContext(), 100);

	public interface OnScrollChanged {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	/** 键盘监听 */
	public interface OnHeightListener {
		void onOpen();

		void onCluse();

		void onChang();
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		this.onScrollChanged = onScrollChanged;
	}

	public void setOnHeightListener(OnHeightListener onHeightListener) {
		this.onHeightListener = onHeightListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScroll(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 显示键盘有延时的效果
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (onHeightListener != null) {
					// Growth by more than keyHeight is a close, and shrinking by more than
					// keyHeight is an open. With keyHeight 300 px and changHeight 15 px, a drop
					// from 1800 to 1100 is onOpen and a drop from 1800 to 1750 is onChang. Growth
					// up to keyHeight reports nothing. The first layout, from height 0, counts as
					// growth.
					if (h - oldh > keyHeight) {
						onHeightListener.onCluse();
					} else if (oldh - h > keyHeight) {
						onHeightListener.onOpen();
					} else if (oldh - h > changHeight) {
						onHeightListener.onChang();
					}
				}
			}
		}, 500);
	}
}
