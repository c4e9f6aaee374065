/*
 * Binds WaysBean items into the wz_qw_ways_item layout through CommonAdapter's convert. The route
 * list can be read and replaced through getList and setList.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.WaysBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * 线路 rows: cover, title, start date and duration.
 */
public class QWWaysListAdapter extends CommonAdapter<WaysBean> {

	public QWWaysListAdapter(List<WaysBean> list, Context context) {
		// CommonAdapter takes the context first, so the arguments are swapped here.
		super(context, list, R.layout.wz_qw_ways_item);
	}

	@Override
	public void convert(ViewHolder helper, WaysBean item, int position) {
		// Each setText returns the helper, so the three texts chain; the date line is prefixed
		// with "出发日期: ".
		helper.setText(R.id.tv_way_title, item.route_title).setText(R.id.tv_way_date, "出发日期: " + item.route_stdate)
				.setText(R.id.tv_way_time, item.route_time);
		// The cover URL goes through MyURL.getImageUrl before Glides loads it.
		Glides.instance.load(mContext, MyURL.getImageUrl(item.route_cover), helper.getView(R.id.iv_way_cover));
	}

	public List<WaysBean> getList() {
		// Returns the list the adapter reads, not a copy.
		return mDatas;
	}

	/** Only replaces the list; the caller calls notifyDataSetChanged. */
	public void setList(List<WaysBean> list) {
		mDatas = list;
	}
}
