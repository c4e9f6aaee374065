/*
 * Lists discoveries in one of two modes chosen by the isMapData extra. In map mode it shows a copy
 * of the items already held in QFXfragment.findList, hides the filter menu and city label, and
 * disables pulling. Otherwise it pages results for the current city from the server, with
 * pull-down to reload and pull-up to append. The type, orderBy, loc and currentPager fields feed
 * every list request, so in list mode each type, rank or city change sets its field, resets
 * currentPager to 1 and reloads with clearing. In map mode a rank change goes through getData4Map,
 * which queries by the map's centre and radius instead.
 */
package com.welrovio.quhuwai.activity.qufaxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.QFXfragment;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.FindListAdapter;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.QufaxianFiltrateDialog;
import com.welrovio.quhuwai.views.dialog.QufaxianRankDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现列表页面
 * 
 */
public class FindListActivity extends BaseActivity {
	/** 发现列表listview */
	private PullToRefreshListView find_list_lv;
	/** 发现列表适配器 */
	private FindListAdapter list_adapter;
	/** 发现集合 */
	private List<FindInfo> findlist = new ArrayList<FindInfo>();
	/** 当前页 */
	private int currentPager = 1;
	/** 是否加载完毕 */
	private boolean isOver;
	/** 所在的城市 */
	private MyLocation loc;
	/** 显示所在的城市的控件 */
	private TextView actionbar_right;
	/**排序方式*/
	private int orderBy;
	/** 是否是地图模块进来的 */
	private boolean isMapData;
	/** 顶部标题 */
	private TextView actionbar_title;
	/** 类型 */
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_list);

		// isMapData must be read before initView, which uses it to choose the pull mode.
		isMapData = getIntent().getBooleanExtra("isMapData", false);

		initView();

		if (isMapData) {
			actionbar_right.setVisibility(View.INVISIBLE);
			actionbar_title.setText("发现列表");
			findViewById(R.id.find_list_menu_ll).setVisibility(View.GONE);

			findlist.clear();
			// The fragment's items are copied into this activity's own list rather than sharing
			// that list object.
			findlist.addAll(QFXfragment.findList);
			list_adapter.notifyDataSetChanged();
		} else {
			actionbar_title.setText("更多");
			actionbar_right.setVisibility(View.VISIBLE);
			// loc may be null when no city is known; getData then sends cityId 0, and the label
			// shows "未知".
			loc = QHWservice.currentCity;
			getData(false, true, true);
			if (loc != null) {
				actionbar_right.setText(loc.getCity());
			} else {
				actionbar_right.setText("未知");
			}
		}

	}

	private void initView() {
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		find_list_lv = (PullToRefreshListView) findViewById(R.id.find_list_lv);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		if (isMapData) {
			find_list_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			find_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// When findlist is empty, the list view shows the no-data layout in its place.
		View no_data_layout_ll = findViewById(R.id.no_data_layout_ll);
		find_list_lv.setEmptyView(no_data_layout_ll);
		list_adapter = new FindListAdapter(findlist, this);
		find_list_lv.setAdapter(list_adapter);
		find_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FindListActivity.this, FindInfoActivity.class);
				// position is one more than the findlist index, so position 1 opens
				// findlist.get(0).
				intent.putExtra("findId", findlist.get(position - 1).getDc_id());
				startActivity(intent);
			}

		});
		find_list_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1 and replaces the list (isUpdate true) without a
				// dialog.
				currentPager = 1;

				isOver = false;
				getData(false, true, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for currentPager, which already points one past the last loaded
				// page, and appends what arrives.
				getData(false, false, false);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param isClear
	 *            加载失败,是否需要清除
	 * @param isUpdate
	 *            是否更新
	 * @param isShowDialog
	 *            是否显示加载框
	 */
	private void getData(final boolean isClear, final boolean isUpdate, final boolean isShowDialog) {
		if (isShowDialog) {
			showProgressDialog("加载中...");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// cityId falls back to 0 when no city is known.
		map.put("cityId", loc != null ? loc.getDist_id() : 0);
		map.put("type", type);
		map.put("pageNo", currentPager);
		map.put("orderBy", orderBy);
		getResultByWebService("discovery", "getMoreDiscoverys", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				L.i("发现列表:" + result.getMsg());
				if (result.getCode() == 0) {
					MyFindJson findJson = JSON.parseObject(result.getMsg(), MyFindJson.class);
					if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
						// Worked trace: a pull-down sets currentPager to 1, the first page
						// replaces findlist and currentPager becomes 2. A pull-up then asks for
						// page 2, appends it, and moves currentPager to 3.
						if (isUpdate) {//如果是更新的话
							findlist.clear();
						}
						// A page shorter than AppConstant.pageSize marks the end of the data.
						if (findJson.getResultList().size() < AppConstant.pageSize) {
							isOver = true;
						}
						findlist.addAll(findJson.getResultList());
						list_adapter.notifyDataSetChanged();
						currentPager++;
					} else {
						// An empty first page on a reload clears stale rows so the empty view
						// shows. An empty later page leaves the loaded rows in place.
						if (currentPager == 1 && isUpdate) {
							findlist.clear();
							list_adapter.notifyDataSetChanged();
						}
						T.showShort(FindListActivity.this, "没有更多");
					}
				} else {
					// On a failed request, only callers that pass isClear (type, rank and city
					// changes) drop the list and restart at page 1. Pull refreshes keep what is
					// already shown.
					if (isClear) {
						findlist.clear();
						currentPager = 1;
						list_adapter.notifyDataSetChanged();
					}
					T.showShort(FindListActivity.this, result.getMsg());
				}
				// This ends any pull animation in every branch. The dialog is closed only if this
				// call opened it.
				find_list_lv.onRefreshComplete();
				if (isShowDialog) {
					closeAlertDialog();
				}
			}
		});
	}

	/**
	 * 按地图模块的当前范围获取数据
	 */
	private void getData4Map() {
		// Reads the map's centre, its search radius (truncated to int), the type and a page one
		// below QFXfragment.currentPager from the fragment's static fields. The result replaces
		// findlist. orderBy is the only request value taken from this activity.
		showProgressDialog("加载中...");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("longi", QFXfragment.mapStatus.target.longitude);
		map.put("lati", QFXfragment.mapStatus.target.latitude);
		map.put("radius", (int) QFXfragment.distance);
		map.put("type", QFXfragment.type);
		map.put("orderBy", orderBy);
		map.put("pageNo", QFXfragment.currentPager - 1);
		getResultByWebService("discovery", "getDiscoverys", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				L.i("发现列表:" + result.getMsg());
				if (result.getCode() == 0) {
					MyFindJson findJson = JSON.parseObject(result.getMsg(), MyFindJson.class);
					if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
						findlist.clear();
						findlist.addAll(findJson.getResultList());
						list_adapter.notifyDataSetChanged();
						currentPager++;
					} else {
						T.showShort(FindListActivity.this, "没有更多");
					}
				} else {
					T.showShort(FindListActivity.this, result.getMsg());
				}
				closeAlertDialog();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Request code 0x1001 is matched in onActivityResult to read the chosen city.
			startActivityForResult(new Intent(this, SelectLocationActivity.class), 0x1001);
			break;
		case R.id.find_list_type_btn:
			QufaxianFiltrateDialog filtrateDialog = new QufaxianFiltrateDialog(this);
			// The dialog opens with the current type already checked.
			filtrateDialog.setCheckedItem(type);
			filtrateDialog.setOnDialogClickListener(new QufaxianFiltrateDialog.OnDialogClickListener() {
				@Override
				public void confirm(String t) {
					type = t;
					currentPager = 1;
					getData(true, true, true);
				}
			});
			break;
		case R.id.find_list_rank_btn:
			QufaxianRankDialog rankDialog = new QufaxianRankDialog(this);
			rankDialog.setCheckedItem(orderBy);
			rankDialog.setOnDialogClickListener(new QufaxianRankDialog.OnRankDialogClickListener() {
				@Override
				public void confirm(int t) {
					orderBy = t;
					// Map mode re-queries the map area with the new order, while list mode
					// restarts paging for the city.
					if (isMapData) {
						getData4Map();
					} else {
						currentPager = 1;
						getData(true, true, true);
					}
				}
			});
			break;
		case R.id.find_list_addfind_btn:
			if (AppConfig.getUserInfo() == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// A latitude or longitude of 0 or Double.MIN_VALUE is treated as having no
				// position fix, so adding a discovery is refused.
				if (QHWservice.currentLatitude == 0 || QHWservice.currentLongitude == 0
						|| QHWservice.currentLatitude == Double.MIN_VALUE || QHWservice.currentLongitude == Double.MIN_VALUE) {
					T.showShort(this, "定位失败,无法添加");
				} else {
					startActivity(new Intent(this, AddFindActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 选择城市返回
		case 0x1001:
			if (resultCode == RESULT_OK) {
				// The picker returns the city under the "city" extra. It replaces loc, and the
				// list reloads from page 1, clearing on failure.
				loc = (MyLocation) data.getSerializableExtra("city");
				actionbar_right.setText(loc.getCity());
				currentPager = 1;
				getData(true, true, true);
			}
			break;
		}
	}
}
