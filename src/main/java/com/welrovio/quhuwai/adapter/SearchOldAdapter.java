/*
 * Shows saved searches in the platform's one-line list item, writing each Search's key into text1
 * through the shared ViewHolder.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.bean.Search;

import java.util.List;

/**
 * 搜索历史: one row per saved search, showing its words.
 */
public class SearchOldAdapter extends CommonAdapter<Search> {

	public SearchOldAdapter(Context context, List<Search> datas) {
		super(context, datas, android.R.layout.simple_list_item_1);
	}

	@Override
	public void convert(ViewHolder helper, Search item, int position) {
		helper.setText(android.R.id.text1, item.key);
	}

	/**
	 * Returns the list the adapter draws from, not a copy.
	 */
	public List<Search> getDatas() {
		return mDatas;
	}

	/** Only replaces the list; the caller calls notifyDataSetChanged. */
	public void setDatas(List<Search> datas) {
		mDatas = datas;
	}
}
