/*
 * Shows friend and group system messages as list rows, choosing each row's text, avatar, status
 * label and buttons from the message's type and status. Unanswered incoming friend or group
 * requests (types 5 and 0 with status 0) get an action button, and a delete button appears on
 * every row while delete mode is on. Taps are passed by row position to the registered
 * OnNewFriendListBtnListener. The delete flag and the list are only read inside getView, so a
 * change shows once the list redraws its rows.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.ChatTimeUtil;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.List;

public class MyNewFriendRequestAdapter extends BaseAdapter {
	protected Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected LayoutInflater inflater;
	/**
	 * May be null; getCount then reports 0 rows, so getView is never asked for a position.
	 */
	private List<SCSystemMsg> list;
	/**
	 * Delete mode; when true every row shows its delete button, set through setDelete.
	 */
	private boolean delete;
	/**
	 * Optional; every click handler checks it for null, so taps are ignored until a listener is
	 * set.
	 */
	OnNewFriendListBtnListener onNewFriendListBtnListener; 	
	
	public MyNewFriendRequestAdapter(List<SCSystemMsg> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		
		Holder holder;
		final SCSystemMsg notcie = list.get(position);
		
		
		// Rows are recycled, so the child views are looked up once and kept in a Holder stored as
		// the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.list_friend_item_addfriend, null);
			holder.friend_item_head = (ImageView) convertView
					.findViewById(R.id.friend_item_head);
			holder.friend_item_read = (ImageView) convertView
					.findViewById(R.id.friend_item_read);
			holder.friend_item_name = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView
					.findViewById(R.id.friend_item_signa);
			holder.friend_item_signa2 = (TextView) convertView
					.findViewById(R.id.friend_item_signa2);
			holder.friend_add_friend_time = (TextView) convertView
					.findViewById(R.id.friend_add_friend_time);
			holder.friend_item_delete = (ImageButton) convertView
					.findViewById(R.id.friend_item_delete);
			holder.friend_add_friend_state = (TextView) convertView
					.findViewById(R.id.friend_add_friend_state);
			holder.friend_item_add_friend_btn = (Button) convertView
					.findViewById(R.id.friend_item_add_friend_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both branches set visibility because a recycled row may still show the delete button
		// from its previous use.
		if(delete){
			holder.friend_item_delete.setVisibility(View.VISIBLE);
			holder.friend_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onNewFriendListBtnListener != null){ 
						// Passes the position captured when the row was bound; the listener is
						// re-set on each bind, so it matches the current message.
						onNewFriendListBtnListener.onDelete(position);
					}
				}
			});
		}else{
			holder.friend_item_delete.setVisibility(View.GONE);
		}
		
	
		// The time is hidden only for unanswered incoming requests. For example, a friend request
		// (type 5) with status 2 shows the time formatted by ChatTimeUtil.countTime.
		if((notcie.type == 5 || notcie.type == 0 ) && notcie.status == 0){
			holder.friend_add_friend_time.setVisibility(View.GONE);
		}else{
			holder.friend_add_friend_time.setText(ChatTimeUtil.countTime(notcie.time));
			holder.friend_add_friend_time.setVisibility(View.VISIBLE);
		}
		
		// Each case sets the read marker, status label and action button visibility itself,
		// because the recycled row may have shown any of them for another message type.
		switch(notcie.type){
		case 5://好友请求
		case 0://群组请求
			// For incoming requests 0 means unanswered, 1 rejected and 2 accepted; only the
			// unanswered case gets the action button and the unread marker.
			switch (notcie.status) {
			case 0://未回复
				holder.friend_item_read.setVisibility(View.VISIBLE);
				holder.friend_add_friend_state.setVisibility(View.GONE);
				holder.friend_item_add_friend_btn.setVisibility(View.VISIBLE);
				// A fresh listener is attached on each bind so it captures this row's notice and
				// position rather than those of the recycled row.
				holder.friend_item_add_friend_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(onNewFriendListBtnListener != null){
							// The same button serves both request kinds: type 5 goes to onAdd,
							// type 0 (group join request) to onGroupAdd.
							if(notcie.type == 5){
								onNewFriendListBtnListener.onAdd(position);
							}else{
								onNewFriendListBtnListener.onGroupAdd(position);
							}
						}
					}
				});
				break;
			case 1://已拒绝
				holder.friend_item_read.setVisibility(View.GONE);
				holder.friend_add_friend_state.setVisibility(View.VISIBLE);
				holder.friend_item_add_friend_btn.setVisibility(View.GONE);
				holder.friend_add_friend_state.setText("已拒绝");
				break;
			case 2://已同意
				holder.friend_item_read.setVisibility(View.GONE);
				holder.friend_add_friend_state.setVisibility(View.VISIBLE);
				holder.friend_item_add_friend_btn.setVisibility(View.GONE);
				holder.friend_add_friend_state.setText("已同意");
				break;
			}
			// Friend requests use round avatar options; group requests use the group variant and
			// also name the target group in the text.
			if(notcie.type == 5){
				holder.friend_item_signa.setText("请求添加你为好友");
				imageLoader.displayImage(MyURL.getImageUrl(notcie.avatar), holder.friend_item_head, 
						DisplayImageOptionsConstant.getOptions_round(context));
			}else{
				holder.friend_item_signa.setText(notcie.fromUsername +" 请求加入群组:" + notcie.targetTitle);
				imageLoader.displayImage(MyURL.getImageUrl(notcie.avatar), holder.friend_item_head, 
						DisplayImageOptionsConstant.getOptions_round_group(context));
			}
			holder.friend_item_signa2.setText("附加消息:" + notcie.msg);
			break;
		case 1://我有申请加群组
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.GONE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			// Status 1 shows the rejected label; any other status is shown as already joined.
			if(notcie.status ==1 ){
				holder.friend_add_friend_state.setVisibility(View.VISIBLE);
				holder.friend_add_friend_state.setText("已被拒绝");
				holder.friend_item_signa.setText("您申请加入该群");
			}else{
				holder.friend_item_signa.setText("您已加入该群");
			}
			holder.friend_item_signa2.setText("");
			// Group events use a fixed local icon instead of loading the sender's avatar.
			holder.friend_item_head.setImageResource(R.drawable.sys_msg_gruop_icon);
			break;
		case 2://被踢了
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.GONE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			holder.friend_item_signa.setText("已被移出该群");
			holder.friend_item_signa2.setText("");
			holder.friend_item_head.setImageResource(R.drawable.sys_msg_gruop_icon);
			break;
		case 3://解散了
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.GONE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			holder.friend_item_signa.setText("该群已解散");
			holder.friend_item_signa2.setText("");
			holder.friend_item_head.setImageResource(R.drawable.sys_msg_gruop_icon);
			break;
		case 4:
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.GONE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			holder.friend_item_signa.setText(notcie.msg);
			holder.friend_item_signa2.setText("");
			holder.friend_item_head.setImageResource(R.drawable.sys_msg_gruop_icon);
			break;
		case 6:
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.VISIBLE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			// For a reply to my friend request the status coding differs from incoming requests: 0
			// means accepted and any other value means rejected.
			holder.friend_add_friend_state.setText(notcie.status == 0? "已同意":"已被拒绝");
		
			holder.friend_item_signa.setText("回复你的好友添加请求");
			holder.friend_item_signa2.setText(notcie.msg);
			
			imageLoader.displayImage(MyURL.getImageUrl(notcie.avatar), holder.friend_item_head, 
					DisplayImageOptionsConstant.getOptions_round(context));
			break;
		case 7:
			holder.friend_item_read.setVisibility(View.GONE);
			holder.friend_add_friend_state.setVisibility(View.GONE);
			holder.friend_item_add_friend_btn.setVisibility(View.GONE);
			holder.friend_item_signa.setText("你已被好友删除");
			holder.friend_item_signa2.setText("你与 "+ notcie.fromUsername +" 已解除好友关系");
			imageLoader.displayImage(MyURL.getImageUrl(notcie.avatar), holder.friend_item_head, 
					DisplayImageOptionsConstant.getOptions_round(context));
			break;
		}
		// The sender name is set after the switch so every type shows it.
		holder.friend_item_name.setText(notcie.fromUsername);
		
		return convertView;
	}

	/**
	 * Caches the child views of one row so getView does not look them up again on reuse.
	 */
	public class Holder {
		ImageView friend_item_head;
		ImageView friend_item_read;
		TextView friend_item_name;
		TextView friend_item_signa;
		TextView friend_item_signa2;
		TextView friend_add_friend_time;//消息时间
		ImageButton friend_item_delete;
		TextView friend_add_friend_state;
		Button friend_item_add_friend_btn;
		
	}

	/**
	 * 接受请求添加好友通知
	 * */
	public interface OnNewFriendListBtnListener{
		/**
		 * Each callback receives the adapter position; the caller looks up the message in its own
		 * list, since getItem returns no item.
		 */
		public void onAdd(int position);
		public void onGroupAdd(int position);
		public void onDelete(int position);
	}
	
	public void setOnNewFriendListBtnListener(
			OnNewFriendListBtnListener onNewFriendListBtnListener) {
		this.onNewFriendListBtnListener = onNewFriendListBtnListener;
	}

	public boolean isDelete() {
		return delete;
	}

	/**
	 * Only stores the flag; the rows change once the list calls getView again.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
