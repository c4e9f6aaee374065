/*
 * Shows each PoiInfo of a search result with its name over its address, using the simple list-item
 * layout.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welrovio.quhuwai.R;

import java.util.List;

/**
 * Places found by a map search: name over address.
 */
public class MapPointSearchResultAdapter extends BaseAdapter {
	/**
	 * The caller's result list, read on each getView call.
	 */
	private List<PoiInfo> list;
	private Context context;

	public MapPointSearchResultAdapter(List<PoiInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the parent's layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_listview_item, parent, false);
		}
		PoiInfo poi = list.get(position);
		((TextView) convertView.findViewById(R.id.simple_item_title_tv)).setText(poi.name);
		((TextView) convertView.findViewById(R.id.simple_item_content_tv)).setText(poi.address);
		return convertView;
	}
}
