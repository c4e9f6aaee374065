/*
 * Shows one pull-to-refresh list of the logged-in user's own discoveries, paged from the same
 * discovery service as FindListActivity but keyed by the id from AppConfig rather than an intent
 * extra. Pull-down reloads page 1, pull-up fetches the next page until isOver is set, and tapping
 * a row opens FindInfoActivity.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.adapter.FindListAdapter;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.List;

public class FindListActivity2 extends BaseActivity {

	private PullToRefreshListView find_list_lv;
	private List<FindInfo> findlist = new ArrayList<FindInfo>();
	/**
	 * Next page to request; a value of 1 makes the next non-empty response replace findlist rather
	 * than append to it.
	 */
	private int currentPager = 1;
	/**
	 * Becomes true when a page returns fewer than 10 items or none; pull-up then stops requesting
	 * until a pull-down clears it.
	 */
	private boolean isOver;
	private FindListAdapter list_adapter;
	private TextView actionbar_right;
	private String type = "0";
	private int orderBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_list);
		initView();
		((TextView)findViewById(R.id.actionbar_title)).setText("我的发现");
		// The filter menu in this layout is hidden for this screen.
		findViewById(R.id.find_list_menu_ll).setVisibility(View.GONE);
		getData();
	}

	private void initView() {
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		find_list_lv = (PullToRefreshListView) findViewById(R.id.find_list_lv);
		find_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
		list_adapter = new FindListAdapter(findlist, this);
		find_list_lv.setAdapter(list_adapter);

		find_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FindListActivity2.this,
						FindInfoActivity.class);
				// position is one more than the findlist index, so position 1 opens the first
				// item.
				intent.putExtra("findId", findlist.get(position - 1).getDc_id());
				startActivity(intent);

			}

		});
		
		find_list_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentPager = 1;
				isOver = false;
				getData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// With no more pages the pull is ended locally: after a 100 ms sleep on a
				// background thread, onRefreshComplete is posted back to the foreground, so the
				// header closes after this listener has returned.
				if (isOver) {
					T.showShort(FindListActivity2.this, "没有更多");
					doInBackgroud(new Runnable() {

						@Override
						public void run() {

							SystemClock.sleep(100);
							doInForeground(new Runnable() {

								@Override
								public void run() {
									find_list_lv.onRefreshComplete();
								}
							});
						}
					});
				}else {
					getData();
				}
				
			}
		});

	}

	/**
	 * Requests page currentPager. On success with items, the page is appended (or replaces the
	 * list on page 1) and the counter advances. Example: 10 items on page 2 leave isOver false and
	 * move to page 3.
	 */
	private void getData() {

		WebserviceParam wp = new WebserviceParam(10000,
				"discovery", "getMyDiscoverys", new String[] { "userId","pageNo"},
				new Object[] {AppConfig.getUserInfo().getUser_id(), currentPager });
		getResultByWebService(wp, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				L.i(result.getMsg());
				if (result.getCode() == 0) {
					MyFindJson findJson = JSON.parseObject(result.getMsg(),
							MyFindJson.class);
					if (findJson.getResultList() != null
							&& findJson.getResultList().size() > 0) {
						if (currentPager == 1) {
							findlist.clear();
						}
						findlist.addAll(findJson.getResultList());

						if (findJson.getResultList().size() < 10) {
							isOver = true;
						}
						list_adapter.notifyDataSetChanged();
					} else {
						T.showShort(FindListActivity2.this, "无数据");
						isOver = true;
					}
					currentPager++;
				} else {
					T.showShort(FindListActivity2.this, result.getMsg());
				}
				find_list_lv.onRefreshComplete();
			}
		});

	}

	public void onClick(View view) {
	}

}
