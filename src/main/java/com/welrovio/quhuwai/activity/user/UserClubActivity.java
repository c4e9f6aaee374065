/*
 * Shows the signed-in user's club area as two swipeable pages: the clubs the user follows, and the
 * user's own club with its posted dynamics. onCreate builds both pages and then starts three
 * independent web requests, whose callbacks fill shared lists and the clubInfo field and refresh
 * the views. The dynamics list is paged 15 items at a time through pageNo. Child screens for
 * creating a club or posting an announcement report back through NoticeCenter, which triggers a
 * reload here, and the registration is dropped in onDestroy.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.user.menulist.AnnounceDynamicActivity;
import com.welrovio.quhuwai.activity.user.menulist.CreateMyClubActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.CareClubsAdapter;
import com.welrovio.quhuwai.adapter.ClubDynamicAdapter;
import com.welrovio.quhuwai.bean.CareClubs;
import com.welrovio.quhuwai.bean.ClubDynamic;
import com.welrovio.quhuwai.bean.ClubInfo;
import com.welrovio.quhuwai.bean.jsonObj.CareClubsJson;
import com.welrovio.quhuwai.bean.jsonObj.ClubDynamicJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会所
 */
public class UserClubActivity extends BaseActivity implements View.OnClickListener,NoticeCenter.NoticeDelegate {

	private ImageButton user_club_title_back;
	private RadioGroup user_club_title_rg;
	private RadioButton user_club_title_radioButton1, user_club_title_radioButton2;
	private RelativeLayout user_club_layout_right;
	private ViewPager user_club_viewpager;
	ViewPagerRadioButtonAdapter viewPagerRadioButtonAdapter;
	List<View> pagerView;
	ADPagerAdapter adPagerAdapter;

	/**
	 * Taken from AppConfig in initData; getMyClucb sends it as both clubId and userId.
	 */
	long userId = 0;
	//我自己的俱乐部id
	long clucbId = 0;
	View CareClubLayout, MyClubLayout;
	PullToRefreshListView club_care_listview;
	private CareClubsAdapter careClubsAdapter;
	/**
	 * The same list instance is handed to CareClubsAdapter, so it is only cleared and refilled,
	 * never reassigned.
	 */
	List<CareClubs> listCareClubs;
	List<ClubDynamic> listClubDynamic;
	/**
	 * Index of the next dynamics page to request; advanced only after a full page of 15 arrives.
	 */
	private int pageNo = 0;
	ImageLoader imageLoader;
	
	TextView care_club_tv_care_number,care_club_club_name,care_club_club_intro,care_club_tv_notice,care_club_tv_noclub,care_club_tv_noclub_notice;
	View no_data_layout_ll;
	/**
	 * Stays null until getClubInfo returns at least one club; null means the user has no club,
	 * which decides what the top-right button does.
	 */
	ClubInfo clubInfo;
	ImageView care_club_iv_head;
	ClubDynamicAdapter clubDynamicAdapter;
	PullToRefreshListView care_club_listview_notice;
	RelativeLayout care_club_layout_have_club,care_club_lauout_notice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_club);
		// initData must run first because initView builds adapters over the lists and showMyClucb
		// uses imageLoader.
		initData();
		initView();
		// The three replies can arrive in any order; showMyClucb is written to be called again as
		// each one lands.
		getCareClub();
		getMyClucb();
		getClubDynamic();
	}
	
	private void getMyClucb() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("clubId", userId);
		param.put("userId", userId);
		getResultByWebServiceNoCache("club", "getClubInfo", param, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Two checks: a transport code of 0, then a resultCode of "0" in the parsed JSON;
				// each failure shows its own message.
				if(result.getCode() == 0){
					ClubInfoJSON data = JSON.parseObject(result.getMsg(), ClubInfoJSON.class);
					if (data.getResultCode().equals("0")) {
						// An empty result leaves clubInfo null, so the page keeps its no-club
						// state.
						if(data.getResultList() != null&&data.getResultList().size()>0){
							clubInfo = data.getResultList().get(0);
							showMyClucb();
						}
					}else{
						T.showShort(UserClubActivity.this, data.getMessage());
					}
				}else{
					T.showShort(UserClubActivity.this, result.getMsg());
				}
			}
		});
	}
	
	private void initData() {
		userId = AppConfig.getUserInfo().getUser_id();
		listCareClubs = new ArrayList<CareClubs>();
		listClubDynamic = new ArrayList<ClubDynamic>();
		imageLoader = ImageLoader.getInstance();
	}

	private void initView() {
		user_club_title_back = (ImageButton) findViewById(R.id.user_club_title_back);
		user_club_title_rg = (RadioGroup) findViewById(R.id.user_club_title_rg);
		user_club_title_radioButton1 = (RadioButton) findViewById(R.id.user_club_title_radioButton1);
		user_club_title_radioButton2 = (RadioButton) findViewById(R.id.user_club_title_radioButton2);
		user_club_layout_right = (RelativeLayout) findViewById(R.id.user_club_layout_right);
		user_club_layout_right.setOnClickListener(this);
		user_club_viewpager = (ViewPager) findViewById(R.id.user_club_viewpager);
		CareClubLayout = LayoutInflater.from(this).inflate(R.layout.listview_pull_layout, null);
		// Must come before showMyClucb, which attaches the dynamics adapter to the list view bound
		// here.
		getMyClucbDetail();
		showMyClucb();

		pagerView = new ArrayList<View>();
		pagerView.add(CareClubLayout);
		// Page order matters: index 0 is the followed-clubs list and index 1 is my club, as
		// onPageSelected assumes.
		pagerView.add(MyClubLayout);

		adPagerAdapter = new ADPagerAdapter(pagerView);

		user_club_viewpager.setAdapter(adPagerAdapter);
		viewPagerRadioButtonAdapter = new ViewPagerRadioButtonAdapter(user_club_viewpager,
				user_club_title_rg, R.id.user_club_title_radioButton1,
				R.id.user_club_title_radioButton2);
		viewPagerRadioButtonAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The top-right action only applies to my club, so it is hidden on page 0.
				if(position==0)
				{
					user_club_layout_right.setVisibility(View.GONE);
				}else{
					user_club_layout_right.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		no_data_layout_ll = CareClubLayout.findViewById(R.id.no_data_layout_ll);
		club_care_listview = (PullToRefreshListView) CareClubLayout.findViewById(R.id.listview_layout_lv);
		careClubsAdapter = new CareClubsAdapter(listCareClubs, this);
		// Only pull-up is enabled; the pull-down handler is empty.
		club_care_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		club_care_listview.setEmptyView(no_data_layout_ll);
		club_care_listview.setAdapter(careClubsAdapter);
		club_care_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the whole followed list; getCaredClubs is not paged.
				getCareClub();
			}
		});
		
		user_club_title_back.setOnClickListener(this);
	}
	
	/**
	 * 初始化我的会所页面的控件
	 */
	private void getMyClucbDetail() {
		MyClubLayout = LayoutInflater.from(this).inflate(R.layout.club_my_layout, null);
		care_club_tv_noclub = (TextView) MyClubLayout.findViewById(R.id.care_club_tv_noclub);
		care_club_layout_have_club = (RelativeLayout) MyClubLayout.findViewById(R.id.care_club_layout_have_club);
		care_club_iv_head = (ImageView) MyClubLayout.findViewById(R.id.care_club_iv_head);
		care_club_tv_care_number = (TextView) MyClubLayout.findViewById(R.id.care_club_tv_care_number);
		care_club_club_name = (TextView) MyClubLayout.findViewById(R.id.care_club_club_name);
		care_club_club_intro = (TextView) MyClubLayout.findViewById(R.id.care_club_club_intro);
		care_club_tv_notice = (TextView) MyClubLayout.findViewById(R.id.care_club_tv_notice);
		care_club_listview_notice = (PullToRefreshListView) MyClubLayout.findViewById(R.id.care_club_listview_notice);
		care_club_tv_noclub_notice = (TextView) MyClubLayout.findViewById(R.id.care_club_tv_noclub_notice);
		care_club_lauout_notice = (RelativeLayout) MyClubLayout.findViewById(R.id.care_club_lauout_notice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_club_title_back:
			finish();
			break;
		case R.id.user_club_layout_right:
			// Without a club, the button opens club creation; with one, it offers announcement
			// actions.
			if(clubInfo==null){
				Intent intent = new Intent(this, CreateMyClubActivity.class);
				startActivity(intent);
				// Registered on each launch so a successful creation calls onRecvNotice, which
				// reloads clubInfo.
				NoticeCenter.Instance().AddDelegate(CreateMyClubActivity.CREATE_MY_CLUB_SECCUSS, this);
			}else{
				//发布公告 删除
				SelectDialog selectDialog = new SelectDialog(this);
				selectDialog.setItem("发布公告", "删除公告");
				selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
					@Override
					public void click(int item) {
						// Only item 0 has an action; any other item falls to default and does
						// nothing.
						switch (item) {
						// Item 0, "发布公告", opens publishing. Its success notice reloads
						// the dynamics from the first page.
						case 0:
							Intent intent = new Intent(UserClubActivity.this, AnnounceDynamicActivity.class);
							startActivity(intent);
							NoticeCenter.Instance().AddDelegate(AnnounceDynamicActivity.ANNOUNCE_DYNAMIC_SUCCESS, UserClubActivity.this);
							break;

						default:
							break;
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}
	
	
	private void showMyClucb() {
		// The adapter and pull listener are set up once on the first call; later calls only update
		// the content and visibility below.
		if(clubDynamicAdapter==null){
			clubDynamicAdapter = new ClubDynamicAdapter(listClubDynamic,this);
			care_club_listview_notice.setAdapter(clubDynamicAdapter);
			care_club_listview_notice.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			care_club_listview_notice.setEmptyView(no_data_layout_ll);
			care_club_listview_notice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					getClubDynamic();
				}
			});
		}
		// With no club, nothing is changed here, leaving the layout's own initial visibility.
		if(clubInfo!=null){
			care_club_tv_noclub.setVisibility(View.GONE);
			care_club_layout_have_club.setVisibility(View.VISIBLE);
			imageLoader.displayImage(MyURL.getImageUrl(clubInfo.club_logo), care_club_iv_head, DisplayImageOptionsConstant.getOptions_square(UserClubActivity.this));
			care_club_tv_care_number.setText("关注人数:"+clubInfo.club_member_cnt);
			care_club_club_name.setText(clubInfo.club_name);
			care_club_club_intro.setText(clubInfo.club_profile);
			
			care_club_tv_notice.setVisibility(View.VISIBLE);
			care_club_lauout_notice.setVisibility(View.VISIBLE);
			// An empty dynamics list shows the no-notice text in place of the list.
			if(listClubDynamic.size()==0){
				care_club_tv_noclub_notice.setVisibility(View.VISIBLE);
				care_club_listview_notice.setVisibility(View.GONE);
			}else{
				care_club_tv_noclub_notice.setVisibility(View.GONE);
				care_club_listview_notice.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取我的关注的俱乐部列表
	 */
	private void getCareClub() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("club", "getCaredClubs", params,new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					CareClubsJson data = JSON.parseObject(result.getMsg(),CareClubsJson.class);
					if (data.getResultCode().equals("0")) {
						List<CareClubs> list = data.getResultList();
						// An empty or missing list keeps what is already shown; a non-empty one
						// replaces the whole list.
						if (list != null&& list.size() > 0) {
							listCareClubs.clear();
							listCareClubs.addAll(list);
							careClubsAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs after every reply, success or not, so the pull-up spinner is always closed.
				delayedExecute(300, new Runnable() {
					@Override
					public void run() {
						club_care_listview.onRefreshComplete();
					}
				});
			}
		});
	}
	
	/**
	 * 处理创建俱乐部成功和发布动态成功的通知
	 */
	@Override
	public void onRecvNotice(String NoticeName, Object o) {
		// Only these two notice names are handled; any other is ignored.
		if (NoticeName.equals(CreateMyClubActivity.CREATE_MY_CLUB_SECCUSS)){
			getMyClucb();
		}else if(NoticeName.equals(AnnounceDynamicActivity.ANNOUNCE_DYNAMIC_SUCCESS)){
			// Resetting to page 0 makes the reply clear the list and show the newest items first.
			pageNo = 0;
			getClubDynamic();
		}
	}
	
	/**
	 * 获取动态
	 */
	private void getClubDynamic() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("clubId", AppConfig.getUserInfo().getUser_id());
		param.put("pageNo", pageNo);
		getResultByWebServiceNoCache("club", "getClubDynamic", param, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode() == 0){
					ClubDynamicJSON data = JSON.parseObject(result.getMsg(), ClubDynamicJSON.class);
					if (data.getResultCode().equals("0")) {
						List<ClubDynamic> list = data.getResultList();
						if (list != null&& list.size() > 0) {
							// Only the first page replaces what is shown. Later pages are appended
							// after the items already loaded, replacing any earlier copy of the same page.
							if(pageNo==0){
								listClubDynamic.clear();
							}else if(listClubDynamic.size() > pageNo * 15){
								// For example, with pageNo 2 and 40 items held, items 30 to 39 are
								// dropped, then the new page is appended starting at index 30.
								listClubDynamic.subList(pageNo * 15, listClubDynamic.size()).clear();
							}
							listClubDynamic.addAll(list);
							showMyClucb();
							clubDynamicAdapter.notifyDataSetChanged();
						} 
						// A short page means the end was reached, so the labels say so and pageNo
						// stays put; another pull re-requests the same page, which the trimming
						// above replaces.
						if(list != null&&list.size()<15){
							care_club_listview_notice.setPullLabel("没有更多");
							care_club_listview_notice.setRefreshingLabel("没有更多");
							care_club_listview_notice.setReleaseLabel("没有更多");
						}else if(list != null&&list.size() == 15){
							// Exactly 15 items may mean more exist, so the next pull asks for the
							// following page.
							pageNo++;
						}
					}else{
						T.showShort(UserClubActivity.this, data.getMessage());
					}
				}else{
					T.showShort(UserClubActivity.this, result.getMsg());
				}
				// The refresh spinner is closed after 300 ms on every reply,
				// including an empty page or an error, so the pull-up gesture always ends.
				delayedExecute(300, new Runnable() {
					@Override
					public void run() {
						care_club_listview_notice.onRefreshComplete();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from NoticeCenter so no notice reaches it after it is destroyed.
		NoticeCenter.Instance().RemoveDelegate(this);
	}

}
