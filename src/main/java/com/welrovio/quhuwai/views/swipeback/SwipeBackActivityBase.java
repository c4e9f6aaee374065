/*
 * Contract for activities that offer a SwipeBackLayout, a swipe toggle and scroll-to-finish.
 */
package com.welrovio.quhuwai.views.swipeback;

public interface SwipeBackActivityBase {
	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void setSwipeBackEnable(boolean enable);

	public abstract void scrollToFinishActivity();

}
