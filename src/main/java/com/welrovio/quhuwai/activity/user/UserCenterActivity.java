/*
 * Shows the user's profile hub. Nickname and intro come from the cached AppConfig user info, and
 * the fan, following, activity and share counts are refreshed from the "memberInfo" web service
 * when the views are set up. Clicks on the rows open related screens. Settings is opened for a
 * result, and when it returns RESULT_OK this screen closes too. A static list of picked images,
 * mDataList, is written to SharedPreferences as JSON in onSaveInstanceState and read back in
 * onCreate. onResume re-reads nickname and intro so edits made in UpdateUserInfoActivity show on
 * return.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.user.setting.SettingActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFansOrCareJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.views.album.model.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	// Restored from the "imageFile" bundle key in onCreate when the activity is recreated.
	protected File imageFile;
	private ImageView iv_userrz;
	private TextView cnt_fans;
	private TextView popople_guanzhu_number;
	private RelativeLayout fx_rel;
	private RelativeLayout hwhd_id;
	private RelativeLayout hdfx_id;
	private RelativeLayout rl_guanzhu;
	// Static, so the list outlives a single instance and is shared by every instance in the
	// process. getTempFromPref may replace it with a new list object.
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
  
	private Context mContext;
	private RelativeLayout xiangce;
	private RelativeLayout myclub_rel;
	private RelativeLayout top_bg;
	private TextView hwhd_number_id;
	private TextView hdfx_number_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		mContext = this;
		// initData runs first on a fresh create: it restores the saved image list and then appends
		// any "image_list" passed in the intent. On recreate only the saved list is restored.
		if (savedInstanceState == null) {
			initData();
		} else {
			getTempFromPref();
		}
		// initView also starts the member-info request, so the view fields must be assigned before
		// the response arrives.
		initView();
		if (savedInstanceState != null) {
			// 恢复imageFile
			Serializable ss = savedInstanceState.getSerializable("imageFile");
			if (ss != null) {
				imageFile = (File) ss;
			}
		}
	}

	/***
	 * 初始化VIEW
	 * */
	private void initView() {
		usercenter_user_layout = (RelativeLayout) findViewById(R.id.usercenter_user_layout);
		//头像
		usercenter_iv_head = (ImageView) findViewById(R.id.usercenter_iv_head);
		//个人介绍
		usercenter_tv_intro = (TextView) findViewById(R.id.usercenter_tv_intro);
		//昵称
		usercenter_tv_nickname = (TextView) findViewById(R.id.usercenter_tv_nickname);
		
        //认证
		iv_userrz = (ImageView) findViewById(R.id.iv_userrz);
	
		cnt_fans = (TextView) findViewById(R.id.cnt_fans);
		popople_guanzhu_number = (TextView) findViewById(R.id.popople_guanzhu_number);
		// This is the initial value from the cache. The refresh callback and onResume overwrite
		// it.
		usercenter_tv_intro.setText(AppConfig.getUserInfo().getIntro());
		//活动
		hwhd_number_id=(TextView) findViewById(R.id.hwhd_number_id);
		//分享
		hdfx_number_id=(TextView) findViewById(R.id.hdfx_number_id);
		
		usercenter_tv_nickname.setText(AppConfig.getUserInfo().getNickname());
		
		//点击事件
		usercenter_user_layout.setOnClickListener(this);
		findViewById(R.id.usercenter_lixian).setOnClickListener(this);
		//编辑
		actionbar_right = (ImageView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		//认证
		usercenter_renzheng = (RelativeLayout) findViewById(R.id.usercenter_renzheng);
		usercenter_renzheng.setOnClickListener(this);
		
		usercenter_user_layout.setOnClickListener(this);
		
		//粉丝
		fx_rel = (RelativeLayout) findViewById(R.id.fx_rel);
		fx_rel.setOnClickListener(this);
		
		//关注
		rl_guanzhu = (RelativeLayout) findViewById(R.id.rl_guanzhu);
		rl_guanzhu.setOnClickListener(this);
		
		findViewById(R.id.usercenter_ib_set).setOnClickListener(this);
		// Every view the callback writes to (cnt_fans, popople_guanzhu_number,
		// usercenter_tv_intro, hwhd_number_id, hdfx_number_id) has been looked up above this call.
		updateUserInfo();

		myclub_rel = (RelativeLayout) findViewById(R.id.my_club_rel);
		hwhd_id = (RelativeLayout) findViewById(R.id.hwhd_id);
		hdfx_id = (RelativeLayout) findViewById(R.id.hdfx_id);
		xiangce = (RelativeLayout) findViewById(R.id.xiangce);
		xiangce.setOnClickListener(this);
		hwhd_id.setOnClickListener(this);
		hdfx_id.setOnClickListener(this);
		
		top_bg=(RelativeLayout) findViewById(R.id.top_bg);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the header background drawable so it is not held after the screen is gone.
		top_bg.setBackground(null);
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		usercenter_tv_nickname.setText(AppConfig.getUserInfo().getNickname());

		usercenter_tv_intro.setText(AppConfig.getUserInfo().getIntro());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 设置页返回
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}

		// 多选返回
		if (requestCode == 11) {
			ArrayList<String> list = (ArrayList) data.getSerializableExtra(
					"paths");
			System.out.println(list);
		}

	}

	//编辑
	private ImageView actionbar_right;
	private RelativeLayout usercenter_user_layout;
	//昵称
	private TextView usercenter_tv_nickname;
	//认证
	private RelativeLayout usercenter_renzheng;
	//头像
	private ImageView usercenter_iv_head;
	//个人介绍
	private TextView usercenter_tv_intro;

	@Override
	public void onClick(View view) {
		// Views registered here but without a case (the user layout, hwhd_id, hdfx_id) reach
		// default and do nothing.
		switch (view.getId()) {
		case R.id.actionbar_right:
			Intent intent2 = new Intent(this, UpdateUserActivity.class);
			startActivity(intent2);
			break;
		//离线地图
		case R.id.usercenter_lixian:
			startActivity(new Intent(this, MapOfflineActivity.class));
			break;
			// 设置
		case R.id.usercenter_ib_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, 1);
			break;
		// 认证
		case R.id.usercenter_renzheng:
			startActivity(new Intent(this,
					AuthenticationActivity.class));
			break;
		//粉丝	
		case R.id.fx_rel:
		
		  Intent fIntent = new Intent(mContext, MyFansActivity.class);
		  startActivity(fIntent);
			break;
		//关注	
		case R.id.rl_guanzhu:
			 Intent Intent1 = new Intent(mContext, MyGuanzhuActivity.class);
			  startActivity(Intent1);
			break;
		// 相册
		case R.id.xiangce:
			Intent mIntent2=new Intent(this, CustomPhotoActivity.class);
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}

	private void updateUserInfo() {
		// Builds a "userManage"/"memberInfo" request whose only parameter is the cached user id.
		WebserviceParam wp = new WebserviceParam(10000, "userManage",
				"memberInfo", new String[] { "userId" },
				new Object[] { AppConfig.getUserInfo().getUser_id() });
		getResultByWebServiceBack(wp, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Counts are merged only when the call succeeds and the body's resultCode is "0".
				// On any other result the screen keeps its current values.
				if (result.getCode() == 0) {
					String resultCode = JSON.parseObject(result.getMsg())
							.getString("resultCode");
					if ("0".equals(resultCode)) {
						MyFansOrCareJson parseObject = JSON.parseObject(
								result.getMsg(), MyFansOrCareJson.class);
						UserInfo userInfo = AppConfig.getUserInfo();
						// Only the first entry of resultList is used. Only the count, auth and
						// city fields are copied, so cached fields such as nickname and intro are
						// kept.
						UserInfo mUserInfo = parseObject.getResultList().get(0);
						if (mUserInfo != null) {
							// 用赞,参与,分享
							userInfo.setCnt_praise(mUserInfo.getCnt_praise());
							userInfo.setCnt_act(mUserInfo.getCnt_act());
							userInfo.setCnt_share(mUserInfo.getCnt_share());
							// 认证
							userInfo.setIs_auth(mUserInfo.getIs_auth());
							// 粉丝
							userInfo.setCnt_fans(mUserInfo.getCnt_fans());
							//城市
							userInfo.setCity_id(mUserInfo.getCity_id());
							// 关注
							userInfo.setCnt_cared(mUserInfo.getCnt_cared());
							// The merged user is saved first, and the view updates below read it
							// back from AppConfig.
							AppConfig.setUserInfo(UserCenterActivity.this,
									userInfo);
							doInForeground(new Runnable() {
								@Override
								public void run() {
									cnt_fans.setText(""
											+ AppConfig.getUserInfo()
													.getCnt_fans());
									//关注数
									popople_guanzhu_number.setText(AppConfig.getUserInfo().getCnt_cared()+ "");
									usercenter_tv_intro.setText(AppConfig.getUserInfo().getIntro());
									//活动数
									hwhd_number_id.setText(AppConfig.getUserInfo().getCnt_act() + "");
									//分享数
									hdfx_number_id.setText(AppConfig.getUserInfo().getCnt_share() + "");
									
								}
							});
							mHandler.sendEmptyMessageDelayed(1, 1);
						}
					}
				}
			}
		});
	}

	// Remaining image slots out of 9, never below 0. With 4 images it returns 5, and with 12 it
	// returns 0.
	private int getAvailableSize() {
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writing at save time lets a recreated instance rebuild the list in onCreate through
		// getTempFromPref.
		saveTempToPref();
	}

	/**
	 * 将选择的图片保存
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("quhuwaiapp",
				Context.MODE_PRIVATE);
		// fastjson serializes the list to a JSON array string, the format parseArray reads back.
		String prefStr = JSON.toJSONString(mDataList);
		// commit() writes synchronously, so the data is stored before onSaveInstanceState returns.
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	private void initData() {
		// Saved images are loaded first, then any "image_list" from the intent is appended, so
		// both sets end up in mDataList.
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (null != incomingDataList) {
			mDataList.addAll(incomingDataList);
		}

	}

	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("quhuwaiapp",
				Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		// A missing or empty preference leaves mDataList as it was, including items kept in the
		// static field from an earlier instance.
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr,
					ImageItem.class);

			// Replaces the static list object entirely instead of adding to it.
			mDataList = tempImages;
		}
	}

	public final String GET_USERINFO = "GET_USERINFO";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
}
