/*
 * Searches for outdoor groups by name and lets the user apply to join one, or scan a QR code
 * instead. Search calls the "searchGroup" web service and pages through results with currentPager.
 * Results go into the shared groups list, which is passed to JoinGroupAdapter, and the list view
 * is refreshed after each change. A delayed handler message ends the list's load-more state.
 * Tapping a row sends a "joinGroupAuth" request, and the scan result is handed to
 * SyncDataEngine.twoDimensionCodeDispose.
 */
package com.welrovio.quhuwai.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.JoinGroupAdapter;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SearchGroupBean;
import com.welrovio.quhuwai.bean.jsonObj.UserGroupListJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinGroupActivity extends BaseActivity implements View.OnClickListener {
	
	
	private EditText group_join_seek_et;// 输入框
	private ImageButton group_join_seek_delete_btn;// 删除按钮
	private RefreshListView group_join_seek_list;//listView

	/**
	 * Reset to 0 by search and incremented by each load-more, but never sent to the server; the
	 * requested page comes from currentPager.
	 */
	private int pageIndex = 0;// 0 : 第一页
	private final int MAX_PAGE_NUM = 10;// 每页最大10条
	private List<Group> groups = new ArrayList<Group>() ;
	private JoinGroupAdapter joinGroupAdapter = null;
	/**
	 * Page number sent as "pageNo"; it is set to 1 by the search button and advanced after every
	 * accepted response.
	 */
	private int currentPager = 1;// 当前页

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Only message 1 is handled: it ends the list's load-more state and redraws the rows from
		// groups.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				group_join_seek_list.loadMoreFinished();
				joinGroupAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 列表项点击事件，申请加入群组
	 */
	private OnClickViewIDListener onClickViewIDListener = new OnClickViewIDListener() {
		
		@Override
		public void OnClickView(int id) {
			// id is the row index, so it must fall inside the list; for example, id 2 needs at
			// least 3 groups.
			if(groups != null && groups.size()>=id+1){
				
				Group group = groups.get(id);
				// Rows whose group id is an empty string send no request.
				if(!"".equals(group.group_id)){
					showProgressDialog("正在请求加入群组...");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("groupId", group.group_id);
					params.put("userId", AppConfig.userInfo.getUser_id());
					params.put("faceUrl", AppConfig.userInfo.getAvatar());
					params.put("groupName", group.group_notename);
					params.put("opUserName",AppConfig.userInfo.getNickname());
					getResultByWebServiceNoCache(
							"activity",
							"joinGroupAuth", params,
							AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
								@Override
								public void callBack(Result result) {
									// Code 0 means the call itself succeeded; the service's own
									// verdict is then read from resultCode inside the JSON body,
									// where "0" means the application was accepted.
									if(result.getCode() == 0){
										BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
										if(baseJson.getResultCode().equals("0")){
											showMsgDialog("趣户外", "申请加入群组成功，请等候管理员确认", null);
										} else {
											showMsgDialog("趣户外", baseJson.getMessage(), null);
										}
									}
									else{
										showMsgDialog("趣户外", result.getMsg(), null);
									}
								}
							});
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_join_activity);
		initView();
		initEvent();
	}

	private void initView() {
		group_join_seek_et = (EditText) findViewById(R.id.group_join_seek_et);
		group_join_seek_delete_btn = (ImageButton) findViewById(R.id.group_join_seek_delete_btn);
		group_join_seek_list = (RefreshListView) findViewById(R.id.group_join_seek_list);
		

		// groups is modified in place by search and the clear button, and each change is followed
		// by notifyDataSetChanged.
		joinGroupAdapter = new JoinGroupAdapter(groups, getApplicationContext());
		joinGroupAdapter.setOnClickViewIDListener(onClickViewIDListener);
		group_join_seek_list.setAdapter(joinGroupAdapter);
	}

	private void initEvent() {
		
		// 监听文本输入框变化来动态显示隐藏按钮
		group_join_seek_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the box holds text.
				if (s.length() == 0) {
					group_join_seek_delete_btn.setVisibility(View.INVISIBLE);
				} else {
					group_join_seek_delete_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		group_join_seek_list
		.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more only fetches another page when a search has already produced rows;
				// otherwise it just ends the loading state.
				if (groups.size() > 0) {
					pageIndex++;
					String seek = group_join_seek_et.getText().toString()
							.trim();
					searchGroupByName(seek);
				} else {
					refreshComplete();
				}
			}
		});
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a completed scan is handled; the scanned text is read from the "result" extra.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			
			SyncDataEngine.twoDimensionCodeDispose(this, scanResult);
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Opens the scanner with request code 0, and its answer returns through onActivityResult.
		case R.id.group_join_ewm:// 扫描二维码
			Intent openCameraIntent = new Intent(JoinGroupActivity.this,
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.group_join_seek_btn:// 点击搜索群组按钮
			// Starting again from page 1 makes the callback replace the old results instead of
			// appending to them.
			currentPager = 1;
			String groupName = group_join_seek_et.getText().toString().trim();
			search(groupName);
			break;
		case R.id.group_join_seek_delete_btn:// 清空输入框文字按钮
			// Clearing the text also empties the results.
			group_join_seek_et.setText("");
			groups.clear();
			joinGroupAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	/**
	 * 搜索群组,回显到界面
	 */
	private void search(String groupName) {
		pageIndex = 0;
		groups.clear();
		joinGroupAdapter.notifyDataSetChanged();
		showProgressDialog("正在搜索...");
		searchGroupByName(groupName);
	}
	
	/**
	 * A null or empty name sends no request and only closes the dialog and the load-more state.
	 */
	private void searchGroupByName(String groupName) {
		if (null != groupName && !"".equals(groupName)) {
			showProgressDialog("正在搜索...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("groupNotename", groupName);
			params.put("pageNo", currentPager);
			
			getResultByWebServiceNoCache("activity",
					"searchGroup", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								UserGroupListJson friendJsons = JSON
										.parseObject(result.getMsg(),
												UserGroupListJson.class);
								List<SearchGroupBean> searchGroupBeans = friendJsons.getResultList();
								if ("0".equals(friendJsons.getResultCode())
										|| "1".equals(friendJsons.getResultCode())) {
									if ("0".equals(friendJsons.getResultCode())
											|| "1".equals(friendJsons
													.getResultCode())) {
										// Page 1 replaces the list, and later pages append to it.
										// For example, page 1 with 10 groups sets currentPager to
										// 2, and a load-more then asks for pageNo 2 and grows the
										// list to 20.
										if (currentPager == 1) {
											groups.clear();
										}
										
		
										for (SearchGroupBean info : searchGroupBeans) {
											Group group = new Group();
											group.group_id = info.group_id;
											group.group_notename = info.group_notename;
											group.group_avatar = info.group_avatar;
											group.description = info.description;
											group.creat_nickname = info.creat_nickname;
											group.creat_userid = info.creat_userid;
											group.create_time = info.create_time;
											groups.add(group);
										}
										
										
										// Advanced even when the page came back empty.
										currentPager++;
										// Message 1 is handled 500 ms later to finish load-more
										// and redraw the list.
										mHandler.sendEmptyMessageDelayed(1, 500);
										
										// An empty page shows the server's message as a short
										// toast.
										if(friendJsons.getResultList().size() == 0){
											T.showShort(JoinGroupActivity.this,friendJsons.getMessage());
										}
									} else {
										T.showShort(
												JoinGroupActivity.this,
												friendJsons.getMessage());
									}

								} else {
									T.showShort(JoinGroupActivity.this,
											friendJsons.getMessage());
								}

							} else {
								T.showShort(JoinGroupActivity.this,
										result.getMsg());
							}
							// Runs for every outcome, so the progress dialog and load-more state
							// never stay open after a response.
							closeDialog();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					});
		} else {
			refreshComplete();
		}
	}
	
	
	/**
	 * Shared exit for calls that make no request: it closes the dialog and ends load-more through
	 * doInForeground.
	 */
	private void refreshComplete() {
		doInForeground(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				group_join_seek_list.loadMoreFinished();
			}
		});
	}

}
