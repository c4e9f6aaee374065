/*
 * setViewPager builds one TextView per adapter page inside a single LinearLayout and then listens
 * to the pager. Each page selection recolours the tabs, scrolls the selected tab to the middle and
 * passes the event on to the outside listener, and onDraw paints the underline below the current
 * tab. tabTextSize and tabPadding are read only while tabs are built, so they must be set before
 * setViewPager. The colours are read on every update.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs named by the pager adapter's page titles. A tap shows that page; the
 * shown page's tab has selectColor text and an indicatorColor underline. Without tabPadding
 * the tabs share the width equally.
 */
public class ViewpagerSlidingTab extends HorizontalScrollView {
	/**
	 * Text size in pixels, applied with COMPLEX_UNIT_PX.
	 */
	public int tabTextSize = 30;
	public int tabTextColor = Color.BLACK;
	public int indicatorColor = 0xff5dadf7;
	public int selectColor = 0xff5dadf7;
	/**
	 * Zero, the default, gives tabs of equal weight across the width. Above zero, each tab wraps
	 * its text plus this padding on both sides, and the row can scroll.
	 */
	public int tabPadding;
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private Paint paint = new Paint();

	public ViewpagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the view's width, so weighted tabs have
		// width to share.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// As a ViewGroup, HorizontalScrollView skips onDraw by default, and without this call the
		// underline would never appear.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Tabs are rebuilt from scratch on each call, and the pager's adapter must already be set.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per tab, so tab i always selects page i.
					ViewpagerSlidingTab.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, tabPadding > 0 ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs();
				View tab = tabsContainer.getChildAt(position);
				// Scrolls so the tab's centre meets the view's centre. A 200-wide tab at left 500
				// in a 600-wide view scrolls to 300, and smoothScrollTo clamps targets beyond
				// either end.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Colours the tabs for the page shown now, since no selection event has fired yet.
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectColor : tabTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before setViewPager, or when the current page has no tab, no underline is drawn.
		View tab = pager == null ? null : tabsContainer.getChildAt(pager.getCurrentItem());
		if (tab != null) {
			paint.setColor(indicatorColor);
			// The underline spans the tab from its left edge to its right edge and is 2 dp high at
			// the bottom. Tab coordinates are content coordinates, which match the scrolled canvas
			// passed to onDraw.
			canvas.drawRect(tab.getLeft(), getHeight() - 2 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), paint);
		}
	}
}
