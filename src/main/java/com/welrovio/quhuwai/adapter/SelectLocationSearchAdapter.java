/*
 * Lists matching RankLocation entries in the platform's one-line item. Only each entry's city name
 * is shown; its pinyin and index are not displayed.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.bean.RankLocation;

import java.util.List;

/**
 * Cities matching the search text, one name per row.
 */
public class SelectLocationSearchAdapter extends CommonAdapter<RankLocation> {

	public SelectLocationSearchAdapter(List<RankLocation> list, Context context) {
		super(context, list, android.R.layout.simple_list_item_1);
	}

	@Override
	public void convert(ViewHolder helper, RankLocation item, int position) {
		helper.setText(android.R.id.text1, item.location.getCity());
	}
}
