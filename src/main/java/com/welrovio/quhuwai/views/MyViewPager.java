/*
 * Both touch methods return false unconditionally, so the pager never intercepts or handles a
 * touch and every gesture reaches the page content.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 聊天页的ViewPager: the message list and the map change only through setCurrentItem, so a
 * swipe on the map moves the map, not the page.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here is what lets a map inside a page receive horizontal drags.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
