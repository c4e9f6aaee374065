/*
 * Shows the top clubs for the current city in a pull-to-refresh grid and opens a club's home page
 * when a cell is tapped. onCreateView reads the current city from QHWservice, sends the
 * getTopClubs web-service query, and then builds the views. The query's callback refills the
 * shared list, switches between the grid and the empty-state panel, and tells the adapter to
 * redraw. The list field is the same object handed to ClubGridAdapter, so clearing and refilling
 * it changes what the grid shows. A separate button opens the full club list.
 */
package com.welrovio.quhuwai.activity.hwq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.quke.ClubListActivity;
import com.welrovio.quhuwai.activity.hwq.ClupHomeActivity;
import com.welrovio.quhuwai.adapter.ClubGridAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubBeanRes;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName:ClubFragment <br/>
 * Function: 俱乐部 <br/>
 *
 */
public class ClubFragment extends BaseHomeFragment implements View.OnClickListener {
	private LinearLayout no_data_display;
	private ImageView club_all;
	private GridView mGridView;

	
	/**
	 * Backing list shared by reference with clubGridAdapter; the web-service callback clears and
	 * refills it in place rather than replacing it.
	 */
	private List<ClubBean> list = new ArrayList<ClubBean>();
	private View view;
	private PullToRefreshGridView pull_refresh_grid;
	private ClubGridAdapter clubGridAdapter;
	/**
	 * Current city taken from QHWservice; may be null, in which case the query sends 0 for both
	 * province and city.
	 */
	private MyLocation loc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_quke_club, container, false);
		// The city is read only here, so a later city change is not seen until the view is
		// rebuilt.
		loc=QHWservice.currentCity;
		// initData runs before initView, so the callback must not fire until initView has assigned
		// the panel, grid and adapter it touches.
		initData();
		initView();
		return view;
	}

	public void initData() {
		showProgressDialog("查询中...");
		
		Map<String, Object> params = new HashMap<String, Object>();
		// With no city, provinceId and cityId both go out as 0; otherwise parent_id is sent as the
		// province and dist_id as the city.
		params.put("provinceId", loc!=null?loc.getParent_id():0);
		params.put("cityId", loc!=null?loc.getDist_id():0);
		getResultByWebService("club", "getTopClubs", params, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					list.clear();
					ClubBeanRes json=JSON.parseObject(result.getMsg(), ClubBeanRes.class);
					List<ClubBean> mClubBeans=json.getResultList();
					// Both branches copy every returned club: 12 results give 12 grid cells, and 3
					// results give 3.
					if (mClubBeans.size()>8) {
						for(int i = 0 ; i<mClubBeans.size();i++){
							list.add(mClubBeans.get(i));
						}
					}
					else{
						list.addAll(mClubBeans);
					}
					// An empty result hides the grid and shows the no-data panel; any non-empty
					// result reverses that.
					if (mClubBeans.size()==0) {
						no_data_display.setVisibility(View.VISIBLE);
						pull_refresh_grid.setVisibility(View.GONE);
					}
					else {
						no_data_display.setVisibility(View.GONE);
						pull_refresh_grid.setVisibility(View.VISIBLE);
					}
					// Hands the adapter the refilled list before asking the grid to redraw.
					clubGridAdapter.setListShare(list);
					clubGridAdapter.notifyDataSetChanged();

					closeAlertDialog();
				} else {
					closeAlertDialog();
					T.showShort(getActivity(), result.getMsg());
				}
			}
		});
	}

	public void initView() {
		no_data_display=(LinearLayout) view.findViewById(R.id.no_data_display);
		club_all = (ImageView) view.findViewById(R.id.club_all);
		club_all.setOnClickListener(this);
		pull_refresh_grid = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		ILoadingLayout startLabels = pull_refresh_grid.getLoadingLayoutProxy();
		startLabels.setReleaseLabel("放开刷新...");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新...");
		// The adapter gets the list field itself, so in-place changes appear after
		// notifyDataSetChanged.
		clubGridAdapter = new ClubGridAdapter(list, getActivity());
		mGridView = pull_refresh_grid.getRefreshableView();
		mGridView.setAdapter(clubGridAdapter);
		
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
				// Position indexes the adapter's current list, which is the one last set in the
				// query callback.
				ClubBean clubBean = clubGridAdapter.getListShare().get(postion);
				System.out.println(clubBean);
				Intent intent = new Intent(getActivity(), ClupHomeActivity.class);
					// The whole ClubBean is passed under the key clubBean for ClupHomeActivity to
					// read.
					intent.putExtra("clubBean", clubBean);
				startActivity(intent);
			}
		});
		clubGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// club_all is the only view given this listener; it opens the full club list.
		case R.id.club_all:
			Intent intent = new Intent(getActivity(),
					ClubListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
