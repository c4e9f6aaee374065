/*
 * Shows the acts of one user, whose id, avatar and nickname come from the starting intent, as a
 * paged list loaded ten at a time from the web service function func_sub2101. initactdata runs in
 * "first" mode on creation, "down" on pull-to-refresh and "more" when scrolling stops near the
 * end. The footer is attached to the adapter only after the first successful load, and the scroll
 * listener loads more only once that footer exists. Each reply stops the spinner, redraws the
 * adapter and posts message 1 so mHandler2 collapses the footer a second later.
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
import com.welrovio.quhuwai.adapter.DetailActistAdapter;
import com.welrovio.quhuwai.bean.qk.ActsBean;
import com.welrovio.quhuwai.bean.qk.QukeDarensActJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserActsActivity extends BaseActivity {
	private Context mContext;
	private List<ActsBean> macts;
	/**
	 * User whose acts are listed; it is -1 when the intent carries no "userid" extra, and it is
	 * sent unchanged as the request's userId.
	 */
	private long userid;
	
	private View footerView;// footerview
	/**
	 * Page sent with the next request; it starts at 1 in onCreate, is raised before a "more" load
	 * and lowered again when that load brings nothing or fails.
	 */
	private int pageNo;
	 private String avatar = "";
	 private String nickname = "";
	 private DetailActistAdapter detailActistAdapter;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private RecyclerView act_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_k_10);
		macts  = new ArrayList<ActsBean>();
		userid=getIntent().getLongExtra("userid", -1);
		avatar = getIntent().getStringExtra("avatar");
		nickname = getIntent().getStringExtra("nickname");
		footerView = getLayoutInflater().inflate(R.layout.wz_qw_footer, null);
		mContext=this;
		pageNo = 1;
		initView();
		initactdata("first");
	}

	public void initView() {
		detailActistAdapter = new DetailActistAdapter(this, macts,2) {
			@Override
			public void ItemClick(int position, ActsBean actsBean) {
				Intent intent = new Intent(mContext, ActDetailActivity.class);
				intent.putExtra("userid", userid);
				// Avatar and nickname are forwarded only when non-empty, so otherwise the detail
				// screen receives no extra for them.
				if (!StringUtil.isEmpty(avatar)) {
					intent.putExtra("avatar", avatar);
				}
				if (!StringUtil.isEmpty(nickname)) {
					intent.putExtra("act_nickname", nickname);
				}
				intent.putExtra("actId", actsBean.act_id);
				startActivity(intent);
			}

			@Override
			public void ItemLongClick(int position) {

			}
		};
		act_list = (RecyclerView) findViewById(R.id.act_list);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.background_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNo = 1;
						initactdata("down");
					}
				});
		act_list.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		act_list.setLayoutManager(layoutManager);
		act_list.setItemAnimator(new DefaultItemAnimator());
		act_list.setAdapter(detailActistAdapter);
		act_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				// 0 当停止滚动时,1 时表示开始滑动,2时表示自由落体
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager lmanager = act_list
							.getLayoutManager();
					if (lmanager instanceof LinearLayoutManager) {
						LinearLayoutManager llmanager = (LinearLayoutManager) lmanager;
						// 获取最后一个可见view的位置
						int lastVisibleItemPosition = llmanager
								.findLastVisibleItemPosition();
						llmanager.getItemCount();
						// Loading starts when the last visible position is the last or
						// second-to-last item; with an item count of 11, positions 10 and 9 both
						// trigger it.
						if (lastVisibleItemPosition == llmanager.getItemCount() - 1
								|| lastVisibleItemPosition + 1 == llmanager
								.getItemCount() - 1) {
							// Without a footer the first load has not succeeded yet, so no further
							// page is requested.
							if (detailActistAdapter.getFooter_view() != null) {
								// 将footer显示出来
								detailActistAdapter.getFooter_view()
										.setVisibility(View.VISIBLE);

								pageNo++;
								detailActistAdapter.getFooter_view()
										.setPadding(0, 0, 0, 0);
								initactdata("more");
							}
						}
					}
				}
			}
		});
	}
	
	public void initactdata(final String type){
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("userId", userid);
		params2.put("pageNo",pageNo);
		params2.put("pageSize", 10);
		getResultByWebServiceNoCache("qhw2001", "func_sub2101", params2,30000, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					final QukeDarensActJson activityJson = JSON.parseObject(result.getMsg(), QukeDarensActJson.class);
					if("0".equals(activityJson.getResultCode())){
						List<ActsBean> resultList = activityJson.resultList;
						if(type.equals("first")){
							
							   
				       		 // On the first successful load the footer is sized to full width,
				       		 // hidden and attached, which is what enables load-more in the scroll
				       		 // listener.
				       		 footerView.setLayoutParams(new ViewGroup.LayoutParams(
				       	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				       		 footerView.setVisibility(View.GONE);
				       		 detailActistAdapter.addFooter(footerView);
				       		macts.clear();
							macts.addAll(resultList);
							detailActistAdapter.setMacts(macts);
							
						}else if(type.equals("down")){
							macts.clear();
							macts.addAll(resultList);
							if(detailActistAdapter.getFooter_view() != null){
							detailActistAdapter.getFooter_view().setVisibility(View.GONE);
							}
						}else if(type.equals("more")){
							// An empty page rolls pageNo back; adding the empty list changes
							// nothing, so the next scroll asks for the same page again.
							if(resultList.isEmpty()){
								pageNo--;
							}
							macts.addAll(resultList);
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
				// These steps run after every reply: the refresh spinner stops, the footer is
				// scheduled to hide one second later, and the adapter is redrawn for whichever
				// list change happened.
				mSwipeRefreshWidget.setRefreshing(false);
				mHandler2.sendEmptyMessageDelayed(1, 1000);
				detailActistAdapter.notifyDataSetChanged(); 
				closeDialog();
			}
		});
	}
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Collapses the footer with a negative top padding equal to its current
					// height, which is read before the footer is set to GONE.
					if (detailActistAdapter.getFooter_view() != null) {
						// 将footer隐藏起来
						detailActistAdapter
								.getFooter_view()
								.setPadding(0,
										-detailActistAdapter
												.getFooter_view().getHeight(), 0,
										0);

						detailActistAdapter.getFooter_view().setVisibility(
								View.GONE);
					}

					break;
			}
		}
	};
}
