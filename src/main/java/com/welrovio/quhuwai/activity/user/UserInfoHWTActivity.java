/*
 * Shows one user's profile screen and the actions that fit how that user relates to the signed-in
 * account. The profile is resolved by `getData2` in a fixed order: the signed-in account's own
 * profile, then the local friend table, then the "memberInfo" web call. `initData` then fills the
 * views and shows or hides rows from the shared `userInfo` field. Clicks open remark editing, the
 * find list, an add-friend request, or confirm dialogs that clear the chat or delete the friend.
 * Outcomes go back to the caller through `setResult` with a "result" extra of 13 or 14.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.util.common.StringUtils;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SendRequestByAddFriendOrGroupActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.activity.user.menulist.FindListActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFansOrCareJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

import java.util.HashMap;
import java.util.Map;

public class UserInfoHWTActivity extends BaseActivity{

	private TextView actionbar_right,usercenter_tv_nickname,usercenter_tv_distance ,usercenter_tv_intro;
	
	/**
	 * Stays null until a profile is resolved; every view-filling step checks it, so null shows the
	 * default texts and avatar.
	 */
	private UserInfo userInfo;
	
	/**
	 * Read once in `onCreate` and compared with the signed-in user's id to choose self, friend or
	 * stranger handling.
	 */
	private long userId;
	
	private View userinfo_delete_user_ll,userinfo_delete_record_ll,userinfo_add_ll,userinfo_line;
	
	private ImageView usercenter_iv_head;
	ImageView usercenter_iv_level;
	
	/**
	 * Request code used when starting the remark editor; `onActivityResult` matches on it to
	 * refresh the shown name.
	 */
	public static final int REQCODE_MODIFY_FRIEND_NOTNAME = 0x1321;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_hwt);

		// A missing "userId" extra gives 0, which then goes through the same lookups as any other
		// id.
		userId = getIntent().getLongExtra("userId", 0);
		// Views must be bound before `getData2`, because `getData2` calls `initData`, which writes
		// to them at once.
		initView();
		
		getData2();
	}
	
	private void initView(){
		usercenter_iv_head = (ImageView) findViewById(R.id.usercenter_iv_head);
		usercenter_tv_intro = (TextView)findViewById(R.id.usercenter_tv_intro);
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		usercenter_tv_nickname = (TextView) findViewById(R.id.usercenter_tv_nickname);
		usercenter_tv_distance = (TextView) findViewById(R.id.usercenter_tv_distance);
		userinfo_delete_record_ll = findViewById(R.id.userinfo_delete_record_ll);
		userinfo_delete_user_ll = findViewById(R.id.userinfo_delete_user_ll);
		userinfo_add_ll = findViewById(R.id.userinfo_add_ll);
		userinfo_line = findViewById(R.id.userinfo_line);
		usercenter_iv_level = (ImageView) findViewById(R.id.usercenter_iv_level);
	}
	
	/**
	 * The self check comes first, so the account's own profile wins even if the friend table holds
	 * a row with the same id. A local friend row is copied field by field into a new `UserInfo`;
	 * distance is not copied and keeps the `UserInfo` default.
	 */
	private void getData2() {
		Friend data = MyFriendDAO.getInstance().findById(String.valueOf(userId));
		if (userId == AppConfig.getUserInfo().getUser_id()) {
			userInfo = AppConfig.getUserInfo();
		} else if (data!=null) {
			userInfo = new UserInfo();
			userInfo.setAvatar(data.friend_avatar);
			userInfo.setNickname(data.friend_nickname);
			userInfo.setNotename(data.friend_notename);
			userInfo.setUser_id(data.friend_userid);
			userInfo.setIntro(data.intro);
			userInfo.setRate_id(data.rate_id);
		}else {
			
			// 加载用户信息
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("myId", AppConfig.getUserInfo().getUser_id());
			
			showProgressDialog("正在获取用户信息...");

			// The callback runs later, so `initData` below has already run with whatever
			// `userInfo` held at that point.
			getResultByWebServiceNoCache("userManage", "memberInfo", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {// 如果获取成功
								JSONObject json = JSON.parseObject(result
										.getMsg());
								String resultCode = json
										.getString("resultCode");
								if ("0".equals(resultCode)) {// 如果成功
									
									MyFansOrCareJson base = JSON.parseObject(
											result.getMsg(),
											MyFansOrCareJson.class);
									// Only the first entry of the result list is used as the
									// profile, and the views are refilled from it.
									userInfo =  base.getResultList().get(0);
									initData();
								} else {// 如果失败
									// The server message is shown with the requested id appended
									// to it.
									T.showShort(
											UserInfoHWTActivity.this,
										 json.getString("message")	+ userId);
								}
							} else {
								T.showShort(UserInfoHWTActivity.this,
										"访问网络失败,请检查网络连接.");
							}
							// Runs after every branch of the callback, so the progress dialog
							// closes on success and on failure alike.
							closeAlertDialog();
						}
					});
		}
		// Runs in all three branches. In the network branch `userInfo` is usually still null, so
		// defaults show until the callback refills the views.
		initData();
	}
	
	/**
	 * Same request as the network branch of `getData2`, but the network is tried first. The local
	 * self or friend lookup is used only when the transport fails (code not 0), not when the
	 * server returns a non-"0" resultCode.
	 */
	private void getData() {
		
		// 加载用户信息
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("myId", AppConfig.getUserInfo().getUser_id());
		
		showProgressDialog("正在获取用户信息...");

		getResultByWebServiceNoCache("userManage", "memberInfo", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {// 如果获取成功
							JSONObject json = JSON.parseObject(result
									.getMsg());
							String resultCode = json
									.getString("resultCode");
							if ("0".equals(resultCode)) {// 如果成功
								
								MyFansOrCareJson base = JSON.parseObject(
										result.getMsg(),
										MyFansOrCareJson.class);
								userInfo =  base.getResultList().get(0);
								initData();
							} else {// 如果失败
								T.showShort(
										UserInfoHWTActivity.this,
									 json.getString("message")	+ userId);
							}
						} else {
							// 网络失败时使用本地数据
							Friend data = MyFriendDAO.getInstance().findById(String.valueOf(userId));
							if (userId == AppConfig.getUserInfo().getUser_id()) {
								userInfo = AppConfig.getUserInfo();
							} else if (data!=null) {
								userInfo = new UserInfo();
								userInfo.setAvatar(data.friend_avatar);
								userInfo.setNickname(data.friend_nickname);
								userInfo.setNotename(data.friend_notename);
								userInfo.setUser_id(data.friend_userid);
								userInfo.setIntro(data.intro);
								userInfo.setRate_id(data.rate_id);
							}
							initData();
						}
						closeAlertDialog();
					}
				});
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed fall through to the empty default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			//修改备注
			Intent intent = new Intent(this, UpdateRemarkActivity.class);
			intent.putExtra("userId", userId);
			// The current note name is passed only when a profile is loaded; otherwise the remark
			// screen gets no "name" extra.
			if(userInfo != null){
				intent.putExtra("name", userInfo.getNotename());
			}
			startActivityForResult(intent, REQCODE_MODIFY_FRIEND_NOTNAME);
			break;
		case R.id.usercenter_find:
			Intent intent2 = new Intent(this, FindListActivity.class);
			intent2.putExtra("userId", userId);
			startActivity(intent2);
			
			break;
		case R.id.userinfo_delete_record_btn:
			
			ConfirmDialog clearChatDialog = new ConfirmDialog(this);
			clearChatDialog.setButtonText("清空", "取消");
			clearChatDialog.setContent("是否清空聊天记录?");
			clearChatDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				@Override
				public void onConfirm() {
					// Passing true makes `emptyChat` show a confirmation toast.
					emptyChat(userId, true);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			clearChatDialog.show();
			break;
		case R.id.userinfo_delete_user_btn:
			
			ConfirmDialog deleteFriendDialog = new ConfirmDialog(this);
			deleteFriendDialog.setButtonText("删除", "取消");
			if(userInfo != null){
				// The prompt names the user through `NameUtil.getName` only when a profile is
				// loaded; otherwise a generic question is shown.
				deleteFriendDialog.setContent("是否删除好友:" + NameUtil.getName(userInfo)+" ?");
			}else{
				deleteFriendDialog.setContent("是否删除好友?");
			}
			deleteFriendDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				@Override
				public void onConfirm() {
					deleteUser();
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			deleteFriendDialog.show();
			break;
		case R.id.userinfo_add_btn:
			Intent intent3 = new Intent(this, SendRequestByAddFriendOrGroupActivity.class);
			intent3.putExtra("id", userId);
			startActivity(intent3);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses among three layouts. For self, every action row, the divider and the remark button
	 * are hidden. For a friend with a local row, the clear-chat and delete rows are shown and the
	 * add row is hidden. For anyone else, the add row is shown and the remark button is hidden.
	 * The friend case leaves the remark button at whatever visibility it already has.
	 */
	private void initData(){
		
		if(userInfo != null){
			Friend data = MyFriendDAO.getInstance().findById(String.valueOf(userId));
			
			// Compares the loaded profile's id, not the `userId` extra, with the signed-in user.
			if (userInfo.getUser_id() == AppConfig.getUserInfo().getUser_id()) {
				userinfo_add_ll.setVisibility(View.GONE);
				userinfo_delete_record_ll.setVisibility(View.GONE);
				userinfo_delete_user_ll.setVisibility(View.GONE);
				
				userinfo_line.setVisibility(View.GONE);
				actionbar_right.setVisibility(View.GONE);
								
			}else if(data!=null){ 
				//是我的好友
				//系统信息与陌生人没删除聊天记录选项
				userinfo_line.setVisibility(View.VISIBLE);
				userinfo_add_ll.setVisibility(View.GONE);
				userinfo_delete_record_ll.setVisibility(View.VISIBLE);
				userinfo_delete_user_ll.setVisibility(View.VISIBLE);
			}else{
				userinfo_add_ll.setVisibility(View.VISIBLE);
				userinfo_line.setVisibility(View.VISIBLE);
				userinfo_delete_record_ll.setVisibility(View.GONE);
				userinfo_delete_user_ll.setVisibility(View.GONE);
				actionbar_right.setVisibility(View.GONE);
			}
			
			if (userInfo != null) {
				L.i("WZKJ", "userInfo.getRate_id()          "+ userInfo.getRate_id());
				// Rate ids 1 to 5 each map to their own level badge; any other value, including 0,
				// shows the level 1 badge.
				switch (userInfo.getRate_id()) {
				case 1:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_1);
					break;
				case 2:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_2);
					break;
				case 3:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_3);
					break;
				case 4:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_4);
					break;
				case 5:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_5);
					break;
				default:
					usercenter_iv_level.setImageResource(R.drawable.usercenter_level_1);
					break;
				}
			}
			
		}
		
		
		if(userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())){
			
			// `imageLoader` fetches the avatar from the URL built by `MyURL.getImageUrl` and shows
			// it with the round display options.
			imageLoader.displayImage(MyURL.getImageUrl(userInfo.getAvatar()), usercenter_iv_head, DisplayImageOptionsConstant.getOptions_round(this));
			
		}else{
			usercenter_iv_head.setImageResource(R.drawable.avtor_default);
		}
		
		
		if(userInfo != null && !TextUtils.isEmpty(userInfo.getIntro())){
			usercenter_tv_intro.setText(userInfo.getIntro());
		}else{
			usercenter_tv_intro.setText("");
		}
		
		// Only emptiness of the nickname is tested; the shown text comes from `NameUtil.getName`,
		// which receives the whole profile.
		if(userInfo != null && (!TextUtils.isEmpty(userInfo.getNickname() ))){
			usercenter_tv_nickname.setText(NameUtil.getName(userInfo));
		}else{
			usercenter_tv_nickname.setText("个人中心");
		}
		
		
		if(userInfo != null){
			
			// Metres under 1000 are shown as whole metres. Otherwise the value is divided and cut
			// to whole kilometres: 850 gives "850m", and 2500 gives (int)2.5, shown as "2km".
			if(userInfo.getDistance()< 1000){
				usercenter_tv_distance.setText(((int)userInfo.getDistance())+"m");
			}else{
				usercenter_tv_distance.setText(((int)(userInfo.getDistance()/1000))+"km");
			}
		}else{
			// Shown when no profile could be resolved.
			usercenter_tv_distance.setText("未知");
		}
		
		
	}
	
	/**
	 * 清空聊天记录
	 * @param id
	 */
	private void emptyChat(long id, boolean isHint){
		
		// Deletes the chat notices first, then the messages stored for this id.
		DataBaseManager.Instance().deleteChatNotices(id);
		// 清空聊天记录
		DataBaseManager.Instance().emptyMsg(id);
		if(isHint){
			T.showShort(this, "聊天记录已清空");
		}
		Intent intent = new Intent();
		// Result 13 tells the caller the chat was cleared. This activity stays open.
		intent.putExtra("result", 13);
		setResult(RESULT_OK, intent);
		
	}
	
	//删除用户
	private void deleteUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The signed-in user is the owner, and the shown profile's id is the friend to remove.
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("friendId", userId);
		
		this.getResultByWebServiceNoCache("friends", "delFriend", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {// 如果获取成功
							BaseJsonObj base = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if("0".equals(base.getResultCode())){
								//成功
								emptyChat(userId, false);
								
								MyFriendDAO.getInstance().deleteById(String.valueOf(userId));
								
								Intent intent = new Intent();
								intent.putExtra("result", 14);
								setResult(RESULT_OK, intent);
								
								//更新好友列表
								ContactFragment.isNeedRefresh = true;
								// The screen closes only on a confirmed server-side delete.
								finish();
							}else{
								T.showShort(UserInfoHWTActivity.this, base.getMessage());
								
								// A rejection from the server still goes on to the local delete
								// below, after showing the server's message.
								onDeleteSaveNative();
							}
						}else{
							onDeleteSaveNative();
						}
					}
		});
	}
	
	/**
	 * Does nothing when no profile is loaded. Otherwise it queues a "friend" sync record with
	 * status 1, whose content is a `Friend` holding only the user id. It saves that record and
	 * deletes the local friend row. It then flags the contact list for refresh, starts the sync at
	 * once, opens `MainActivity` and posts the "BROADCAST_TO_HUWAITONG" notice. This activity is
	 * not finished here.
	 */
	private void onDeleteSaveNative(){
		
		if(userInfo != null){
			SyncInfo sync = new SyncInfo();

			// 修改本地的联系人信息
			Friend friend = new Friend();
			friend.friend_userid = userInfo.getUser_id();
			
			sync.content = JSON.toJSONString(friend);
			sync.objectClass = "Friend";
			sync.remoteTableName = "friend";
			sync.userId = AppConfig.getUserInfo().getUser_id();
			sync.status = 1;

			SyncInfoDAO.getInstance().saveOrUpdate(sync);
			MyFriendDAO.getInstance().deleteById(String.valueOf(friend.friend_userid));
			//更新好友列表
			ContactFragment.isNeedRefresh = true;
			SyncDataEngine.syncDataNow(sync);
			
			Intent intent3 = new Intent(this, MainActivity.class);
			startActivity(intent3);
			
			NoticeCenter.Instance().PostNotice(
					"BROADCAST_TO_HUWAITONG", "HWT");
		}
	}
	/**
	 * For the remark editor's request code with `RESULT_OK`, a non-empty "name" extra replaces
	 * only the nickname text. `userInfo` keeps its old note name, so a later `initData` call would
	 * show the earlier name again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQCODE_MODIFY_FRIEND_NOTNAME:
			if ( resultCode == RESULT_OK ) {
				//刷新	
				String name = data.getStringExtra("name");
				if(StringUtils.isNotEmpty(name)){
					usercenter_tv_nickname.setText(name);
				}
			}
			break;

		default:
			break;
		}
	}
}
