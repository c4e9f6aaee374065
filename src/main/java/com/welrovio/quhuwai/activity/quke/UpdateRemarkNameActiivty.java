/*
 * Sets a remark name for a friend whose id arrives as the long extra "friendId". A click on the
 * button trims the input and rejects it with a dialog when it is empty. When the friend id is
 * non-zero, it sends updateFriendNote with the current user's id, the friend id and the name. The
 * server's message is toasted, and the screen stays open afterwards.
 */
package com.welrovio.quhuwai.activity.quke;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

public class UpdateRemarkNameActiivty extends BaseActivity implements View.OnClickListener {
	private EditText remark_name;
	private Button grou_create_create_bt;
	private Context mContext;
	private long friendId;
	private String notename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_remark_name);
		mContext = this;
		// 0 is the default when the extra is missing, and onClick then sends nothing.
		friendId = getIntent().getLongExtra("friendId", 0);
		initView();
	}
	private void initView(){
		remark_name = (EditText) findViewById(R.id.remark_name);
		grou_create_create_bt = (Button) findViewById(R.id.grou_create_create_bt);
		grou_create_create_bt.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Read on every click before the switch, so createMyClub always sees the latest trimmed
		// text in notename.
		notename = remark_name.getText().toString().trim();
		switch (v.getId()) {
		case R.id.grou_create_create_bt:
			if ("".equals(notename)) {
				showMsgDialog("提示", "备注名称不能为空", null);
			}else{
				if(0 != friendId){
					createMyClub();
				}
			}
			break;
		default:
			break;

		}
	}
	
	/**
	 * Relies on notename and friendId already being set by onCreate and onClick.
	 */
	public void createMyClub() {
		showProgressDialog("正在提交...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("friendId", friendId);
		params.put("notename", notename);
		getResultByWebServiceNoCache("friends", "updateFriendNote", params, AppConfig.SUBMIT_TIME_OUT,new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Code 0 means the call completed; the message is toasted, and resultList is only
				// printed when resultCode is "0". The progress dialog is closed in both branches.
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					T.showShort(mContext, baseJson.getMessage());
					if(baseJson.getResultCode().equals("0")){
						String resultList = JSON.parseObject(result.getMsg()).getString("resultList");
						System.out.println(resultList);
					}
					closeDialog();
				} else {
					closeDialog();
					T.showShort(mContext, result.getMsg());
				}
			}
		});
	}

}
