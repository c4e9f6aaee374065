/*
 * Shows the logged-in user's followed clubs and followed people as two horizontal rows of at most
 * five cards each, with buttons that open the full lists. With no stored user, only the login
 * prompt is shown; otherwise initData clears both rows and sends the getCaredClubs and
 * getCaredDaren queries, whose callbacks inflate one card per entry. A broadcast receiver for the
 * android.refresh.data action switches between these two states when the login state changes, and
 * any OK activity result reloads the rows. Tapping a card opens the club home page or the person's
 * detail page for that id.
 */
package com.welrovio.quhuwai.activity.hwq.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.hwq.ClupHomeActivity;
import com.welrovio.quhuwai.activity.hwq.MyPayAttentionActivityClub;
import com.welrovio.quhuwai.activity.hwq.MyPayAttentionActivityDarens;
import com.welrovio.quhuwai.activity.hwq.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.jsonObj.CaredClubBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.CaredDarensBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName:PayAttentionFargment <br/>
 * Function: 我的关注 <br/>
 *
 */
public class PayAttentionFargment extends BaseHomeFragment implements View.OnClickListener {

	/**
	 * main_re holds both rows and is shown while logged in; jlb_list_lin and dr_list_lin are the
	 * club and people rows that receive the cards.
	 */
	private LinearLayout main_re, jlb_list_lin, dr_list_lin;
	private RelativeLayout no_login;
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; the two calls must stay
	 * paired, because unregistering a receiver that was never registered throws.
	 */
	private LoginReceiver loginReceiver;
	private Context mContext;
	private ImageView jlb_all, dr_all;
	private View view;
	private TextView login_text;
	private LinearLayout dr_no_date_message, club_no_date_message;
	/**
	 * Inflater kept from onCreateView so the web-service callbacks can inflate cards later.
	 */
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		// Listens for the android.refresh.data action; every such broadcast must carry a type
		// extra, which LoginReceiver reads.
		getActivity().registerReceiver(loginReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same host activity the receiver was registered on.
		getActivity().unregisterReceiver(loginReceiver);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fargment_quke_payattention, container, false);
		mContext = getActivity();
		// initView must run first, because the visibility switch and initData below use the views
		// it looks up.
		initView();
		// With no stored user, the login prompt is shown and both queries are skipped, since they
		// need the user id.
		if (AppConfig.getUserInfo() == null) {
			main_re.setVisibility(View.GONE);
			no_login.setVisibility(View.VISIBLE);
		} else {
			main_re.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
			initData();
		}
		return view;
	}

	public void initView() {
		main_re = (LinearLayout) view.findViewById(R.id.main_re);
		no_login = (RelativeLayout) view.findViewById(R.id.no_login);
		login_text = (TextView) view.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		jlb_list_lin = (LinearLayout) view.findViewById(R.id.jlb_list_lin);
		dr_list_lin = (LinearLayout) view.findViewById(R.id.dr_list_lin);
		jlb_all = (ImageView) view.findViewById(R.id.jlb_all);
		jlb_all.setOnClickListener(this);
		dr_all = (ImageView) view.findViewById(R.id.dr_all);
		dr_all.setOnClickListener(this);
		dr_no_date_message = (LinearLayout) view.findViewById(R.id.dr_no_date_message);
		club_no_date_message = (LinearLayout) view.findViewById(R.id.club_no_date_message);
	}

	public void initData() {
		// Both rows are emptied first, so a reload replaces the cards instead of appending to the
		// earlier ones.
		jlb_list_lin.removeAllViews();
		dr_list_lin.removeAllViews();
		// Each query's callback fills only its own row and sets only its own empty message.
		initclubs();
		initDarens();
	}
	
	
	public void initclubs() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Precondition: a user must be stored, because getUserInfo() is dereferenced without a
		// check.
		params.put("userId", AppConfig.getUserInfo().getUser_id());

		getResultByWebService("club", "getCaredClubs", params, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {

				if (result.getCode() == 0) {
					CaredClubBeanRes json = JSON.parseObject(result.getMsg(), CaredClubBeanRes.class);
					List<CaredClubBeanRes.CaredClubs> mdBeans = json.getResultList();
					List<CaredClubBeanRes.CaredClubs> mlist = new ArrayList<CaredClubBeanRes.CaredClubs>();
					// Cap of five cards: 7 followed clubs show the first 5, 3 show all 3, and 0
					// shows the empty message and adds no cards.
					if (mdBeans.size() == 0) {
						club_no_date_message.setVisibility(View.VISIBLE);
					} else {
						club_no_date_message.setVisibility(View.GONE);
						if (mdBeans.size() > 5) {
							for (int i = 0; i < 5; i++) {
								mlist.add(mdBeans.get(i));
							}
						} else {
							mlist.addAll(mdBeans);
						}
					}
					for (final CaredClubBeanRes.CaredClubs caredClubs : mlist) {
						// Inflated without a parent, so the layout params are set by hand, with
						// 5-pixel margins on the left and right; the club and people rows use the
						// same card layout.
						View mview = PayAttentionFargment.this.inflater.inflate(R.layout.pay_attrntion_daren_view, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(5, 0, 5, 0);
						mview.setLayoutParams(params);
						mview.findViewById(R.id.club_name);
						ImageView julebu_head = (ImageView) mview.findViewById(R.id.julebu_head);
						TextView nick_name = (TextView) mview.findViewById(R.id.nick_name);
						// The logo path is turned into a full URL and drawn with the round-image
						// display options.
						ImageLoader.getInstance().displayImage(MyURL.getImageUrl(caredClubs.getClub_logo()),
								julebu_head,
								DisplayImageOptionsConstant.getOptions_round(mContext));
						nick_name.setText(caredClubs.getClub_name());
						mview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only club_id is filled in; the other ClubBean fields stay at
								// their defaults for ClupHomeActivity.
								ClubBean clubBean = new ClubBean();
								clubBean.setClub_id(caredClubs.getClub_id());
								Intent intent = new Intent(mContext, ClupHomeActivity.class);
								intent.putExtra("clubBean", clubBean);
								// Started for a result with request code 8 through the host
								// activity, not the fragment.
								getActivity().startActivityForResult(intent, 8);
							}
						});
						jlb_list_lin.addView(mview);
					}
					System.out.println(mdBeans);
				} else {
					T.showShort(getActivity(), result.getMsg());
				}
			}
		});
	}

	public void initDarens() {
		Map<String, Object> dmparams = new HashMap<String, Object>();
		dmparams.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("club", "getCaredDaren", dmparams, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					// Same flow as the club row: parse on code 0, otherwise show the server
					// message as a toast.
					CaredDarensBeanRes json = JSON.parseObject(result.getMsg(), CaredDarensBeanRes.class);
					List<CaredDarensBeanRes.CaredDarens> mdBeans = json.getResultList();
					List<CaredDarensBeanRes.CaredDarens> mlist = new ArrayList<CaredDarensBeanRes.CaredDarens>();
					if (mdBeans.size() == 0) {
						dr_no_date_message.setVisibility(View.VISIBLE);
					} else {
						dr_no_date_message.setVisibility(View.GONE);
						// Same five-card cap as the club row: 6 followed people show the first 5.
						if (mdBeans.size() > 5) {
							for (int i = 0; i < 5; i++) {
								mlist.add(mdBeans.get(i));
							}
						} else {
							mlist.addAll(mdBeans);
						}
					}

					for (final CaredDarensBeanRes.CaredDarens caredDarens : mlist) {
						View mview = PayAttentionFargment.this.inflater.inflate(R.layout.pay_attrntion_daren_view, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(5, 0, 5, 0);
						mview.setLayoutParams(params);
						mview.findViewById(R.id.club_name);
						ImageView julebu_head = (ImageView) mview.findViewById(R.id.julebu_head);
						TextView nick_name = (TextView) mview.findViewById(R.id.nick_name);
						// The avatar path and nickname fill the same image and text views that the
						// club card uses.
						ImageLoader.getInstance().displayImage(MyURL.getImageUrl(caredDarens.getAvatar()),
								julebu_head,
								DisplayImageOptionsConstant.getOptions_round(mContext));
						nick_name.setText(caredDarens.getNickname());
						mview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), PeopleDetailedActivity.class);
								// Only user_id is filled in the DarensBean handed to
								// PeopleDetailedActivity.
								DarensBean darensBean = new DarensBean();
								long userid = caredDarens.getUser_id();
								darensBean.setUser_id(userid);
								intent.putExtra("darensBean", darensBean);
								getActivity().startActivityForResult(intent, 8);
							}
						});
						dr_list_lin.addView(mview);
					}
					System.out.println(mdBeans);
				} else {
					T.showShort(getActivity(), result.getMsg());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Any OK result, whatever
		// the request code, reloads both rows.
		switch (resultCode) {
		case Activity.RESULT_OK:
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Public reload entry that simply runs initData, so it has the same stored-user precondition.
	 */
	public void reDtata() {
		initData();
	}

	/**
	 * Reacts to login-state broadcasts: type "1" shows the rows and reloads them, and any other
	 * type hides them and shows the login prompt.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras() and the type value are used without null checks, so every sender must
			// include the type extra.
			String type = intent.getExtras().getString("type");
			if (type.equals("1")) {
				main_re.setVisibility(View.VISIBLE);
				no_login.setVisibility(View.GONE);
				initData();
			} else {
				main_re.setVisibility(View.GONE);
				no_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// jlb_all opens the full followed-club list, dr_all opens the followed-people list, and
		// login_text opens the login screen.
		case R.id.jlb_all:
			Intent intent = new Intent(getActivity(), MyPayAttentionActivityClub.class);
			startActivity(intent);
			break;
		case R.id.dr_all:
			Intent drIntent = new Intent(getActivity(), MyPayAttentionActivityDarens.class);
			startActivity(drIntent);
			break;
		case R.id.login_text:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		default:
			break;
		}
	}

}
