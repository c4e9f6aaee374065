/*
 * Lists the user's one-to-one IM conversations, one row per peer, and lets the user open a chat or
 * delete a conversation. getMessage rebuilds myMsgs, the list the adapter shows, by walking the
 * conversations TIMManager reports and asking each C2C one for recent messages; rows are appended
 * asynchronously in those callbacks. onResume refreshes and subscribes to three NoticeCenter
 * notices that trigger the same refresh, and onStop unsubscribes. The edit button toggles the
 * adapter between normal and delete mode, and the delete callback removes the conversation from
 * TIMManager and the row from the adapter.
 */
package com.welrovio.quhuwai.activity.c2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.C2cMsgAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.im.HWTMsg;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

public class C2cMsgListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Replaced in initView by the list handed to the adapter; after that getMessage only clears
	 * and refills it in place, so notifyDataSetChanged is enough to redraw.
	 */
	private List<HWTMsg> myMsgs = new ArrayList<>();
	private ListView c2cmsgListView = null;
	private LinearLayout c2cmsg_no_data = null;  // 暂无数据
	private C2cMsgAdapter msgAdapter = null;
	private TextView c2cmsgEditBtn = null;
	/**
	 * Built once on the first onResume and reused, so RemoveDelegate in onStop detaches the same
	 * object that was added.
	 */
	private NoticeCenter.NoticeDelegate noticeDelegate = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2cmsg_activity);
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		getMessage();
		if(this.noticeDelegate == null){
			this.noticeDelegate = new NoticeCenter.NoticeDelegate()
			{
				@Override
				public void onRecvNotice (String noticeName,final Object obj){
					// 收到新消息时刷新会话列表
					if("ONRECEIVE_NEW_C2C_MSG".equals(noticeName)||"ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG".equals(noticeName)||"OFF_LINE_VOICE_MSG".equals(noticeName)){
						getMessage();
					}
				}
			};
		}
		// Registered on every resume and removed in onStop, so notices only refresh the list
		// between those two points.
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_C2C_MSG", this.noticeDelegate);
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG", this.noticeDelegate);
		NoticeCenter.Instance().AddDelegate("OFF_LINE_VOICE_MSG", this.noticeDelegate);
	}
	@Override
	public void onStop(){
		super.onStop();
		NoticeCenter.Instance().RemoveDelegate(this.noticeDelegate);
	}
	
	private void initView() {
		c2cmsg_no_data = (LinearLayout)findViewById(R.id.c2cmsg_no_data);
		c2cmsgEditBtn = (TextView)findViewById(R.id.c2cmsg_edit_btn);
		c2cmsgEditBtn.setOnClickListener(this);
		c2cmsgListView = (ListView)findViewById(R.id.c2cmsg_msglist);
		
		// onCreate runs this before the first getMessage call in onResume, which relies on the
		// list, adapter and empty view being set.
		myMsgs = new ArrayList<HWTMsg>();
		msgAdapter = new C2cMsgAdapter(myMsgs,getApplicationContext());
		c2cmsgListView.setAdapter(msgAdapter);
		msgAdapter.setOnClickViewIDListener(new OnClickViewIDListener(){

			@Override
			public void OnClickView(int id) {
				if(myMsgs!=null){
					if(myMsgs.get(id)!=null){
						HWTMsg msg = myMsgs.get(id);
						// Only rows of type 0 open a chat; every row getMessage builds has type 0,
						// and the peer id goes out as "userid".
						if(msg.myType==0){
							Intent intent = new Intent(C2cMsgListActivity.this, C2CChatActivity.class);
							intent.putExtra("userid", msg.fromid);// 聊天请求方的id
							startActivity(intent);
						}
					}
				}
			}
		});
		msgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			@Override
			public void OnItemDelete(int id, View view) {
				if (myMsgs.get(id) != null) {
					HWTMsg msg = myMsgs.get(id);
					// Removes the conversation from the IM SDK first, then the row; with a row
					// view the adapter animates the removal, otherwise it drops the item directly.
					TIMManager.getInstance().deleteConversation(msg.imType, msg.fromid);
					if (view != null) {
						msgAdapter.removeItemByAnim(view,id);
					}else {
						msgAdapter.removeItem(id);
					}

					if(myMsgs.size()==0){
						c2cmsg_no_data.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.c2cmsg_edit_btn:
			// The button's own label is the mode state: 编辑 switches the adapter into delete mode
			// and relabels to 取消, and the other branch reverses both.
			if ("编辑".equals(c2cmsgEditBtn.getText().toString())) {
				msgAdapter.setDelete(true);
				msgAdapter.notifyDataSetChanged();
				c2cmsgEditBtn.setText("取消");
			}else {
				msgAdapter.setDelete(false);
				msgAdapter.notifyDataSetChanged();
				c2cmsgEditBtn.setText("编辑");
			}
		default:
			break;
		}
	}
	
	private void getMessage(){
	    // 获取会话个数
	    long conversation_num = TIMManager.getInstance().getConversationCount();
	    // Conversations are then fetched by index from 0 up to conversation_num.
	    myMsgs.clear();
	    // Hidden here and shown again below only when no C2C conversation is counted; count is
	    // taken synchronously, before any callback adds a row.
	    c2cmsg_no_data.setVisibility(View.GONE);
	    int count = 0;
	for (long i = 0; i < conversation_num; i++) {
		final TIMConversation conversation = TIMManager.getInstance()
				.getConversationByIndex(i);
		// Conversations with this peer are skipped: never counted and never shown.
		if ("wz1960".equals(conversation.getPeer())) {
			continue;
		}
		if (conversation.getType() == TIMConversationType.C2C) {
			count++;
				// Asks for up to 10 messages; rows are added in the callback, so the list fills
				// after getMessage has returned and in callback order, not index order.
				conversation.getMessage(10 ,null, new TIMValueCallBack<List<TIMMessage>>() {
					@Override
					public void onSuccess(List<TIMMessage> msgs) {
						// A conversation with no returned messages gets no row, though it was
						// still counted above.
						if (msgs.size() < 1) {
							return;
						}
						TIMMessage msg0 = null;
						// Takes the first message in the returned list not marked HasDeleted; if
						// all are deleted, msg0 stays null and the row carries no message.
						for (TIMMessage msg : msgs) {
							if (msg.status() != TIMMessageStatus.HasDeleted) {
								msg0 = msg;
								break;
							}
						}
							HWTMsg msg = new HWTMsg();
							msg.fromid = conversation.getPeer();
							if (myMsgs != null) {
								// Returns when the peer is already listed, so a peer appears at
								// most once even if overlapping refreshes both answer for it.
								for (HWTMsg hwtMsg : myMsgs) {
									if (hwtMsg != null) {
										if (hwtMsg.fromid.equals(msg.fromid)) {
											return;
										}
									}
								}
							}
							Friend friend = null;
							friend = FriendDAO.getInstance().findById(
									msg.fromid);
							// A peer missing from the local FriendDAO gets a null title, and a
							// detail lookup is started via IMDataHelper.
							if (friend == null) {
								IMDataHelper.getFriendDetailInfoById(msg.fromid);
								msg.title = null;
							} else {
								msg.title = friend.name;
							}
							msg.message = msg0;
							msg.myType = 0;
							msg.conversation = conversation;
							msg.imType = TIMConversationType.C2C;
							// The unread count is read from the conversation when the callback
							// runs.
							msg.unReadCount = conversation
									.getUnreadMessageNum();
							myMsgs.add(msg);
							msgAdapter.notifyDataSetChanged();

						}

					@Override
					public void onError(int i, String s) {
					}
				});

			}
		}
	    if (count == 0) {
	    	c2cmsg_no_data.setVisibility(View.VISIBLE);
	    }
		// Redraws at once so the cleared list shows before any callback arrives.
		msgAdapter.notifyDataSetChanged();
	}
	

}
