/*
 * Shows the user's points total and a paged history of point changes. The total is read once from
 * the stored user info in initView. The history comes page by page from the
 * "userManage"/"getScoreDetials" web service, first in onStart and again on each pull-up, and each
 * page's rows are appended to data, which the SimpleAdapter displays. currentPager holds the next
 * page to request and advances only when a page returns rows, so an empty or failed reply asks for
 * the same page on the next pull.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.user.WebActivity;
import com.welrovio.quhuwai.bean.IntegralDetail;
import com.welrovio.quhuwai.bean.jsonObj.IntegralDetailJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity {
	private TextView my_integral_tv;
	private ListView my_integral_detail_lv;
	private PullToRefreshScrollView integral_scrollview;
	/**
	 * Next page to request, starting at 1.
	 */
	private int currentPager = 1;
	private SimpleAdapter adapter;
	/**
	 * Adapter rows; each map holds the "title", "time" and "count" keys named in initView.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("积分");
		initView();

	}

	private void initView() {
		my_integral_tv = (TextView) findViewById(R.id.my_integral_tv);
		my_integral_detail_lv = (ListView) findViewById(R.id.my_integral_detail_lv);
		// The keys map in order to the three TextViews: title, time and count.
		adapter = new SimpleAdapter(this, data, R.layout.integral_detail_item,
				new String[] { "title", "time", "count" }, new int[] {
						R.id.integral_detail_item_title,
						R.id.integral_detail_item_time,
						R.id.integral_detail_item_count });
		my_integral_detail_lv.setAdapter(adapter);
		integral_scrollview = (PullToRefreshScrollView) findViewById(R.id.integral_scrollview);

		// Only pull-up loads more rows; pull-down does nothing.
		integral_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getData();
					}

				});

		my_integral_tv.setText(AppConfig.getUserInfo().getScore() + "");
	}

	/**
	 * Opens the points rule page in WebActivity, passing its title and address as extras.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_rule_btn:
			Intent i = new Intent(this, WebActivity.class).putExtra("title",
					"积分规则").putExtra("url",
					"http://app.example:9090/quhuwai/jfrule.html");
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the user id and the current page number; the reply body in result.getMsg is parsed as
	 * IntegralDetailJson.
	 */
	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("pageNo", currentPager);
		getResultByWebService("userManage", "getScoreDetials", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call itself succeeded; any other code shows
						// result.getMsg as a toast.
						if (result.getCode() == 0) {
							IntegralDetailJson integralDetail = JSON
									.parseObject(result.getMsg(),
											IntegralDetailJson.class);
							// Result codes "0" and "1", or a body that parses to null, count as
							// handled; any other code shows the server's message.
							if (integralDetail == null
									|| "0".equals(integralDetail.getResultCode())
									|| "1".equals(integralDetail
											.getResultCode())) {
								if (integralDetail != null
										&& integralDetail.getResultList() != null
										&& integralDetail.getResultList()
												.size() > 0) {
									// The page number advances once per non-empty page, so a reply
									// of 10 rows for page 1 makes the next request page 2.
									currentPager += 1;
									for (IntegralDetail detail : integralDetail
											.getResultList()) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", detail.getContent());
										map.put("time",
												detail.getCreate_time());
										// Negative scores already carry their minus sign; other
										// scores get "+", so 5 shows "+5", -100 shows "-100" and 0
										// shows "+0".
										if (detail.getScore()<0) {
											map.put("count",detail.getScore()+"");
										}else {
											map.put("count", "+"+detail.getScore());	
										}
										
										data.add(map);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								T.showShort(MyIntegralActivity.this,
										integralDetail.getMessage());
							}
						} else {
							T.showShort(MyIntegralActivity.this, result.getMsg());
						}
						// Runs on every reply path, so the pull-up indicator always stops.
						integral_scrollview.onRefreshComplete();
					}
				});
	}

	/**
	 * Requests the current page each time the activity becomes visible, including the first time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getData();
	}
}
