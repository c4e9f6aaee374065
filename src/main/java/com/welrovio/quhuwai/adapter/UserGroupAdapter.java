/*
 * Binds a list of groups to list rows, with activity groups (group_type 1) first and friend groups
 * (group_type 0) after them. The constructor and every notifyDataSetChanged reorder the caller's
 * list in place and record where each section starts. getView shows a section title only at those
 * two start positions. A stop button appears on the row whose group id equals the static
 * HWTfragment.currentTalkback, and clicks on that button or on a row go to the listeners set
 * through the two setters.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.HWTfragment;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户分组适配器
 */
public class UserGroupAdapter extends BaseAdapter {

	private List<Group> groups;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Field initializers below, including imageLoader and the -1 markers, run before this body, so
	 * sortGroups starts with both markers unset.
	 */
	public UserGroupAdapter(List<Group> groups, Context context) {
		super();
		this.groups = groups;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		sortGroups();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Positions of the first friend group and the first activity group in the sorted list, or -1
	 * when that section is empty.
	 */
	private int type_friend = -1;
	private int type_activity = -1;

	@Override
	public void notifyDataSetChanged() {
		// sortGroups records a marker only while it is -1, so without this reset the positions
		// from the previous sort would stay.
		type_friend = -1;
		type_activity = -1;
		sortGroups();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A new row looks its views up once into a Holder stored as the view's tag; a recycled row
		// takes that Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_groups_item, null);
			holder.group_type_Title = (LinearLayout) convertView
					.findViewById(R.id.group_type_Title);
			holder.group_type_title_context = (TextView) convertView
					.findViewById(R.id.group_type_title_context);

			holder.friend_item_head = (ImageView) convertView
					.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView
					.findViewById(R.id.friend_item_signa);
			holder.friend_item_head_border = (ImageView) convertView
					.findViewById(R.id.friend_item_head_border);
			holder.friend_item_head_border
					.setImageResource(R.drawable.head2_border);
			holder.friend_item_unread_tv = (TextView) convertView
					.findViewById(R.id.friend_item_unread_tv);
			holder.friend_current_talkback_stop_btn = (ImageButton) convertView
					.findViewById(R.id.friend_current_talkback_stop_btn);
			holder.friend_item_layout = convertView
					.findViewById(R.id.friend_item_layout);
			holder.friend_item_time = (TextView) convertView
					.findViewById(R.id.friend_item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 好友，活动 分类Title
		if ((type_friend == position || type_activity == position)) {// 分类标题
			// The title is set on every bind because a recycled row may still show a header.
			// Example: [friend A, activity B, friend C] sorts to [B, A, C], so row 0 gets 活动群组 and
			// row 1 gets 好友群组.
			holder.group_type_Title.setVisibility(View.VISIBLE);
			if (type_friend == position) {
				holder.group_type_title_context.setText("好友群组");
			} else {
				holder.group_type_title_context.setText("活动群组");
			}
		} else {
			// 隐藏分类标题
			holder.group_type_Title.setVisibility(View.GONE);
		}

		final Group userGroup = groups.get(position);
		// 圈名
		holder.friend_item_name.setText(userGroup.group_notename);
		// 签名
		holder.friend_item_signa.setText(userGroup.description);
		// 加载头像
		imageLoader.displayImage(MyURL.getImageUrl(userGroup.group_avatar),
				holder.friend_item_head,
				DisplayImageOptionsConstant.getOptions_round_group(this.context));

		// The signature text is set above, but the view is hidden for every row.
		holder.friend_item_signa.setVisibility(View.GONE);
		// 当前说话中 停止对讲（大家都可以停止 对讲）
		if (userGroup.group_id != 0
				&& userGroup.group_id == HWTfragment.currentTalkback) {
			// Only a non-zero id equal to HWTfragment.currentTalkback shows the button.
			holder.friend_current_talkback_stop_btn.setVisibility(View.VISIBLE);
			holder.friend_current_talkback_stop_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onCurrentTalkbackStop != null) {
								// Reads HWTfragment.currentTalkback at click time rather than this
								// row's id, and passes it on as a string.
								String groupId = HWTfragment.currentTalkback
										+ "";
								onCurrentTalkbackStop
										.onStopTalkback(groupId);
							}
						}
					});
		} else {
			holder.friend_current_talkback_stop_btn.setVisibility(View.GONE);
		}

		// 条目点击
		holder.friend_item_layout.setOnClickListener(new View.OnClickListener() {
			// The listener is rebound on each bind so a recycled row reports its current position;
			// the parent passed is null and the id is 0.
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(null, v, position, 0);
				}
			}
		});

		return convertView;
	}

	class Holder {
		LinearLayout group_type_Title;
		TextView group_type_title_context;

		ImageView friend_item_head; // 圈头像
		ImageView friend_item_head_border; // 头像边框
		TextView friend_item_name; // 用户名（圈名）
		TextView friend_item_signa; // 个性签名
		TextView friend_item_time; // 时间显示
		TextView friend_item_unread_tv;// 未读消息数
		ImageButton friend_current_talkback_stop_btn;// 停止按钮
		View friend_item_layout;
	}

	// 排列圈list, 活动群排前面， 好友群排在后面
	private void sortGroups() {
		// 排序
		if (groups != null && groups.size() > 0) {
			// Activity groups are copied first, then friend groups, each keeping its relative
			// order. A group of any other type is not copied, so it leaves the list.
			int l = groups.size();
			List<Group> t = new ArrayList<Group>(l);
			// index is the next position in the new list and carries into the second loop, so the
			// first friend group's marker equals the number of activity groups.
			int index = 0;
			// 先排活动群
			for (int i = 0; i < l; i++) {
				Group userGroup = groups.get(i);
				if (userGroup.group_type == 1) {
					if (type_activity == -1) {
						type_activity = index;
					}
					t.add(groups.get(i));
					index++;
				}
			}
			// 再排好友群
			for (int i = 0; i < l; i++) {
				Group userGroup = groups.get(i);
				if (userGroup.group_type == 0) {
					if (type_friend == -1) {
						type_friend = index;
					}
					t.add(groups.get(i));
					index++;
				}
			}
			// Refills the same list instead of assigning the copy, so the caller's list is
			// reordered too.
			groups.clear();
			groups.addAll(t);
		}
	}

	/** 停止对讲按钮 监听 */
	private OnCurrentTalkbackStop onCurrentTalkbackStop;

	/**
	 * With no listener set, the stop button does nothing when clicked.
	 */
	public void setOnCurrentTalkbackStop(
			OnCurrentTalkbackStop onCurrentTalkbackStop) {
		this.onCurrentTalkbackStop = onCurrentTalkbackStop;
	}

	/** 群组列表条目点击监听 */
	private AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
