/*
 * Shows the system messages stored in DataBaseManager as a list and handles taps, row buttons and
 * edit mode for them. onCreate registers for the "ONRECV_SYSMSG_BROADCAST" notice, builds the
 * views, then fills the shared list. The same list backs the adapter, so every reload clears and
 * refills it in place and then notifies the adapter. Unanswered entries open
 * FriendOrGroupAddRequestActivity with request code 1, and a RESULT_OK from that screen triggers a
 * reload; other taps may open ChatActivity. Row buttons accept requests through
 * FriendOrGroupEngine, and onDestroy removes the delegate that onCreate added.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.FriendAddSucceedActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.FriendOrGroupAddRequestActivity;
import com.welrovio.quhuwai.adapter.MyNewFriendRequestAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子
 *
 */
public class SysMsgListActivity extends BaseActivity implements NoticeCenter.NoticeDelegate,View.OnClickListener {

	private MyNewFriendRequestAdapter requestAdapter;
	private ListView  list_lv;

	/**
	 * Shared by the adapter and every handler, so a list position is also an adapter position; it
	 * is changed in place with clear, addAll and remove and is never reassigned, since the adapter
	 * was built with this same reference.
	 */
	private  List<SCSystemMsg> list =new ArrayList<>();
	private TextView actionbar_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView)findViewById(R.id.actionbar_title)).setText("系统消息");
		// Subscribed before the first load, so a later broadcast reloads the list through
		// onRecvNotice; onDestroy removes it again.
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST",this);
		initView();
		// Must run after initView, because getData notifies requestAdapter and initView is what
		// creates it; in the other order this throws a NullPointerException.
		getData();
		DataBaseManager.Instance().resetChatNotices(-1);
	}

	
	private void getData(){
		List<SCSystemMsg> datas= DataBaseManager.Instance().findHWTSysMsgNotices();
		
		// Clearing before adding means rows deleted from the database disappear, and no row is
		// listed twice.
		list.clear();
		list.addAll(datas);
		requestAdapter.notifyDataSetChanged();
	}
	
    private void initView(){
    	list_lv = (ListView) findViewById(R.id.list_lv);
    	
    	// When there are no messages, no_data_layout_ll is shown instead of the empty list.
    	list_lv.setEmptyView(findViewById(R.id.no_data_layout_ll));
    	
    	actionbar_right = (TextView) findViewById(R.id.actionbar_right);
    	actionbar_right.setVisibility(View.VISIBLE);
    	actionbar_right.setText("编辑");
    	actionbar_right.setOnClickListener(this);
    	
    	requestAdapter = new MyNewFriendRequestAdapter(list, this);
    	
    	list_lv.setAdapter(requestAdapter);
    	
    	list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stays false unless a branch below finds a reason to open the chat, so a tap on
				// an unmatched type or status does nothing.
				boolean  isDispose = false;
				Intent intent= new Intent(SysMsgListActivity.this,ChatActivity.class);
				// Types 0 and 5 share one status switch. Status 0 opens the request screen and
				// returns. Status 2 opens a one-to-one chat only for type 5 when the sender is
				// already in MyFriendDAO. Status 1, status 2 of type 0 and any other status leave
				// isDispose false. Example: type 5, status 2, fromUserId 42 found locally opens
				// ChatActivity with chatWith 42.
				if(list.get(position).type==0 | list.get(position).type==5){
					
					switch (list.get(position).status) {
					case 0:
						intent =new Intent(SysMsgListActivity.this,FriendOrGroupAddRequestActivity.class);
						intent.putExtra("rowId", list.get(position).rowId);
						// Request code 1 is matched in onActivityResult, which reloads the list
						// when the request screen returns RESULT_OK.
						startActivityForResult(intent,1);
						return;
					case 1:
						isDispose=false;
						break;
					case 2:
						if(list.get(position).type==5){
							Friend  friend= MyFriendDAO.getInstance().findById(String.valueOf(list.get(position).fromUserId));
							if(friend!=null)
								isDispose=true;
							else 
								isDispose=false;
						}else isDispose=false;
						break;
					}
					intent.putExtra("groupChat", false);
					intent.putExtra("chatWith", list.get(position).fromUserId);
					
				}else if(list.get(position).type==6 && list.get(position).status==0){
					intent.putExtra("groupChat", false);
					intent.putExtra("chatWith", list.get(position).fromUserId);
					
					Friend  friend= MyFriendDAO.getInstance().findById(String.valueOf(list.get(position).fromUserId));
					if(friend!=null)
						isDispose=true;
					else 
						isDispose=false;
					
				}
				else if(list.get(position).type==1){
					intent.putExtra("groupChat", true);
					intent.putExtra("chatWith", list.get(position).targetId);
					
					Group  group= GroupDAO.getInstance().findById(String.valueOf(list.get(position).targetId));
					
					if(group!=null)
						isDispose=true;
					else 
						isDispose=false;
					
					
				}else if(list.get(position).type==4){
					isDispose=true;		
					intent.putExtra("groupChat", true);
					intent.putExtra("mapMode", true);
					intent.putExtra("chatWith", list.get(position).fromUserId);
				}
				if(isDispose)
					  startActivity(intent);
			}
		});
    	
    	requestAdapter.setOnNewFriendListBtnListener(new MyNewFriendRequestAdapter.OnNewFriendListBtnListener() {
			
			@Override
			public void onDelete(int item) {
				// The database row is deleted before the list entry is removed, because its rowId
				// is read through list.get(item); removing first would shift positions and delete
				// the wrong row.
				DataBaseManager.Instance().deleteSystemMsgById(list.get(item).rowId);
				list.remove(item);
				requestAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onAdd(int position) {
				addFriend(list.get(position));
			}

			@Override
			public void onGroupAdd(int position) {
				addGroup(list.get(position));
			}
		});
    }

	/**
	 * 通知更新
	 * @param notice_id
	 * @param value
	 */
	@Override
	public void onRecvNotice(String notice_id, Object value) {
		if (notice_id.equals("ONRECV_SYSMSG_BROADCAST")) {
			list.clear();
			list.addAll(DataBaseManager.Instance().findHWTSysMsgNotices());
			requestAdapter.notifyDataSetChanged();
		}
		
		
	}
	
	
	/**
	 * 添加好友
	 * @param systemMsg
	 */
	public void addFriend(final SCSystemMsg systemMsg){
		showProgressDialog("添加好友中...");
		FriendOrGroupEngine.consentAddFriend(true, systemMsg, new ExecuteOverCallBack<String>() {

			@Override
			public void onSucceed(String result) {
				closeAlertDialog();
				T.showShort(SysMsgListActivity.this, result);
				Intent intent= new Intent(SysMsgListActivity.this,FriendAddSucceedActivity.class);
				intent.putExtra("rowId", systemMsg.rowId);
				SysMsgListActivity.this.startActivity(intent);
				getData();
				requestAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String msg) {
				closeAlertDialog();
				T.showShort(SysMsgListActivity.this, msg);
			}
		});
	}
	
	/**
	 * 接受群组请求
	 * @param systemMsg
	 */
	public void  addGroup(final SCSystemMsg systemMsg){
		showProgressDialog("接受请求...");
		FriendOrGroupEngine.consentAddGroup(true, systemMsg.targetId, systemMsg.fromUserId+"", new ExecuteOverCallBack<String>() {
			@Override
			public void onSucceed(String result) {
				systemMsg.status =2;
				DataBaseManager.Instance().updateSystemMsg(systemMsg, true);
				DataBaseManager.Instance().resetSystemMsgNotices(-1);
				setResult(RESULT_OK);
				finish();
				T.showShort(SysMsgListActivity.this, result);
				closeAlertDialog();
			}

			@Override
			public void onError(String msg) {
				finish();
				T.showShort(SysMsgListActivity.this, msg);
				closeAlertDialog();
			}
		});
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			boolean isDelete;
			// Toggles the adapter's delete mode. When it is off, it turns on and the label shows
			// "完成"; when it is on, it turns off and the label shows "编辑". Notifying the adapter
			// redraws the rows for the new mode.
			if (requestAdapter.isDelete()) {
				isDelete=false;
			}else{
				isDelete=true;
			}
			requestAdapter.setDelete(isDelete);
			if (isDelete) {
				actionbar_right.setText("完成");
			}else{
				actionbar_right.setText("编辑");
			}
			requestAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only a successful answer on the request screen reloads the list; backing out leaves
			// it as it was.
			if (resultCode==RESULT_OK) {
				getData();
				requestAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with AddDelegate in onCreate.
		NoticeCenter.Instance().RemoveDelegate(this);
	}
}
