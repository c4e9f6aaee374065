/*
 * Shows the top people for the current city in a pull-to-refresh grid and opens a person's detail
 * page when a cell is tapped. Unlike the club screen, onCreateView builds the views first and only
 * then sends the getTopDarens query, so the panel, grid and adapter are assigned before the
 * request starts. The query carries the province and city of QHWservice.currentCity and the
 * logged-in user's id, with 0 for each value that is absent. The callback refills the list shared
 * with DarensGridAdapter, switches between the grid and the empty panel, and redraws. A separate
 * button opens the full list of people.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.hwq.DarensListActivity;
import com.welrovio.quhuwai.activity.hwq.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.DarensGridAdapter;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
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
 * ClassName:DarensFragement <br/>
 *
 */
public class DarensFragement extends BaseHomeFragment implements View.OnClickListener {

	private LinearLayout no_data_display;
	private ImageView people_all;
	private RelativeLayout no_login;
	private LinearLayout main_re;
	private TextView login_text;
	/**
	 * Backing list shared by reference with darensGridAdapter; the query callback clears and
	 * refills it in place.
	 */
	private List<DarensBean> list = new ArrayList<DarensBean>();
	private PullToRefreshGridView pull_refresh_grid;
	private DarensGridAdapter darensGridAdapter;
	private View view;

	/**
	 * City read once in onCreateView; when it is null, 0 is sent for both province and city.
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
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_quke_people, container, false);
		loc=QHWservice.currentCity;
		initView();
		initData();
		return view;
	}

	public void initData() {
		showProgressDialog("查询中...");
		// 0 stands for no logged-in user; otherwise the stored user's id is sent as myId.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		} 
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinceId", loc!=null?loc.getParent_id():0);
		params.put("cityId", loc!=null?loc.getDist_id():0);
		params.put("myId", muserid);
		// When the code is 0, the result message holds JSON that is parsed into DarensBeanRes.
		getResultByWebService("club", "getTopDarens", params, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					list.clear();
					DarensBeanRes json=JSON.parseObject(result.getMsg(), DarensBeanRes.class);
					List<DarensBean> mdBeans=json.getResultList();
					
					// Every returned entry is copied whichever branch runs: 10 results fill 10
					// cells, and 4 results fill 4.
					if (mdBeans.size()>8) {
						for(int i = 0 ; i<mdBeans.size();i++){
							list.add(mdBeans.get(i));
						}
					}
					else{
						list.addAll(mdBeans);
					}
					// No results means the empty panel is shown and the grid hidden; otherwise the
					// grid is shown.
					if (mdBeans.size()==0) {
						no_data_display.setVisibility(View.VISIBLE);
						pull_refresh_grid.setVisibility(View.GONE);
					}
					else {
						no_data_display.setVisibility(View.GONE);
						pull_refresh_grid.setVisibility(View.VISIBLE);
					}
					darensGridAdapter.setListDarens(list);
					darensGridAdapter.notifyDataSetChanged();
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
		main_re = (LinearLayout) view.findViewById(R.id.main_re);
		people_all = (ImageView) view.findViewById(R.id.people_all);
		people_all.setOnClickListener(this);
		pull_refresh_grid = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		ILoadingLayout startLabels = pull_refresh_grid.getLoadingLayoutProxy();
		startLabels.setReleaseLabel("放开刷新...");
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新...");
		darensGridAdapter = new DarensGridAdapter(list, getActivity());
		// The adapter is set on the pull-to-refresh wrapper, and item clicks are registered on
		// that wrapper as well.
		pull_refresh_grid.setAdapter(darensGridAdapter);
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

		pull_refresh_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						// Position indexes the adapter's list, the same list the query callback
						// refills.
						DarensBean darensBean = darensGridAdapter.getListDarens().get(position);
						Intent intent = new Intent(getActivity(),
								PeopleDetailedActivity.class);
						// The DarensBean is passed under the key darensBean for
						// PeopleDetailedActivity to read.
						intent.putExtra("darensBean", darensBean);
						getActivity().startActivity(intent);
					}
				});
		darensGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// people_all opens the full list of people.
		case R.id.people_all:
			Intent intent = new Intent(getActivity(), DarensListActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.login_text:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		default:
			break;
		}
	}
}
