/*
 * Fills the same wz_qw_ways_item rows from ActivitySimpleJSON with the title, a start date after
 * "出发日期: ", and the day count with "天" followed by the yen cost. The cover image is loaded through
 * Glides from the URL that MyURL builds out of act_cover.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.ActivitySimpleJSON;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * Activities at a scene, as QWWaysListAdapter rows: cover, title, start date, days and price.
 */
public class ZFQBWaysDesListAdapter extends CommonAdapter<ActivitySimpleJSON> {

	public ZFQBWaysDesListAdapter(List<ActivitySimpleJSON> list, Context context) {
		super(context, list, R.layout.wz_qw_ways_item);
	}

	@Override
	public void convert(ViewHolder helper, ActivitySimpleJSON item, int position) {
		// act_days 3 with act_cost 299 shows "3天  ¥299". A null string field appears as the text
		// "null".
		helper.setText(R.id.tv_way_title, item.act_title).setText(R.id.tv_way_date, "出发日期: " + item.act_stdate)
				.setText(R.id.tv_way_time, item.act_days + "天  ¥" + item.act_cost);
		Glides.instance.load(mContext, MyURL.getImageUrl(item.act_cover), helper.getView(R.id.iv_way_cover));
	}
}
