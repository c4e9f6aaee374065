/*
 * Shows a list of strings as selectable rows, with the row at checkedId drawn in the selected
 * style. getView inflates a fresh row on every call and applies either the selected or the normal
 * background and text colour.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	public List<String> mDatas;
	/**
	 * Defaults to 0, so the first row shows as selected until setCheckedId is called.
	 */
	private int checkedId;

	public ChooseAdapter(Context context, List<String> mDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.my_collect_category_item, null);
		textView = (TextView) convertView.findViewById(R.id.name);
		textView.setText(mDatas.get(position));
		textView.setBackgroundResource(R.drawable.qwclub_bg_normal);
		// Padding is in pixels, 19 above and below.
		textView.setPadding(0, 19, 0, 19);
		if (checkedId == position) {
			textView.setBackgroundResource(R.drawable.qwclub_bg_selected);
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setBackgroundResource(R.drawable.qwclub_bg_normal);
			textView.setTextColor(Color.parseColor("#7b7b7b"));
		}
		return convertView;
	}

	/**
	 * Does not refresh; call notifyDataSetChanged for the new selection to be drawn.
	 */
	public void setCheckedId(int checkedId) {
		this.checkedId = checkedId;
	}

	private TextView textView;
}
