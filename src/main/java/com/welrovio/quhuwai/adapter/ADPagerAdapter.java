/*
 * Shows a caller-supplied list of ready-made views as pager pages, adding and removing the same
 * view objects as pages come and go.
 */
package com.welrovio.quhuwai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter with one page per given view, in list order.
 */
public class ADPagerAdapter extends PagerAdapter {
	/**
	 * The caller's list is kept as it is, so changes to it show after notifyDataSetChanged.
	 */
	private List<View> objects;

	public ADPagerAdapter(List<View> argObjects) {
		this.objects = argObjects;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return objects.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** After notifyDataSetChanged every page is built again from the list. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing a page only detaches its view; the view stays in the list and is added again
		// when the page returns.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = objects.get(position);
		// A view can have only one parent, so it has to have been removed through destroyItem
		// before it is shown again.
		container.addView(v);
		return v;
	}
}
