/*
 * Lists group members with a name, a round avatar and, when it is known, their distance. Distances
 * come from mapDistance, keyed by friend_userid, which is passed in at construction and read on
 * each bind.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;
import java.util.Map;

public class GroupListAdapter extends BaseAdapter {
	private List<Friend> users;
	/**
	 * Must not be null, because getView reads it for every row; a missing key just leaves the
	 * distance blank.
	 */
	private Map<Long, String> mapDistance;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GroupListAdapter(List<Friend> users, Map<Long, String> mapDistance, Context context) {
		super();
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mapDistance = mapDistance;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item_small, null);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Friend user = users.get(position);
		holder.friend_item_name.setText(NameUtil.getName(user));

		// The stored string gets an "m" suffix, so a value of 120 shows as 120m. With no entry the
		// text is cleared, so a recycled row drops the previous member's distance.
		if (mapDistance.get(user.friend_userid) != null) {
			holder.friend_item_signa.setText(new StringBuilder().append(mapDistance.get(user.friend_userid)).append("m").toString());
		} else {
			holder.friend_item_signa.setText("");
		}
		imageLoader.displayImage(MyURL.getImageUrl(user.friend_avatar), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		return convertView;
	}

	class Holder {
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
	}

}
