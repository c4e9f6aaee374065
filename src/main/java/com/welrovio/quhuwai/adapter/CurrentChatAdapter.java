/*
 * Builds the recent-conversations list. Each SCChatNotcie row resolves to a group, a system entry
 * (negative chatWith) or a friend, and is filled with a name, avatar, last message, time and
 * unread marker. Group and friend details are read from the local DAOs on every bind. A group that
 * can no longer be found has its notices deleted from the database and is dropped from the list
 * after layout. Delete-mode taps, the stop button for the talkback in progress and row taps all go
 * to listeners set through the setters, keyed by row position.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.HWTfragment;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.ChatTimeUtil;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatNotcie;

import java.util.List;

public class CurrentChatAdapter extends BaseAdapter{
	/**
	 * Holds the caller's own list object, so rows removed in getView also disappear from the
	 * caller's list.
	 */
	List<SCChatNotcie> chatNotices;
	private boolean isDelete = false;
	private Context context;
	private LayoutInflater inflater;
	private OnItemDeleteListener onItemDeleteListener;
	private OnCurrentTalkbackStop onCurrentTalkbackStop;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public CurrentChatAdapter(List<SCChatNotcie> groups,Context context){
		super();
		this.chatNotices = groups;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return chatNotices != null ? chatNotices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chatNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Every row uses the same layout and is tagged when created, so only a null convertView
		// needs a fresh inflate.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			
			holder.friend_item_group = (LinearLayout) convertView
					.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView) convertView
					.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView
					.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView
					.findViewById(R.id.friend_item_signa);
			holder.friend_item_delete = (ImageButton) convertView
					.findViewById(R.id.friend_item_delete);
			holder.friend_item_head_border = (ImageView) convertView
					.findViewById(R.id.friend_item_head_border);
			holder.friend_item_unread_tv = (TextView) convertView
					.findViewById(R.id.friend_item_unread_tv);
			holder.friend_item_time = (TextView) convertView
					.findViewById(R.id.friend_item_time);
			holder.friend_current_talkback_stop_btn = (ImageButton) convertView
					.findViewById(R.id.friend_current_talkback_stop_btn);
			holder.friend_item_layout = convertView
					.findViewById(R.id.friend_item_layout);
			holder.friend_item_read = convertView
					.findViewById(R.id.friend_item_read);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		SCChatNotcie nc = chatNotices.get(position);
		holder.friend_item_signa.setText(nc.content);
		holder.friend_item_time.setText(ChatTimeUtil
				.countTime(nc.timeInterval));
		
		// dio and headUrl stay null unless a group or friend is resolved, and currentId then stays
		// 0.
		DisplayImageOptions dio = null;
		String headUrl = null;
		long currentId = 0l;
		//群聊
		if(nc.groupChat){
			Group group = GroupDAO.getInstance().findById(String.valueOf(nc.chatWith));
			dio = DisplayImageOptionsConstant.getOptions_round_group(context);
			
			if(group!=null){
				holder.friend_item_name.setText(group.group_notename);
				holder.friend_item_head_border.setImageResource(R.drawable.head2_border);
				headUrl = group.group_avatar;
				currentId = group.group_id;
			}else{
				// The group is gone locally, so its notices are dropped from storage now and from
				// this list, with a redraw, once the list has finished laying out its rows. This
				// pass still fills the row with an "ID:" placeholder.
				DataBaseManager.Instance().deleteChatNotices(nc.chatWith);
				final SCChatNotcie gone = nc;
				parent.post(new Runnable() {
					@Override
					public void run() {
						chatNotices.remove(gone);
						notifyDataSetChanged();
					}
				});
				
				holder.friend_item_name.setText("ID:"+nc.chatWith);
				holder.friend_item_head_border.setImageResource(R.drawable.head2_border);
			}
			
			// Set after the name branch as a placeholder; when the group was found, the remote
			// avatar load further down replaces it.
			holder.friend_item_head.setImageResource(R.drawable.avtor_group);
		}else if(nc.chatWith < 0){
			holder.friend_item_name.setText("系统消息");
			holder.friend_item_signa.setText(nc.content);
			holder.friend_item_head_border.setImageResource(R.drawable.head_border);
			holder.friend_item_head.setImageResource(R.drawable.sys_msg_icon);
		}else{
			// The user's own friend table is tried first, then the table of all known users. Only
			// if both miss does the row fall back to an "ID:" label and the default avatar.
			Friend friend = MyFriendDAO.getInstance().findById(String.valueOf(nc.chatWith));
			if (friend == null) {
				friend = AllFriendDAO.getInstance().findById(nc.chatWith);
			}
			if (friend != null) {
				holder.friend_item_name
						.setText(NameUtil.getName(friend));
				holder.friend_item_head_border
						.setImageResource(R.drawable.head_border);
				dio = DisplayImageOptionsConstant.getOptions_round(context);
				headUrl = friend.friend_avatar;
				currentId = friend.friend_userid;
			}else{
				holder.friend_item_name.setText("ID:"+nc.chatWith);
				holder.friend_item_head_border.setImageResource(R.drawable.head_border);
				holder.friend_item_head.setImageResource(R.drawable.avtor_default);
			}
		}
		// Only rows resolved to a group or friend load an avatar, and dio matches the round style
		// chosen above for that kind of row.
		if(headUrl != null){
			imageLoader.displayImage(MyURL.getImageUrl(headUrl),
					holder.friend_item_head,
					dio);
		}
		if (isDelete) {
			holder.friend_item_delete.setVisibility(View.VISIBLE);
			holder.friend_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemDeleteListener != null){
						onItemDeleteListener.onItemDelete(position);
					}
				}
			});
		}else{
			holder.friend_item_delete.setVisibility(View.GONE);
		}
		
		// System rows show only a plain read marker when count is positive, while other rows show
		// the count itself. For example, count 3 shows "3" and count 0 hides both markers.
		if(nc.chatWith < 0l){
			holder.friend_item_unread_tv.setVisibility(View.GONE);
			if(nc.count > 0){
				holder.friend_item_read.setVisibility(View.VISIBLE);
			}else{
				holder.friend_item_read.setVisibility(View.GONE);
			}
		}else{
			holder.friend_item_read.setVisibility(View.GONE);
			if(nc.count > 0){
				holder.friend_item_unread_tv.setVisibility(View.VISIBLE);
				holder.friend_item_unread_tv.setText(nc.count+"");
			}else{
				holder.friend_item_unread_tv.setVisibility(View.GONE);
			}
		}
		
		// The stop button appears only on the row whose group or friend id equals
		// HWTfragment.currentTalkback. The non-zero check keeps unresolved rows, whose id is 0,
		// from matching a currentTalkback of 0.
		if(currentId!=0l && currentId == HWTfragment.currentTalkback){
			holder.friend_current_talkback_stop_btn.setVisibility(View.VISIBLE);
			holder.friend_current_talkback_stop_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onCurrentTalkbackStop != null){
						SCChatNotcie chatNotcie = chatNotices.get(position);
						// Group talkbacks are named by the group id alone.
						if(chatNotcie.groupChat){
							onCurrentTalkbackStop.onStopTalkback(HWTfragment.currentTalkback+"");
						}else{
							String romName = "";
							// One-to-one rooms are named by both user ids joined by "&", smaller
							// id first, so the name does not depend on which side builds it. Own
							// id 42 with talkback 17 gives "17&42"; own id 5 with 17 gives "5&17".
							if(AppConfig.getUserInfo().getUser_id() > HWTfragment.currentTalkback){
								romName = HWTfragment.currentTalkback+"&"+AppConfig.getUserInfo().getUser_id();
							}else{
								romName = AppConfig.getUserInfo().getUser_id()+"&"+HWTfragment.currentTalkback;
							}
							onCurrentTalkbackStop.onStopTalkback(romName);
						}
					}
				}
			});
		}else{
			holder.friend_current_talkback_stop_btn.setVisibility(View.GONE);
		}
		
		holder.friend_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// The listener gets a null parent and id 0, so it can rely only on the view
					// and the position.
					onItemClickListener.onItemClick(null, v, position, 0l);
				}
			}
		});
		
		return convertView;
	}

	class Holder {
		LinearLayout friend_item_group;
		TextView friend_item_group_tv;
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
		ImageButton friend_item_delete;
		ImageView friend_item_head_border;
		TextView friend_item_unread_tv;
		TextView friend_item_time;
		ImageButton friend_current_talkback_stop_btn;
		View friend_item_layout;
		View friend_item_read;
	}
	
	/**
	 * Only stores the flag; the delete buttons appear or hide when rows are next bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setDelete(boolean isDelete){
		this.isDelete = isDelete;
	}
	
	public boolean isDelete(){
		return isDelete;
	}
	
	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener){
		this.onItemDeleteListener = onItemDeleteListener;
	}
	
	public void setOnCurrentTalkbackStop(OnCurrentTalkbackStop onCurrentTalkbackStop){
		this.onCurrentTalkbackStop = onCurrentTalkbackStop;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
}
