/*
 * Shows the members of one group fetched from the server, and lets the user follow or unfollow
 * members, remove members after confirmation, and open the invite screen. onCreate reads the group
 * id and creator id from the Intent and binds views. initData then starts the member query, loads
 * the local group record and builds the adapter over the shared friends list. Each server callback
 * edits friends and then calls notifyDataSetChanged on superAdapter, so both must stay the same
 * instances. The owner-only controls appear when the local group's creator id equals the logged-in
 * user's id.
 */
package com.welrovio.quhuwai.activity.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.FriendBean;
import com.welrovio.quhuwai.bean.jsonObj.GroupFriendJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MyGroupUserDAO;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUserListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv;
	private Button actionbar_right;
	/**
	 * Backing list shared with superAdapter; getData replaces its contents in place and the delete
	 * and follow callbacks edit it, so it is never reassigned.
	 */
	private List<FriendBean> friends = new ArrayList<FriendBean>();
	private String groupId;
	private GroupListSuperAdapter superAdapter;
	private long creat_userid;
	/**
	 * Local group record, which may be null when no row matches groupId; the owner controls then
	 * stay hidden. deleteUser reads its avatar and note name.
	 */
	private MyGroup userGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_user_list);
		// Defaults to 0 when the extra is absent; here it is only forwarded to the invite screen.
		creat_userid = getIntent().getLongExtra("creat_userid", 0);
		groupId = getIntent().getStringExtra("groupId");
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 显示群成员列表
	 */
	private void initData() {
		// The callback writes to superAdapter, so it relies on the adapter assigned a few lines
		// below being in place before the response is handled.
		getData();
		userGroup = MyGroupDAO.getInstance().findById("" + groupId);
		// The anonymous subclass routes the adapter's follow action to payAttentionTos with the
		// row's bean and position.
		superAdapter = new GroupListSuperAdapter(friends, this) {
			@Override
			public void payAttentionTo(int position, FriendBean bean) {
				payAttentionTos(bean, position);
			}
		};
		lv.setAdapter(superAdapter);
		superAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {

			@Override
			public void OnItemDelete(final int item, View v) {
				// Removing the logged-in user is refused with a toast; any other member needs
				// confirmation before deleteUser runs with the same position.
				if (friends.get(item).friend_userid == AppConfig.getUserInfo()
						.getUser_id()) {

					T.showShort(GroupUserListActivity.this, "不能删除自己");
				} else {
					ConfirmDialog dialog = new ConfirmDialog(
							GroupUserListActivity.this);
					dialog.setContent("是否删除:"
							+ GroupUserListActivity.this.friends.get(item).friend_nickname
							+ " ?");
					dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

						@Override
						public void onConfirm() {
							deleteUser(item);
						}

						@Override
						public void onCancel() {
						}
					});
					dialog.show();
				}
			}
		});
		// 群主才有相应功能
		if (null != userGroup
				&& userGroup.creat_userid == AppConfig.getUserInfo()
						.getUser_id()) {
			findViewById(R.id.group_list_add_user_fl).setVisibility(
					View.VISIBLE);
			actionbar_right.setVisibility(View.VISIBLE);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onActivityResult can later update this row's follow flag.
				pstionNumber = position;
				final long user_id = friends.get(position).friend_userid;
				if (user_id == AppConfig.getUserInfo().getUser_id()) {
				}
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.actionbar_title)).setText("成员列表");
		actionbar_right = ((Button) findViewById(R.id.actionbar_right_del));
		actionbar_right.setOnClickListener(this);
		lv = ((ListView) findViewById(R.id.find_lv));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_list_add_user_btn:
			Intent intent = new Intent(GroupUserListActivity.this,
					InviteFriendActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("creat_userid", creat_userid);
			// Request code 1 matches onActivityResult, which re-runs initData when the invite
			// screen returns RESULT_OK, refetching members and rebuilding the adapter.
			startActivityForResult(intent, 1);
			break;
		case R.id.actionbar_right_del:
			// Flips the adapter's delete mode: when it was off, delete becomes true and the label
			// switches to the finish text; a second press turns it off and restores the remove
			// text.
			boolean delete = true;
			if (superAdapter.isDelete()) {
				delete = false;
			} else {
				delete = true;
			}
			superAdapter.setDelete(delete);

			if (delete) {
				actionbar_right.setText("完成移除");
			} else {
				actionbar_right.setText("移除成员");
			}
			superAdapter.notifyDataSetChanged();
		default:
			break;
		}
	}

	/**
	 * 删除群成员
	 * 
	 * @param item
	 */
	private void deleteUser(final int item) {
		showProgressDialog("正在删除...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("userId", friends.get(item).friend_userid);
		// opFlg 1 is sent with the removed user's id and the group's avatar and note name, so
		// userGroup must be non-null here.
		params.put("opFlg", 1);
		params.put("faceUrl", userGroup.getGroup_avatar());
		params.put("groupName", userGroup.getGroup_notename());
		params.put("opUserName", AppConfig.userInfo.getNickname());
		getResultByWebService("activity", "quitGroup", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Success needs both a zero transport code and a resultCode of "0" in the
						// parsed body; only then are the local member row and the list entry
						// removed.
						if (result.getCode() == 0) {
							BaseJsonObj bean = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(bean.getResultCode())) {
								closeDialog();
								MyGroupUserDAO.getInstance().deleteById(
										friends.get(item).friend_userid,
										groupId);
								// Uses the position captured when the dialog opened, so friends
								// must not change order while the request is pending.
								friends.remove(item);
								superAdapter.notifyDataSetChanged();
							} else {
								showMsgDialog("趣户外", result.getMsg(), null);
							}
						} else {
							showMsgDialog("趣户外", result.getMsg(), null);
						}
					}
				});
	}

	private void getData() {
		showProgressDialog("查询中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("activity", "getMemberList", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							closeDialog();
							GroupFriendJson groups = JSON.parseObject(
									result.getMsg(), GroupFriendJson.class);
							// A successful query replaces the whole list in place; a server error
							// message is shown as a toast and the list is kept.
							if ("0".equals(groups.getResultCode())) {
								friends.clear();
								friends.addAll(groups.getResultList());
								superAdapter.notifyDataSetChanged();
							} else {
								T.showShort(GroupUserListActivity.this,
										groups.getMessage());
							}
						} else {
							closeDialog();
						}
					}
				});
	}

	/**
	 * 添加/删除关注
	 * 
	 * @param caredBean
	 */
	public void payAttentionTos(final FriendBean caredBean, final int position) {
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", caredBean.friend_userid);
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// Toggles locally once the server call succeeds: 0 becomes 1 and any
							// other value becomes 0, so 1 gives 0. The response body is not
							// inspected.
							final int currentFlg = friends.get(position).caredFlg;
							if (currentFlg == 0) {
								friends.get(position).caredFlg = 1;
							} else {
								friends.get(position).caredFlg = 0;
							}
							superAdapter.notifyDataSetChanged();

						} else {
							T.showShort(GroupUserListActivity.this,
									result.getMsg());
						}
						closeDialog();
					}

				});
	}

	/**
	 * Position of the last tapped row; stays 0 until a row is tapped.
	 */
	int pstionNumber;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				initData();
			}
			break;

		default:
			break;
		}
		// Because && binds tighter than ||, this runs for request 11 with result 6, or for any
		// request with result 7. The "types" extra is parsed as an int and becomes the follow flag
		// of the row at pstionNumber.
		if (requestCode == 11 && resultCode == 6||resultCode == 7) {
			if (data != null) {
				String types = data.getStringExtra("types");
				if (friends.get(pstionNumber).caredFlg != (Integer
						.parseInt(types))) {
					friends.get(pstionNumber).caredFlg = Integer
							.parseInt(types);
				}

				superAdapter.notifyDataSetChanged();
			}
		}

	}

}
