/*
 * Shows users grouped under index headers. FriendRankUtil.toRankUserinfo turns list into ranklist
 * and records in map the ranklist position of each section key. getView shows a header on a
 * section's first row and a delete button while isDelete is set. Each SideBar letter scrolls
 * listView to that letter's position in map. notifyDataSetChanged rebuilds ranklist and map from
 * list, so changes to list appear only after that call.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.RankUserInfo;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FriendRankUtil;
import com.welrovio.quhuwai.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansAdapter extends BaseAdapter implements SideBar.OnTouchingLetterChangedListener {

	/**
	 * Source users, and ranklist is derived from them. Row positions index ranklist, not this
	 * list.
	 */
	List<UserInfo> list = new ArrayList<UserInfo>();
	List<RankUserInfo> ranklist = new ArrayList<RankUserInfo>();
	/**
	 * Section key to ranklist position. onTouchingLetterChanged reads it, and it is cleared and
	 * refilled on each rebuild.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();
	protected LayoutInflater inflater;
	protected Context context;
	SideBar sideBar;
	TextView textView;
	/**
	 * Stays null until setListView is called, and until then letter touches are ignored.
	 */
	ListView listView;
	protected boolean isDelete;

	protected ImageLoader imageLoader;

	public MyFansAdapter(List<UserInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// map must be empty here, since the rank util fills it alongside building ranklist.
		ranklist = FriendRankUtil.toRankUserinfo(list, map);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return ranklist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankUserInfo rank = ranklist.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_group = (LinearLayout) convertView.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView) convertView.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			holder.friend_item_delete = (ImageButton) convertView.findViewById(R.id.friend_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only an item flagged isFirst shows the header with its section label. Other items hide
		// it, because views are recycled.
		if (rank.isFirst) {
			holder.friend_item_group.setVisibility(View.VISIBLE);
			holder.friend_item_group_tv.setText(ranklist.get(position).index);
		} else {
			holder.friend_item_group.setVisibility(View.GONE);
		}

		// The click listener is replaced on every bind, so it captures this row's position.
		// onItemDeleteListener is read at click time, so a listener set after binding still fires.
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

		holder.friend_item_name.setText(rank.userinfo.getNickname());
		holder.friend_item_signa.setText(rank.userinfo.getIntro());

		imageLoader.displayImage(MyURL.getImageUrl(rank.userinfo.getAvatar()), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));

		return convertView;
	}

	public void setListView(ListView listview) {
		this.listView = listview;
	}

	public void setSideBar(SideBar sideBar) {
		this.sideBar = sideBar;
		// Registers this adapter, so the sidebar's letter touches reach onTouchingLetterChanged.
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (listView != null) {
			// A letter with no section in map leaves the scroll position as it is.
			if (map.get(s) != null) {
				listView.setSelection(map.get(s));
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is cleared first, so keys of sections that no longer exist do not linger.
		// super.notifyDataSetChanged runs last, so views rebind against the new ranklist.
		map.clear();
		ranklist = FriendRankUtil.toRankUserinfo(list, map);
		super.notifyDataSetChanged();
	}

	protected OnItemDeleteListener onItemDeleteListener;

	public List<RankUserInfo> getRanklist() {
		return ranklist;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		// Does not refresh by itself, so call notifyDataSetChanged to show or hide the buttons.
		this.isDelete = isDelete;
	}

	/**
	 * Cached child views of one list_friend_item row. friend_item_head_border is filled only by
	 * MyCareAdapter's getView.
	 */
	public class Holder {
		LinearLayout friend_item_group;// 分组布局
		TextView friend_item_group_tv;// 分组内容
		ImageView friend_item_head_border;// 头像外的边框
		ImageView friend_item_head;// 头像
		TextView friend_item_name;// 昵称
		TextView friend_item_signa;// 签名

		ImageButton friend_item_delete;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

}
