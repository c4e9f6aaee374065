/*
 * Fills the small friend-item layout for each Friend2, caching the three child views in a Holder
 * tag. Each row gets the name from NameUtil, the distance text and a round avatar loaded through
 * the universal image loader.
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
import com.welrovio.quhuwai.bean.Friend2;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * Group member rows as GroupListAdapter, the second line showing each member's own distance
 * (none while it is 0).
 */
public class GroupListAdapter2 extends BaseAdapter {
	private List<Friend2> users;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The shared ImageLoader singleton, taken once per adapter.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GroupListAdapter2(List<Friend2> users, Context context) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null member list shows no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Rows are inflated without a parent.
			convertView = inflater.inflate(R.layout.list_friend_item_small, null);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			// The Holder stored as the tag lets a reused row skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Friend2 user = users.get(position);
		holder.friend_item_name.setText(NameUtil.getName(user));
		// A non-zero distance is shown with "m" appended; 0 clears the line, which also wipes any
		// text left from a reused row.
		holder.friend_item_signa.setText(user.distance != 0 ? user.distance + "m" : "");
		// The avatar URL comes from MyURL.getImageUrl and is loaded with the round display
		// options.
		imageLoader.displayImage(MyURL.getImageUrl(user.friend_avatar), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		return convertView;
	}

	class Holder {
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
	}
}
