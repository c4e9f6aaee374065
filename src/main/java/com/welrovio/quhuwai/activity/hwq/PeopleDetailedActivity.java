/*
 * Shows another user's profile, named by the serialized "darensBean" extra, and lets the viewer
 * follow, add or delete that user. initData asks the "club/getDarenInfo" service for the profile
 * and fills the views in its callback. That callback also decides which of the follow label, add
 * button and delete button appear, based on login state, whether the profile is the viewer's own
 * and the returned flags. payAttentionTo flips the loaded caredFlg after each successful follow
 * call. deleteUser either cleans up locally and finishes, or hands off to onDeleteSaveNative to
 * queue the deletion. A receiver registered in onCreate and removed in onDestroy reruns initData
 * on each "android.refresh.data" broadcast.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SendRequestByAddFriendOrGroupActivity;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.user.MyClubShareActivity;
import com.welrovio.quhuwai.activity.user.UserCenterClubActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanInfoBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.engine.SyncDataEngine;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

import java.util.HashMap;
import java.util.Map;

public class PeopleDetailedActivity extends BaseActivity implements View.OnClickListener {
	private ImageView head_img_id;
	private TextView name_id, actionbar_right, hwhd_number_id;
	private TextView intro_id;
	private TextView hdfx_number_id;
	private Button dr_add_gz_button, dr_delete_gz_button;
	private TextView popople_fs_number;
	private ImageLoader imageLoader;
	private LinearLayout hwhd_id, hdfx_id;
	/**
	 * Taken from the launching intent; its user id keys every request and every screen this
	 * activity opens.
	 */
	private DarensBean darensBean;
	private MyLocation loc;
	private Context mContext;
	/**
	 * Stays null until getDarenInfo succeeds; payAttentionTo reads and flips its caredFlg, and the
	 * add button reads its user_id.
	 */
	private DarensBeanInfoBeanRes.DarensBeanInfoBean darensBeanInfoBean;
	private LoginReceiver loginReceiver;
    /**
     * Read once in onCreate; onDeleteSaveNative checks this copy, while the other methods ask
     * AppConfig afresh on each call.
     */
    private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_detailed);
		darensBean = (DarensBean) getIntent().getSerializableExtra("darensBean");
		mContext = this;
		imageLoader = ImageLoader.getInstance();
		loc = QHWservice.currentCity;
		userInfo=AppConfig.getUserInfo();
		initView();
		initData();
		// The receiver is registered only after the first initData call, so the first load comes
		// from onCreate and later loads come from the broadcast.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; Android reports a leaked receiver if the
		// activity is destroyed while still registered.
		unregisterReceiver(loginReceiver);
	}

	public void initView() {
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		hwhd_id = (LinearLayout) findViewById(R.id.hwhd_id);
		hdfx_id = (LinearLayout) findViewById(R.id.hdfx_id);
		name_id = (TextView) findViewById(R.id.name_id);
		head_img_id = (ImageView) findViewById(R.id.head_img_id);
		hwhd_number_id = (TextView) findViewById(R.id.hwhd_number_id);
		hdfx_number_id = (TextView) findViewById(R.id.hdfx_number_id);
		popople_fs_number = (TextView) findViewById(R.id.popople_fs_number);
		intro_id = (TextView) findViewById(R.id.intro_id);
		dr_add_gz_button = (Button) findViewById(R.id.dr_add_gz_button);
		dr_add_gz_button.setOnClickListener(this);
		dr_delete_gz_button=(Button)findViewById(R.id.dr_delete_gz_button);
		dr_delete_gz_button.setOnClickListener(this);
		hwhd_id.setOnClickListener(this);
		hdfx_id.setOnClickListener(this);
	}

	public void initData() {
		// A guest sends myId 0, since no user id is available.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", darensBean.getUser_id());
		params.put("myId", muserid);
		getResultByWebServiceNoCache("club", "getDarenInfo", params, new WebServiceCallBack() {
			@Override
			public void callBack(com.welrovio.quhuwai.net.Result result) {
				// Two levels of success: the transport code must be 0 and then the JSON resultCode
				// must be "0". Each failure shows its own message as a toast.
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if (baseJson.getResultCode().equals("0")) {
						DarensBeanInfoBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanInfoBeanRes.class);
						// Only the first entry of resultList is used.
						darensBeanInfoBean = json.getResultList().get(0);
						imageLoader.displayImage(MyURL.getImageUrl(darensBeanInfoBean.avatar), head_img_id,
								DisplayImageOptionsConstant.getOptions_round(mContext));
						name_id.setText(darensBeanInfoBean.nickname);
						// The counts are turned into strings with + "" because setText(int) would
						// treat an int as a string resource id.
						hwhd_number_id.setText(darensBeanInfoBean.actCnt + "");
						hdfx_number_id.setText(darensBeanInfoBean.shareCnt + "");
						intro_id.setText(darensBeanInfoBean.intro);
						popople_fs_number.setText(darensBeanInfoBean.fanscnt + "");
						// Logged in and viewing your own profile hides all three controls. For
						// another user the label shows, and friendFlg 0 shows add while any other
						// value shows delete. A guest sees add only, and the label keeps its
						// layout visibility.
						if (AppConfig.getUserInfo() != null) {
							if (darensBean.getUser_id() == AppConfig.getUserInfo().getUser_id()) {
							    actionbar_right.setVisibility(View.GONE);
							    dr_add_gz_button.setVisibility(View.GONE);
							    dr_delete_gz_button.setVisibility(View.GONE);
							} else{
								actionbar_right.setVisibility(View.VISIBLE);
								if (darensBeanInfoBean.friendFlg == 0) {
									dr_add_gz_button.setVisibility(View.VISIBLE);
									dr_delete_gz_button.setVisibility(View.GONE);
								} else {
									dr_delete_gz_button.setVisibility(View.VISIBLE);
									dr_add_gz_button.setVisibility(View.GONE);
								}
								
							}
								
						}else{
							dr_add_gz_button.setVisibility(View.VISIBLE);
							dr_delete_gz_button.setVisibility(View.GONE);
						}
						// caredFlg 0 selects the follow label and 1 the cancel label; any other
						// value leaves the text unchanged.
						if (darensBeanInfoBean.caredFlg == 0) {
							actionbar_right.setText("关注");
						} else if (darensBeanInfoBean.caredFlg == 1) {
							actionbar_right.setText("取消关注");
						}
					} else {
						T.showShort(mContext, baseJson.getMessage());
					}
				} else {
					T.showShort(mContext, result.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Following needs a login; a guest is sent to LoginActivity instead.
			if (AppConfig.getUserInfo() != null) {
				payAttentionTo();
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.hwhd_id:
			if (darensBean != null) {
				Intent mIntent = new Intent(mContext, UserCenterClubActivity.class);
				// Both list screens receive the profile's id under the "userid" key.
				mIntent.putExtra("userid", darensBean.getUser_id());
				startActivity(mIntent);
			}
			break;
		case R.id.hdfx_id:
			if (darensBean != null) {
				Intent intent = new Intent(mContext, MyClubShareActivity.class);
				intent.putExtra("userid", darensBean.getUser_id());
				startActivity(intent);
			}
			break;
		case R.id.dr_add_gz_button:
			if (AppConfig.getUserInfo() != null) {
				if (darensBean != null) {
					Intent intenta = new Intent(mContext, SendRequestByAddFriendOrGroupActivity.class);
					// The id comes from the loaded profile info, not from darensBean.
					intenta.putExtra("id", darensBeanInfoBean.user_id);
					startActivity(intenta);
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}

			break;
		case R.id.dr_delete_gz_button:
		    if (darensBean != null) {
                // The delete asks for confirmation first; the nickname appears in the prompt only
                // once the profile has loaded.
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setButtonText("删除", "取消");
                if (darensBeanInfoBean != null) {
                    dialog.setContent("是否删除好友:" + darensBeanInfoBean.nickname + " ?");
                } else {
                    dialog.setContent("是否删除好友?");
                }

                dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                    @Override
                    public void onConfirm() {
                        // Only confirming runs deleteUser; cancelling closes the dialog with no
                        // other effect.
                        deleteUser();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
			break;
		default:
			break;
		}
	}

	public void payAttentionTo() {
		// The progress dialog is closed in the callback on both success and failure.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", darensBean.getUser_id());
		// type is 1 whether the label currently reads follow or cancel.
		params.put("type", 1);
		getResultByWebService("userFans", "addOrDelFans", params, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(com.welrovio.quhuwai.net.Result result) {
				if (result.getCode() == 0) {
					// Example: caredFlg 0 and the call returns code 0, so the flag becomes 1 and
					// the label switches. A non-zero code leaves the flag alone and shows the
					// message.
					if (darensBeanInfoBean.caredFlg == 0) {
						darensBeanInfoBean.caredFlg = 1;
						actionbar_right.setText("取消关注");
					} else if (darensBeanInfoBean.caredFlg == 1) {
						darensBeanInfoBean.caredFlg = 0;
						actionbar_right.setText("关注");
					}
				} else {
					T.showShort(mContext, result.getMsg());
				}
				closeAlertDialog();
			}
		});
	}
	
	 private void deleteUser() {

	        Map<String, Object> params = new HashMap<String, Object>();
	        params.put("userId", AppConfig.getUserInfo().getUser_id());
	        params.put("friendId", darensBean.getUser_id());
	        getResultByWebServiceNoCache("friends", "delFriend", params, new WebServiceCallBack() {
	            @Override
	            public void callBack(Result result) {
	                if (result.getCode() == 0) {

	                    // Success path: clear the chat, remove the local friend row, mark the
	                    // contact list for refresh and close the screen.
	                    BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
	                    if ("0".equals(resultJson.getResultCode())) {

	                        // isHint false, so no "cleared" toast is shown during a delete.
	                        emptyChat(darensBean.getUser_id(), false);// 清空聊天
	                        MyFriendDAO.getInstance().deleteById(String.valueOf(darensBean.getUser_id()));// 本地移除关系
	                        Intent intent = new Intent();
	                        intent.putExtra("result", 14);
	                        setResult(RESULT_OK, intent);
	                        ContactFragment.isNeedRefresh = true;
	                        finish();
	                    } else {
	                        T.showShort(PeopleDetailedActivity.this, resultJson.getMessage());
	                        // Both a server-side refusal and a transport failure fall back to
	                        // queuing the deletion for a later sync.
	                        onDeleteSaveNative();// 删除本地数据数据
	                    }
	                } else {
	                    onDeleteSaveNative();// 删除本地数据数据
	                }
	            }
	        });
	    }
	 
	  private void emptyChat(long id, boolean isHint) {
	        // Removes both the chat notices and the stored messages for this id, then records
	        // result 13 on the activity.
	        DataBaseManager.Instance().deleteChatNotices(id);// 清空聊天消息
	        DataBaseManager.Instance().emptyMsg(id);
	        if (isHint) {
	            T.showShort(this, "聊天记录已清空");
	        }
	        Intent intent = new Intent();
	        intent.putExtra("result", 13);
	        setResult(RESULT_OK, intent);
	    }
	  
	  /**
	   * Queues the deletion as a SyncInfo record with status 1. Its content is a Friend whose only
	   * field set is userid. The record is saved before syncDataNow is tried, then the app
	   * returns to MainActivity. Nothing happens if no user was logged in at onCreate.
	   */
	  private void onDeleteSaveNative() {
	        if (userInfo != null) {

	            SyncInfo syncInfo = new SyncInfo();
	            Friend friend = new Friend();
	            friend.userid = String.valueOf(darensBean.getUser_id());
	            syncInfo.content = JSON.toJSONString(friend);
	            syncInfo.objectClass = "Friend";
	            syncInfo.remoteTableName = "friend";
	            syncInfo.userId = AppConfig.getUserInfo().getUser_id();
	            syncInfo.status = 1;

	            SyncInfoDAO.getInstance().saveOrUpdate(syncInfo);

	            // 删除本地好友
	            MyFriendDAO.getInstance().deleteById(friend.userid);
	            // Matches the flag set on the success path in deleteUser.
	            ContactFragment.isNeedRefresh = true;

	            // 同步给server
	           SyncDataEngine.syncDataNow(syncInfo);
	            // After queuing, the app goes to MainActivity and posts the HWT notice, rather
	            // than only closing this screen.
	            Intent intent = new Intent(this, MainActivity.class);
	            startActivity(intent);
	            NoticeCenter.Instance().PostNotice("BROADCAST_TO_HUWAITONG", "HWT");
	        }
	    }
	  @Override
      public void finish() {
          // Every close of this screen, including the default back press, reports RESULT_OK with
          // no data.
          setResult(RESULT_OK);
          super.finish();
      }

	/**
	 * Each "android.refresh.data" broadcast reruns initData, so the buttons match the current
	 * login state; both values of type lead to the same reload.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().getString("type").equals("1")) {
				initData();
			} else {
				initData();
			}
		}
	}
}
