/*
 * Displays one friend or group request, loaded from DataBaseManager by the "rowId" extra, and
 * sends the user's accept or refuse through FriendOrGroupEngine. initData sets systemMsg and
 * rowId, and onClick, the two answer methods and onStart all use them. systemMsg.type decides both
 * what is displayed and which engine call is made. After a successful answer the screen returns
 * RESULT_OK and finishes, which makes SysMsgListActivity reload its list.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

/**
 * 添加好友请求和群组请求
 *
 */
public class FriendOrGroupAddRequestActivity extends BaseActivity {
	
	private ImageView  avtorimg;//头像
	private TextView  request_add_friend_name,request_add_friend_msg,request_type_tv;
	
	private long  rowId;
	/**
	 * Loaded once in initData; null when no row matches rowId, in which case the views are left
	 * unfilled.
	 */
	private  SCSystemMsg systemMsg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_friend_add_request);
		((TextView)findViewById(R.id.actionbar_title)).setText("系统消息");
		initView();
		initData();
	}

	
	private void initView() {
		avtorimg=(ImageView)findViewById(R.id.avtorimg);
		
		request_add_friend_name=(TextView)findViewById(R.id.request_add_friend_name);
		
		request_add_friend_msg=(TextView)findViewById(R.id.request_add_friend_msg);
		request_type_tv=(TextView)findViewById(R.id.request_type_tv);
	}
	

	private void initData() {
		rowId=getIntent().getLongExtra("rowId", 0);
		
		systemMsg=DataBaseManager.Instance().getSystemMsgById(rowId);
		
		if(systemMsg!=null){
			request_add_friend_name.setText(systemMsg.fromUsername);
			request_add_friend_msg.setText(systemMsg.msg);
			
			// type 0: request to join a group
			if(systemMsg.type==0){
				// A group request shows the group's title and a fixed group avatar; every other
				// type loads the sender's avatar image instead.
				request_type_tv.setText("请求加入群组:"+systemMsg.targetTitle);
				avtorimg.setImageResource(R.drawable.avtor_group);
			}else 
			   imageLoader.displayImage(MyURL.getImageUrl(systemMsg.avatar), avtorimg, DisplayImageOptionsConstant.getOptions_round(this));
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_add_friend_refuse://拒绝
			// Uses the same type split as initData: type 0 goes through the group call, and every
			// other type goes through the friend call.
			if(systemMsg.type==0)
			 addGroup(false);
			else 
			addFriend(false);
			break;
		case R.id.request_add_friend_consent://接受
			
			if(systemMsg.type==0)
				addGroup(true);
				else
			addFriend(true);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 添加好友
	 * @param isAgree
	 */
	public void addFriend(final boolean isAgree){
		// When the friend call succeeds with isAgree true, FriendAddSucceedActivity is started
		// with the same rowId before this screen finishes, so the user lands on the note screen; a
		// refusal just finishes. On error the screen stays open for another try.
		if(isAgree)
		 showProgressDialog("接受请求...");
		else  
			 showProgressDialog("拒绝请求...");
		
		FriendOrGroupEngine.consentAddFriend(isAgree, systemMsg, new ExecuteOverCallBack<String>() {
			@Override
			public void onSucceed(String result) {
				T.showShort(FriendOrGroupAddRequestActivity.this, result);
				closeAlertDialog();
				
				if(isAgree){
				  Intent intent= new Intent(FriendOrGroupAddRequestActivity.this,FriendAddSucceedActivity.class);
				  intent.putExtra("rowId", rowId);
				  FriendOrGroupAddRequestActivity.this.startActivity(intent);
				}
				
				FriendOrGroupAddRequestActivity.this.setResult(RESULT_OK);
				FriendOrGroupAddRequestActivity.this.finish();
			}

			@Override
			public void onError(String msg) {
				T.showShort(FriendOrGroupAddRequestActivity.this, msg);
				closeAlertDialog();
			}
		});
	}
	
	
	/**
	 * 接受群组请求
	 * @param isAgree
	 */
	private void  addGroup(final boolean isAgree){
		if(isAgree)
		        showProgressDialog("接受请求...");
		else 
			    showProgressDialog("拒绝请求...");
		
		FriendOrGroupEngine.consentAddGroup(isAgree, systemMsg.targetId, systemMsg.fromUserId+"", new ExecuteOverCallBack<String>() {
			@Override
			public void onSucceed(String result) {
				// Status 2 marks an accepted request and 1 a refused one. SysMsgListActivity opens
				// this screen only for status 0, so an answered request is not offered again.
				if(isAgree)
				   systemMsg.status =2;
				else
					systemMsg.status =1;
				
				DataBaseManager.Instance().updateSystemMsg(systemMsg, isAgree);
				DataBaseManager.Instance().resetSystemMsgNotices(-1);
				setResult(RESULT_OK);
				finish();
				T.showShort(FriendOrGroupAddRequestActivity.this, result);
				closeAlertDialog();
			}

			@Override
			public void onError(String msg) {
				// On error the screen closes without RESULT_OK, so the list is not reloaded.
				finish();
				T.showShort(FriendOrGroupAddRequestActivity.this, msg);
				closeAlertDialog();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate has set rowId, so it resets chat notices for this request's row each
		// time the screen starts or comes back to the foreground.
		DataBaseManager.Instance().resetChatNotices(rowId);
	}
	
	
	
	

}
