/*
 * A plain ViewPager subclass with no added behaviour; SliderLayout creates it in code with null
 * attributes.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside SliderLayout.
 */
public class ViewPagerEx extends ViewPager {

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
