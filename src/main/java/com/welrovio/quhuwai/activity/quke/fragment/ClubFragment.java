/*
 * Shows a paged, pull-to-refresh list of clubs for the saved location, and lets the user follow or
 * unfollow a club from its row. initData sends a getClubs request for one page. Its callback then
 * replaces or extends the field list, which the adapter reads from, depending on whether the call
 * is a first load, a pull-down refresh or a pull-up "more" load. The refresh listener drives
 * paging through pagenumber, and locationChangeRefreshData restarts it at page 1. Tapping a row
 * opens the club's home screen, and the follow flag that screen returns is written back into the
 * tapped row.
 */
package com.welrovio.quhuwai.activity.quke.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.ClubListActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.adapter.ClubGridAdapter;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.bean.jsonObj.ClubListBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Club 俱乐部部分
 * 
 */

public class ClubFragment extends BaseFragmentV4 implements View.OnClickListener {
	private Context mContext;
	private PullToRefreshListView pull_refresh_grid;

	/**
	 * The same list instance is handed to the adapter, so every clear or addAll here changes what
	 * the rows show once notifyDataSetChanged is called.
	 */
	private List<ClubBean2> list = new ArrayList<ClubBean2>();

	private ClubGridAdapter clubGridAdapter;
	private ImageView club_all;
	private LinearLayout no_data_display;

	/**
	 * Page number of the last request; pull-down resets it to 1 and each pull-up adds 1, so after
	 * a refresh and two pull-ups the next request asks for page 3.
	 */
	private int pagenumber;
	
	/**
	 * Location whose ids filter the club query; when it is null, both the province and city ids
	 * are sent as 0.
	 */
	private MyLocation loc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_quke_club, container,false);
		mContext = getActivity();
		// The location is read once here; later changes arrive through setLoc and
		// locationChangeRefreshData.
		loc = AppKey.loc;
		pagenumber = 1;
		// pullToRefreshListView list数据填充等自定义操作
		initView(view);
		return view; // 您最后必须要返回这个View
	}

	/**
	 * type is "first", "down" or "more" and decides how the returned page is merged into list; it
	 * must be non-null because equals is called on it. A "first" load is skipped while list
	 * already has rows, so a caller that needs a fresh first load must clear list beforehand.
	 */
	public void initData(int pageNo, final String type) {
		if (type.equals("first") && list.size() > 0) {
			//不需要重复刷新数据
		}else{
			// Only the first load shows the blocking progress dialog; pull gestures rely on the
			// list's own refresh indicator.
			if(type.equals("first")){
				showProgressDialog("查询中...");
			}
			// A user who is not logged in is sent as myId 0.
			long userid = 0;
			if (AppConfig.getUserInfo() != null) {
				userid = AppConfig.getUserInfo().getUser_id();
			} 

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("myId", userid);
			// The location's parent_id is sent as the province id and its dist_id as the city id.
			params.put("provinceId", loc!=null?loc.getParent_id():0);
			params.put("cityId", loc!=null?loc.getDist_id():0);
			params.put("type", 0);
			params.put("pageNo", pageNo);
			getResultByWebService("club", "getClubs", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {

				@SuppressLint("NewApi")
				public void callBack(Result result) {
					
					if (result.getCode() == 0) {

						if (clubGridAdapter != null) {
							
							// The response message carries the page as JSON, which fastjson maps
							// onto ClubListBeanRes; resultList holds that page's clubs.
							ClubListBeanRes json = JSON.parseObject(result.getMsg(), ClubListBeanRes.class);
							List<ClubBean2> mClubBeans = json.getResultList();
							clubGridAdapter.setListShare(list);
							
							if (type.equals("first")) { // 进来查询的操作
								list.clear();
								// An empty first page swaps the list for the no-data panel, and a
								// page with rows brings the list back.
								if (mClubBeans.size() == 0) {
									no_data_display.setVisibility(View.VISIBLE);
									pull_refresh_grid.setVisibility(View.GONE);
								} else {
									no_data_display.setVisibility(View.GONE);
									pull_refresh_grid.setVisibility(View.VISIBLE);
								}
								list.clear();
								list.addAll(mClubBeans);
								clubGridAdapter.setListShare(list);
								// 关闭下拉刷新提示;
								pull_refresh_grid.onRefreshComplete();
								clubGridAdapter.notifyDataSetChanged();
								
							} else if (type.equals("down")) { 
								// 当在头部下滑刷新时，触发下面逻辑
								list.clear();
								list.addAll(mClubBeans);
								clubGridAdapter.setListShare(list);
								// 关闭下拉刷新提示;
								pull_refresh_grid.onRefreshComplete();
								clubGridAdapter.notifyDataSetChanged();

							} else if (type.equals("more")) { 
								// An empty "more" page leaves list unchanged and only tells the
								// user there is nothing further.
								if (mClubBeans.size() > 0) {
									// 上拉加载更多，追加数据
									list.addAll(mClubBeans);
									clubGridAdapter.setListShare(list);
									// 关闭下拉刷新提示;
									pull_refresh_grid.onRefreshComplete();
									clubGridAdapter.notifyDataSetChanged();
								} else {
									T.showToastMsgText(mContext, "没有更多了");
									pull_refresh_grid.onRefreshComplete();
									clubGridAdapter.notifyDataSetChanged();
								}
							}
							// Closes the dialog opened for the first load; "down" and "more" never
							// open one.
							if(type.equals("first")){
								closeDialog();
							}
						}
						
					} else {
						// On a non-zero result code the list keeps its current rows and only the
						// loading state is ended.
						closeDialog();
						pull_refresh_grid.onRefreshComplete();
						clubGridAdapter.notifyDataSetChanged();
					}
				}

			});
		}

	}

	/**
	 * Index into list of the last tapped row; onActivityResult uses it to pick which club's follow
	 * flag to update.
	 */
	int pstionNumber;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 matches the startActivityForResult call in the row click handler, and the
		// result code must also be 6 for the flag to be applied.
		if (requestCode == 6
				&& resultCode == 6) {
			// "types" carries the follow flag as a decimal string such as "1"; Integer.parseInt
			// throws NumberFormatException for anything else.
			String types = data.getStringExtra("types");

			if ((list.get(pstionNumber).getCaredFlg() != Integer.parseInt(types))) {
				list.get(pstionNumber).setCaredFlg(Integer.parseInt(types));
			}

			clubGridAdapter.notifyDataSetChanged();
		}
	}

	// 初始化视图及列表
	public void initView(View view) {
		no_data_display = (LinearLayout) view.findViewById(R.id.no_data_display);
		club_all = (ImageView) view.findViewById(R.id.club_all);
		club_all.setOnClickListener(this);
		pull_refresh_grid = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_grid);
		pull_refresh_grid.getLoadingLayoutProxy();
		// The adapter's follow button calls payAttentionTo: logged-in users get the follow
		// request, and others are sent to the login screen.
		clubGridAdapter = new ClubGridAdapter(list, getActivity()) {
			@Override
			public void payAttentionTo(int position, ClubBean2 clubBeans) {
				// 关注俱乐部
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos(clubBeans, position);
				}else{
					startActivity(new Intent(ClubFragment.this.mContext, LoginActivity.class));
				}
			}
		};
		pull_refresh_grid.setAdapter(clubGridAdapter);
		
		// OnRefreshListener2 separates header pulls, which reload page 1, from footer pulls, which
		// fetch the next page.
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pagenumber = 1;
				initData(pagenumber, "down");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pagenumber = pagenumber + 1;
				initData(pagenumber, "more");

			}
		});

		pull_refresh_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position counts the pull-to-refresh header row as 0, so the first club arrives
				// as position 1 and maps to list index 0.
				pstionNumber = position - 1;
				ClubBean2 clubBean = clubGridAdapter.getListShare().get(position - 1);

				System.out.println(clubBean);
				Intent intent = new Intent(getActivity(), ClupHomeActivity.class);
				intent.putExtra("clubBean", clubBean);
				// Request code 6 ties the returned follow flag to onActivityResult.
				startActivityForResult(intent, 6);

			}
		});
		initPullToRefreshTexts();
		clubGridAdapter.notifyDataSetChanged();
	}

	private void initPullToRefreshTexts() {
		// (true, false) selects the header labels only, and (false, true) the footer labels only.
		ILoadingLayout startLabels = pull_refresh_grid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开立即刷新...");

		ILoadingLayout endLabels = pull_refresh_grid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("松开立即加载...");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.club_all: // 全部跳转新的页面

        	// 新的页面
            Intent intent = new Intent(getActivity(), ClubListActivity.class);
            startActivity(intent);
			break;
		
		default:
			break;
		}
	}

	/**
	 * 点击关注按钮触发
	 */
	public void payAttentionTos(ClubBean2 clubBean, final int position) {
		// Sends addOrDelFans for the logged-in user and the club's user_id, and on success flips
		// the local caredFlg instead of reloading the page. AppConfig.getUserInfo() must be
		// non-null; the adapter callback checks this before calling.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", clubBean.getUser_id());
		getResultByWebService("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {

			@SuppressLint("NewApi")
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					// The flag toggles: 0 becomes 1 and any other value becomes 0; position is the
					// adapter row index from the button, so it indexes list directly.
					if ((list.get(position).getCaredFlg() == 0)) {
						list.get(position).setCaredFlg(1);

					} else {
						list.get(position).setCaredFlg(0);
					}
					clubGridAdapter.notifyDataSetChanged();
				} else {
					T.showShort(mContext, result.getMsg());
				}
				// The dialog opened before the request is closed on both outcomes.
				closeDialog();
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public MyLocation getLoc() {
		return loc;
	}

	public void setLoc(MyLocation loc) {
		// Only stores the location; it takes effect on the next initData call, such as the one
		// from locationChangeRefreshData.
		this.loc = loc;
	}
	
	/**
	 * 位置更改，刷新数据
	 */
	public void locationChangeRefreshData(){
		// Restarts at page 1 and empties the list first, so the "first" load is not skipped.
		pagenumber = 1;
		list.clear();
		// The adapter is null until onCreateView has run, so the immediate redraw of the emptied
		// list is skipped in that case.
		if (clubGridAdapter != null) {
			clubGridAdapter.notifyDataSetChanged();
		}
		initData(pagenumber, "first");
	}
	

}
