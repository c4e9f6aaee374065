/*
 * Lets the user pick people they follow and invite them into a group, then reports RESULT_OK to
 * the caller. initData reads the group's locally stored members into groupUsers and a map keyed by
 * user id, gives friends and that map to the selection adapter, and then initfansList fills
 * friends from the server. onClick turns the adapter's selected positions into a comma-separated
 * id string for pullIntoGroup. pullIntoGroup posts the invitation and, on success, refreshes the
 * IM member data and closes after a confirmation dialog.
 */
package com.welrovio.quhuwai.activity.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.adapter.MyFriendSelectAdapter;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.CaredBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyGroupUserDAO;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.SideBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 邀请好友加入群
 */
public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Candidate list shown by the adapter; it is filled only from the follow list returned by the
	 * server.
	 */
	private List<MyGroupUser> friends = new ArrayList<MyGroupUser>();
	private ListView list_lv;
	private SideBar2 listview_layout_sidebar;
	private TextView actionbar_right;
	private MyFriendSelectAdapter friendAdapter;
	private List<MyGroupUser> groupUsers = new ArrayList<MyGroupUser>();
	/**
	 * Existing members by friend_userid; the instance given to the adapter is cleared and refilled
	 * in place, never replaced.
	 */
	private Map<Long, MyGroupUser> map = new HashMap<Long, MyGroupUser>();
	private String groupId = "";
	private long creat_userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		// Defaults to 0 when absent; used with groupId to query the locally stored members.
		creat_userid = getIntent().getLongExtra("creat_userid", 0);
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.actionbar_title)).setText("添加群成员");
		actionbar_right = ((TextView) findViewById(R.id.actionbar_right));
		actionbar_right.setText("确定");
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setOnClickListener(this);

		list_lv = ((ListView) findViewById(R.id.list_lv));
		listview_layout_sidebar = ((SideBar2) findViewById(R.id.listview_layout_sidebar));
	}

	private void initData() {
		friendAdapter = new MyFriendSelectAdapter(friends, map,
				InviteFriendActivity.this);
		groupId = getIntent().getStringExtra("groupId");

		// Both ids are concatenated onto an empty string, so a missing groupId extra becomes the
		// text "null".
		List<MyGroupUser> mfriends = MyGroupUserDAO.getInstance()
				.findAllByGroupID("" + groupId, "" + creat_userid);

		// Local data is replaced only when at least one member is found; otherwise groupUsers and
		// map keep their contents.
		if (null != mfriends && mfriends.size() > 0) {
			groupUsers.clear();
			groupUsers.addAll(mfriends);
			map.clear();
			for (MyGroupUser friend : groupUsers) {
				map.put(friend.friend_userid, friend);
			}
			friendAdapter.notifyDataSetChanged();

		}

		if (null == groupUsers) {
			finish();
		}
		list_lv.setAdapter(friendAdapter);
		friendAdapter.setListView(list_lv);
		friendAdapter.setSideBar(listview_layout_sidebar);
		initfansList();
	}

	/**
	 * 网络请求获取好友列表
	 */
	public void initfansList() {
		showProgressDialog("查询中...");
		// Falls back to user id 0 when no user info is loaded.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", muserid);
		getResultByWebService("friends", "getCaredList", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						closeDialog();
						if (result.getCode() == 0) {
							CaredBeanRes json = JSON.parseObject(
									result.getMsg(), CaredBeanRes.class);
							List<CaredBeanRes.CaredBean> mdBeans = json.getResultList();
							// An empty result leaves the previous friends untouched; each returned
							// entry becomes a MyGroupUser tagged with this groupId and a blank
							// note name.
							if (mdBeans.size() > 0) {
								friends.clear();
								for (CaredBeanRes.CaredBean caredBean : mdBeans) {
									MyGroupUser mGroupUser = new MyGroupUser();
									mGroupUser.friend_avatar = caredBean
											.getAvatar();
									mGroupUser.friend_nickname = caredBean
											.getNickname();
									mGroupUser.friend_notename = "";
									mGroupUser.groupId = "" + groupId;
									mGroupUser.friend_userid = caredBean
											.getUser_id();
									mGroupUser.intro = caredBean.getIntro();
									friends.add(mGroupUser);
								}
							}
							friendAdapter.notifyDataSetChanged();
							// The sidebar is attached again after the data change.
							friendAdapter.setSideBar(listview_layout_sidebar);
						} else {
							T.showShort(InviteFriendActivity.this, "查询失败");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Selections are positions in the adapter's rank list, not user ids. With positions {2, 5}
		// holding user ids 10 and 42, userIds becomes "10,42" in the set's iteration order; only
		// the last entry has no trailing comma.
		Set<Integer> arrayList = friendAdapter.getSelectList();
		if (arrayList != null && arrayList.size() > 0) {
			// The progress dialog opened here is closed by the callback in pullIntoGroup.
			showProgressDialog("正在添加群成员...");
			String userIds = "";
			for (int i = 0; i < arrayList.size(); i++) {
				if (i == arrayList.size() - 1) {
					userIds += friendAdapter.getRanklist().get(
							(Integer) arrayList.toArray()[i])
							.friend.friend_userid;
				} else {
					userIds += friendAdapter.getRanklist().get(
							(Integer) arrayList.toArray()[i])
							.friend.friend_userid
							+ ",";
				}
			}
			pullIntoGroup(userIds);
		} else {
			T.showShort(InviteFriendActivity.this, "请选择需要添加的用户");
		}
	}

	/**
	 * 群组拉人
	 * 
	 * @param ids
	 *            (1,3,4)
	 */
	public void pullIntoGroup(String ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("userIds", ids);
		// Sends the comma-separated ids with status 0 under the current groupId.
		params.put("status", 0);
		getResultByWebService("activity", "inviteMember", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						closeDialog();
						if (result.getCode() == 0) {
							BaseJsonObj json = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(json.getResultCode())) {
								// On success the group member data is refreshed for IM. After an
								// 800 ms delay a dialog confirms, and its button sets RESULT_OK
								// and finishes, which makes the member list screen reload.
								IMDataHelper.getGroupMember(groupId);
								delayedExecute(800, new Runnable() {
									@Override
									public void run() {
										showMsgDialog("趣户外", "添加成功",new BaseCallBack() {
											@Override
											public void callBack() {
												setResult(RESULT_OK);
												finish();
											}
										});
									}
								});
							} else {
								showMsgDialog("趣户外", json.getMessage(), null);
							}
						} else {
							T.showShort(InviteFriendActivity.this, "添加失败");
						}
					}
				});
	}

}
