/*
 * Sends either a friend request or a group join request, together with a typed message. The id and
 * isGroup extras from the intent decide the title, which key carries the id (groupId or friendId),
 * and which service is called: activity/joinGroupAuth or friends/sendAuthMsg.
 */
package com.welrovio.quhuwai.activity.huwaitong.addfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送好友请求
 *
 */
public class SendRequestByAddFriendOrGroupActivity extends BaseActivity {
	private EditText quhuwai_add_friend_msg;
	private long id;
	private boolean isGroup=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_verification);
		// id defaults to 0 when the extra is missing, and isGroup defaults to friend mode.
		id=getIntent().getLongExtra("id", 0);
		isGroup=getIntent().getBooleanExtra("isGroup", false);
		quhuwai_add_friend_msg=(EditText)findViewById(R.id.quhuwai_add_friend_msg);
		TextView actionbar_title=(TextView)findViewById(R.id.actionbar_title);
		if(isGroup){
			actionbar_title.setText("加入群组");
		}else {
			actionbar_title.setText("添加好友");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.quhuwai_add_friend_send_btn:
			showProgressDialog("请求发送中...");
			Map<String, Object> parmsMap = new HashMap<String, Object>();
			// The sender is the logged-in user from AppConfig.
			parmsMap.put("userId", AppConfig.getUserInfo().getUser_id());
			if (isGroup) {
				parmsMap.put("groupId", id);
			} else {
				parmsMap.put("friendId", id);
			}
			parmsMap.put("msg", quhuwai_add_friend_msg.getText().toString());
			String namespace = "friends";
			String method = "sendAuthMsg";
			if (isGroup) {
				namespace = "activity";
				method = "joinGroupAuth";
			}
			getResultByWebService(namespace, method, parmsMap,
					new WebServiceCallBack() {

						@Override
						public void callBack(Result result) {
							L.i("好友:" + result.getMsg());
							// The screen closes only when the call returns code 0. Otherwise it
							// stays open for a retry, and the dialog is closed in both cases.
							if (result.getCode() == 0) {
								BaseJsonObj data = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(SendRequestByAddFriendOrGroupActivity.this, data.getMessage());
								finish();
							}
							closeAlertDialog();
						}
					});
			break;
		}
	}

}
