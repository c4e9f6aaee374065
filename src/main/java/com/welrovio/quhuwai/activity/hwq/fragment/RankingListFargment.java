/*
 * Shows a two-part ranking page in which club rows and daren rows are built in code from one
 * web-service reply. onCreateView inflates the layout, binds the widgets and calls initData.
 * initData sends the current city and user id to "club"/"getRank", and its callback fills both
 * lists. A receiver registered in onActivityCreated runs initData again whenever the
 * "android.refresh.data" broadcast arrives. Each daren row also has its own request that toggles
 * its caredFlg and button label.
 */
package com.welrovio.quhuwai.activity.hwq.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.quke.ClubListActivity;
import com.welrovio.quhuwai.activity.hwq.ClupHomeActivity;
import com.welrovio.quhuwai.activity.hwq.DarensListActivity;
import com.welrovio.quhuwai.activity.hwq.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.RankClubBean;
import com.welrovio.quhuwai.bean.jsonObj.RankDarenBean;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活玩客首页fragment 排行总榜界面
 */

public class RankingListFargment extends BaseHomeFragment implements OnClickListener {
	
	private LinearLayout club_ranking_lin;//俱乐部 子布局
	private LinearLayout daren_ranking_lin;//达人 子布局
	private ImageView tj_all_button;//推荐全部 按钮
	private ImageView dr_all_button;//达人全部 按钮
	/**
	 * Clicking it opens LoginActivity through onClick. It and the two layouts below are bound in
	 * initView.
	 */
	private TextView login_text;
	private LinearLayout main_re;
	private RelativeLayout no_login;

	

	/**
	 * Kept from onCreateView because the row builders run later inside the web-service callback.
	 * It must be set before initData is first called.
	 */
	private LayoutInflater inflater;
	private View view;
	/**
	 * Read once in onCreateView from QHWservice.currentCity. When it is null, both provinceId and
	 * cityId are sent as 0.
	 */
	private MyLocation loc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 动态方式注册接受广播
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		getActivity().registerReceiver(loginReceiver, intentFilter);
	}
	
	
	/**
	 * Both branches call initData, so any broadcast on this action reloads both lists whatever its
	 * "type" extra holds.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getExtras().getString("type");
			if (type.equals("1")) {// 登陆广播 来改变界面
				initData();
				
			} else {// 失效广播 来改变界面
				initData();
				
			}
		}
	}

	/**
	 * Assigned in onActivityCreated and released in onDestroy; the two calls must stay paired.
	 */
	private LoginReceiver loginReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(loginReceiver);
	}
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fargment_quke_rankinglist, container, false);
		loc=QHWservice.currentCity;
		this.inflater = inflater;
		initView(); //初始化控件
		// main_re is always shown and no_login always hidden here, whether or not a user is
		// stored.
		main_re.setVisibility(View.VISIBLE);
		no_login.setVisibility(View.GONE);
		initData();
		return view;
	}
	public void initView() {
		main_re=(LinearLayout) view.findViewById(R.id.main_re);
		no_login=(RelativeLayout) view.findViewById(R.id.no_login);
		login_text=(TextView) view.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		club_ranking_lin = (LinearLayout) view.findViewById(R.id.club_ranking_lin);
		daren_ranking_lin = (LinearLayout) view.findViewById(R.id.daren_ranking_lin);
		tj_all_button = (ImageView) view.findViewById(R.id.tj_all_button);
		dr_all_button = (ImageView) view.findViewById(R.id.dr_all_button);
		tj_all_button.setOnClickListener(this);
		dr_all_button.setOnClickListener(this);
	}
	/**
	 *  俱乐部 松一部分 达人一部分 view数据 通过循环加  动态添加
	 */
	public void initData(){
		// Stays 0 when AppConfig has no user, so anonymous requests send myId 0.
		long muserid=0;
		if(AppConfig.getUserInfo()!=null){
			 muserid = AppConfig.getUserInfo().getUser_id();
		}
		

		Map<String, Object> params = new HashMap<String, Object>();
		// The location's parent id goes out as the province and its dist id as the city. For
		// example, parent 10 and dist 1001 send provinceId=10 and cityId=1001.
		params.put("provinceId",loc!=null?loc.getParent_id():0);
		params.put("cityId",loc!=null?loc.getDist_id():0);
		params.put("myId",muserid);
		getResultByWebService("club", "getRank", params, false, new WebServiceCallBack() {
			@SuppressLint("NewApi") @Override
			public void callBack(Result result) {
				// A code of 0 means the reply parsed as success. Any other code shows the reply
				// message as a short toast and leaves the current rows untouched.
				if (result.getCode() == 0) {
					RankingBeanRes jsonObj = JSON.parseObject(result.getMsg(),RankingBeanRes.class);
					// Only the first entry of resultList is read, and both the club list and the
					// daren list come from that one entry.
					List<RankClubBean> rankClubBeans = jsonObj.getResultList().get(0).getClub();
					List<RankDarenBean> rankDarenBeans= jsonObj.getResultList().get(0).getDaren();
					setRnkClubView(rankClubBeans);
					setrankDarenView(rankDarenBeans);
					System.out.println("sasa");
					
				} else {
					T.showShort(getActivity(), result.getMsg());
				}
			}
		});
	}
	
	
	
	//动态添加 俱乐部 排行view
		@SuppressLint("NewApi")
		public void setRnkClubView(List<RankClubBean> rankClubBeans){
			if (rankClubBeans.size()>=0) {
				// Clearing first means a reload triggered by the broadcast replaces the rows
				// instead of appending a second copy.
				club_ranking_lin.removeAllViews();
				for (int i = 0; i < rankClubBeans.size(); i++) {
					
					final RankClubBean rankClubBean=rankClubBeans.get(i);
					// The row is inflated with no parent and gets its layout parameters when
					// addView attaches it below.
					View rankClubView = inflater.inflate(R.layout.club_ranking_item, null);
					ImageView number_id = (ImageView) rankClubView.findViewById(R.id.number_id);
					ImageView head_img = (ImageView) rankClubView.findViewById(R.id.head_img);
					ImageView type_img = (ImageView) rankClubView.findViewById(R.id.type_img);
					TextView name_id = (TextView) rankClubView.findViewById(R.id.name_id);
					TextView fx_number =(TextView) rankClubView.findViewById(R.id.fx_number);
					TextView hd_number =(TextView) rankClubView.findViewById(R.id.hd_number);
					 // Only indexes 0, 1 and 2 get a rank image. Rows from index 3 on keep
					 // whatever number_id shows in the item layout.
					 if (i==0) {
					 number_id.setImageResource(R.drawable.number1);
					}else if(i==1){
						number_id.setImageResource(R.drawable.number2);
					}else if(i==2){
						number_id.setImageResource(R.drawable.number3);
					}
					imageLoader.displayImage(MyURL.getImageUrl(rankClubBean.getClub_logo()), head_img,DisplayImageOptionsConstant.getOptions_square(getActivity()));
					// Club types "1" to "9" each pick a background. Any other value leaves
					// type_img with its layout default.
					if(rankClubBean.getClub_type().equals("1")){
						type_img.setBackgroundResource(R.drawable.king_driving);
					}else if(rankClubBean.getClub_type().equals("2")){
						type_img.setBackgroundResource(R.drawable.king_hiking);
					}else if(rankClubBean.getClub_type().equals("3")){
						type_img.setBackgroundResource(R.drawable.king_riding);
					}else if(rankClubBean.getClub_type().equals("4")){
						type_img.setBackgroundResource(R.drawable.king_climb);
					}else if(rankClubBean.getClub_type().equals("5")){
						type_img.setBackgroundResource(R.drawable.king_photo);
					}else if(rankClubBean.getClub_type().equals("6")){
						type_img.setBackgroundResource(R.drawable.king_expand);
					}else if(rankClubBean.getClub_type().equals("7")){
						type_img.setBackgroundResource(R.drawable.king_school);
					}else if(rankClubBean.getClub_type().equals("8")){
						type_img.setBackgroundResource(R.drawable.king_parents);
					}else if(rankClubBean.getClub_type().equals("9")){
						type_img.setBackgroundResource(R.drawable.king_other);
					}
					
					name_id.setText(rankClubBean.getClub_name());
					fx_number.setText(rankClubBean.getClub_member_cnt()+"");
					hd_number.setText((rankClubBean.getActCnt())+"");
					// Each listener captures its own final bean, so a tap opens the club for that
					// row. The ClubBean passed as "clubBean" carries only the club id.
					rankClubView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							ClubBean clubBean=new ClubBean();
							clubBean.setClub_id(rankClubBean.getClub_id());
							Intent intent = new Intent(getActivity(), ClupHomeActivity.class);
							intent.putExtra("clubBean", clubBean);
							startActivity(intent);
							
							
						}
					});
					club_ranking_lin.addView(rankClubView);
				
				}
			}
		}
		//动态添加 达人  排行view
		@SuppressLint("NewApi")
		public void  setrankDarenView(List<RankDarenBean> rankDarenBeans){
			if (rankDarenBeans.size()>=0) {
				daren_ranking_lin.removeAllViews();
				for (int i = 0; i < rankDarenBeans.size(); i++) {
					final RankDarenBean rankDarenBean =rankDarenBeans.get(i);
					
					View rankDarenView = inflater.inflate(R.layout.daren_ranking_item, null);
					ImageView number_id = (ImageView) rankDarenView.findViewById(R.id.number_id);
					ImageView head_img = (ImageView) rankDarenView.findViewById(R.id.head_img);
					TextView name_id = (TextView) rankDarenView.findViewById(R.id.name_id);
					TextView fx_number =(TextView) rankDarenView.findViewById(R.id.fx_number);
					TextView hd_number =(TextView) rankDarenView.findViewById(R.id.hd_number);
					final Button dr_one_gz_button = (Button) rankDarenView.findViewById(R.id.dr_one_gz_button);
					LinearLayout iten_id = (LinearLayout) rankDarenView.findViewById(R.id.iten_id);
					TextView my_id= (TextView) rankDarenView.findViewById(R.id.my_id);
					if (i==0) {
					 number_id.setImageResource(R.drawable.number1);
					}else if(i==1){
						number_id.setImageResource(R.drawable.number2);
					}else if(i==2){
						number_id.setImageResource(R.drawable.number3);
					}
					
					
					imageLoader.displayImage(MyURL.getImageUrl(rankDarenBean.getAvatar()), head_img,DisplayImageOptionsConstant.getOptions_round(getActivity()));
					// There are three cases. With no stored user, the button shows the caredFlg-0
					// label and my_id is hidden. When the row is the stored user's own, my_id is
					// shown and the button hidden. Otherwise the label follows caredFlg, where 0
					// gives the first label and any other value the second.
					if(AppConfig.getUserInfo()==null){
						dr_one_gz_button.setText("关注");
						my_id.setVisibility(View.GONE);
					}else if (rankDarenBean.getUser_id()==AppConfig.getUserInfo().getUser_id()) {
						my_id.setVisibility(View.VISIBLE);
						dr_one_gz_button.setVisibility(View.GONE);
					}else{
						my_id.setVisibility(View.GONE);
						dr_one_gz_button.setVisibility(View.VISIBLE);
						if (rankDarenBean.getCaredFlg()==0) {
							dr_one_gz_button.setText("关注");
						}else{
							dr_one_gz_button.setText("取消关注");
						}
					}
				
					name_id.setText(rankDarenBean.getNickname());
					fx_number.setText(rankDarenBean.getFanscnt()+"");
					hd_number.setText((rankDarenBean.getActCnt())+"");
					// Taps on the inner iten_id layout, not the whole row, open the detail screen
					// for this user id.
					iten_id.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							DarensBean darensBean=new DarensBean();
							darensBean.setUser_id(rankDarenBean.getUser_id());
							Intent intent = new Intent(getActivity(), PeopleDetailedActivity.class);
							intent.putExtra("darensBean",darensBean);
							// Started from the host activity with request code 256, so the result
							// is delivered to the activity's onActivityResult rather than this
							// fragment's.
							getActivity().startActivityForResult(intent, 256);
							
						}
					});
					// Copied into a final local so the button listener below can send it after the
					// loop has moved on.
					final long caredId=rankDarenBean.getUser_id();
					dr_one_gz_button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Users who are not logged in are sent to LoginActivity and no request
							// is made. The row's state is unchanged.
							if (AppConfig.getUserInfo() == null) {
								startActivity(new Intent(getActivity(),LoginActivity.class));
								return;
							}
							showProgressDialog("");
							long iiid=caredId;
							System.out.println(iiid);
							
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userId", AppConfig.getUserInfo().getUser_id());
							params.put("caredId", caredId);
							// The type is 1 whichever state the row is in. The local toggle below
							// depends only on the reply code.
							params.put("type", 1);
							

							getResultByWebService("userFans", "addOrDelFans", params, false, new WebServiceCallBack() {
								@SuppressLint("NewApi") @Override
								public void callBack(Result result) {
									if (result.getCode() == 0) {
										
										// On success the flag flips: 0 becomes 1 with the second
										// label, and 1 becomes 0 with the first. A flag with any
										// other value is left as it is.
										if (rankDarenBean.getCaredFlg()==0) {
											rankDarenBean.setCaredFlg(1);
											dr_one_gz_button.setText("取消关注");
										}else if (rankDarenBean.getCaredFlg()==1) {
											rankDarenBean.setCaredFlg(0);
											dr_one_gz_button.setText("关注");
										}
									} else {
										T.showShort(getActivity(), result.getMsg());
									}
									// Runs in both the success and error branches, after the
									// showProgressDialog call made before the request.
									closeAlertDialog();
								}
							});
						}
					});
					
					
					daren_ranking_lin.addView(rankDarenView);
				}
			}
		}
		
	@Override
	public void onClick(View view) {
		// One listener serves the three widgets bound in initView. Clicks from any other view fall
		// through to default and do nothing.
		switch (view.getId()) {
		case R.id.tj_all_button:
			Intent tintent = new Intent(getActivity(),ClubListActivity.class);
			startActivity(tintent);
			
			break;
		case R.id.dr_all_button:
			Intent dintent = new Intent(getActivity(),DarensListActivity.class);
			startActivity(dintent);
			
			break;
		case R.id.login_text:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;	
		default:
			break;
		}
	}
}
