/*
 * Shows every special in a separate screen with pull-to-refresh and load-more paging. Creating the
 * screen starts a refresh at once, and a later refresh again starts from page 1 and replaces the
 * list. Loading more fetches the next page and appends it. Tapping a row opens the same special
 * screen the fragment's header opens.
 */
package com.welrovio.quhuwai.activity.information;

import android.content.Intent;
import com.welrovio.quhuwai.activity.wzkj_x.wzkj_x_8;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.QxSpecialAdapter;
import com.welrovio.quhuwai.bean.qw.SpecialBean;
import com.welrovio.quhuwai.bean.qw.SpecialsJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialListActivity extends BaseActivity{

	private RefreshListView lv_special;
	private QxSpecialAdapter listAdapter;
	private SwipeRefreshLayout mSwipe;
	/**
	 * One-based page index; it is raised before each load-more request and lowered when that page
	 * fails or comes back empty.
	 */
	private int pagernumber=1;
	private List<SpecialBean> list=new ArrayList<SpecialBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w_25);
		initview();
	}

	private void initview() {
		mSwipe=(SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pagernumber = 1;
				initdata("down");
			}
		};
		mSwipe.setOnRefreshListener(refreshListener);
		// The spinner is turned on in a posted runnable, so it runs after the layout is attached
		// rather than during onCreate.
		mSwipe.post(new Runnable() {
			public void run() {
				mSwipe.setRefreshing(true);
			}
		});
		// Calls the listener directly so the first page loads as a "down" refresh without the user
		// pulling.
		refreshListener.onRefresh();
		
		lv_special=(RefreshListView) findViewById(R.id.lv_special);
		if (listAdapter == null) {
			listAdapter = new QxSpecialAdapter(this, list);
		}
		lv_special.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		lv_special.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				// Advances the page before the request, and the callback lowers it again on
				// failure or on an empty page.
				pagernumber++;
				initdata("more");
			}
		});
		lv_special.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(SpecialListActivity.this,wzkj_x_8.class);
				// This list has no header row, so the position indexes the list directly.
				intent.putExtra("specialtitle", list.get(position).feature_title);
				intent.putExtra("specialimg", list.get(position).feature_cover);
				intent.putExtra("specialcontent", list.get(position).feature_content);
				intent.putExtra("specialid", list.get(position).feature_id);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}
	//更新专题消息
	private void initdata(final String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageSize", 20);
		map.put("pageNo", pagernumber);
		getResultByWebServiceNoCache("qhw1001","func_sub1204", map, 30 * 1000,
				new WebServiceCallBack(){

					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
							SpecialsJson specials=JSON.parseObject(result.getMsg(), SpecialsJson.class);
							if("0".equals(specials.getResultCode())){
								List<SpecialBean> resultList = specials.resultList;
								// "first" and "down" both replace the list with the returned page.
								if(type.equals("first")){
									list.clear();
									list.addAll(resultList);
								}
								else if(type.equals("down")){
									list.clear();
									list.addAll(resultList);
								}else if(type.equals("more")){
									if(resultList.size()>0){
										list.addAll(resultList);
									}else{
										// On an empty page the index is lowered again, so the next
										// scroll asks for the same page number instead of moving
										// past the end.
										pagernumber--;
										T.showShort(SpecialListActivity.this, "没有更多了");
									}
								}
							}else if(type.equals("more")){
								// A failure code from the server on "more" only restores the page
								// number and shows no message.
								pagernumber--;
							}
							// The adapter is notified after any successful response, whether or
							// not the list changed.
							listAdapter.notifyDataSetChanged();
						}else{
							if(type.equals("more")){
								pagernumber--;
							}
							T.showShort(SpecialListActivity.this, result.getMsg());
						}
						// Runs on every outcome to stop both the refresh spinner and the load-more
						// footer.
						mSwipe.setRefreshing(false);
						lv_special.loadMoreFinished();
					}
			
		});
	}
}
