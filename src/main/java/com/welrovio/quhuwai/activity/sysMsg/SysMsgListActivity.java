/*
 * Shows the system messages stored by MySysMsgDAO in a list and lets the user approve the request
 * carried by a row. getMessage rebuilds the list on every resume, wrapping each MySysMsg in a
 * SYSMsg. When a row's button is clicked, the adapter's click callback picks one of three
 * web-service calls by the message's type and subType. On success it saves the accepted state
 * through IMDataHelper and restyles the clicked button in place. The header button switches the
 * adapter's delete mode, and the delete callback removes a message from the database before
 * removing it from the adapter.
 */
package com.welrovio.quhuwai.activity.sysMsg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.SysMsgAdapter;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.MySysMsg;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MySysMsgDAO;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.SYSMsg;
import com.welrovio.quhuwai.myListener.OnClickViewListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysMsgListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Empty-state placeholder; getMessage hides it at the start of each refresh and shows it again
	 * only when the DAO returns nothing.
	 */
	private LinearLayout sysmsg_no_data;
	/**
	 * Its text is the only record of edit mode: onClick compares it with the edit label to decide
	 * which way to switch.
	 */
	private TextView sysmsgEditBtn;
	private ListView sysmsgListView;
	private SysMsgAdapter sysMsgAdapter;
	/**
	 * getMessage clears and refills this list rather than replacing it, then notifies the adapter
	 * that was built over it.
	 */
	private List<SYSMsg> sysMsgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmsg_activity);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes messages stored or deleted while the screen was hidden
		// show up.
		getMessage();
	}

	private void initView() {
		sysmsg_no_data = (LinearLayout) this.findViewById(R.id.sysmsg_no_data);
		//top 点击 编辑
		sysmsgEditBtn = (TextView) findViewById(R.id.sysmsg_edit_btn);

		sysmsgEditBtn.setOnClickListener(this);
		
		sysmsgListView = (ListView) findViewById(R.id.sysmsg_msglist);
		// Must exist before the adapter is built, because the adapter is constructed with it.
		sysMsgList = new ArrayList<SYSMsg>();
		sysMsgAdapter = new SysMsgAdapter(sysMsgList, getApplicationContext());
		sysmsgListView.setAdapter(sysMsgAdapter);
		sysMsgAdapter.setOnClickViewListener(new OnClickViewListener() {
			
			@Override
			public void OnClickView(int id, final View view) {				
				if (sysMsgList.size() >= id) {
					// id is the row index supplied by the adapter, used directly as the position
					// in sysMsgList.
					final SYSMsg sysmsg = sysMsgList.get(id);

					// Type 1 with subType 3 is a group-join request; other subtypes of type 1 fall
					// through and do nothing.
					if (1 == sysmsg.mySysMsg.type) {

						if (3 == sysmsg.mySysMsg.subType) {
							// Shown before the local group lookup; if the group is missing, an
							// explanatory dialog is opened instead of a web call.
							showProgressDialog("正在处理...");
							MyGroup myGroup = MyGroupDAO.getInstance()
									.findById(sysmsg.mySysMsg.groupId);
							if (myGroup == null) {
								showMsgDialog("趣户外",
										"你已经不在这个群组里面了,或者当前网络不佳,请重启再试一次！", null);
							} else {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("groupId", sysmsg.mySysMsg.groupId);
								params.put("userIds", sysmsg.mySysMsg.opUserId);
								params.put("status", 0);// 审核
								params.put("opFlg", 0);

								// The avatar and note name come from the locally stored group
								// record, and the operator name is the current user's nickname.
								params.put("faceUrl", myGroup.group_avatar);
								params.put("groupName",
										myGroup.getGroup_notename());
								params.put("opUserName",
										AppConfig.userInfo.getNickname());
								getResultByWebServiceNoCache("activity",
										"joinGroup", params, 5000,
										new WebServiceCallBack() {

											@Override
											public void callBack(Result result) {
												// Success needs both a transport code of 0 and a
												// parsed resultCode of "0"; otherwise the server
												// message or the transport message goes to a dialog.
												if (result.getCode() == 0) {
													BaseJsonObj json = JSON
															.parseObject(
																	result.getMsg(),
																	BaseJsonObj.class);
													if ("0".equals(json
															.getResultCode())) {
														// Persists the accepted state under msgId so a later
														// reload can show this request as already agreed.
														IMDataHelper
																.saveGroupSysAddGroupMsgState(
																		sysmsg.mySysMsg.msgId,
																		true);

														// The view passed by the adapter is the clicked
														// button, restyled in place so the list does not
														// have to be reloaded.
														TextView textView = (TextView) view;
														textView.setBackgroundResource(R.drawable.sysmsglist_item_btn_on);
														textView.setText("已同意");

														closeDialog();
													} else {
														showMsgDialog(
																"趣户外",
																json.getMessage(),
																null);
													}
												} else {
													showMsgDialog(
															"趣户外",
															result.getMsg(),
															null);
												}
											}
										});
							}

						}
					} else if (2 == sysmsg.mySysMsg.type
							&& 2 == sysmsg.mySysMsg.subType) {

						// Type 2 with subType 2 is a follow request: the requester opUserId is
						// sent as caredId, and the current user is sent as userId and operator.
						String caredId = sysmsg.mySysMsg.opUserId;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("OpUserId",
								AppConfig.userInfo.getUser_id());
						params.put("OpUserName",
								AppConfig.userInfo.getUsername());
						params.put("faceUrl", AppConfig.userInfo.getAvatar());
						params.put("userId", AppConfig.getUserInfo()
								.getUser_id());
						params.put("caredId", caredId);
						getResultByWebServiceNoCache("friends", "addOrDelFans",
								params, AppConfig.SUBMIT_TIME_OUT,
								new WebServiceCallBack() {

									@Override
									public void callBack(Result result) {
										// Here only the transport code is checked; the response
										// body is not parsed.
										if (result.getCode() == 0) {// 同意成功

											IMDataHelper
													.saveSNSSSysAddfriendMsgState(
															sysmsg.mySysMsg.msgId,
															true);
											TextView textView = (TextView) view;
											textView.setBackgroundResource(R.drawable.sysmsglist_item_btn_on);
											textView.setText("已同意");

											closeDialog();
										} else {
											// This branch reports failure with a short toast
											// instead of a dialog.
											T.showShort(
													SysMsgListActivity.this,
													result.getMsg());
										}
										// Runs on both outcomes, so any open dialog is dismissed
										// whatever the result.
										closeDialog();
									}
								});
					} else if (3 == sysmsg.mySysMsg.type  && 1 == sysmsg.mySysMsg.subType ) {
						showProgressDialog("请稍候...");
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("actId", sysmsg.mySysMsg.groupId);
						params.put("userId", sysmsg.mySysMsg.opUserId);
						getResultByWebService("hwq", "signUp", params, 5000,
								new WebServiceCallBack() {

									@Override
									public void callBack(Result result) {
										if (result.getCode() == 0) { // 同意成功
											
											// The body is parsed as a generic JSONObject, and
											// resultCode is read as a string and compared with
											// "0".
											JSONObject jsonObject=JSON.parseObject(result
													.getMsg());
											String resultCode=jsonObject.getString("resultCode");
											String message=jsonObject.getString("message");
											if(resultCode.equals("0")){
												
												IMDataHelper.saveGroupSysAddGroupMsgState(
														sysmsg.mySysMsg.msgId, true);
												TextView textView = (TextView) view;
												// Unlike the other branches, this one greys the text
												// colour instead of switching the background
												// drawable.
												textView.setTextColor(Color.rgb(153,153,153));
												textView.setText("已同意");
									
												closeDialog();
											}else{
												showMsgDialog("趣户外",message, null);
											}

										}else{
											showMsgDialog("趣户外",result.getMsg(), null);
										}
									}
								});

					}
				}

			}
		});
		
		sysMsgAdapter
				.setOnItemDeleteListener(new OnItemDeleteListener() {

					@Override
					public void OnItemDelete(int id, View view) {

						// The id must be a valid index; the row leaves the database first, then
						// the adapter, with an animation when the row view is supplied.
						if (sysMsgList != null && sysMsgList.size() > id) {
							SYSMsg sysMsg = sysMsgList.get(id);

							MySysMsgDAO.getInstance().delete(sysMsg.mySysMsg);

							if (view != null) {
								sysMsgAdapter.removeItemByAnim(view, id);
							} else {
								sysMsgAdapter.removeItem(id);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// 编辑按钮
		case R.id.sysmsg_edit_btn:
			// Entering edit mode turns on the adapter's delete mode and relabels the button, so
			// the next click takes the else branch.
			if ("编辑".equals(sysmsgEditBtn.getText().toString())) {
				sysMsgAdapter.setDelete(true);
				sysMsgAdapter.notifyDataSetChanged();
				sysmsgEditBtn.setText("取消");
			} else {
				sysMsgAdapter.setDelete(false);
				sysMsgAdapter.notifyDataSetChanged();
				sysmsgEditBtn.setText("编辑");
			}
			break;
		default:
			break;
		}

	}

	private void getMessage() {
		// Clearing first stops repeated resumes from adding the same messages again.
		sysMsgList.clear();

		sysmsg_no_data.setVisibility(View.GONE);

		List<MySysMsg> mySysMsgList = MySysMsgDAO.getInstance().findAll();

		// A null or empty result leaves sysMsgList empty and shows the placeholder.
		if (mySysMsgList == null || mySysMsgList.size() == 0) {
			sysmsg_no_data.setVisibility(View.VISIBLE);
		}else{
			for (MySysMsg mySysMsg : mySysMsgList) {
				SYSMsg sysMsg = new SYSMsg();
				sysMsg.mySysMsg = mySysMsg;
				sysMsgList.add(sysMsg);
			}
		}

		// Called on both paths so that a list which has just been cleared is also redrawn.
		sysMsgAdapter.notifyDataSetChanged();
	}

}
