/*
 * Inflates the information item layout for each InformationBean. It sets the title and summary, a
 * line combining the date from DateUtil with the view and comment counts, and the cover image
 * loaded through Glides.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.InformationBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * 资讯 rows: cover, title, summary, then publish date with view and comment counts.
 */
public class QWInformationListAdapter extends BaseAdapter {
	/**
	 * The caller's list, also handed back as it is by getList.
	 */
	private List<InformationBean> list;
	private Context context;

	public QWInformationListAdapter(List<InformationBean> list, Context context) {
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
			// Rows are inflated without a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.information_fargment_item, null);
		}
		InformationBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.title_name)).setText(bean.info_title);
		((TextView) convertView.findViewById(R.id.content)).setText(bean.info_summary);
		((TextView) convertView.findViewById(R.id.date_id)).setText(DateUtil.formatDateTimeNotime2(bean.publish_time)
				+ "  浏览" + bean.view_count + "  评论" + bean.discuss_count);
		// The cover URL goes through MyURL.getImageUrl first.
		Glides.instance.load(context, MyURL.getImageUrl(bean.info_cover), (ImageView) convertView.findViewById(R.id.img_id));
		return convertView;
	}

	/**
	 * Returns the same list the adapter reads, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	public List<InformationBean> getList() {
		return list;
	}
}
