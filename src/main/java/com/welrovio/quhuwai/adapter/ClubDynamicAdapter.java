/*
 * Binds a list of club dynamic entries to rows that show the title, creation time and content, and
 * reuses rows through a Holder stored as the view tag. Tapping a row opens
 * ClubDynamicDetailActivity with that entry's dy_id in the "dyId" extra.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.user.menulist.ClubDynamicDetailActivity;
import com.welrovio.quhuwai.bean.ClubDynamic;

import java.util.List;

/**
 * 俱乐部动态列表数据适配器
 */
public class ClubDynamicAdapter extends BaseAdapter {

	private Context context;
	private List<ClubDynamic> list;

	/**
	 * Keeps the list by reference; getCount and getView assume it is non-null.
	 */
	public ClubDynamicAdapter(List<ClubDynamic> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClubDynamic dy = list.get(position);
		Holder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses its
		// tagged Holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_notice_item, null);
			holder = new Holder();
			holder.club_notice_title = (TextView) convertView
					.findViewById(R.id.club_notice_title);
			holder.club_notice_create_time = (TextView) convertView
					.findViewById(R.id.club_notice_create_time);
			holder.club_notice_content = (TextView) convertView
					.findViewById(R.id.club_notice_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.club_notice_title.setText(dy.dy_title);
		holder.club_notice_create_time.setText(dy.dy_create_time);
		holder.club_notice_content.setText(dy.dy_content);

		// The handler is replaced on every bind and reads list.get(position) only when tapped, so
		// it uses whatever the list holds at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						ClubDynamicDetailActivity.class).putExtra("dyId",
						list.get(position).dy_id));
			}
		});

		return convertView;
	}

	class Holder {
		TextView club_notice_title;
		TextView club_notice_create_time;
		TextView club_notice_content;
	}
}
