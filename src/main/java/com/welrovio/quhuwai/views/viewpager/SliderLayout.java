/*
 * Builds a slideshow from a ViewPagerEx and a CirclePageIndicator bound to the same pager. The
 * pager's PagerAdapter draws its pages from the mSliders list. addSlider and removeAllSliders
 * change that list and notify the adapter, which then rebuilds every page. Auto-cycling is a
 * Runnable reposted on this view's message queue, and startAutoCycle, stopAutoCycle and
 * setDuration share the mCycling flag. When a page is selected, its view is looked up in mPages
 * and, if a custom animation is set, its prepare and appear steps run on that view.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrovio.quhuwai.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pages of BaseSliderViews with a dot indicator. While auto-cycling it turns to the next
 * page every duration ms, from the last back to the first.
 */
public class SliderLayout extends RelativeLayout {
	private ViewPagerEx mViewPager;
	private CirclePageIndicator mIndicator;
	private List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	/**
	 * Holds the live page views by position so onPageSelected can hand the selected view to the
	 * custom animation; entries come and go with instantiateItem and destroyItem.
	 */
	private SparseArray<View> mPages = new SparseArray<View>();
	private BaseAnimationInterface mCustomAnimation;
	private long mDuration = 4000;
	private boolean mCycling;

	public enum Transformer {
		Default, Accordion
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 0) {
				// Wraps with modulo and animates the turn: with 3 slides, item 2 goes to (2 + 1) %
				// 3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			// Reposts itself even when there are no slides, so the cycle keeps running until
			// stopAutoCycle removes it.
			postDelayed(this, mDuration);
		}
	};

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			mPages.put(position, v);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mPages.remove(position);
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as changed on notifyDataSetChanged, so the pager destroys each
			// page and builds it again through getView.
			return POSITION_NONE;
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context, null);
		mViewPager.setAdapter(adapter);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new CirclePageIndicator(context, null);
		mIndicator.setViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Null when the selected page has not been instantiated; the animation is then
				// skipped.
				View next = mPages.get(position);
				if (mCustomAnimation != null && next != null) {
					mCustomAnimation.onPrepareNextItemShowInScreen(next);
					mCustomAnimation.onNextItemAppear(next);
				}
			}
		});
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		adapter.notifyDataSetChanged();
	}

	public void removeAllSliders() {
		mSliders.clear();
		adapter.notifyDataSetChanged();
	}

	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(true, transformer == Transformer.Accordion ? new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
				// Accordion squeezes a page toward its outer edge. At position -0.25 (a quarter
				// off to the left) it pivots on its left edge with scale 0.75; at 0.25 it pivots
				// on its right edge, also at 0.75.
				view.setPivotX(position < 0 ? 0 : view.getWidth());
				view.setScaleX(position < 0 ? 1f + position : 1f - position);
			}
		} : null);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		// Removing the indicator first keeps it from being added twice when this is called again.
		removeView(mIndicator);
		// A bar 20dp high, converted to pixels with the screen density, placed across the bottom.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (20 * getResources().getDisplayMetrics().density));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mIndicator, lp);
	}

	public void setDuration(long duration) {
		mDuration = duration;
		if (mCycling) {
			// Restarting reschedules the pending turn with the new delay.
			startAutoCycle();
		}
	}

	public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		mViewPager.addOnPageChangeListener(onPageChangeListener);
	}

	public void startAutoCycle() {
		// Removing the pending runnable first keeps repeated calls from stacking several cycles.
		removeCallbacks(cycle);
		mCycling = true;
		postDelayed(cycle, mDuration);
	}

	public void stopAutoCycle() {
		removeCallbacks(cycle);
		mCycling = false;
	}
}
