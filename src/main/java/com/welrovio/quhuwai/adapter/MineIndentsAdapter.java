/*
 * Always reports zero rows, so the list it backs stays empty.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 我的订单 list. The app has no order service, so there are no orders to show.
 */
public class MineIndentsAdapter extends BaseAdapter {

	/**
	 * The context is not kept.
	 */
	public MineIndentsAdapter(Context context) {
	}

	@Override
	public int getCount() {
		// With a count of 0, the list never calls getView.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never reached while getCount returns 0; it would return the reused view unchanged.
		return convertView;
	}
}
