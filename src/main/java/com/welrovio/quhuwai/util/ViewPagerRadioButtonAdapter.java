/*
 * Wires two listeners at construction. A checked-change listener on the radio group turns the
 * pager, and a page-change listener checks the matching button and then hands every page event to
 * an optional outside listener. Each side checks state before acting, so a change started on one
 * side does not bounce back in a loop.
 */
package com.welrovio.quhuwai.util;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Ties a ViewPager to a row of radio buttons, the i-th button id standing for page i: checking
 * a button shows its page and turning to a page checks its button.
 */
public class ViewPagerRadioButtonAdapter {
	/**
	 * Outside listener for page events. It hears onPageSelected only after the button has been
	 * checked, and it may be null.
	 */
	private ViewPager.OnPageChangeListener listener;

	public ViewPagerRadioButtonAdapter(final ViewPager viewPager, final RadioGroup radioGroup, final int... ids) {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < ids.length; i++) {
					// The guard skips setCurrentItem when the pager already shows page i, which is
					// the case when the check came from onPageSelected. An id not in ids, or -1
					// from clearCheck, changes nothing.
					if (ids[i] == checkedId && viewPager.getCurrentItem() != i) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages beyond the ids array check no button. For example, page 3 with three ids
				// checks nothing.
				if (position < ids.length) {
					radioGroup.check(ids[position]);
				}
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Can be set or replaced at any time after construction, and null stops the forwarding.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}
}
