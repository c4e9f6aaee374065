/*
 * Shows one combined list: the clubs in clublist come first, and the users ranked by the parent
 * class come after them. The parent's ranklist, map, inflater, isDelete and onItemDeleteListener
 * are reused. Every row position is split at clublist.size(). Positions below it read clublist.
 * Positions at or above it are shifted down into ranklist. The sidebar jump in
 * onTouchingLetterChanged is shifted up by the same club count, so a letter still lands on the
 * right user row.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.RankUserInfo;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public class MyCareAdapter extends MyFansAdapter {

	/**
	 * This field shadows the parent's imageLoader of the same name, and this class's getView reads
	 * this one. Both hold ImageLoader.getInstance().
	 */
	protected ImageLoader imageLoader;
	List<UserInfo> clublist;

	/**
	 * super(list, context) builds ranklist and fills map from the user list before clublist is
	 * stored, so the club rows never enter the section map.
	 */
	public MyCareAdapter(List<UserInfo> list, Context context, List<UserInfo> clublist) {
		super(list, context);
		this.clublist = clublist;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Clubs and ranked users share one row space, e.g. 2 clubs and 5 ranked users give 7 rows.
		return ranklist.size() + clublist.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_group = (LinearLayout) convertView.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView) convertView.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_head_border = (ImageView) convertView.findViewById(R.id.friend_item_head_border);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			holder.friend_item_delete = (ImageButton) convertView.findViewById(R.id.friend_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The "俱乐部" header shows only on the first club row. Every other club row hides it,
		// because a recycled view may still show a header.
		if (position < clublist.size()) {
			UserInfo clubInfo = clublist.get(position);
			if (position == 0) {
				holder.friend_item_group.setVisibility(View.VISIBLE);
				holder.friend_item_group_tv.setText("俱乐部");
			} else {
				holder.friend_item_group.setVisibility(View.GONE);
			}
			// Both branches set the border image, because a recycled view may have held the other
			// kind of row. This is also the only place that fills friend_item_head_border, which
			// the parent's getView never looks up.
			holder.friend_item_head_border.setImageResource(R.drawable.head2_border);
			holder.friend_item_name.setText(clubInfo.getNickname());
			holder.friend_item_signa.setText(clubInfo.getIntro());
			holder.friend_item_delete = (ImageButton) convertView.findViewById(R.id.friend_item_delete);

			imageLoader.displayImage(MyURL.getImageUrl((clublist.get(position)).getAvatar()), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		} else {
			// Converts a combined position to a ranklist index, e.g. with 2 clubs, position 2 maps
			// to ranklist index 0.
			int index = position - clublist.size();
			RankUserInfo rank = ranklist.get(index);
			if (rank.isFirst) {
				holder.friend_item_group.setVisibility(View.VISIBLE);
				holder.friend_item_group_tv.setText((ranklist.get(index)).index);
			} else {
				holder.friend_item_group.setVisibility(View.GONE);
			}

			holder.friend_item_head_border.setImageResource(R.drawable.head_border);
			holder.friend_item_name.setText(rank.userinfo.getNickname());
			holder.friend_item_signa.setText(rank.userinfo.getIntro());

			imageLoader.displayImage(MyURL.getImageUrl(rank.userinfo.getAvatar()), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		}

		// The delete callback receives the combined position, so user rows report their ranklist
		// index plus clublist.size().
		if (isDelete) {
			holder.friend_item_delete.setVisibility(View.VISIBLE);
			holder.friend_item_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemDeleteListener != null) {
						onItemDeleteListener.onItemDelete(position);
					}
				}
			});
		} else {
			holder.friend_item_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onTouchingLetterChanged(String title) {
		if (listView != null) {
			if (map.get(title) != null) {
				// map holds ranklist positions, so the club count is added to reach the combined
				// row, e.g. a section at ranklist index 3 with 2 clubs selects row 5.
				listView.setSelection((map.get(title)) + clublist.size());
			}
		}
	}
}
