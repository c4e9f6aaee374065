/*
 * setViewPager hooks the indicator to a pager whose adapter must already be set, and redraws on
 * page selection and on adapter data changes. onDraw reads the page count and the current page
 * from the pager each time, and draws nothing until setViewPager is called.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the dot of the shown page is
 * filled.
 */
public class CirclePageIndicator extends View {
	private ViewPager viewPager;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		// Redraws when notifyDataSetChanged changes the page count. getAdapter() must not be null
		// here.
		view.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float r = getHeight() / 4f;
		// The dot radius is a quarter of the height and the centres are 3r apart, so the row is
		// centred. A height of 40 with 3 pages gives r = 10 and centres at width/2 - 30, width/2
		// and width/2 + 30.
		float x = getWidth() / 2f - (count - 1) * 1.5f * r;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x88ffffff);
			canvas.drawCircle(x + i * 3 * r, getHeight() / 2f, r, paint);
		}
	}
}
