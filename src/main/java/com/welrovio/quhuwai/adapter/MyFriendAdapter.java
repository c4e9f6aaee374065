/*
 * Shows the friend list in sections. Each Friend is converted to MyGroupUser through a fastjson
 * round trip, then FriendUserRankUtil builds ranklist and the section map from the result. Each
 * row shows a name from NameUtil, the intro and the avatar. The row for the friend matching
 * HWTfragment.currentTalkback also gets a stop button, which builds a room name and hands it to
 * onCurrentTalkbackStop. Row clicks go to the stored OnItemClickListener. Sidebar letters scroll
 * the inner ListView of the PullToRefreshListView, falling back to the nearest earlier section
 * when a letter has no section.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.HWTfragment;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.RankFriend;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.util.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FriendUserRankUtil;
import com.welrovio.quhuwai.views.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendAdapter extends BaseAdapter implements SideBar.OnTouchingLetterChangedListener {

	/**
	 * Source friends. Rows index ranklist, which is rebuilt from this list on
	 * notifyDataSetChanged.
	 */
	List<Friend> list = new ArrayList<Friend>();
	List<RankFriend> ranklist = new ArrayList<RankFriend>();
	Map<String, Integer> map = new HashMap<String, Integer>();
	protected LayoutInflater inflater;

	SideBar sideBar;
	TextView textView;
	/**
	 * Stays null until setListView is called, and until then sidebar touches do nothing.
	 */
	PullToRefreshListView listView;

	protected ImageLoader imageLoader;

	private Context context;

	private AdapterView.OnItemClickListener onItemClickListener;

	public MyFriendAdapter(List<Friend> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Serializing the Friend list and parsing it as MyGroupUser copies fields across by JSON
		// name into new objects. Later changes to a Friend show only after notifyDataSetChanged.
		ranklist = FriendUserRankUtil.toRankUserinfo(JSON.parseArray(JSON.toJSONString(list), MyGroupUser.class), map);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return ranklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the RankFriend at the position, and the row id is the position.
		return ranklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankFriend rank = ranklist.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_group = (LinearLayout) convertView.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView) convertView.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);

			holder.friend_item_unread_tv = (TextView) convertView.findViewById(R.id.friend_item_unread_tv);
			holder.friend_item_layout = convertView.findViewById(R.id.friend_item_layout);
			holder.friend_current_talkback_stop_btn = (ImageButton) convertView.findViewById(R.id.friend_current_talkback_stop_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only a section's first row shows its header. Other rows hide it, because views are
		// recycled.
		if (rank.isFirst) {
			holder.friend_item_group.setVisibility(View.VISIBLE);
			holder.friend_item_group_tv.setText(ranklist.get(position).index);
		} else {
			holder.friend_item_group.setVisibility(View.GONE);
		}
		MyGroupUser friend = rank.friend;
		holder.friend_item_name.setText(NameUtil.getName(friend));
		holder.friend_item_signa.setText(rank.friend.intro);

		imageLoader.displayImage(MyURL.getImageUrl(friend.friend_avatar), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));

		// HWTfragment.currentTalkback is static and read at bind time, so rows change their stop
		// button only when rebound.
		if (rank.friend.friend_userid == HWTfragment.currentTalkback) {
			holder.friend_current_talkback_stop_btn.setVisibility(View.VISIBLE);
			holder.friend_current_talkback_stop_btn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onCurrentTalkbackStop != null) {
						// 房间名：较小的用户id在前
						String romName;
						// The smaller id goes first, e.g. own id 12 and currentTalkback 7 give
						// "7&12". Equal ids take the else branch and give "12&12".
						if (AppConfig.getUserInfo().getUser_id() > HWTfragment.currentTalkback) {
							romName = HWTfragment.currentTalkback + "&" + AppConfig.getUserInfo().getUser_id();
						} else {
							romName = AppConfig.getUserInfo().getUser_id() + "&" + HWTfragment.currentTalkback;
						}
						onCurrentTalkbackStop.onStopTalkback(romName);
					}
				}
			});
		} else {
			holder.friend_current_talkback_stop_btn.setVisibility(View.GONE);
		}
		// Clicks are handled on the inner layout, so they reach the stored listener rather than
		// the ListView's own item click.
		holder.friend_item_layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets a null parent and id 0, so it must rely on position, which
				// indexes ranklist.
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(null, v, position, 0);
			}
		});
		return convertView;
	}

	public void setListView(PullToRefreshListView listview) {
		this.listView = listview;
	}

	public void setSideBar(SideBar sideBar) {
		this.sideBar = sideBar;
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (listView != null) {
			if (map.containsKey(s))
				listView.getRefreshableView().setSelection(map.get(s) + 1);
			else {
				// 没有该字母的分组时，跳到前一个最近的分组
				Object[] array = map.keySet().toArray();
				// Keys are sorted as Strings, so a key's order follows its first character for
				// single-letter keys.
				Arrays.sort(array);
				int length = array.length;
				// An empty map means there are no sections, so nothing is selected.
				if (length != 0) {
					// s must encode to at least one byte, and only that first byte, in the
					// platform default charset, is compared. Java bytes are signed, so any first
					// byte at or above 0x80 compares below ASCII letters.
					byte[] s_arr = s.getBytes();
					byte s_byte = s_arr[0];

					// Picks the last key whose first byte is at or below the letter's. Keys A, C,
					// F with letter D stop at i=1, giving C. Letter # stops at i=0, because A is
					// not lower. Letter Z runs to the last key, F.
					int real_section_key_index = 0;
					for (int i = 0; i < length; i++) {
						real_section_key_index = i;
						byte[] curr_arr = ((String) (array[i])).getBytes();
						byte curr_byte = curr_arr[0];
						if (i == 0 && curr_byte >= s_byte)
							break;
						if (i == length - 1)
							break;
						byte[] next_arr = ((String) (array[i + 1])).getBytes();
						byte next_byte = next_arr[0];
						if ((curr_byte <= s_byte && next_byte > s_byte)) {
							break;
						}
					}

					// real_section_key_index always points into array here, because the loop runs
					// at least once when length is nonzero.
					Integer real_section = map.get(array[real_section_key_index]);
					listView.getRefreshableView().setSelection(real_section + 1);

				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// An empty list skips the conversion and resets ranklist and map directly. A non-empty
		// list rebuilds both through FriendUserRankUtil.
		if (list.size() != 0)
			ranklist = FriendUserRankUtil.toRankUserinfo(JSON.parseArray(JSON.toJSONString(list), MyGroupUser.class), map);
		else {
			ranklist = new ArrayList<RankFriend>();
			map.clear();
		}
		super.notifyDataSetChanged();
	}

	public class Holder {
		LinearLayout friend_item_group;// 分组布局
		TextView friend_item_group_tv;// 分组内容
		ImageView friend_item_head_border;// 头像外的边框
		ImageView friend_item_head;// 头像
		TextView friend_item_name;// 昵称
		TextView friend_item_signa;// 签名
		// 上面需显示几条未读信息
		TextView friend_item_unread_tv;

		View friend_item_layout;

		ImageButton friend_current_talkback_stop_btn;
	}

	/**
	 * Read at click time, so it can be set after rows are bound.
	 */
	private OnCurrentTalkbackStop onCurrentTalkbackStop;

	public void setOnCurrentTalkbackStop(OnCurrentTalkbackStop onCurrentTalkbackStop) {
		this.onCurrentTalkbackStop = onCurrentTalkbackStop;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns the current list object. notifyDataSetChanged assigns a new one, so a reference held
	 * from before that call no longer matches the rows.
	 */
	public List<RankFriend> getRanklist() {
		return ranklist;
	}
}
