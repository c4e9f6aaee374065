/*
 * Shows two swipeable pull-to-refresh lists for the user id passed in the intent: the discoveries
 * that user posted and the ones they collected. onCreate builds a two-page ViewPager tied to a
 * two-button radio group, then requests the first page of each list. Each list has its own page
 * counter, which advances after a successful response and resets to 1 on pull-down, so the next
 * non-empty page replaces the list contents instead of appending to them. Responses are parsed
 * with fastjson into MyFindJson, their items are added to the list backing that page's adapter,
 * and the refresh indicator is closed.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.FindListAdapter;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发现
 * 
 * 
 */
public class FindListActivity extends BaseActivity {

	private ViewPager my_find_vp;
	private RadioGroup title_rg;
	private PullToRefreshListView my_find_view_lv;
	private PullToRefreshListView my_collect_view_lv;
	private ViewPagerRadioButtonAdapter viewPagerRadioButtonAdapter;
	/**
	 * Read from the "userId" extra, 0 when absent, and sent as the userId parameter of both list
	 * requests.
	 */
	private long userId;
	private FindListAdapter find_adapter;
	private FindListAdapter collect_adapter;
	/**
	 * Set when a page returns fewer than 10 items or none, and cleared on pull-down; both lists
	 * write this one flag.
	 */
	private boolean isOver;
	private List<FindInfo> findlist = new ArrayList<FindInfo>();
	private List<FindInfo> collectlist = new ArrayList<FindInfo>();
	/**
	 * Next page number for the discovery list, starting at 1; a value of 1 also means the next
	 * non-empty response replaces findlist.
	 */
	private int currentPager = 1;
	private TextView actionbar_right;
	/**
	 * Page counter for the collected list, following the same rules as currentPager.
	 */
	private int currentPager2 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_find_layout);
		userId = getIntent().getLongExtra("userId", 0);
		initView();
		// Only the discovery request shows a progress dialog on first load; the collected list
		// loads without one alongside it.
		getFindData(true);
		getCollectData();
	}

	private void initView() {
		my_find_vp = (ViewPager) findViewById(R.id.my_find_vp);
		title_rg = (RadioGroup) findViewById(R.id.title_rg);
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		findViewById(R.id.actionbar_right).setVisibility(View.GONE);
		((RadioButton) findViewById(R.id.title_radioButton1)).setText("   发现    ");
		View my_find_view = getLayoutInflater().inflate(
				R.layout.listview_pull_layout, null);
		View my_collect_view = getLayoutInflater().inflate(
				R.layout.listview_pull_layout, null);

		List<View> list = new ArrayList<View>();
		list.add(my_find_view);
		list.add(my_collect_view);
		// Page 0 holds the discovery list and page 1 the collected list;
		// ViewPagerRadioButtonAdapter is given the pager and both radio button ids to link the
		// pages with the buttons.
		ADPagerAdapter Adapter = new ADPagerAdapter(list);
		my_find_vp.setAdapter(Adapter);
		viewPagerRadioButtonAdapter = new ViewPagerRadioButtonAdapter(
				my_find_vp, title_rg, R.id.title_radioButton1,
				R.id.title_radioButton2);

		my_find_view_lv = ((PullToRefreshListView) my_find_view
				.findViewById(R.id.listview_layout_lv));
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		my_find_view_lv.setMode(PullToRefreshBase.Mode.BOTH);
		View no_data_layout_ll = my_find_view
				.findViewById(R.id.no_data_layout_ll);
		my_find_view_lv.setEmptyView(no_data_layout_ll);
		my_collect_view_lv = ((PullToRefreshListView) my_collect_view
				.findViewById(R.id.listview_layout_lv));
		my_collect_view_lv.setMode(PullToRefreshBase.Mode.BOTH);
		View no_data_layout_ll2 = my_collect_view
				.findViewById(R.id.no_data_layout_ll);
		my_collect_view_lv.setEmptyView(no_data_layout_ll2);

		// Adapters are built on findlist and collectlist, which the fetch callbacks then change in
		// place before calling notifyDataSetChanged.
		find_adapter = new FindListAdapter(findlist, this);
		my_find_view_lv.setAdapter(find_adapter);

		collect_adapter = new FindListAdapter(collectlist, this);
		my_collect_view_lv.setAdapter(collect_adapter);

		my_find_view_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FindListActivity.this,
								FindInfoActivity.class);
						// The clicked position is one more than the item's index in findlist, so
						// position 1 opens findlist.get(0); its discovery id goes to
						// FindInfoActivity as "findId".
						intent.putExtra("findId", findlist.get(position - 1)
								.getDc_id());
						startActivity(intent);

					}

				});

		my_collect_view_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FindListActivity.this,
								FindInfoActivity.class);
						intent.putExtra("findId", collectlist
								.get(position - 1).getDc_id());
						startActivity(intent);

					}

				});

		my_find_view_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 before fetching makes the callback clear findlist when the new
				// page arrives; no progress dialog is shown for pulls.
				currentPager = 1;
				isOver = false;
				getFindData(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up requests the page currentPager already points at, which the last
				// successful response advanced.
				getFindData(false);

			}
		});

		my_collect_view_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentPager2 = 1;
				isOver = false;
				getCollectData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getCollectData();

			}
		});
	}

	/**
	 * Deletes the discovery at index item of findlist for the logged-in user. The row is removed
	 * locally only when the transport code is 0 and the parsed resultCode is "0"; the server
	 * message is shown either way, and item must still index the same entry when the callback
	 * runs.
	 */
	private void deleteFind(final int item) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discId", findlist.get(item).getDc_id());
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discovery", "delMyDisc", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj findJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(findJson.getResultCode())) {
								findlist.remove(item);
								find_adapter.notifyDataSetChanged();
							}
							T.showShort(FindListActivity.this,
									findJson.getMessage());
						} else {
							T.showShort(FindListActivity.this, result.getMsg());
						}
					}
				});

	}

	/**
	 * Fetches page currentPager of the user's discoveries. Example: on page 1 a result of 7 items
	 * clears findlist, adds the 7, sets isOver and moves currentPager to 2; an empty result shows
	 * a toast, sets isOver and still advances the counter. The adapter refresh, onRefreshComplete
	 * and dialog close run whether or not the call succeeded.
	 */
	private void getFindData(final boolean isShowDialog) {
		if (isShowDialog) {
			showProgressDialog("加载中...");
		}
		WebserviceParam wp = new WebserviceParam(10000, "discovery",
				"getMyDiscoverys", new String[] { "userId", "pageNo" },
				new Object[] { userId, currentPager });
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
					} else {
						T.showShort(FindListActivity.this, "无数据");
						isOver = true;
					}
					currentPager++;

				} else {
					T.showShort(FindListActivity.this, result.getMsg());
				}
				find_adapter.notifyDataSetChanged();
				my_find_view_lv.onRefreshComplete();
				if (isShowDialog) {
					closeAlertDialog();
				}

			}
		});

	}

	/**
	 * Same paging as getFindData but for the collected list, using currentPager2 and no progress
	 * dialog; here the adapter is refreshed only when a non-empty page arrives.
	 */
	private void getCollectData() {
		WebserviceParam wp = new WebserviceParam(10000, "collect",
				"getCollects", new String[] { "userId", "pageNo" },
				new Object[] { userId, currentPager2 });
		getResultByWebService(wp, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				L.i(result.getMsg());
				if (result.getCode() == 0) {
					MyFindJson findJson = JSON.parseObject(result.getMsg(),
							MyFindJson.class);
					if (findJson.getResultList() != null
							&& findJson.getResultList().size() > 0) {
						if (currentPager2 == 1) {
							collectlist.clear();
						}
						collectlist.addAll(findJson.getResultList());

						if (findJson.getResultList().size() < 10) {
							isOver = true;
						}
						collect_adapter.notifyDataSetChanged();
					} else {
						T.showShort(FindListActivity.this, "无数据");
						isOver = true;
					}
					currentPager2++;
				} else {
					T.showShort(FindListActivity.this, result.getMsg());
				}
				my_collect_view_lv.onRefreshComplete();

			}
		});

	}

	/**
	 * Flips delete mode on both adapters together, reading the current state from find_adapter,
	 * and sets the action bar label to match.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:// 编辑
			boolean isDelete = find_adapter.isDelete();
			isDelete = !isDelete;
			find_adapter.setDelete(isDelete);
			collect_adapter.setDelete(isDelete);
			if (isDelete) {
				actionbar_right.setText("完成");
			} else {
				actionbar_right.setText("编辑");
			}
			find_adapter.notifyDataSetChanged();
			collect_adapter.notifyDataSetChanged();
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				currentPager = 1;
				isOver = false;
				getFindData(true);
				break;
			}

			break;
		}
	}
}
