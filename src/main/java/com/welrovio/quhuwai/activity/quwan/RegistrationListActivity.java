/*
 * Shows the people signed up for an activity and lets the current user join, withdraw, ask to join
 * or follow and unfollow a listed person. onCreate reads the serialized activity bean from the
 * launching intent into fields, initView wires the list and buttons and picks which bar to show,
 * and initData fills the shared list that the adapter renders. The follow toggle and the sign-up
 * calls change that list or the bars and put flags into mIntent, which goes back to the caller
 * with setResult(262). Row taps open a detail screen with request code 11, and onActivityResult
 * copies the follow state it returns into the tapped row.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.adapter.RegistrationListAdapter;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SignUpsBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: RegistrationListActivity
 * @Description: 报名列表
 *
 */
public class RegistrationListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Comes from the "actinfobean" extra and may be null, in which case the ids and flags below
	 * keep their default of zero.
	 */
	private ActinfoBeanReasout.ActinfoBean actinfoBean;

	private Button cancel_btn_id;// 取消参与按钮

	private RelativeLayout wybm_lin_id;

	private Button wybm_btn_id; // 我要报名按钮

	private RelativeLayout ybm_re_id;

	private Context mContext;

	private ListView registation_list_view;// 报名列表

	private RegistrationListAdapter registrationListAdapter;

	/**
	 * The adapter is built on this same list, and it is cleared and refilled in place so that both
	 * keep one reference.
	 */
	private List<SignUpsBeanRes.SignUpsBean> list = new ArrayList<SignUpsBeanRes.SignUpsBean>();

	/**
	 * One result intent is reused, so extras from earlier follow toggles and sign-ups add up and
	 * all go back with each setResult(262).
	 */
	private Intent mIntent;

	private int act_permission; // 活动权限 1、需要验证，0不需要验证

	private long groupId;// 组织id

	private long act_id; // 活动ID

	private int signupFlg;// 报名与否标识 0未报名，1已报名

	private long createruserid;// 创建此活动的用户id
	
	/**
	 * Index of the last tapped row, read in onActivityResult to know which entry the returned
	 * follow state belongs to.
	 */
	int pstionNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_list);
		mContext = this;
		mIntent = new Intent();
		actinfoBean = (ActinfoBeanReasout.ActinfoBean) getIntent().getSerializableExtra(
				"actinfobean");
		if (actinfoBean != null) {
			groupId = actinfoBean.getGroup_id();
			act_id = actinfoBean.getAct_id();
			signupFlg = actinfoBean.getSignupFlg();
			createruserid = actinfoBean.getCreater().getUser_id();
			act_permission = actinfoBean.getAct_permission();
		}
		initView();
		initData();
	}

	public void initView() {
		cancel_btn_id = (Button) findViewById(R.id.cancel_btn_id);
		wybm_btn_id = (Button) findViewById(R.id.wybm_btn_id);
		wybm_lin_id = (RelativeLayout) findViewById(R.id.wybm_lin_id);
		ybm_re_id = (RelativeLayout) findViewById(R.id.ybm_re_id);
		cancel_btn_id.setOnClickListener(this);
		wybm_btn_id.setOnClickListener(this);

		registation_list_view = (ListView) findViewById(R.id.registation_list_view);
		// The anonymous subclass sends the adapter's per-row follow action to payAttentionTos with
		// that row's bean and position.
		registrationListAdapter = new RegistrationListAdapter(list, mContext) {			
			@Override
			public void payAttentionTo(int position, SignUpsBeanRes.SignUpsBean resBean) {
				payAttentionTos(resBean, position);
			}
		};

		registation_list_view.setAdapter(registrationListAdapter);
		
		registation_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				pstionNumber = postion;
				long userid = list
						.get(postion).user_id;
				// Tapping your own entry does nothing; other entries open a club page when
				// member_type is "1" and a person page otherwise, both under request code 11.
				if (userid != AppConfig.getUserInfo().getUser_id()) {
					if("1".equals(list.get(postion).member_type)){
						Intent intent = new Intent(mContext,
								ClupHomeActivity.class);
						intent.putExtra("clubId", userid);
						startActivityForResult(intent, 11);
					}else{
						Intent drintent = new Intent(mContext,
								PeopleDetailedActivity.class);
						drintent.putExtra("darenUserid", userid);
						startActivityForResult(drintent, 11);
					}
				}
			}
		});
		// The creator sees neither bar; for others, signupFlg 0 shows wybm_lin_id and 1 shows
		// ybm_re_id, and any other value leaves the layout's own visibility.
		if (createruserid == AppConfig.getUserInfo().getUser_id()) {
			wybm_lin_id.setVisibility(View.GONE);
			ybm_re_id.setVisibility(View.GONE);
		} else {
			if (signupFlg == 0) {
				ybm_re_id.setVisibility(View.GONE);
				wybm_lin_id.setVisibility(View.VISIBLE);
			} else if (signupFlg == 1) {
				ybm_re_id.setVisibility(View.VISIBLE);
				wybm_lin_id.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 请求码一致
		super.onActivityResult(requestCode,resultCode,data);
		  if (requestCode==11&&resultCode==7||resultCode==6) {
			 // The "types" extra is parsed as the follow flag for the row saved in pstionNumber; a
			 // non-numeric value makes parseInt throw.
			 String types = data.getStringExtra("types");
			 if (list.get(pstionNumber).caredFlg!=Integer.parseInt(types)) {
				 list.get(pstionNumber).caredFlg =Integer.parseInt(types);
			}
			 registrationListAdapter.notifyDataSetChanged();
	}
	  
	}
	
	/**
	 * Toggles following of one listed person through friends/addOrDelFans. On success the flag is
	 * flipped locally instead of being reloaded: caredFlg 0 becomes 1 and any other value becomes
	 * 0. If that person is the activity's creator, the bean's creator and the "caredflg" extra are
	 * updated as well, so the caller can show the same state.
	 */
	public void payAttentionTos(final SignUpsBeanRes.SignUpsBean caredBean,final int position) {

		// The dialog is closed at the end of the callback on both success and failure.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", caredBean.user_id);
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							int currentCaredFlg = list.get(position).caredFlg;
							if (currentCaredFlg == 0) {
								list.get(position).caredFlg = 1;
								if (actinfoBean.getCreater() != null
										&& caredBean.user_id == actinfoBean
												.getCreater().getUser_id()) {
									actinfoBean.getCreater().setCaredFlg(1);
									mIntent.putExtra("caredflg", "1");
								}
							}else{
								list.get(position).caredFlg = 0;
								if (actinfoBean.getCreater() != null
										&& caredBean.user_id == actinfoBean
												.getCreater().getUser_id()) {
									actinfoBean.getCreater().setCaredFlg(0);
									mIntent.putExtra("caredflg", "0");
								}
							}
							setResult(262, mIntent);
							registrationListAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	/**
	 * Asks hwq/getSignUps for the sign-ups of this group and activity as the current user, parses
	 * the reply as SignUpsBeanRes and replaces the list contents. It runs when the screen opens
	 * and again after each sign-up change with resultCode "0".
	 */
	public void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("myId", AppConfig.getUserInfo().getUser_id());
		params.put("actId", act_id);
		getResultByWebService("hwq", "getSignUps", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							SignUpsBeanRes json = JSON.parseObject(
									result.getMsg(), SignUpsBeanRes.class);
							List<SignUpsBeanRes.SignUpsBean> signuUpsBeans = json
									.getResultList();
							list.clear();
							list.addAll(signuUpsBeans);
							registrationListAdapter.setList(list);
							registrationListAdapter.notifyDataSetChanged();
							Flg.HWT_GROUP_NEED_UPDATE = true;

						} else {
							T.showShort(mContext, result.getMsg());
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// The join button asks for confirmation, then sends an approval request when
		// act_permission is 1 and signs up directly otherwise. The cancel button sends the same
		// signUp request, and the signupFlg in its reply decides which bar is shown.
		switch (v.getId()) {
		case R.id.wybm_btn_id:
			showConfirmDialog("提示","参与活动之后，将会加入该活动的聊天群组", new BaseCallBack() {
				@Override
				public void callBack() {
					if (act_permission == 1) {
						addGroupReq();
					} else {
						signUp();
					}
				}
			});
			break;
		case R.id.cancel_btn_id:
			showConfirmDialog("提示", "取消参与", new BaseCallBack() {
				@Override
				public void callBack() {
					signUp();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 报名权限
	 */
	public void addGroupReq() {
		// Sends a join request through hwq/signUpAuth with the user's id, avatar and nickname;
		// success only shows a notice that an admin must confirm, and neither the list nor the
		// bars change.
		showProgressDialog("正在执行...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		params.put("userId", AppConfig.userInfo.getUser_id());
		params.put("faceUrl", AppConfig.userInfo.getAvatar());
		params.put("opUserName", AppConfig.userInfo.getNickname());
		getResultByWebService("hwq", "signUpAuth", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj jsonObj = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							// A call code of 0 only means the call returned; resultCode "0" inside
							// the parsed body marks the request as sent, and any other code shows
							// the raw message.
							if ("0".equals(jsonObj.getResultCode())) {
								showMsgDialog("趣户外", "活动申请发送成功，请等待管理员确认。",
										null);
							} else {
								showMsgDialog("趣户外", result.getMsg(), null);
							}
						} else {
							showMsgDialog("趣户外", result.getMsg(), null);
						}
					}
				});
	}

	/***
	 * 报名
	 */
	public void signUp() {
		// Calls hwq/signUp and reads message, resultCode and resultList from the reply JSON by
		// hand.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("hwq", "signUp", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject jsonObject = JSON.parseObject(result
									.getMsg());
							String message = jsonObject.getString("message");
							String resultCode = jsonObject
									.getString("resultCode");
							JSONArray resultList = jsonObject
									.getJSONArray("resultList");
							// With resultCode "0", the first resultList entry's signupFlg gives
							// the new state. "0" shows the join bar and deletes the activity from
							// MyActivityDAO. "1" shows the signed-up bar and stores a
							// MyAtcivityBean built from actinfoBean. The list is then reloaded
							// with initData.
							if (resultCode.equals("0")) {
								// signupFlg等于1的时候，报名成功 signupFlg等于0的时候，没有报名
								String flg = resultList.getJSONObject(0)
										.getString("signupFlg");
								if (flg.equals("0")) {
									wybm_lin_id.setVisibility(View.VISIBLE);
									ybm_re_id.setVisibility(View.GONE);
									// The "isupflg" extra tells the caller the new sign-up state;
									// it is "1" in the branch below.
									mIntent.putExtra("isupflg", "0");
									MyActivityDAO.getInstance().deleteById(
											act_id);
								} else if (flg.equals("1")) {
									wybm_lin_id.setVisibility(View.GONE);
									ybm_re_id.setVisibility(View.VISIBLE);
									mIntent.putExtra("isupflg", "1");
									if (actinfoBean != null) {
										MyAtcivityBean myAtcivityBean = new MyAtcivityBean();
										myAtcivityBean.act_id = actinfoBean
												.getAct_id();
										myAtcivityBean.act_title = actinfoBean
												.getAct_title();
										myAtcivityBean.act_day = actinfoBean
												.getAct_day();
										myAtcivityBean.act_cover = actinfoBean
												.getAct_cover();
										myAtcivityBean.user_id = AppConfig
												.getUserInfo().getUser_id();
										myAtcivityBean.act_stdate = actinfoBean
												.getAct_stdate();
										myAtcivityBean.city_id = actinfoBean
												.getCity_id();
										// group_id is stored as text, so the long id is turned
										// into a string by adding "".
										myAtcivityBean.group_id = actinfoBean
												.getGroup_id()
												+ "";
										MyActivityDAO.getInstance().add(
												myAtcivityBean);
									}
								} else if (("5").equals("5")) {
									T.showLong(mContext, result.getMsg());
								}
								initData();
							} else if (resultCode.equals("2")) {
								T.showLong(mContext, message);
							} else if (resultCode.equals("5")) {
								T.showLong(mContext, message);
							} else {
								T.showLong(mContext, message);
							}
							// Result 262 is set after any reply with call code 0, even when
							// resultCode is not "0", so the caller gets the intent with whatever
							// extras it holds so far.
							setResult(262, mIntent);
						} else {
							// A failed call only shows the message, and the views and the result
							// intent stay unchanged.
							T.showLong(mContext, result.getMsg());
						}
					}
				});
	}

}
