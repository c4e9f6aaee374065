/*
 * Shows a paged, pull-to-refresh list of "daren" users for the saved location, and lets the user
 * follow or unfollow one from its row. initData posts a getDarens request for one page. Its
 * callback replaces or extends the field list, which the adapter shares, according to whether the
 * call is a first load, a pull-down refresh or a pull-up "more" load. pagenumber is reset by
 * pull-down and by locationChangeRefreshData and advanced by pull-up. Tapping a row opens that
 * user's detail screen, and the follow flag it returns is written into the tapped row.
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
import com.welrovio.quhuwai.activity.quke.DarensListActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.adapter.DarensGridAdapter;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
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
 * 曲壳，达人部分
 * 
 */

public class DarensFragement extends BaseFragmentV4 implements View.OnClickListener {
	/**
	 * 上下文代理
	 */
	private Context mContext;

	private PullToRefreshListView listView;

	/**
	 * Shared with the adapter as its backing data, so edits here show once notifyDataSetChanged is
	 * called.
	 */
	private List<DarensBean> list = new ArrayList<DarensBean>();

	private DarensGridAdapter darensGridAdapter;
	private LinearLayout no_data_display;

	/**
	 * Page last requested: 1 after a pull-down or location change, plus one for each pull-up.
	 */
	private int pagenumber;
	private ImageView people_all;
	
	private MyLocation loc;  //地理位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragement_quke_people,
				container, false);
		mContext = getActivity();
		// pullToRefreshListView list数据填充等自定义操作
		initView(view);
		
		// initView only wires views and listeners and starts no request, so setting these
		// afterwards still comes before any load.
		pagenumber = 1;
		loc = AppKey.loc;
		
		return view; // 您最后必须要返回这个View
	}

	/**
	 * "first" is skipped while list already holds rows, "down" replaces list with page 1, and
	 * "more" appends the returned page. type must be non-null because equals is called on it.
	 */
	public void initData(int pageNo, final String type) {
		if (type.equals("first") && list.size() > 0) {
			//不需要重复刷新数据
		}else{
			if(type.equals("first")){
				showProgressDialog("查询中...");
			}
			// 0 stands for a user who is not logged in.
			long muserid = 0;
			if (AppConfig.getUserInfo() != null) {
				muserid = AppConfig.getUserInfo().getUser_id();
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("myId", muserid);
			params.put("provinceId", loc!=null?loc.getParent_id():0);
			params.put("cityId", loc!=null?loc.getDist_id():0);
			// orderby is always sent as 0 from here.
			params.put("orderby", 0);
			params.put("pageNo", pageNo);
			getResultByWebService("club", "getDarens", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {

				@SuppressLint("NewApi")
				public void callBack(Result result) {
					
					if (result.getCode() == 0) {
						// fastjson maps the JSON in the message onto DarensBeanRes before the
						// adapter is checked; resultList is that page's users.
						DarensBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanRes.class);
						List<DarensBean> mdBeans = json.getResultList();
						if (darensGridAdapter != null) {
							
							if (type.equals("first")) { // 进来查询的操作
								list.clear();
								if (mdBeans.size() == 0) {
									// The visibility switch is skipped if either view reference is
									// null; an empty first page shows the no-data panel, and a
									// page with rows shows the list.
									if (no_data_display != null && listView != null) {
										no_data_display.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									}
								} else {
									if (no_data_display != null && listView != null) {
										no_data_display.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
									}
								}
								list.clear();
								list.addAll(mdBeans);
								darensGridAdapter.setListDarens(list);
								// Ends the header or footer loading animation that the pull
								// gesture started.
								listView.onRefreshComplete();
								darensGridAdapter.notifyDataSetChanged();
								
							} else if (type.equals("down")) {// 当在头部下滑刷新时，触发下面逻辑
								list.clear();
								list.addAll(mdBeans);
								darensGridAdapter.setListDarens(list);
								listView.onRefreshComplete();
								darensGridAdapter.notifyDataSetChanged();

							} else if (type.equals("more")) { // 上拉加载更多，追加数据
								// An empty "more" page keeps the current rows and only shows the
								// "no more" toast.
								if (mdBeans.size() > 0) {
									list.addAll(mdBeans);
									darensGridAdapter.setListDarens(list);
									listView.onRefreshComplete();
									darensGridAdapter.notifyDataSetChanged();
								} else {
									T.showToastMsgText(mContext, "没有更多了");
									listView.onRefreshComplete();
									darensGridAdapter.notifyDataSetChanged();
								}
							}
							if(type.equals("first")){
								closeDialog();
							}
						}
						
					} else {
						// Only a first load opens the dialog, so only that case closes it; the
						// refresh indicator is ended either way.
						if(type.equals("first")){
							closeDialog();
						}
						listView.onRefreshComplete();
						darensGridAdapter.notifyDataSetChanged();
					}
				}

			});
		}

	}

	// 初始化视图及列表
	public void initView(View view) {
		no_data_display = (LinearLayout) view.findViewById(R.id.no_data_display);
		people_all = (ImageView) view.findViewById(R.id.people_all);
		people_all.setOnClickListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_grid);
		// Follow taps from a row go to payAttentionTos for logged-in users and to the login screen
		// otherwise.
		darensGridAdapter = new DarensGridAdapter(list, getActivity()) {
			@Override
			public void payAttentionTo(int position, DarensBean darensBean) {
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos(darensBean, position);
				}else{
					startActivity(new Intent(DarensFragement.this.mContext, LoginActivity.class));
				}
			}
		};
		listView.setAdapter(darensGridAdapter);
		
		// A header pull reloads from page 1, and a footer pull asks for the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The pull-to-refresh header occupies position 0, so position 1 is list index 0;
				// the index is kept for onActivityResult.
				pstionNumber = position - 1;
				DarensBean darensBean = darensGridAdapter.getListDarens().get(position - 1);
				Intent intent = new Intent(getActivity(), PeopleDetailedActivity.class);
				// Only the user's id is passed, under the key "darenUserid"; request code 7
				// matches the check in onActivityResult.
				intent.putExtra("darenUserid", darensBean.user_id);
				startActivityForResult(intent, 7);
			}
		});
		initPullToRefreshTexts();
		darensGridAdapter.notifyDataSetChanged();
	}

	private void initPullToRefreshTexts() {
		// (true, false) selects the header labels only, and (false, true) the footer labels only.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开立即刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("松开立即加载...");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_text:
			startActivity(new Intent(getActivity(), LoginActivity.class));// 点击页面时，弹出登陆界面

			break;
		case R.id.people_all:
        	// 新的页面
            Intent intent = new Intent(getActivity(), DarensListActivity.class);
            // Opens the full list of users; no result is expected back.
            getActivity().startActivity(intent);
            
			break;
		
		default:
			break;
		}
	}

	/**
	 * Index into list of the last tapped row, set in the item click handler.
	 */
	int pstionNumber; // 传过来的位置number

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 7: the request code comes from the row click, and the result code is
		// set by the detail screen.
		if (requestCode == 7
				&& resultCode == 7) {

			// "types" is the follow flag as a decimal string; Integer.parseInt throws
			// NumberFormatException for anything else.
			String types = data.getStringExtra("types");

			if ((list.get(pstionNumber).caredFlg != Integer.parseInt(types))) {
				list.get(pstionNumber).caredFlg = Integer.parseInt(types);
			}

			darensGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点击关注按钮触发
	 */
	public void payAttentionTos(DarensBean darensBean, final int position) {
		// Sends addOrDelFans with the logged-in user and the target's user_id, and on success
		// toggles caredFlg locally instead of reloading. AppConfig.getUserInfo() must be non-null;
		// the adapter callback checks this before calling.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", darensBean.user_id);
		getResultByWebService("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, false, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// Toggle: 0 becomes 1 and any other value becomes 0; position is the
							// adapter row index, used directly on list.
							int caredFlg = list.get(position).caredFlg;
							if ((caredFlg == 0)) {
								list.get(position).caredFlg = 1;

							} else {
								list.get(position).caredFlg = 0;
							}
							darensGridAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
						// Closes the dialog opened at the start of the request on both outcomes.
						closeDialog();
					}

				});

	}
	
	public MyLocation getLoc() {
		return loc;
	}

	public void setLoc(MyLocation loc) {
		// Only stores the location; it applies to the next initData call, such as the one from
		// locationChangeRefreshData.
		this.loc = loc;
	}
	
	/**
	 * 位置更改，刷新数据
	 */
	public void locationChangeRefreshData(){
		// The list is cleared and paging restarts at page 1, so the "first" load always runs.
		pagenumber = 1;
		list.clear();
		// The adapter is null until initView has run, and then there is nothing on screen to
		// redraw.
		if (darensGridAdapter != null) {
			darensGridAdapter.notifyDataSetChanged();
		}
		initData(pagenumber, "first");
	}

}
