/*
 * Extends the support ViewPager only to survive an error during touch interception. The two
 * constructors pass straight to ViewPager, one for code and one for layout inflation.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photo pages: a pinch on a PhotoView can leave the pager a pointer index
 * that no longer exists, and the pager's own exception is dropped instead of crashing.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException from the pager's interception is swallowed. The event is
		// then left to the child, as if the pager did not want it.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
