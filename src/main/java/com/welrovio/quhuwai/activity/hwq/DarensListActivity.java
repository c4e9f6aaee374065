/*
 * Shows a pageable, pull-to-refresh list of people fetched from the "club"/"getDarens" web
 * service, filtered by the chosen province and city and ordered by a sort code. onCreate sets the
 * location and starts the first load, and initView wires the list, its adapter and the pull
 * handlers. Every load goes through initData, whose callback rewrites the list shared with the
 * adapter and posts a delayed handler message to end the refresh animation. The city comes back
 * from SelectLocationActivity; the sort code comes from the popup's items, and each new sort
 * reloads from page one.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.adapter.DarensListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.PeoplePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarensListActivity extends BaseActivity  implements  View.OnClickListener {

	private PullToRefreshListView activity_list_view;
	/**
	 * Backing list for the adapter; the adapter is built with this instance and setList passes it
	 * again, so clearing or appending here changes what the list view shows.
	 */
	private List<DarensBean> list = new ArrayList<DarensBean>();
	private DarensListAdapter darensListAdapter;
	/**
	 * One-based page number sent to the service; pull-down resets it to 1 and pull-up raises it by
	 * one.
	 */
	private int pagenumber;
	private Context mContext;
	private RelativeLayout actionbar_title_re;
	private LinearLayout no_data_display;
	private PeoplePopWindow popupWindow;
	private ImageButton actionbar_title_back;
	private TextView hwq_city;
	/**
	 * Source of the provinceId (parent id) and cityId (district id) sent with each request.
	 */
	private MyLocation loc;
	private ImageView pop_img;
	/**
	 * Sort code sent as orderby, 0 to 3, set by the popup items in onClick.
	 */
	private int sort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_list);
		mContext = this;
		loc = QHWservice.currentCity;
		pagenumber = 1;
		sort = 0;
		// initData runs before lo(), so this first request reads loc straight from
		// QHWservice.currentCity and sends 0 for both ids when that is null; lo()'s fallback city
		// applies only to later requests.
		initData(pagenumber, "first");
		initView();
		lo();
		
	}

	/**
	 * Copies the service's current city into loc and the title; when there is none it builds a
	 * fixed fallback location whose ids feed later requests.
	 */
	public void lo() {
		loc = QHWservice.currentCity;
		if (loc != null) {
			hwq_city.setText(loc.getCity());
		}else{
			hwq_city.setText("成都市");
			loc = new MyLocation();
			loc.setCity("成都市");
			loc.setDist_id(269);
			loc.setParent_id(23);
			loc.setProvince("四川省");
		}
	}

	

	/**
	 * type selects the mode: "first" shows the dialog and replaces the list, "down" replaces the
	 * list once the reply arrives, and "more" appends the next page.
	 */
	public void initData(int  pageNo, final String type) {
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		// The page sent is the pagenumber field, not the pageNo argument, so callers set the field
		// before calling.
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("provinceId", loc!=null?loc.getParent_id():0);
		params.put("cityId", loc!=null?loc.getDist_id():0);
		params.put("orderby", sort);
		params.put("pageNo", pagenumber);
		getResultByWebServiceNoCache("club", "getDarens", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				// Success needs both a transport code of 0 and a resultCode of "0" in the JSON;
				// the body is parsed twice, first as BaseJsonObj to check that code, then as
				// DarensBeanRes for the rows.
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),
							BaseJsonObj.class);
					if(baseJson.getResultCode().equals("0")){
						DarensBeanRes json = JSON.parseObject(result.getMsg(), DarensBeanRes.class);
						List<DarensBean> mdBeans = json.getResultList();
						if (type.equals("first")) {// 第一次加载
							list.clear();
							list.addAll(mdBeans);
							darensListAdapter.notifyDataSetChanged();
							// An empty first page hides the list and shows the no-data layout
							// instead.
							if (mdBeans.size() == 0) {
								no_data_display.setVisibility(View.VISIBLE);
								activity_list_view.setVisibility(View.GONE);
							} else {
								no_data_display.setVisibility(View.GONE);
								activity_list_view.setVisibility(View.VISIBLE);
							}
						} else if (type.equals("down")) {// 下啦刷新
							list.clear();
							list.addAll(mdBeans);
							darensListAdapter.setList(list);
							// The 500 ms delayed message 1 makes the handler end the
							// pull-to-refresh animation and refresh the adapter.
							mHandler.sendEmptyMessageDelayed(1, 500);
						} else if (type.equals("more")) {// 更多。。
							// An empty "more" page leaves the list unchanged and does not lower
							// pagenumber, so the next pull-up asks for the page after it.
							if (mdBeans.size() > 0) {
								list.addAll(mdBeans);
								darensListAdapter.setList(list);
								mHandler.sendEmptyMessageDelayed(1, 500);
							} else {
								Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						}
					}else{
						T.showShort(mContext, baseJson.getMessage());
						// A failed "more" load moves pagenumber back, so a retry asks for the same
						// page again; for example, a failure after rising from 2 to 3 leaves it at
						// 2.
						if (type.equals("more")) {
							pagenumber--;
						}
						if (type.equals("first")) {// 第一次加载
							list.clear();
							darensListAdapter.notifyDataSetChanged();
						}
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
					// Only "first" opened the progress dialog, so only "first" closes it.
					if(type.equals("first")){
						closeAlertDialog();
					}
				} else {
					T.showShort(mContext, result.getMsg());
					if(type.equals("first")){
						closeAlertDialog();
					}
					if (type.equals("more")) {
						pagenumber--;
					}
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		});
	}

	public void initView() {
		no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
		hwq_city = (TextView) findViewById(R.id.hwq_city);
		hwq_city.setOnClickListener(this);
		popupWindow = new PeoplePopWindow();
		pop_img = (ImageView) findViewById(R.id.pop_img);
		// The dismiss callback resets the arrow image that onClick switches to the open drawable.
		popupWindow.setPopupWIndowDissmiss(new PeoplePopWindow.PopupWIndowDissmiss() {
			
			@Override
			public void PopupWIndowIsDissmiss() {
				pop_img.setImageDrawable(getResources().getDrawable(R.drawable.close));
			}
		});
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);
		actionbar_title_re = (RelativeLayout) findViewById(R.id.actionbar_title_re);
		actionbar_title_re.setOnClickListener(this);
		activity_list_view = (PullToRefreshListView) findViewById(R.id.activity_list_view);
		darensListAdapter = new DarensListAdapter(list,this);
		activity_list_view.setAdapter(darensListAdapter);
		activity_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (NetWorkUtils.isConnected(mContext)) {
					// The "down" reply clears and rebuilds the list from page 1.
					pagenumber = 1;
					initData(pagenumber, "down");
				} else {
					Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (NetWorkUtils.isConnected(mContext)) {
					// Raised before the request; initData lowers it again if the load fails.
					pagenumber++;
					initData(pagenumber, "more");
				} else {
					Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		});
		initPullToRefreshTexts();

		darensListAdapter.notifyDataSetChanged();
		
		activity_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are one ahead of the data, because the pull-to-refresh list puts a
				// header row at position 0; tapping position 1 opens the first entry.
				DarensBean darensBean = darensListAdapter.getList().get(position-1);
				Intent intent = new Intent(mContext,PeopleDetailedActivity.class);
				intent.putExtra("darensBean", darensBean);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 4097:// 选择地区
				if(resultCode == RESULT_OK){
					// Replaces loc with the picked city; the list is not reloaded here, so the new
					// ids are used by the next initData call.
					loc = (MyLocation)data.getSerializableExtra("city");
					hwq_city.setText(loc.getCity());
				}
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ends the refresh started by either pull direction, then redraws rows changed by
				// the callback.
				activity_list_view.onRefreshComplete();
				darensListAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private void initPullToRefreshTexts() {
		ILoadingLayout startLabels = activity_list_view.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = activity_list_view.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// These calls overwrite the labels set just above; the refreshing label for both
		// directions ends up as the later text.
		activity_list_view.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		activity_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		activity_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		activity_list_view.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		activity_list_view.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		activity_list_view.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		activity_list_view.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_back:
			this.finish();
			break;
		case R.id.hwq_city:
			startActivityForResult(new Intent(mContext,SelectLocationActivity.class), 4097);
			break;
		case R.id.actionbar_title_re:
			// The activity is passed to the popup, and the arrow image switches to the open
			// drawable until the popup is dismissed.
			popupWindow.showPopWindow(v, this, this);
			pop_img.setImageDrawable(getResources().getDrawable(R.drawable.open));
			break;
		case R.id.news_items:
			// Each popup item sets its sort code, restarts at page 1 with a "first" load that
			// replaces the list, and dismisses the popup.
			sort = 0;
			pagenumber = 1;
			initData(pagenumber, "first");
			popupWindow.popupWindowDissmiss();
			break;
		case R.id.fs_more_items:
			sort = 1;
			pagenumber = 1;
			initData(pagenumber, "first");
			popupWindow.popupWindowDissmiss();
			break;
		case R.id.hd_more_items:
			sort = 2;
			pagenumber = 1;
			initData(pagenumber, "first");
			popupWindow.popupWindowDissmiss();
			break;
		case R.id.fx_more_items:
			sort = 3;
			pagenumber = 1;
			initData(pagenumber, "first");
			popupWindow.popupWindowDissmiss();
			break;

		default:
			break;
		}

	}
}
