/*
 * Shows who has signed up for a group activity and lets the viewer sign up or follow the people
 * listed. onCreate reads the group id, activity id, sign-up flag and creator id from the launching
 * Intent. initView then builds the adapter and picks which bottom bar to show, and initData loads
 * the roster from the "huwaiq"/"getSignUps" service. Confirming either dialog runs signUp, which
 * switches the bars from the flag the server returns, reloads the roster and sets RESULT_OK for
 * the caller. initView must run before any callback, because the callbacks use the bar fields.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.RegistrationListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.SignUpsBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationListActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private RegistrationListAdapter registrationListAdapter;
	/**
	 * Handed to the adapter when it is built. initData later passes the parsed server list through
	 * setList instead of filling this one.
	 */
	private List<SignUpsBeanRes.SignUpsBean> list = new ArrayList<>();
	private PullToRefreshListView registation_list_view;
	private Button cancel_btn_id, wybm_btn_id;
	private RelativeLayout wybm_lin_id, ybm_re_id;
	private ConfirmDialog confirmDialog;

	private long groupId, act_id;
	/**
	 * 0 shows the join bar (wybm_lin_id) and 1 shows the signed-up bar (ybm_re_id). Any other
	 * value leaves both bars as the layout sets them.
	 */
	private int signupFlg;
	private long createruserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_list);
		mContext = this;
		// Each extra falls back to 0 when the Intent lacks it. A missing groupId is still sent to
		// getSignUps as 0.
		groupId = getIntent().getLongExtra("groupId", 0);
		act_id = getIntent().getLongExtra("act_id", 0);
		signupFlg = getIntent().getIntExtra("signupFlg", 0);
		createruserid = getIntent().getLongExtra("createruserid", 0);
		initView();
		initData();
	}

	public void initView() {
		cancel_btn_id = (Button) this.findViewById(R.id.cancel_btn_id);
		wybm_btn_id = (Button) this.findViewById(R.id.wybm_btn_id);
		wybm_lin_id = (RelativeLayout) this.findViewById(R.id.wybm_lin_id);
		ybm_re_id = (RelativeLayout) this.findViewById(R.id.ybm_re_id);
		cancel_btn_id.setOnClickListener(this);
		wybm_btn_id.setOnClickListener(this);
		confirmDialog = new ConfirmDialog(mContext);
		registation_list_view = (PullToRefreshListView) this
				.findViewById(R.id.registation_list_view);
		// The anonymous subclass supplies payAttentionTo, so a row's follow action can call the
		// activity's web service and then redraw the adapter.
		registrationListAdapter = new RegistrationListAdapter(list, mContext) {
			@Override
			public void payAttentionTo(int position, final SignUpsBeanRes.SignUpsBean bean) {
				// 关注/取消关注：club 成员 type=0，个人 type=1
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", AppConfig.getUserInfo().getUser_id());
				params.put("caredId", bean.user_id);
				// A member_type of "1" sends 0. Any other value, including null, sends 1.
				params.put("type", "1".equals(bean.member_type) ? 0 : 1);
				getResultByWebServiceNoCache("userFans", "addOrDelFans", params, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// The follow state only flips after the server reports code 0: 0
							// becomes 1, and any non-zero value becomes 0.
							bean.caredFlg = bean.caredFlg == 0 ? 1 : 0;
							registrationListAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});
			}
		};
		registation_list_view.setAdapter(registrationListAdapter);

		// When the viewer created the activity, both bars are hidden whatever signupFlg says.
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

	public void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		getResultByWebService("huwaiq", "getSignUps", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// On code 0, getMsg carries the JSON body. Otherwise it carries the text
						// shown in the toast.
						if (result.getCode() == 0) {
							MyDiscussJson myDiscussJson = JSON.parseObject(
									result.getMsg(), MyDiscussJson.class);
							SignUpsBeanRes signUpsBeanRes = JSON.parseObject(
									result.getMsg(), SignUpsBeanRes.class);
							// The parsed resultList replaces the adapter's data, and
							// notifyDataSetChanged redraws the rows.
							List<SignUpsBeanRes.SignUpsBean> signuUpsBeans = signUpsBeanRes
									.getResultList();
							registrationListAdapter.setList(signuUpsBeans);
							registrationListAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wybm_btn_id:
			confirmDialog.setContent("确认报名后，将会加入该活动的聊天群组");
			confirmDialog.setButtonText("确定", "取消");
			confirmDialog.show();
			// The listener is set again on every click, so the confirm action follows the button
			// that opened the dialog last.
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					signUp();
				}

				@Override
				public void onCancel() {
				}
			});

			break;
		// Confirming here also calls signUp. The signupFlg in the response then decides which bar
		// is shown.
		case R.id.cancel_btn_id:
			confirmDialog.setContent("取消报名");
			confirmDialog.setButtonText("确定", "取消");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					signUp();
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		}
	}

	public void cancelSignUp() {

	}

	/**
	 * Sends actId, not groupId, together with the current user's id.
	 */
	public void signUp() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("huwaiq", "signUp", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// The body carries its own resultCode. The outer code 0 only means the
							// call returned. Inner "0" means the change applied, and "2" shows the
							// server's message.
							JSONObject jSon = JSON.parseObject(result.getMsg());
							String message = jSon.getString("message");
							String resultCode = jSon.getString("resultCode");
							JSONArray resultList = jSon
									.getJSONArray("resultList");
							if (resultCode.equals("0")) {
								// Only the first element of resultList is read. Its signupFlg "0"
								// brings back the join bar, and "1" shows the signed-up bar.
								String flg = resultList.getJSONObject(0)
										.getString("signupFlg");
								 if (flg.equals("0")) {
									 wybm_lin_id.setVisibility(View.VISIBLE);
									 ybm_re_id.setVisibility(View.GONE);
								 } else if (flg.equals("1")) {
									 wybm_lin_id.setVisibility(View.GONE);
									 ybm_re_id.setVisibility(View.VISIBLE);
								 }
								// Reloads the roster so the list reflects the new sign-up state.
								initData();
							} else if (resultCode.equals("2")) {
								T.showShort(mContext, message);
							}
							// Set whenever the outer code is 0, whatever the inner resultCode, so
							// the caller sees RESULT_OK even after a "2" response.
							setResult(RESULT_OK);
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});

	}

}
