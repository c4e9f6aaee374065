/*
 * Shows a three-tab page (达人, 俱乐部, 榜单) whose tabs are swipeable lists. Each list is filled from a
 * "club" web service call and kept in an in-memory list that its adapter reads. The people and
 * club tabs page their results: pull-to-refresh reloads page 1 ("down"), scrolling to the end
 * appends the next page ("more"), and selecting a tab runs a "first" load that does nothing once
 * that list has items. Follow buttons toggle caredFlg through "friends/addOrDelFans". Detail
 * screens opened with request codes 7 and 6 send back a "types" value, which onActivityResult
 * writes into the row that was last tapped.
 */
package com.welrovio.quhuwai.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.quke.RankingListActivity;
import com.welrovio.quhuwai.activity.quwan.SearchActivity;
import com.welrovio.quhuwai.adapter.ClubGridAdapter;
import com.welrovio.quhuwai.adapter.DarensGridAdapter;
import com.welrovio.quhuwai.adapter.RanKingListAdapter;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.bean.jsonObj.ClubListBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.RefreshListView.MyOnLoadListener;
import com.welrovio.quhuwai.views.ViewpagerSlidingTab;
import com.welrovio.quhuwai.zxing.activity.ClubCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趣客主页
 */
public class QKFragment extends BaseFragmentV4 implements OnClickListener {
	/**
	 * Saved in onCreateView so that initView can inflate the three page layouts with it.
	 */
	private LayoutInflater inflater;
	private Context mcontext;
	private ViewpagerSlidingTab pagertab;
	private ViewPager quke_vp;
	/**
	 * Tab titles, read by MyAdapter.getPageTitle for positions 0 to 2.
	 */
	private String[] strs;
	int currenttab = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be stored before initView runs below, because initView inflates every page with
		// this inflater.
		this.inflater = inflater;
		mcontext = getActivity();
		// Set before initView attaches the pager to the tab strip, so the titles exist when the
		// strip asks the adapter for them.
		strs = new String[] { "达人", "俱乐部", "榜单" };
		View view = inflater.inflate(R.layout.wz_quke_fragment, container, false);
		scanning_id = (ImageView) view.findViewById(R.id.scanning_id);
		scanning_id.setOnClickListener(this);
		cearch_id = (ImageView) view.findViewById(R.id.cearch_id);
		cearch_id.setOnClickListener(this);
		pagertab = (ViewpagerSlidingTab) view.findViewById(R.id.qkpagertab);
		setup();
		quke_vp = (ViewPager) view.findViewById(R.id.quke_vp);
		// Runs after quke_vp is assigned on the line above, because initView configures the pager
		// and also starts the first people load.
		initView();
		return view;
	}

	/**
	 * Request code for the city picker; onActivityResult has no case for it, so its result is
	 * ignored.
	 */
	public static final int REQ_CHOOSE_CITY = 0x1001;
	private void setup() {
		// Converts 12dp to pixels for the current screen density.
		pagertab.tabTextSize = DensityUtils.dp2px(getActivity(), 12);
		pagertab.tabTextColor = Color.BLACK;
		// ARGB colour values with a fully opaque alpha byte.
		pagertab.indicatorColor = 0xff5dadf7;
		pagertab.selectColor = 0xff5dadf7;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serves page views that were built in advance instead of creating them on demand.
	 * instantiateItem adds the stored view and destroyItem removes that same instance, so a page
	 * keeps its list and scroll state when it is reattached.
	 */
	class MyAdapter extends PagerAdapter {
		private List<View> objects;

		public MyAdapter(List<View> objects) {
			this.objects = objects;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return strs[position];
		}

		@Override
		public int getCount() {
			// Fixed at three whatever the size of objects, so the list passed in must hold at
			// least three views.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View currentView = objects.get(position);
			container.removeView(currentView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View currentView = objects.get(position);
			container.addView(currentView);
			return currentView;
		}
	}
	
	/**
	 * Index of the last tapped people row; the request-7 result is applied to this row.
	 */
	int pstionNumber;
	/**
	 * Index of the last tapped club row; the request-6 result is applied to this row.
	 */
	int clubpstionNumber;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case runs only when the result code matches the request code used when the detail
		// screen was started.
		switch (requestCode) {
		case 6:// 俱乐部
			if (resultCode==6) {
				// The "types" extra must be an integer string, since it goes through
				// Integer.parseInt.
				String types=data.getStringExtra("types");
				// Example: the row has caredFlg 0 and the screen returns "1", so the row is set to
				// 1 and the grid redraws the follow state.
				if (clublist.get(clubpstionNumber).getCaredFlg()!=Integer.parseInt(types)) {
					clublist.get(clubpstionNumber).setCaredFlg(Integer.parseInt(types));
				}
				clubGridAdapter.notifyDataSetChanged();
			}
			break;
		case 7://达人
			if (resultCode==7) {
				String types=data.getStringExtra("types");
				// Same update as the club case, applied to the people row at pstionNumber through
				// the public caredFlg field.
				if (peoplelist.get(pstionNumber).caredFlg!=Integer.parseInt(types)) {
					peoplelist.get(pstionNumber).caredFlg=Integer.parseInt(types);
				}
				darensGridAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	
	
	
	
	private RefreshListView rankinglv, peoplelv, clublv;
	private DarensGridAdapter darensGridAdapter;
	/**
	 * Empty-state containers that replace the list when a "first" load comes back with no items.
	 */
	private LinearLayout people_no_data, club_no_data;

	/**
	 * 初始化viewpager显示列表
	 */
	@SuppressLint("NewApi")
	public void initView() {
		// The order of the adds fixes the page positions: 0 people, 1 club, 2 ranking. The titles
		// in strs and the branches in onPageSelected rely on this order.
		List<View> pagerView = new ArrayList<View>();
		// Inflated without a parent; MyAdapter adds the view to the pager when the page is
		// instantiated.
		View people = inflater.inflate(R.layout.fragement_quke_people, null);
		people_no_data = (LinearLayout) people.findViewById(R.id.no_data_display);
		peoplelv = (RefreshListView) people.findViewById(R.id.pull_refresh_grid);
		View club = inflater.inflate(R.layout.fragment_quke_club, null);
		club_no_data = (LinearLayout) club.findViewById(R.id.no_data_display);
		clublv = (RefreshListView) club.findViewById(R.id.pull_refresh_grid);
		View ranking = inflater.inflate(R.layout.fargment_quke_rankinglist, null);
		rankinglv = (RefreshListView) ranking.findViewById(R.id.pull_refresh_list);
		pagerView.add(people);
		pagerView.add(club);
		pagerView.add(ranking);
		/*************************************** 达人 ********************************************/
		darensGridAdapter = new DarensGridAdapter(peoplelist, getActivity()) {
			@Override
			public void payAttentionTo(int position, DarensBean darensBean) {
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos1(darensBean, position);
					
				} else {
					startActivity(new Intent(mcontext, LoginActivity.class));
				}
			}
		};
		peoplelv.setAdapter(darensGridAdapter);
		mSwipe_peop = (SwipeRefreshLayout) people.findViewById(R.id.people_refresh);
		mSwipe_peop.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe_peop.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1 and replaces the whole list.
				pagenumber1 = 1;
				initData(pagenumber1, "down");
			}
		});
		peoplelv.setOnLoadListener(new MyOnLoadListener() {

			@Override
			public void onLoad() {
				// The counter goes up before the request. The failure branch of initData lowers it
				// again, so a failed page 3 leaves the counter at 2 and the next scroll asks for
				// page 3 again.
				pagenumber1++;
				initData(pagenumber1, "more");

			}
		});
		peoplelv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pstionNumber=position;
				// initData points the adapter at peoplelist, so this position also indexes
				// peoplelist.
				DarensBean darensBean = darensGridAdapter.getListDarens().get(position);
				// Guests can open any profile; a logged-in user's own card does not open.
				if (AppConfig.getUserInfo() == null || darensBean.user_id != AppConfig.getUserInfo().getUser_id()) {
					Intent intent = new Intent(getActivity(), PeopleDetailedActivity.class);
					intent.putExtra("darenUserid", darensBean.user_id);
					// Request code 7 sends the returned follow state to the people case in
					// onActivityResult.
					startActivityForResult(intent, 7);
				}
			}
		});
		darensGridAdapter.notifyDataSetChanged();
		/*************************************** 俱乐部 ********************************************/
		clubGridAdapter = new ClubGridAdapter(clublist, getActivity()) {
			@Override
			public void payAttentionTo(int position, ClubBean2 clubBeans) {
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos2(clubBeans, position);
					
				} else {
					startActivity(new Intent(mcontext, LoginActivity.class));
				}
			}
		};
		clublv.setAdapter(clubGridAdapter);
		mSwipe_club = (SwipeRefreshLayout) club.findViewById(R.id.club_refresh);
		mSwipe_club.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe_club.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh on the club tab goes back to page 1 and replaces clublist.
				clubpagenumber = 1;
				clubinitData(clubpagenumber, "down");
			}
		});
		clublv.setOnLoadListener(new MyOnLoadListener() {

			@Override
			public void onLoad() {
				// Raised before the request; lowered again in clubinitData when the server reports
				// failure.
				clubpagenumber++;
				clubinitData(clubpagenumber, "more");

			}
		});
		clublv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				clubpstionNumber=postion;
				// clubinitData sets the adapter's list to clublist, so this position also indexes
				// clublist.
				ClubBean2 clubBean = clubGridAdapter.getListShare().get(postion);
				if (AppConfig.getUserInfo() == null || clubBean.getUser_id() != AppConfig.getUserInfo().getUser_id()) {
					Intent intent = new Intent(getActivity(), ClupHomeActivity.class);
					intent.putExtra("clubBean", clubBean);
					// Request code 6 sends the returned follow state to the club case in
					// onActivityResult.
					startActivityForResult(intent, 6);
				}
			}
		});
		clubGridAdapter.notifyDataSetChanged();
		/*************************************** 排行榜************************************************/
		ranKingListAdapter = new RanKingListAdapter(mlist, mcontext);
		rankinglv.setAdapter(ranKingListAdapter);
		ranKingListAdapter.notifyDataSetChanged();
		rankinglv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Reads member_type from the first entry of rank, so every ranking item needs at
				// least one rank entry.
				String type = mlist.get(postion).rank.get(0).member_type;
				// 做跳转处理
				Intent imIntent = new Intent(mcontext, RankingListActivity.class);
				imIntent.putExtra("rank_id", mlist.get(postion).rank_id);
				imIntent.putExtra("rank_name", mlist.get(postion).rank_name);
				imIntent.putExtra("member_type", type);
				startActivity(imIntent);
			}
		});

		// 添加页卡视图
		quke_vp.setOffscreenPageLimit(3);
		quke_vp.setAdapter(new MyAdapter(pagerView));
		pagertab.setViewPager(quke_vp);
		pagertab.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			/** 当新的页面被选中时调用 */
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					initData(pagenumber1, "first");
				} else if (position == 1) {
					clubinitData(clubpagenumber, "first");
				} else if (position == 2) {
					rankinginitData();
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		// The people page is loaded here directly with "down", which shows no progress dialog and
		// does not switch the empty-state view. Once peoplelist has items, selecting tab 0 later
		// does nothing.
		initData(pagenumber1, "down");
	}

	/**
	 * Request code for the scanner screen; onActivityResult has no case for it.
	 */
	public static final int REQ_CODE_ADD_FRIEND_ERWEIMA=0x3399;//扫一扫返回
	private ImageView scanning_id,cearch_id;
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hwq_city:
			startActivityForResult(new Intent(getActivity(), SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		case R.id.scanning_id:
			Intent openCameraIntent = new Intent(getActivity(), ClubCaptureActivity.class);
			startActivityForResult(openCameraIntent, REQ_CODE_ADD_FRIEND_ERWEIMA);
			break;
		case R.id.cearch_id:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// Passed as the string "1", not an int, so the search screen has to read it as a
			// string extra.
			intent.putExtra("searchFlg", "1");
			startActivity(intent);
			break;

		}
	}
	
	private List<DarensBean> peoplelist = new ArrayList<DarensBean>();
	private int pagenumber1 = 1;
	private SwipeRefreshLayout mSwipe_peop;

	/**
	 * type chooses the behaviour. "first" skips the request when the list already has items, shows
	 * a dialog and switches the empty view. "down" replaces the list. "more" appends to it.
	 */
	public void initData(int pageNo, final String type) {
		if (type.equals("first")) {
			if (peoplelist.size() > 0) {
				return;
			}
		}
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}
		// Guests are sent with myId 0.
		long muserid=0;
		if (AppConfig.getUserInfo()!=null) {
			muserid=AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myId", muserid);
		// Province, city and sort order are always sent as 0.
		params.put("provinceId", 0);
		params.put("cityId", 0);
		params.put("orderby", 0);
		params.put("pageNo", pageNo);
		getResultByWebService("club", "getDarens", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					DarensBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanRes.class);
					List<DarensBean> mdBeans = json.getResultList();
					// Returns without touching any view if the adapter has not been built yet.
					if (darensGridAdapter == null) {
						return;
					}
					if (type.equals("first")) {
						peoplelist.clear();
						// An empty first page shows the no-data container and hides the list.
						if (mdBeans.size() == 0) {
							people_no_data.setVisibility(View.VISIBLE);
							peoplelv.setVisibility(View.GONE);
						} else {
							people_no_data.setVisibility(View.GONE);
							peoplelv.setVisibility(View.VISIBLE);
							peoplelist.clear();
							peoplelist.addAll(mdBeans);
							darensGridAdapter.setListDarens(peoplelist);
							mSwipe_peop.setRefreshing(false);
							darensGridAdapter.notifyDataSetChanged();
						}
					} else if (type.equals("down")) {
						// Replaces the list even when the page is empty, which clears the grid.
						peoplelist.clear();
						peoplelist.addAll(mdBeans);
						darensGridAdapter.setListDarens(peoplelist);
						mSwipe_peop.setRefreshing(false);
						darensGridAdapter.notifyDataSetChanged();
					} else if (type.equals("more")) {
						// An empty page shows a toast but does not lower the counter. For example,
						// if pages 1 to 3 are loaded and page 4 is empty, the counter stays at 4
						// and the next scroll asks for page 5.
						if (mdBeans.size() > 0) {
							peoplelist.addAll(mdBeans);
							darensGridAdapter.setListDarens(peoplelist);
							peoplelv.loadMoreFinished();
							darensGridAdapter.notifyDataSetChanged();
						} else {
							T.showToastMsgText(mcontext, "没有更多了");
							peoplelv.loadMoreFinished();
							darensGridAdapter.notifyDataSetChanged();
						}
					}
					if (type.equals("first")) {
						closeDialog();
					}
				} else {
					if (type.equals("first")) {
						closeDialog();
					}
					if (type.equals("more")) {
						// Undoes the increment made in onLoad, so the same page is requested again
						// next time.
						pagenumber1--;
					}
					// Stops both the pull and load-more indicators, whichever one started the
					// request.
					mSwipe_peop.setRefreshing(false);
					peoplelv.loadMoreFinished();
					darensGridAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	
	
	/**
	 * Toggles following of one person. The caller has already checked that a user is logged in,
	 * because the user id is read here without a null check. On success the local flag flips
	 * instead of being read back from the server.
	 */
	public void payAttentionTos1(final DarensBean darensBean,final int position){
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", darensBean.user_id);
		getResultByWebService("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					// Example: caredFlg 0 becomes 1; any other value becomes 0.
					int a=peoplelist.get(position).caredFlg;
					if (a==0) {
						peoplelist.get(position).caredFlg=1;
					}else {
						peoplelist.get(position).caredFlg=0;
					}
					darensGridAdapter.notifyDataSetChanged();
				} else {
					T.showShort(mcontext, result.getMsg());
				}
				// Runs on both success and failure, closing the dialog opened at the start of the
				// method.
				closeDialog();
			}
		});
	}
	
	
	
	/******************************************************************************************* 俱乐部 ***********************************************************************************************************************************************/
	private List<ClubBean2> clublist = new ArrayList<ClubBean2>();
	private int clubpagenumber =1;
	private ClubGridAdapter clubGridAdapter;

	private SwipeRefreshLayout mSwipe_club;

	/**
	 * Club version of the follow toggle. caredId is the club's user_id, and the flag flips through
	 * the bean's setter.
	 */
	public void payAttentionTos2(final ClubBean2 clubBean,final int position){
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", clubBean.getUser_id());
		getResultByWebService("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					if (clublist.get(position).getCaredFlg()==0) {
						clublist.get(position).setCaredFlg(1);
					}else {
						clublist.get(position).setCaredFlg(0);
					}
					clubGridAdapter.notifyDataSetChanged();
				} else {
					T.showShort(mcontext, result.getMsg());
				}
				closeDialog();
			}
		});
	}
	
	/**
	 * Mirrors initData for clubs, calling getClubs with type 0 in place of orderby.
	 */
	public void clubinitData(int pageNo, final String type) {
		if (type.equals("first")) {
			if (clublist.size() > 0) {
				return;
			}
		}
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}
		long userid=0;
		if (AppConfig.getUserInfo()!=null) {
			userid=AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myId",userid);
		params.put("provinceId", 0);
		params.put("cityId", 0);
		params.put("type", 0);
		params.put("pageNo", pageNo);
		getResultByWebService("club", "getClubs", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					if (clubGridAdapter ==null) {
						return;
					}
					ClubListBeanRes json = JSON.parseObject(result.getMsg(), ClubListBeanRes.class);
					List<ClubBean2> mClubBeans = json.getResultList();
					// Points the adapter at clublist before any branch, so every branch changes
					// the list the adapter shows.
					clubGridAdapter.setListShare(clublist);
					if (type.equals("first")) {
						clublist.clear();
						// An empty first page shows the no-data container, but the list is still
						// cleared and refreshing still stops.
						if (mClubBeans.size() == 0) {
							club_no_data.setVisibility(View.VISIBLE);
							clublv.setVisibility(View.GONE);
						} else {
							club_no_data.setVisibility(View.GONE);
							clublv.setVisibility(View.VISIBLE);
						}
						clublist.clear();
						clublist.addAll(mClubBeans);
						clubGridAdapter.setListShare(clublist);
						mSwipe_club.setRefreshing(false);
						clubGridAdapter.notifyDataSetChanged();
					} else if (type.equals("down")) {
						clublist.clear();
						clublist.addAll(mClubBeans);
						clubGridAdapter.setListShare(clublist);
						mSwipe_club.setRefreshing(false);
						clubGridAdapter.notifyDataSetChanged();
					} else if (type.equals("more")) {
						if (mClubBeans.size() > 0) {
							clublist.addAll(mClubBeans);
							clubGridAdapter.setListShare(clublist);
							clublv.loadMoreFinished();
							clubGridAdapter.notifyDataSetChanged();
						} else {
							T.showToastMsgText(mcontext, "没有更多了");
							clublv.loadMoreFinished();
							clubGridAdapter.notifyDataSetChanged();
						}
					}
					if (type.equals("first")) {
						closeDialog();
					}
				} else {
					// On failure the dialog is closed for every load type, while initData closes
					// it only for "first".
					closeDialog();
					if (type.equals("more")) {
						// Undoes the increment made in onLoad.
						clubpagenumber--;
					}
					mSwipe_club.setRefreshing(false);
					clublv.loadMoreFinished();
					clubGridAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/********************************* 榜单 *********************************************/
	private List<RankingBeanRes2> mlist = new ArrayList<RankingBeanRes2>();
	private RanKingListAdapter ranKingListAdapter;

	/**
	 * Loads the ranking once, with no paging and no refresh; any later call returns while mlist
	 * has items.
	 */
	public void rankinginitData() {
        if(mlist.size()>0){
            return;
        }

		showProgressDialog("查询中...");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinceId", 0);
		params.put("cityId", 0);
		// Province, city and rankId are always sent as 0.
		params.put("rankId", 0);
		getResultByWebService("club", "getRanking", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
		
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					if (ranKingListAdapter == null) {
						return;
					}
					// Cleared before resultCode is checked, so a response with a code other than
					// "0" leaves the ranking empty.
					mlist.clear();
					// The message is parsed as a plain object to read resultCode and resultList.
					// resultList is then parsed again with a TypeReference so the elements come
					// back as RankingBeanRes2.
					JSONObject jsonObject = JSON.parseObject(result.getMsg());
					String resultCode = jsonObject.getString("resultCode");
					String resultList = jsonObject.getString("resultList");
					List<RankingBeanRes2> rList = JSON.parseObject(resultList, new TypeReference<List<RankingBeanRes2>>() {
					});
					if ("0".equals(resultCode)) {
						mlist.addAll(rList);
					}
					ranKingListAdapter.setList(mlist);
					ranKingListAdapter.notifyDataSetChanged();
				}
				// Closes the dialog whatever the service code was, except when the adapter check
				// above has already returned.
				closeDialog();
			}
		});
	}

}
