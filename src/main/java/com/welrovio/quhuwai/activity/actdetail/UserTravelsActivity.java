/*
 * Shows the travel guides of one user, taken from the starting intent, as a paged list loaded ten
 * at a time from the web service function func_sub2201. inittraveldata is called with "first" on
 * creation, "down" on pull-to-refresh and "more" when scrolling stops near the end, and it takes
 * the page number as an argument rather than reading pageNo. The load-more footer is attached only
 * after the first successful load. Each reply stops the spinner, redraws the adapter and posts
 * message 1 so mHandler2 collapses the footer a second later.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.content.Context;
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
import com.welrovio.quhuwai.adapter.DetailTravelsAdapter3;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.bean.qk.QukeGuidesJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTravelsActivity extends BaseActivity {
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private String avatar = "";
    private String nickname = "";
    private View footerView;// footerview
    /**
     * Page of the latest "more" request; it is raised before the request is sent and lowered when
     * it returns no rows or fails, while "first" and "down" always request page 1.
     */
    private int pageNo=1;
    private DetailTravelsAdapter3 detailTravelsAdapter;
    private List<GuidesBean> mguides;
    /**
     * It is -1 when the intent has no "userid" extra; it is forwarded to the detail screen and
     * sent as the request's userId.
     */
    private long userid;
    private RecyclerView travel_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_wzkj_k_11);
        footerView = getLayoutInflater().inflate(R.layout.wz_qw_footer, null);
        avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("nickname");
        userid=getIntent().getLongExtra("userid", -1);
        mguides=new ArrayList<GuidesBean>();
        pageNo = 1;
        initView();
        inittraveldata("first",1);
    }

    private void initView() {
    	detailTravelsAdapter=new DetailTravelsAdapter3(this,mguides,2) { 
			@Override
			public void ItemClick(int position, GuidesBean guidesBean) {
				// Opens the travel detail for the tapped guide with only the user id and the
				// guide's act id.
				Intent intent=new Intent(mContext, TravelDetailActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("actId", guidesBean.act_id);
				startActivity(intent);
			}
		}; 
    	travel_list=(RecyclerView) findViewById(R.id.travel_list);
    	mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
    	mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.background_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
    	mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNo = 1;
						inittraveldata("down",1);
					}
				});
    	LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		travel_list.setLayoutManager(layoutManager);
		travel_list.setItemAnimator(new DefaultItemAnimator());
		travel_list.setAdapter(detailTravelsAdapter);
		travel_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				// 0 当停止滚动时,1 时表示开始滑动,2时表示自由落体
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager lmanager = travel_list
							.getLayoutManager();
					if (lmanager instanceof LinearLayoutManager) {
						LinearLayoutManager llmanager = (LinearLayoutManager) lmanager;
						// 获取最后一个可见view的位置
						int lastVisibleItemPosition = llmanager
								.findLastVisibleItemPosition();
						llmanager.getItemCount();
						// Triggers on the last or second-to-last position; for an item count of
						// 11, a last visible position of 9 or 10 starts a load.
						if (lastVisibleItemPosition == llmanager.getItemCount() - 1
								|| lastVisibleItemPosition + 1 == llmanager
								.getItemCount() - 1) {
							// The footer exists only after the first load has succeeded, so
							// earlier scrolls request nothing.
							if (detailTravelsAdapter.getFooter_view() != null) {
								// 将footer显示出来
								detailTravelsAdapter.getFooter_view()
										.setVisibility(View.VISIBLE);

								pageNo++;
								detailTravelsAdapter.getFooter_view()
										.setPadding(0, 0, 0, 0);
								// The raised pageNo is passed explicitly; for example, after page
								// 1 this sends page 2.
								inittraveldata("more",pageNo);
							}
						}
					}
				}
			}
		});
    }
    
	/**
	 * Sends page no for the given type; only "first" shows the progress dialog, and the type
	 * decides whether rows replace or extend mguides.
	 */
	public void inittraveldata(final String type,final int no){
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("userId", userid); 
		params2.put("pageNo",no);
		params2.put("pageSize", 10);
		getResultByWebServiceNoCache("qhw2001", "func_sub2201", params2,30000, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					final QukeGuidesJson activityJson = JSON.parseObject(result.getMsg(), QukeGuidesJson.class);
					if("0".equals(activityJson.getResultCode())){
						List<GuidesBean> resultList = activityJson.resultList;
						if(type.equals("first")){
							
							   
				       		 // Sized, hidden and attached on the first successful load; from then
				       		 // on the scroll listener can show the footer and load more.
				       		 footerView.setLayoutParams(new ViewGroup.LayoutParams(
				       	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				       		 footerView.setVisibility(View.GONE);
				       		 detailTravelsAdapter.addFooter(footerView);
				       		 mguides.clear();
				       		 mguides.addAll(resultList);
				       		 detailTravelsAdapter.setGuidesBeans(resultList);
							
						}else if(type.equals("down")){
							mguides.clear();
				       		mguides.addAll(resultList);
				       		detailTravelsAdapter.setGuidesBeans(mguides);
						}else if(type.equals("more")){
							// Only a non-empty page is appended; an empty one rolls pageNo back so
							// the same page is asked for on the next scroll.
							if (resultList.size()>0) {
					       		mguides.addAll(resultList);
					       		detailTravelsAdapter.setGuidesBeans(mguides);
				       		}else {
				       			pageNo--;
				       		}
						}
					}else if(type.equals("more")){
						pageNo--;
					}
				} else {
					if(type.equals("more")){
						pageNo--;
					}
					T.showShort(mContext, "连接失败");
				}
				// Runs after every reply: it stops the refresh spinner, schedules the footer to be
				// hidden in one second and redraws the list.
				mSwipeRefreshWidget.setRefreshing(false);
				mHandler2.sendEmptyMessageDelayed(1, 1000);
				detailTravelsAdapter.notifyDataSetChanged(); 
				closeDialog();
			}
		});
		
	}
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A negative top padding equal to the footer's current height collapses it,
					// and GONE hides it; the scroll listener restores padding 0 before the next
					// load.
					if (detailTravelsAdapter.getFooter_view() != null) {
						// 将footer隐藏起来
						detailTravelsAdapter
								.getFooter_view()
								.setPadding(0,
										-detailTravelsAdapter
												.getFooter_view().getHeight(), 0,
										0);

						detailTravelsAdapter.getFooter_view().setVisibility(
								View.GONE);
					}

					break;
			}
		}
	};
}
