/*
 * Binds activity search results to rows from search_act_list and reuses each row through a tagged
 * Holder. Each bind sets a one-line title, then a start line built from the start date, the day
 * count and a city name looked up through LocationDAO. It also sets a sign-up deadline line and
 * starts a Glide load of the cover image. userId is read once in the constructor and stays 0 when
 * no user is logged in.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.SearchActbean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

public class SearchAtcListAdapter extends BaseAdapter {
	private List<SearchActbean> list;
	private Context mContext;
	private LayoutInflater inflater;
	long userId;

	public SearchAtcListAdapter(List<SearchActbean> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		if (AppConfig.getUserInfo() != null) {
			this.userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		SearchActbean darensBean = list.get(position);

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_act_list, null);

			holder.act_img = (ImageView) convertView.findViewById(R.id.act_img);
			holder.act_name_id = (EllipsizeEndTextView2) convertView.findViewById(R.id.act_name_id);
			holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
			holder.end_date = (TextView) convertView.findViewById(R.id.end_date);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The line limit is applied again on every bind, so each row's title stays on one line
		// whatever view it reuses.
		holder.act_name_id.setLines(1);
		// 活动名称
		holder.act_name_id.setText(darensBean.act_title);

		// 活动开始时间
		if (!StringUtil.isEmpty(darensBean.act_stdate)) {
			String startDate = darensBean.act_stdate;
			// 出行天数
			if (darensBean.act_days != 0) {
				startDate = startDate + "  " + darensBean.act_days + "天";
			}
			// 始发地
			if (darensBean.city_id != 0) {
				// This database lookup runs on every bind, on the thread that calls getView.
				MyLocation city = LocationDAO.findById(mContext, darensBean.city_id);
				if (city != null) {
					startDate = startDate + "  " + city.getCity();
				}
			}
			holder.start_date.setText(startDate);
		} else {
			// The text is cleared so a recycled row doesn't keep the previous entry's start line.
			holder.start_date.setText("");
		}

		// The deadline is added by string concatenation, so a null act_enddate shows as the text
		// "null".
		holder.end_date.setText("报名截止：" + darensBean.act_enddate);

		// The cover is loaded into the reused ImageView on every bind, so the image follows the
		// current entry.
		Glide.with(mContext).load(MyURL.getImageUrl(darensBean.act_cover)).into(holder.act_img);

		return convertView;
	}

	class Holder {
		EllipsizeEndTextView2 act_name_id;
		TextView start_date;
		TextView end_date;
		ImageView act_img;
	}

	public List<SearchActbean> getList() {
		return list;
	}

	/**
	 * Only the reference is replaced. The caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<SearchActbean> list) {
		this.list = list;
	}

}
