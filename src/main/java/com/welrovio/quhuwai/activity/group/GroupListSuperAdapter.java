/*
 * Abstract list adapter that renders FriendBean rows from list_friend_item, with name, intro,
 * counters, gender and a follow icon. Row views are recycled, and their child lookups are cached
 * in a Holder stored as the view tag. Subclasses supply payAttentionTo, which runs when a row's
 * follow icon is tapped. setDelete switches a delete mode that shows a per-row delete button. That
 * button reports the row position to the listener set with setOnItemDeleteListener.
 */
package com.welrovio.quhuwai.activity.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.FriendBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.List;

/**
 * Description:用户列表适配器
 * 
 */
public abstract class GroupListSuperAdapter extends BaseAdapter {
	private List<FriendBean> users;

	private Context context;

	private LayoutInflater inflater;

	private boolean delete;

	private OnItemDeleteListener onItemDeleteListener;

	public GroupListSuperAdapter(List<FriendBean> users, Context context) {
		this.users = users;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list shows zero rows, not an error.
		return (users != null ? users.size() : 0);
	}

	/**
	 * Rows are read by position from users inside getView, not through this method.
	 */
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder;
		// Child views are looked up once per inflated row; recycled rows reuse the cached Holder.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_head = (ImageView) view
					.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) view
					.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) view
					.findViewById(R.id.friend_item_signa);
			holder.friend_item_delete = (ImageButton) view
					.findViewById(R.id.friend_item_delete);
			holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
			holder.darens_member_cnt = (TextView) view
					.findViewById(R.id.darens_member_cnt);
			holder.act_cnt_number = (TextView) view
					.findViewById(R.id.act_cnt_number);
			holder.sharenumber = (TextView) view.findViewById(R.id.sharenumber);
			holder.zhan_id = (TextView) view.findViewById(R.id.zhan_id);
			holder.img_border_id = (ImageView) view
					.findViewById(R.id.friend_item_head_border);
			holder.caredFlg = (ImageView) view.findViewById(R.id.caredFlg);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// 当前位置的用户
		final FriendBean user = users.get(position);
		holder.friend_item_name.setText(user.friend_nickname);
		holder.friend_item_signa.setText(user.intro);

		// A new listener is installed on each bind so the reported position matches the row now
		// shown; a change to delete only shows on rows bound afterwards.
		if (delete) {
			holder.friend_item_delete.setVisibility(View.VISIBLE);
			holder.friend_item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (onItemDeleteListener != null) {
						onItemDeleteListener.OnItemDelete(position, view);
					}
				}
			});
		} else {
			holder.friend_item_delete.setVisibility(View.GONE);
		}
		holder.darens_member_cnt.setText(user.fansCnt + "");
		holder.act_cnt_number.setText(user.actCnt + "");
		holder.sharenumber.setText(user.shareCnt + "");

		// Only an exact empty intro gets the placeholder, and a null intro is passed to setText as
		// is.
		if (!"".equals(user.intro)) {
			holder.friend_item_signa.setText(user.intro);
		} else {
			holder.friend_item_signa.setText("这个人很懒！他还没有个人签名");
		}
		if ("1".equals(user.member_type)) {

		}
		// 判断是不是自己
		if (AppConfig.getUserInfo().getUser_id() == user.friend_userid) {
			holder.caredFlg.setVisibility(View.GONE);

		} else {
			holder.caredFlg.setVisibility(View.VISIBLE);
			// 判断关注状态
			if (user.caredFlg == 0) {
				holder.caredFlg.setBackgroundResource(R.drawable.focus);
			} else {
				holder.caredFlg.setBackgroundResource(R.drawable.focus_on);

			}

		}
		// The listener is set even on the own row, where the icon is hidden.
		holder.caredFlg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				payAttentionTo(position, user);
			}
		});

		if (user != null) {
			// Gender 0 hides the icon, 1 shows male and 2 shows famale.
			if (user.gender == 0) {
				holder.iv_sex.setVisibility(View.GONE);
			} else if (user.gender == 1) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.male);
			} else if (user.gender == 2) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.famale);
			}
		}
		return view;
	}

	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class Holder {
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
		ImageButton friend_item_delete;
		ImageView iv_sex;
		LinearLayout fx_lin_id;
		TextView darens_member_cnt;
		TextView act_cnt_number;
		TextView sharenumber;
		TextView zhan_id;
		ImageView img_border_id, caredFlg,friend_item_head_border;
	}


	/**
	 * Called with the tapped row's position and its bean when the follow icon is clicked.
	 */
	public abstract void payAttentionTo(int position, FriendBean friendInfo);

	public void setOnItemDeleteListener(
			OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	public boolean isDelete() {
		return delete;
	}

	/**
	 * Takes effect for rows bound afterwards, for example after notifyDataSetChanged.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

}
