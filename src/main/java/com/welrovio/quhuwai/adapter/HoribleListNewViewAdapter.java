/*
 * Inflates the small like layout for each ClubPraiseBean and loads the avatar with Glide. A click
 * on a row is reported to the OnHoribleItemClick callback with that row's index.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubPraiseBean;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * Round avatars of the people who liked, for ZhanHorizontalListView; a tap reports the index.
 */
public class HoribleListNewViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Receives the index of a tapped avatar; it must not be null once a row is clicked.
	 */
	private OnHoribleItemClick onHoribleItemClick;
	private List<ClubPraiseBean> list;

	public interface OnHoribleItemClick {
		/**
		 * Reports the index of the tapped row in the list.
		 */
		void onHoribleItemclick(int position);
	}

	public HoribleListNewViewAdapter(Context context, OnHoribleItemClick onHoribleItemClick, List<ClubPraiseBean> list) {
		this.mContext = context;
		this.onHoribleItemClick = onHoribleItemClick;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wzkj_x_6_zan, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.friend_img);
		// The default avatar shows while loading and also when the load fails.
		Glide.with(mContext).load(MyURL.getImageUrl(list.get(position).getPraise_avatar()))
				.error(R.drawable.avtor_default).placeholder(R.drawable.avtor_default).into(img);
		// The listener is set again on every bind so that a reused row reports its current
		// position, not the one it first had.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHoribleItemClick.onHoribleItemclick(position);
			}
		});
		return convertView;
	}
}
