/*
 * Fills wz_qw_ways_item rows from RouteJSON with the title, a start date prefixed "出发日期: ", and
 * the duration followed by the yen cost. The cover image is loaded through Glides from the URL
 * that MyURL builds out of route_cover.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.RouteJSON;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * Routes through a scene, as QWWaysListAdapter rows with the price after the duration.
 */
public class TJQBWaysDesListAdapter extends CommonAdapter<RouteJSON> {

	public TJQBWaysDesListAdapter(List<RouteJSON> list, Context context) {
		super(context, list, R.layout.wz_qw_ways_item);
	}

	@Override
	public void convert(ViewHolder helper, RouteJSON item, int position) {
		// route_time "2h" with route_cost 150 shows "2h  ¥150". By Java string concatenation, a
		// null field appears as the text "null".
		helper.setText(R.id.tv_way_title, item.route_title).setText(R.id.tv_way_date, "出发日期: " + item.route_stdate)
				.setText(R.id.tv_way_time, item.route_time + "  ¥" + item.route_cost);
		Glides.instance.load(mContext, MyURL.getImageUrl(item.route_cover), helper.getView(R.id.iv_way_cover));
	}
}
