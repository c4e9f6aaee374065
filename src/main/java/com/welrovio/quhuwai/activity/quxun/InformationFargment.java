/*
 * Shows a paged list of information items from the "interest"/"getInfo" web service in a
 * pull-to-refresh list, and opens a tapped item in WebViewActivity. Pulling down reloads page 1
 * and replaces the rows; pulling up requests the next page and appends it. Every response is
 * merged into the one `list` instance that the adapter also holds. The end of the refresh
 * animation and the adapter notification are then posted together through `mHandler` as message 1,
 * 500 ms later. The list view's image loader is paused while the user drags the list and resumed
 * when scrolling stops.
 */
package com.welrovio.quhuwai.activity.quxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.InformationActListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.InformationBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.InformationBeanRes.InformationBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFargment extends BaseFragmentV4 {

	/**
	 * Replaced by a fresh lookup each time initView runs, so it always points into the layout
	 * passed last.
	 */
	private PullToRefreshListView information_list_view;
	
	private InformationActListAdapter informationActListAdapter;
	/**
	 * Page to request next: set to 1 in onCreateView and on pull-down, and raised by one before
	 * each pull-up request; for example, two pull-ups from 1 send pageNo 3.
	 */
	private int pagenumber;
	
	private LinearLayout no_data_display;
	/**
	 * The same instance is given to the adapter at construction and in every setList call, so
	 * clear and addAll here change what the adapter shows once it is notified.
	 */
	private List<InformationBean> list = new ArrayList<InformationBean>();
	
	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View myView = inflater.inflate(R.layout.information_fargment, null);
		// Must be set before initView, because the adapter constructor and the click Intent both
		// use it.
		mContext = getActivity();
		initView(myView);
		pagenumber = 1;
		
		return myView;
	}
	
	public void initView(View myView) {
		
		// If initView runs again, the old views are emptied and released before the new layout's
		// views are looked up.
		if (no_data_display != null) {
			no_data_display.removeAllViews();
			no_data_display.destroyDrawingCache();
			no_data_display = null;
		}
		no_data_display = (LinearLayout) myView.findViewById(R.id.no_data_display);
		
		if (information_list_view != null) {
			information_list_view.removeAllViews();
			information_list_view.destroyDrawingCache();
			information_list_view = null;
		}
		information_list_view = (PullToRefreshListView) myView.findViewById(R.id.information_list_view);
		// The adapter is built only once and then reused, so the loaded rows and the shared list
		// survive a new view; the delActivity override does nothing here.
		if (informationActListAdapter == null) {
			informationActListAdapter = new InformationActListAdapter(list, mContext){
				@Override
				public void delActivity(int position) {
					
				}
			};
		}
		information_list_view.setAdapter(informationActListAdapter);
		information_list_view.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always restarts at page 1 and uses "down", which replaces the whole
				// list with that page.
				InformationFargment.this.pagenumber = 1;
				initItemActs(InformationFargment.this.pagenumber, "down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page counter is raised before the request and stays raised whatever the
				// response is.
				InformationFargment.this.pagenumber = InformationFargment.this.pagenumber + 1;
				initItemActs(InformationFargment.this.pagenumber, "more");
			}
		});
		information_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the pull-to-refresh header occupies position 0
				InformationBean quXunActBean = informationActListAdapter.getList().get(pos-1);
				Intent mIntent = new Intent(mContext, WebViewActivity.class);
				mIntent.putExtra("itemId", quXunActBean.info_id+"");
				mIntent.putExtra("topic", "info");
				mIntent.putExtra("wapurl", quXunActBean.wapurl);
				mIntent.putExtra("inter_title", quXunActBean.info_title);
				mIntent.putExtra("inter_cover", quXunActBean.info_cover);
				mIntent.putExtra("source", 2);
				startActivity(mIntent);
			}
			
		});
		information_list_view.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch-drag pauses image loading and idle resumes it; fling falls to default and
				// leaves the loader in its current state.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (informationActListAdapter != null) {
						informationActListAdapter.getImageLoader().pause();
					}
					break;

				case OnScrollListener.SCROLL_STATE_IDLE:
					if (informationActListAdapter != null) {
						informationActListAdapter.getImageLoader().resume();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}
	
	public void initItemActs(int pageNO, final String type) {

		// A "first" load is skipped once rows exist, so it only fetches when the list is still
		// empty.
		if (list.size() > 0 && type.equals("first")) {
			return;
		}
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The page number is the only request parameter.
		params.put("pageNo", pageNO);
		getResultByWebService("interest", "getInfo", params, AppConfig.SUBMIT_TIME_OUT, true, 
				new WebServiceCallBack() {  
    	    @Override
    	    public void callBack(Result result) {
        		// Any non-zero code ends the refresh animation, closes the "first" dialog and
        		// leaves the list untouched.
        		if (result.getCode() == 0) {
        			if (informationActListAdapter != null) {
            			// result.getMsg() holds the JSON body; its resultList gives the rows of
            			// the requested page.
            			InformationBeanRes qu	= JSON.parseObject(result.getMsg(), InformationBeanRes.class);
            			List<InformationBean> informationBeans  = qu.resultList;
            			if(type.equals("first")){
            				// An empty first page still clears the list, so no stale rows remain.
            				if (informationBeans.size() == 0) {
            					list.clear();
            					no_data_display.setVisibility(View.GONE);
            					information_list_view.setVisibility(View.VISIBLE);
            				} else {
            					list.clear();
            					list.addAll(informationBeans);
            					informationActListAdapter.setList(list);
            				}
            				// Each success branch posts message 1 after 500 ms instead of
            				// notifying here, so handleMessage both ends the refresh animation and
            				// refreshes the adapter.
            				mHandler.sendEmptyMessageDelayed(1, 500);
            			}else if(type.equals("down")){
            				list.clear();
            				list.addAll(informationBeans);
            				informationActListAdapter.setList(list);
            				mHandler.sendEmptyMessageDelayed(1, 500);
            			}else if(type.equals("more")){
            				// An empty "more" page leaves the list as it was and shows a "no more"
            				// toast; the refresh animation is still ended.
            				if(informationBeans.size() > 0){
            					list.addAll(informationBeans);
            					informationActListAdapter.setList(list);
            					mHandler.sendEmptyMessageDelayed(1, 500);
            				}else{
            					T.showToastMsgText(mContext, "没有更多了");
            					mHandler.sendEmptyMessageDelayed(1, 500);
            				}
            				
            			}
            			if (type.equals("first")) {
            				closeDialog();
            			}
            		}	
        		}else {
        			if (type.equals("first")) {
        				closeDialog();
        			}
        			mHandler.sendEmptyMessageDelayed(1, 500);
        		}
        	}
		});
       
	}
	
	
	/**
	 * Created when the fragment is constructed and bound to that thread's looper; it only reacts
	 * to what == 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both steps run together, so the list is notified of changes at the moment the
				// pull animation stops.
				information_list_view.onRefreshComplete();
				informationActListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	};
	
	
	
	
}
