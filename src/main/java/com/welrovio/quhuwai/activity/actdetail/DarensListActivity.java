/*
 * Shows a paged, vertically scrolling list of MoreDarensBean rows, ten per page, fetched from the
 * web service function func_sub3105. initdata loads a page in one of three modes: "first" on
 * creation, "down" from pull-to-refresh, and "more" when scrolling stops on the last row. "first"
 * and "down" replace the shared mdarens list, while "more" appends to it and gives its page number
 * back when it brings nothing or fails. Every reply posts message 1 to mHandler2, which a second
 * later removes the footer and stops the refresh spinner.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.MoreDarensAdapter;
import com.welrovio.quhuwai.bean.qk.MoreDarensBean;
import com.welrovio.quhuwai.bean.qk.MoreDarensJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarensListActivity extends BaseActivity {
    private DarensListActivity mContext;
    private RecyclerView daren_listview;
    private LinearLayoutManager layoutManager;
    private View footerView;// footerview
    /**
     * Page number sent with the next request, starting at 1; it is raised before a "more" load,
     * reset to 1 on pull-to-refresh and lowered again when a "more" load brings no rows.
     */
    private int pageNo=1;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, and the same list
     * is passed back through setDarens after each change.
     */
    private List<MoreDarensBean> mdarens;
    private MoreDarensAdapter darensAdapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wzkj_k_12);
        mContext=this;
        initview();
        
    }
    private void initview(){
    	mdarens=new ArrayList<MoreDarensBean>();
    	daren_listview=(RecyclerView)findViewById(R.id.daren_list);
    	 mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
    	  mSwipeRefreshWidget.setColorSchemeResources(
					android.R.color.background_dark, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
    	  mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The page is reset before the request so a pull-to-refresh fetches page
						// 1, which then replaces the whole list.
						pageNo = 1;
						initdata("down");
					}
				});
    	layoutManager = new LinearLayoutManager(this);
    	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    	daren_listview.setLayoutManager(layoutManager);
    	daren_listview.setItemAnimator(new DefaultItemAnimator());
    	darensAdapter=new MoreDarensAdapter(mContext, mdarens) {
			@Override
			public void ItemClick(int position) {
				Intent intent=new Intent(mContext, TravelDetailActivity.class);
				if (mdarens!=null) {
					intent.putExtra("userid", mdarens.get(position).user_id);
					intent.putExtra("avatar", mdarens.get(position).avatar);
					intent.putExtra("act_nickname", mdarens.get(position).nickname);
					intent.putExtra("actId", mdarens.get(position).guide.act_id);
				}
				startActivity(intent);
			}

			@Override
			public void headerClick(int position) {
				if (mdarens!=null&&mdarens.size()>0){
					if (AppConfig.getUserInfo()!=null) {
						// A logged-in user reaches the profile only when their id compares unequal
						// to the row's user_id; with no logged-in user the profile always opens.
						if (AppConfig.getUserInfo().getUser_id()!=mdarens.get(position).user_id) {
							Intent intent=new Intent(mContext, MasterProfileActivity.class);
			    			intent.putExtra("userid", mdarens.get(position).user_id);
			    			startActivity(intent);
						}
					}else {
							Intent intent=new Intent(mContext, MasterProfileActivity.class);
			    			intent.putExtra("userid", mdarens.get(position).user_id);
			    			startActivity(intent);
					 }
				}
			}
		};
		daren_listview.setAdapter(darensAdapter);
		// The footer is inflated once and reused: the scroll listener adds it to the adapter, and
		// mHandler2 removes it after each reply.
		footerView = getLayoutInflater().inflate(R.layout.wz_qw_footer, null);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		daren_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
//					0 当停止滚动时,1 时表示开始滑动,2时表示自由落体
				super.onScrollStateChanged(recyclerView, newState);
				// Checks only when scrolling comes to rest. If the last row is then visible, the
				// footer is added and the next page is requested.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() ==
						layoutManager.getItemCount() - 1) {
					darensAdapter.addFooterView(footerView);
					darensAdapter.notifyItemInserted(layoutManager.getItemCount());
					// The page is raised before the request so the callback can undo it; for
					// example, a scroll at page 2 asks for page 3, and an empty page 3 puts pageNo
					// back to 2.
					pageNo++;
					initdata("more");
				}
			}
		});
    	
    	initdata("first");
    }
    /**
     * Requests page pageNo and applies the rows by type: only "first" shows a progress dialog,
     * "first" and "down" replace the list, and "more" appends; any other type string still sends
     * the request but changes no rows.
     */
    private void initdata(final String type){
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("userId",0);
		params.put("pageNo", pageNo);
		params.put("pageSize", 10);
		getResultByWebServiceNoCache("qhw2001", "func_sub3105", params,30000,new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				// A non-zero code means the call itself failed; only then is the failure toast
				// shown, and a "more" request also gives its page number back.
				if (result.getCode() == 0) {
					MoreDarensJson darensJson = JSON.parseObject(result.getMsg(),MoreDarensJson.class);
					if ("0".equals(darensJson.getResultCode()))  {
						List<MoreDarensBean> darens = darensJson.resultList;
						if(type.equals("first")){
							mdarens.clear();
							mdarens.addAll(darens);
				       		darensAdapter.setDarens(mdarens);
				       		darensAdapter.notifyDataSetChanged();
						}else if(type.equals("down")){
							mdarens.clear();
							mdarens.addAll(darens);
				       		darensAdapter.setDarens(mdarens);
				       		darensAdapter.notifyDataSetChanged();
						}else if(type.equals("more")){
							// An empty page means no further rows: nothing is appended and pageNo
							// goes back, so the next scroll to the bottom asks for the same page
							// again.
							if (darens.size() > 0) {
								mdarens.addAll(darens);
									darensAdapter.setDarens(mdarens);
									darensAdapter.notifyDataSetChanged();
								} else {
									pageNo--;
								}
						}
					} else if (type.equals("more")) {
						pageNo--;
					}
				} else {
					if (type.equals("more")) {
						pageNo--;
					}
					T.showShort(mContext, "连接失败");
				}
				// Runs after every reply whatever its outcome; the one-second delayed message
				// keeps the footer up briefly before mHandler2 removes it and ends any
				// pull-to-refresh spinner.
				closeDialog();
				mHandler2.sendEmptyMessageDelayed(1, 1000);
				
			}
		});
    }
    
    Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				darensAdapter.removeFooterView();
                darensAdapter.notifyDataSetChanged();
				mSwipeRefreshWidget.setRefreshing(false);
				break;
			}
		}
	};
}
