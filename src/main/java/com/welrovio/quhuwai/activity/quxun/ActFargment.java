/*
 * Shows a paged list of activity items fetched from a web service, with pull-to-refresh and
 * load-more. initView binds the list view, adapter, swipe layout and listeners, and both the
 * refresh and the load-more paths call initItemActs with a page number and a mode string. The mode
 * ("first", "down" or "more") decides whether the shared list is replaced or appended to. The list
 * and pagenumber fields are the state that the callbacks share, and the adapter wraps that same
 * list. Tapping an item opens either a web page screen or a theme screen, depending on the item's
 * type.
 */
package com.welrovio.quhuwai.activity.quxun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.QuXunActListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.QuXunActBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.QuXunActBeanRes.QuXunActBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.RefreshListView.MyOnLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFargment extends BaseFragmentV4{
	private RefreshListView act_list_view;
	private QuXunActListAdapter quXunActListAdapter;
	private LinearLayout no_data_display;
	private SwipeRefreshLayout mSwipe;
	private Context mContext;
	/**
	 * Shared with the adapter and changed in place by initItemActs, so the adapter sees every
	 * replacement or append.
	 */
	private List<QuXunActBean> list = new ArrayList<QuXunActBean>();
	/**
	 * Last requested page: set to 1 on creation and on pull-down, and incremented before each
	 * load-more request.
	 */
	private int pagenumber;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.act_fargment, null);
		mContext = getActivity();
		
		initView(myView);
		
		this.pagenumber = 1;
		
		return myView;
	}
	
	public void initView(View myView){
		// Views held from an earlier inflation are emptied and released before the new layout's
		// views are looked up.
		if(no_data_display!=null){
			no_data_display.removeAllViews();
			no_data_display.destroyDrawingCache();
			no_data_display =null;
		}
		no_data_display = (LinearLayout) myView.findViewById(R.id.no_data_display);
		
		if(act_list_view!=null){
			act_list_view.removeAllViews();
			act_list_view.destroyDrawingCache();
			act_list_view = null;
		}
		act_list_view = (RefreshListView) myView.findViewById(R.id.act_list_view);
		
		// The adapter is created only once per fragment instance, so it keeps wrapping the same
		// list when the view is recreated; its delActivity does nothing here.
		if(quXunActListAdapter==null){
			quXunActListAdapter = new QuXunActListAdapter(list,mContext) {
				@Override
				public void delActivity(int position) {
					
				}
			};
		}
		act_list_view.setAdapter(quXunActListAdapter);
		
		mSwipe = (SwipeRefreshLayout) myView.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		mSwipe.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down starts again from page 1 in "down" mode, which replaces the list
				// contents.
				pagenumber = 1;
				initItemActs(pagenumber,"down");
			}
		});
		
		act_list_view.setOnLoadListener(new MyOnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more waits 1000 ms on the swipe layout's handler, then increments the page
				// and requests it in "more" mode.
				mSwipe.postDelayed(new Runnable() {
					@Override
					public void run() {
						pagenumber++;
						initItemActs(pagenumber, "more");
					}
				}, 1000);
			}
		});
		
		act_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				QuXunActBean quXunActBean = quXunActListAdapter.getList().get(pos);
				// Type 1 opens WebViewActivity only when wapurl is non-empty, type 2 passes the
				// whole bean to ThemeActAcity, and any other type does nothing.
				if(quXunActBean.getInter_type()==1){
					if(quXunActBean.getWapurl() != null && !"".equals(quXunActBean.getWapurl())){
						Intent mIntent = new Intent(mContext, WebViewActivity.class);
						mIntent.putExtra("itemId", quXunActBean.getInter_id()+"");
						mIntent.putExtra("topic", "act");
						mIntent.putExtra("wapurl", quXunActBean.getWapurl());
						mIntent.putExtra("inter_title", quXunActBean.getInter_title());
						mIntent.putExtra("inter_cover", quXunActBean.getInter_cover());
						mIntent.putExtra("source", 1);
						startActivity(mIntent);
					}
				} else if(quXunActBean.getInter_type()==2){
					Intent intent = new Intent(mContext,ThemeActAcity.class);
					intent.putExtra("quXunActBean", quXunActBean);
					startActivity(intent);
				}
			}
		});
		
		act_list_view.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Image loading is paused while a finger drags the list and resumed once scrolling
				// stops; a fling leaves the loader's state as it is.
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (quXunActListAdapter != null) {
						quXunActListAdapter.getImageLoader().resume();
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (quXunActListAdapter != null) {
						quXunActListAdapter.getImageLoader().pause();
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	public void initItemActs(final int pageNO,final String type) {
		// A "first" request is skipped when the list already holds items, so reopening the view
		// does not query again; "down" and "more" requests always run. Only "first" shows the
		// progress dialog.
		if(list.size() <= 0 || !type.equals("first")) {
			if (type.equals("first")) {
				showProgressDialog("查询中...");
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNo", pageNO);
			getResultByWebService("interest", "getInterActs", params, AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					// Code 0 means success, and the message text is parsed as JSON into the page
					// of results; nothing happens if the adapter is null.
					if (result.getCode() == 0) {
						if (quXunActListAdapter != null) {
							QuXunActBeanRes res = JSON.parseObject(result.getMsg(), QuXunActBeanRes.class);
							List<QuXunActBean> quXunActBeans = res.getResultList();
							if(type.equals("first")){
								
								// An empty first page clears the list, hides no_data_display and
								// shows the list view.
								if(quXunActBeans.size() == 0){
									list.clear();
									no_data_display.setVisibility(View.GONE);
									act_list_view.setVisibility(View.VISIBLE);
								}else{
									list.clear();
									list.addAll(quXunActBeans);
									quXunActListAdapter.setList(list);
								}
								
								act_list_view.loadMoreFinished();
								quXunActListAdapter.notifyDataSetChanged();
							}else if(type.equals("down")){
								list.clear();
								list.addAll(quXunActBeans);
								quXunActListAdapter.setList(list);
								mSwipe.setRefreshing(false);
								quXunActListAdapter.notifyDataSetChanged();
							}else if(type.equals("more")){
								// An empty page in "more" mode only shows a toast, and pagenumber
								// keeps its increment; for example, if page 3 comes back empty,
								// the next load-more requests page 4.
								if(quXunActBeans.size() > 0){
									list.addAll(quXunActBeans);
									quXunActListAdapter.setList(list);
									act_list_view.loadMoreFinished();
									quXunActListAdapter.notifyDataSetChanged();
								}else{
									T.showToastMsgText(mContext, "没有更多了");
									act_list_view.loadMoreFinished();
								}
							}
							
							if (type.equals("first")) {
								closeDialog();
							}
						}
					} else {
						act_list_view.loadMoreFinished();
						mSwipe.setRefreshing(false);
						if (type.equals("first")) {
							closeDialog();
						}
					}
				}
			});
			
		}
	}
	
}
