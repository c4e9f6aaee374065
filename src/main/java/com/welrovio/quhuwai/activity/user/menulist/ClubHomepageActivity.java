/*
 * Shows one club's homepage. The screen has a header with the logo, name, profile, follower count
 * and the counts of activities and shares. Below it are two pull-up-to-load lists, one of club
 * activities and one of shares, and only one is visible at a time. onCreate reads clubId and
 * builds the views, and every onStart sends three requests: club details, the page in
 * dynamicPageNo and the page in sharesPageNo. Their callbacks fill the lists in place and notify
 * the adapters. Tapping a tab in the header swaps list visibility and moves the header into that
 * list's holder. The follow button calls the service and then reloads the details.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.ClubDynamicAdapter;
import com.welrovio.quhuwai.adapter.FriendShareAdapter;
import com.welrovio.quhuwai.bean.ClubDynamic;
import com.welrovio.quhuwai.bean.ClubInfo;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.CaredSharesJson;
import com.welrovio.quhuwai.bean.jsonObj.ClubDynamicJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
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
 * 俱乐部首页
 *
 */
public class ClubHomepageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The one inflated header; the two holders below take turns being its parent.
	 */
	View club_homepage_layout_head;
	FrameLayout club_homepage_head_dynamic;
	FrameLayout club_homepage_head_share;
	View club_homepage_layout_listshares;
	View club_homepage_layout_listdynamic;

	ImageButton club_homepage_title_back;
	TextView club_homepage_title;

	TextView club_homepage_tv_care;

	ImageView club_homepage_iv_clublogo;

	TextView club_homepage_tv_care_number;

	TextView club_homepage_tv_clubname;

	TextView club_homepage_tv_clubprofile;

	View club_homepage_layout_dynamic;
	TextView club_homepage_tv_dynamic;
	TextView club_homepage_tv_dynamic_number;

	View club_homepage_layout_share;
	TextView club_homepage_tv_share;
	TextView club_homepage_tv_share_number;

	PullToRefreshListView club_homepage_listview_dynamic;
	PullToRefreshListView club_homepage_listview_share;

	/**
	 * Backing list of friendShareAdapter, changed in place by getCaredShares so the adapter sees
	 * every change.
	 */
	List<Shares> caredShareList;
	private FriendShareAdapter friendShareAdapter;
	/**
	 * Stays 0 while no user info exists; the request methods look it up again before sending.
	 */
	private long userId;
	/**
	 * 0 when the intent has no "clubId" extra; a toast is shown, but the requests are still sent
	 * with 0.
	 */
	private long clubId;

	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * White icons mark the selected tab and the plain ones the unselected tab; their bounds are
	 * set in initView.
	 */
	Drawable dynamicDrawableWhite;
	Drawable dynamicDrawable;
	Drawable shareDrawableWhite;
	Drawable shareDrawable;

	/**
	 * Backing list of clubDynamicAdapter, changed in place by getClubDynamic.
	 */
	List<ClubDynamic> listClubDynamic;
	ClubDynamicAdapter clubDynamicAdapter;

	/**
	 * Next page to request for each list; it starts at 0 and grows only after a full page of 15.
	 * onStart does not reset it, so coming back to the screen requests the page held here rather
	 * than page 0.
	 */
	int dynamicPageNo = 0;
	int sharesPageNo = 0;

	/**
	 * Text color of the unselected tab.
	 */
	int gray = Color.rgb(211, 211, 211);

	/**
	 * Null until getClubInfo returns a non-empty list; setClubData reads it only after that.
	 */
	private ClubInfo clubInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_homepage);
		clubId = getIntent().getLongExtra("clubId", 0);
		// Only a toast is shown; the activity stays open and goes on to build its views.
		if (clubId == 0) {
			T.showShort(this, "您访问的俱乐部不存在");
		}
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		// The head view is inflated once, so its widgets are looked up on club_homepage_layout_head
		// rather than through findViewById. A view has one parent: each list gets a holder as its
		// header, and the head sits in the holder of the list shown (the dynamic one first).
		club_homepage_layout_head = LayoutInflater.from(this).inflate(R.layout.club_homepage_layout_head, null);
		club_homepage_head_dynamic = new FrameLayout(this);
		club_homepage_head_dynamic.addView(club_homepage_layout_head);
		club_homepage_head_share = new FrameLayout(this);

		// Title bar widgets are in the activity layout itself, so they are looked up with
		// findViewById on the activity.
		club_homepage_title_back = (ImageButton) findViewById(R.id.club_homepage_title_back);
		club_homepage_title_back.setOnClickListener(this);
		club_homepage_title = (TextView) findViewById(R.id.club_homepage_title);

		club_homepage_tv_care = (TextView) findViewById(R.id.club_homepage_tv_care);
		club_homepage_tv_care.setOnClickListener(this);

		club_homepage_iv_clublogo = (ImageView) club_homepage_layout_head.findViewById(R.id.club_homepage_iv_clublogo);

		club_homepage_tv_care_number = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_care_number);
		club_homepage_tv_clubname = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_clubname);
		club_homepage_tv_clubprofile = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_clubprofile);

		club_homepage_layout_dynamic = club_homepage_layout_head.findViewById(R.id.club_homepage_layout_dynamic);
		club_homepage_layout_dynamic.setOnClickListener(this);
		club_homepage_tv_dynamic = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_dynamic);
		club_homepage_tv_dynamic_number = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_dynamic_number);

		club_homepage_layout_share = club_homepage_layout_head.findViewById(R.id.club_homepage_layout_share);
		club_homepage_layout_share.setOnClickListener(this);
		club_homepage_tv_share = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_share);
		club_homepage_tv_share_number = (TextView) club_homepage_layout_head.findViewById(R.id.club_homepage_tv_share_number);

		club_homepage_layout_listdynamic = findViewById(R.id.club_homepage_layout_listdynamic);
		club_homepage_listview_dynamic = (PullToRefreshListView) findViewById(R.id.club_homepage_listview_dynamic);
		listClubDynamic = new ArrayList<ClubDynamic>();
		clubDynamicAdapter = new ClubDynamicAdapter(listClubDynamic, this);
		// On older Android versions a ListView accepts header views only before setAdapter, so the
		// header is added first.
		club_homepage_listview_dynamic.getRefreshableView().addHeaderView(club_homepage_head_dynamic);
		// Only pulling at the list end loads data, which is why onPullDownToRefresh has an empty
		// body.
		club_homepage_listview_dynamic.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		club_homepage_listview_dynamic.setAdapter(clubDynamicAdapter);
		club_homepage_listview_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Appends the page held in dynamicPageNo.
				getClubDynamic();
			}
		});

		club_homepage_layout_listshares = findViewById(R.id.club_homepage_layout_listshares);
		club_homepage_listview_share = (PullToRefreshListView) findViewById(R.id.club_homepage_listview_share);
		caredShareList = new ArrayList<Shares>();
		friendShareAdapter = new FriendShareAdapter(caredShareList, this);
		club_homepage_listview_share.getRefreshableView().addHeaderView(club_homepage_head_share);
		club_homepage_listview_share.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		club_homepage_listview_share.setAdapter(friendShareAdapter);
		// As on the dynamic list only pulling at the list end is enabled, and the single-callback
		// listener asks for the page held in sharesPageNo.
		club_homepage_listview_share.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCaredShares();
			}
		});

		imageLoader = ImageLoader.getInstance();
		options = DisplayImageOptionsConstant.getOptions_square(this);

		dynamicDrawableWhite = getResources().getDrawable(R.drawable.club_homepage_dynamic_white);
		// setCompoundDrawables draws with each drawable's own bounds, so without setBounds the
		// icons would have zero size.
		dynamicDrawableWhite.setBounds(0, 0, dynamicDrawableWhite.getMinimumWidth(), dynamicDrawableWhite.getMinimumHeight());
		dynamicDrawable = getResources().getDrawable(R.drawable.club_homepage_dynamic);
		dynamicDrawable.setBounds(0, 0, dynamicDrawable.getMinimumWidth(), dynamicDrawable.getMinimumHeight());

		shareDrawableWhite = getResources().getDrawable(R.drawable.club_homepage_share_white);
		shareDrawableWhite.setBounds(0, 0, shareDrawableWhite.getMinimumWidth(), shareDrawableWhite.getMinimumHeight());
		shareDrawable = getResources().getDrawable(R.drawable.club_homepage_share);
		shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The three requests are independent, so their callbacks may arrive in any order.
		getClubDetail();
		getClubDynamic();
		getCaredShares();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share list's adapter leaves the notice center with the screen.
		NoticeCenter.Instance().RemoveDelegate(friendShareAdapter);
	}

	/**
	 * Looks up userId again in case a user has logged in since onCreate. The result is checked at
	 * two levels, the transport code and the body's resultCode. Only the first ClubInfo of a
	 * non-empty list is kept and shown. An empty list leaves the header unchanged, and any error
	 * shows the server's message.
	 */
	private void getClubDetail() {
		if (userId == 0 && AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clubId", clubId);
		params.put("userId", userId);
		this.getResultByWebService("club", "getClubInfo", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					ClubInfoJSON clubInfoJson = JSON.parseObject(result.getMsg(), ClubInfoJSON.class);
					if (clubInfoJson.getResultCode().equals("0")) {
						List<ClubInfo> list = clubInfoJson.getResultList();
						if (list != null && list.size() > 0) {
							clubInfo = list.get(0);
							setClubData();
						}
					} else {
						T.showShort(ClubHomepageActivity.this, clubInfoJson.getMessage());
					}
				} else {
					T.showShort(ClubHomepageActivity.this, result.getMsg());
				}
			}
		});
	}

	private void setClubData() {
		// A caredFlg of 0 gives the not-followed label; any other value gives the followed label.
		if (clubInfo.caredFlg == 0) {
			club_homepage_tv_care.setText("未关注");
		} else {
			club_homepage_tv_care.setText("已关注");
		}
		imageLoader.displayImage(MyURL.getImageUrl(clubInfo.club_logo), club_homepage_iv_clublogo, options);
		club_homepage_tv_care_number.setText("关注人数: " + clubInfo.club_member_cnt);
		club_homepage_tv_clubname.setText(clubInfo.club_name);
		club_homepage_tv_clubprofile.setText(clubInfo.club_profile);
		// The counts are joined with "" so setText gets a string; setText(int) would treat the
		// number as a resource id.
		club_homepage_tv_dynamic_number.setText(clubInfo.actCnt + "");
		club_homepage_tv_share_number.setText(clubInfo.shareCnt + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_homepage_title_back:
			finish();
			break;
		case R.id.club_homepage_tv_care:
			addOrDelFans();
			break;
		case R.id.club_homepage_layout_dynamic:
			// The selected tab gets white text and white icon, the other tab gray text and plain
			// icon, and then the matching list is shown.
			club_homepage_tv_dynamic.setTextColor(Color.WHITE);
			club_homepage_tv_dynamic.setCompoundDrawables(dynamicDrawableWhite, null, null, null);
			club_homepage_tv_dynamic_number.setTextColor(Color.WHITE);
			club_homepage_tv_share.setTextColor(gray);
			club_homepage_tv_share.setCompoundDrawables(shareDrawable, null, null, null);
			club_homepage_tv_share_number.setTextColor(gray);
			club_homepage_layout_listshares.setVisibility(View.GONE);
			club_homepage_layout_listdynamic.setVisibility(View.VISIBLE);
			((ViewGroup) club_homepage_layout_head.getParent()).removeView(club_homepage_layout_head);
			club_homepage_head_dynamic.addView(club_homepage_layout_head);
			break;
		case R.id.club_homepage_layout_share:
			club_homepage_tv_dynamic.setTextColor(gray);
			club_homepage_tv_dynamic.setCompoundDrawables(dynamicDrawable, null, null, null);
			club_homepage_tv_dynamic_number.setTextColor(gray);
			club_homepage_tv_share.setTextColor(Color.WHITE);
			club_homepage_tv_share.setCompoundDrawables(shareDrawableWhite, null, null, null);
			club_homepage_tv_share_number.setTextColor(Color.WHITE);
			club_homepage_layout_listdynamic.setVisibility(View.GONE);
			club_homepage_layout_listshares.setVisibility(View.VISIBLE);
			((ViewGroup) club_homepage_layout_head.getParent()).removeView(club_homepage_layout_head);
			club_homepage_head_share.addView(club_homepage_layout_head);
			break;
		}

	}

	/**
	 * 获取俱乐部动态
	 */
	private void getClubDynamic() {
		// Requests page dynamicPageNo and merges it into listClubDynamic. Page 0 replaces the
		// list. For a later page, any items past dynamicPageNo * 15 are dropped first, so a page
		// that came back short and is asked for again replaces its old copy. For example, with
		// dynamicPageNo 2 and 35 items, items 30 to 34 are cleared, then the new page is appended.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clubId", clubId);
		params.put("pageNo", dynamicPageNo);
		this.getResultByWebService("club", "getClubDynamic", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					ClubDynamicJSON clubDanymic = JSON.parseObject(result.getMsg(), ClubDynamicJSON.class);
					// The list changes only when a result list is present. If the body has no
					// list, its message is shown. If the parse returns null, nothing is shown.
					if (clubDanymic != null && clubDanymic.getResultList() != null) {
						List<ClubDynamic> list = clubDanymic.getResultList();
						if (dynamicPageNo == 0) {
							listClubDynamic.clear();
						} else if (listClubDynamic.size() > dynamicPageNo * 15) {
							listClubDynamic.subList(dynamicPageNo * 15, listClubDynamic.size()).clear();
						}
						listClubDynamic.addAll(list);
						// Exactly 15 items means a full page, so the next pull asks for the
						// following page. Fewer items only change the pull labels to "no more".
						// Pulling stays enabled and asks for the same page again.
						if (list.size() == 15) {
							dynamicPageNo++;
						} else {
							club_homepage_listview_dynamic.setPullLabel("没有更多");
							club_homepage_listview_dynamic.setRefreshingLabel("没有更多");
							club_homepage_listview_dynamic.setReleaseLabel("没有更多");
						}
						clubDynamicAdapter.notifyDataSetChanged();

						// Ends the pull indicator 300 ms after the adapter is notified.
						ClubHomepageActivity.this.delayedExecute(300, new Runnable() {
							@Override
							public void run() {
								club_homepage_listview_dynamic.onRefreshComplete();
							}
						});
					} else if (clubDanymic != null) {
						T.showShort(ClubHomepageActivity.this, clubDanymic.getMessage());
					}
				} else {
					T.showShort(ClubHomepageActivity.this, result.getMsg());
				}
			}
		});
	}

	/**
	 * 关注/取消关注俱乐部
	 */
	private void addOrDelFans() {
		// Sends userId and clubId through the no-cache request. On resultCode "0" it fetches the
		// club details again, so the follow label and follower count are reloaded from the server
		// rather than changed locally.
		if (userId == 0 && AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("clubId", clubId);
		this.getResultByWebServiceNoCache("userFans", "addOrDelFans", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if (baseJson.getResultCode().equals("0")) {
						getClubDetail();
					} else {
						T.showShort(ClubHomepageActivity.this, baseJson.getMessage());
					}
				} else {
					T.showShort(ClubHomepageActivity.this, result.getMsg());
				}
			}
		});
	}

	/**
	 * 获取俱乐部分享列表
	 */
	private void getCaredShares() {
		// Pages the same way as getClubDynamic, using sharesPageNo and caredShareList. Here the
		// body's resultCode is checked first, and the refresh indicator is ended even when the
		// page is empty.
		if (userId == 0 && AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("clubId", clubId);
		params.put("pageNo", sharesPageNo);
		this.getResultByWebService("club", "getCaredShares", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					CaredSharesJson caredShareJson = JSON.parseObject(result.getMsg(), CaredSharesJson.class);
					if (caredShareJson.getResultCode().equals("0")) {
						List<Shares> sharesList = caredShareJson.getResultList();

						// A null or empty page leaves the list, the page number and the labels
						// unchanged.
						if (sharesList != null && sharesList.size() > 0) {
							if (sharesPageNo == 0) {
								caredShareList.clear();
							} else if (caredShareList.size() > sharesPageNo * 15) {
								caredShareList.subList(sharesPageNo * 15, caredShareList.size()).clear();
							}
							caredShareList.addAll(sharesList);
							if (sharesList.size() == 15) {
								sharesPageNo++;
							} else {
								club_homepage_listview_share.setPullLabel("没有更多");
								club_homepage_listview_share.setRefreshingLabel("没有更多");
								club_homepage_listview_share.setReleaseLabel("没有更多");
							}
							friendShareAdapter.notifyDataSetChanged();
						}
						ClubHomepageActivity.this.delayedExecute(300, new Runnable() {
							@Override
							public void run() {
								club_homepage_listview_share.onRefreshComplete();
							}
						});
					} else {
						T.showShort(ClubHomepageActivity.this, caredShareJson.getMessage());
					}
				} else {
					T.showShort(ClubHomepageActivity.this, result.getMsg());
				}
			}
		});
	}
}
