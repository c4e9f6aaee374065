/*
 * Shows the signed-in user's profile page and keeps it in step with the server. onCreateView
 * inflates the layout and wires every clickable item to onClick. Each time the fragment resumes,
 * updateUserInfo asks the "userManage"/"memberInfo" service for the current user. It stores the
 * first returned record in AppConfig, repaints the views through initData and broadcasts a
 * "qhw_data_change" intent. A NoticeCenter delegate registered in onCreateView and removed in
 * onDestroy toggles the new-message dot when system messages arrive. imageFile is carried across
 * recreation through the saved-instance Bundle under the key "imageFile".
 */
package com.welrovio.quhuwai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseFragment;
import com.welrovio.quhuwai.activity.user.DeviceActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.user.MapOfflineActivity;
import com.welrovio.quhuwai.activity.user.MyClubActivity;
import com.welrovio.quhuwai.activity.user.MyClubShareActivity;
import com.welrovio.quhuwai.activity.user.UserCenterClubActivity;
import com.welrovio.quhuwai.activity.user.setting.AboutActivity;
import com.welrovio.quhuwai.activity.user.setting.MyIntegralActivity;
import com.welrovio.quhuwai.activity.user.setting.SettingActivity;
import com.welrovio.quhuwai.activity.user.setting.UpdateUserActivity;
import com.welrovio.quhuwai.activity.wzkj_m.wzkj_m_1;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFansOrCareJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.PracleObjUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

import java.io.File;
import java.io.Serializable;

/**
 * Acts as the single click listener for all items in the layout and as the NoticeCenter delegate
 * for the one event name it registers.
 */
public class Userfragment extends BaseFragment implements View.OnClickListener,
		NoticeCenter.NoticeDelegate {

	private View view;
	private ImageView usercenter_iv_head;
	private TextView usercenter_tv_intro;
	private TextView usercenter_tv_nickname;
	private LayoutInflater inflater;
	private View usercenter_new_msg_icon;
	private TextView cnt_fans;
	public static final String GET_USERINFO = "GET_USERINFO";
	private RelativeLayout usercenter_user_layout;
	/**
	 * Written to the Bundle in onSaveInstanceState and read back in onCreateView, so its File must
	 * stay Serializable.
	 */
	protected File imageFile;
	private TextView usercenter_close;
	private LinearLayout gy_text_id;

	private boolean isInit = false;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		// Inflating with a null parent means the root's layout attributes are not resolved against
		// container; the fragment framework attaches the returned view itself.
		view = inflater.inflate(R.layout.host_usercenter, null);
		initView();
		// A null Bundle means a first creation, so there is nothing to restore and imageFile keeps
		// its current value.
		if (savedInstanceState != null) {
			Serializable ser = savedInstanceState.getSerializable("imageFile");
			if (ser != null) {
				// 恢复
				T.showShort(getActivity(), "user恢复!");
				imageFile = (File) ser;
			}
		}
		// Registration here is balanced by RemoveDelegate in onDestroy; without that removal
		// NoticeCenter would keep calling a destroyed fragment.
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
		return view;
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		usercenter_close = (TextView) view.findViewById(R.id.usercenter_close);
		usercenter_close.setOnClickListener(this);
		usercenter_user_layout = (RelativeLayout) view
				.findViewById(R.id.usercenter_user_layout);
		usercenter_iv_head = (ImageView) view
				.findViewById(R.id.usercenter_iv_head);
		usercenter_tv_intro = (TextView) view
				.findViewById(R.id.usercenter_tv_intro);
		usercenter_tv_nickname = (TextView) view
				.findViewById(R.id.usercenter_tv_nickname);
		cnt_fans = (TextView) view.findViewById(R.id.cnt_fans);
		gy_text_id = (LinearLayout) view.findViewById(R.id.gy_text_id);
		gy_text_id.setOnClickListener(this);
		usercenter_new_msg_icon = view.findViewById(R.id.usercenter_new_msg_icon);
		view.findViewById(R.id.usercenter_iv_verify).setOnClickListener(this);
		view.findViewById(R.id.usercenter_zhuji).setOnClickListener(this);
		view.findViewById(R.id.usercenter_club_share).setOnClickListener(this);
		view.findViewById(R.id.usercenter_pinglun).setOnClickListener(this);
		view.findViewById(R.id.usercenter_msg).setOnClickListener(this);
		view.findViewById(R.id.usercenter_lixian).setOnClickListener(this);
		view.findViewById(R.id.usercenter_setbei).setOnClickListener(this);
		usercenter_user_layout.setOnClickListener(this);
		view.findViewById(R.id.usercenter_ib_set).setOnClickListener(this);
		
		if (AppConfig.getUserInfo() != null) {
			updateUserInfo();
		}
	}
	

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// With no stored user, any click opens the login screen, whichever item was tapped.
		if (AppConfig.getUserInfo() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.usercenter_zhuji:
				Intent mIntent = new Intent(getActivity(),UserCenterClubActivity.class);
				// The club screen receives the current user's id under the "userid" extra, the
				// same key the share screen uses below.
				mIntent.putExtra("userid", AppConfig.getUserInfo().getUser_id());
				startActivity(mIntent);
				break;
			case R.id.usercenter_user_layout:
				startActivity(new Intent(getActivity(),UpdateUserActivity.class));
				break;
			case R.id.usercenter_club_share:
				Intent intent = new Intent(getActivity(),MyClubShareActivity.class);
				intent.putExtra("userid", AppConfig.getUserInfo().getUser_id());
				startActivity(intent);
				break;
			case R.id.usercenter_iv_verify:
				startActivity(new Intent(getActivity(), MyIntegralActivity.class));
				break;
			case R.id.usercenter_msg:
				Intent msgIntent = new Intent(getActivity(), wzkj_m_1.class);
				// The message screen is opened with the string "0" as its "type" extra.
				msgIntent.putExtra("type", "0");
				startActivity(msgIntent);
				break;
			case R.id.usercenter_pinglun:
				startActivity(new Intent(getActivity(), MyClubActivity.class));
				break;
			case R.id.usercenter_lixian:
				startActivity(new Intent(getActivity(),MapOfflineActivity.class));
				break;
			case R.id.usercenter_setbei:
				// KITKAT is API level 19, so on older systems a toast is shown and the device page
				// is never opened.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					T.showShort(getActivity(), "很抱歉,您的系统版本低于4.4,不能进入设备管理");
				} else {
					startActivity(new Intent(getActivity(),DeviceActivity.class));
				}
				break;
			case R.id.usercenter_ib_set:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.gy_text_id:
				Intent gyIntent = new Intent(getActivity(), AboutActivity.class);
				startActivity(gyIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Must run on the main thread because it sets view contents. It is called after a successful
	 * refresh, or directly when no user is stored. A stored avatar is turned into a full address
	 * by MyURL.getImageUrl and drawn with the round display options.
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// A null user shows the default avatar, an empty intro and fans count and the title "个人中心".
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo == null) {
			usercenter_new_msg_icon.setVisibility(View.INVISIBLE);// 隐藏
			cnt_fans.setText("");
		}
		if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
			usercenter_iv_head.setImageResource(R.drawable.avtor_default);
		} else {
			imageLoader.displayImage(MyURL.getImageUrl(userInfo.getAvatar()),
					usercenter_iv_head,
					DisplayImageOptionsConstant
							.getOptions_round(getActivity()));
		}

		if (userInfo == null || TextUtils.isEmpty(userInfo.getIntro())) {
			usercenter_tv_intro.setText("");
		} else {
			usercenter_tv_intro.setText(userInfo.getIntro());
		}

		if (userInfo == null || TextUtils.isEmpty(userInfo.getNickname())) {
			usercenter_tv_nickname.setText("个人中心");
		} else {
			usercenter_tv_nickname.setText(userInfo.getNickname());
			// For a user, the fans count is only refreshed when a nickname is present; otherwise it
			// keeps its previous text.
			cnt_fans.setText(userInfo.getCnt_fans() + "");
		}
		isInit = true;
	}

	/**
	 * 更新用户信息
	 */
	@SuppressLint("NewApi")
	private void updateUserInfo() {
		// When a user is stored, the request runs on a background thread and the callback repaints
		// the views; when none is stored, the signed-out state is painted at once.
		if (AppConfig.getUserInfo() != null) {
			// The method name and the single "userId" argument are fixed; only the user id changes
			// from call to call.
			WebserviceParam wp = new WebserviceParam(
					10000, "userManage",
					"memberInfo", new String[] { "userId" },
					new Object[] { AppConfig.getUserInfo().getUser_id() });
			// BaseFragment posts this callback through its main-thread Handler, so the views can
			// be touched inside it.
			getResultByWebService(wp, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					// The answer may come after the fragment was detached; it then has no views to fill.
					if (getActivity() == null) {
						return;
					}
					// Success needs two checks: a transport code of 0, then a JSON "resultCode" of
					// "0". A failure at the first level toasts result.getMsg(); a failure at the
					// second toasts the JSON "message".
					if (result.getCode() == 0) {
						JSONObject json = JSON.parseObject(result.getMsg());
						String resultCode = json.getString("resultCode");
						if ("0".equals(resultCode)) {
							MyFansOrCareJson info = JSON.parseObject(
									result.getMsg(), MyFansOrCareJson.class);
							// Expects resultList to hold at least one entry; its first entry
							// replaces the stored user for the whole app.
							AppConfig.setUserInfo(info.getResultList().get(0));
							// Runs after setUserInfo so that initData reads the fresh record.
							initData();
							// The action and the extra key are both "qhw_data_change"; the extra's
							// value marks the change as a user-info change for any registered
							// receiver.
							Intent intent = new Intent();
							intent.setAction("qhw_data_change");
							intent.putExtra("qhw_data_change", AppKey.DATA_CHANGE_USERINFO_CHANGE);
							getActivity().sendBroadcast(intent);
						} else {
							T.showShort(getActivity(),
									json.getString("message"));
						}
					} else {
						T.showShort(getActivity(), result.getMsg());
					}
				}
			});
		} else {
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dot check is skipped entirely when DataBaseManager has no instance, leaving the dot
		// as it was.
		if (DataBaseManager.Instance() != null) {
			boolean isNew = DataBaseManager.Instance().isNewSystemMsgs();
			if(isNew){
				usercenter_new_msg_icon.setVisibility(View.VISIBLE);
			}else{
				usercenter_new_msg_icon.setVisibility(View.INVISIBLE);
			}
		}
		// Runs on every resume, so edits made in screens opened from here show up when the user
		// comes back.
		updateUserInfo();
	}

	@Override
	public void onRecvNotice(String event, Object data) {
		// Only this event toggles the dot; any other event name is ignored.
		if (event.equals("ONRECV_SYSMSG_BROADCAST")) {
			boolean isNew = DataBaseManager.Instance().isNewSystemMsgs();
			if(isNew){
				usercenter_new_msg_icon.setVisibility(View.VISIBLE);
			}else{
				usercenter_new_msg_icon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("imageFile", imageFile);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NoticeCenter.Instance().RemoveDelegate(this);
	}
	
	
}
