/*
 * Shows one ranking, chosen by the intent's rank_id, loaded page by page from "club"/"getRanking".
 * It supports refresh, load-more, tapping a row to open a club or person page, and a per-row
 * follow button. As in the user list, initData takes "first", "down" or "more" to choose between
 * replacing and appending the shared list. Follow state is the caredFlg field on the list items.
 * The follow button calls "friends"/"addOrDelFans" and flips the flag locally on success.
 * Returning from a detail page with a "types" extra overwrites the flag of the row remembered in
 * pstionNumber.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.RankingAllListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingListActivity extends BaseActivity implements View.OnClickListener{
	private TextView actionbar_title;
	private Context mContext;
	private RefreshListView ranking_all_list;
	private RankingAllListAdapter rankingAllListAdapter;
	private List<RankingBeanRes2.ResBean> list = new ArrayList<RankingBeanRes2.ResBean>();//定义一个集合为适配器传值
	private int pagenumber;
	private SwipeRefreshLayout mSwipe;
	/**
	 * Read from the intent with a default of 0, and sent as rankId.
	 */
	private long rank_id;
	private String rank_name;
	private MyLocation loc;
	/**
	 * Taken from the intent and passed to the adapter's constructor.
	 */
	private String member_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		mContext=this;
		rank_id=getIntent().getLongExtra("rank_id", 0);
		rank_name=getIntent().getStringExtra("rank_name");
		member_type=getIntent().getStringExtra("member_type");
		// Unlike the user list, there is no fallback location here; a null loc sends 0 for both
		// ids.
		loc = AppKey.loc;
		pagenumber=1;
		// initView runs first so that the list, adapter and swipe layout used by initData's
		// callback are already assigned.
		initView();
		initData(pagenumber,"first");
	}
	public void initView() {
		actionbar_title=(TextView)findViewById(R.id.actionbar_title);
		actionbar_title.setText(rank_name);
		ranking_all_list = (RefreshListView) findViewById(R.id.registation_list_view);
		// The follow button calls payAttentionTo in this subclass. Logged-in users get the server
		// toggle; others are sent to the login screen.
		rankingAllListAdapter = new RankingAllListAdapter(list,member_type,mContext){
			@Override
			public void payAttentionTo(int position, RankingBeanRes2.ResBean rankingBean) {
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos(rankingBean,position);
				}else{
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		};
		ranking_all_list.setAdapter(rankingAllListAdapter);
		 mSwipe =(SwipeRefreshLayout) findViewById(R.id.refresh);
	        mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light,
	            android.R.color.holo_orange_light, android.R.color.holo_red_light);
	        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	                pagenumber = 1;
	                initData(pagenumber, "down");
	            }
	        });

		// start 无限加载
		ranking_all_list.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				pagenumber = pagenumber + 1;
				initData(pagenumber, "more");
			}
		});

		// end 无限加载
		ranking_all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,final int postion, long id) {
				// Remembered so that onActivityResult can update this row's follow flag when the
				// detail page returns.
				pstionNumber=postion;
				long userid = list.get(postion).user_id;
				if (AppConfig.getUserInfo() == null
						|| userid != AppConfig.getUserInfo().getUser_id()) {
					// Rows with member_type "1" open the club home page with the id as clubId. All
					// other rows open the person page with the id as darenUserid. Both pass
					// is_auth and use request code 11.
					if("1".equals(list.get(postion).member_type)){
						Intent intent = new Intent(mContext, ClupHomeActivity.class);
						intent.putExtra("clubId", userid);
						intent.putExtra("is_auth", list.get(postion).is_auth);
						startActivityForResult(intent, 11);
					}else{
						Intent drintent = new Intent(mContext, PeopleDetailedActivity.class);
						drintent.putExtra("darenUserid", userid);
						drintent.putExtra("is_auth", list.get(postion).is_auth);
						startActivityForResult(drintent, 11);
					}
				}
			}
		});
		//end ListView item跳转事件
	}
	/**
	 * Index of the last tapped row; written by the item click handler and read in
	 * onActivityResult.
	 */
	int  pstionNumber;
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Because && binds tighter than ||, this reads as (requestCode 11 and resultCode 7) or
			// resultCode 6 with any request code.
			if (requestCode==11&&resultCode == 7||resultCode == 6) {
					if(data!=null){
						String TYPE = data.getStringExtra("types");
						// The "types" extra is parsed as an integer, so a missing or non-numeric
						// value makes parseInt throw. For example, "1" sets caredFlg to 1.
						if(list.get(pstionNumber).caredFlg!=Integer.parseInt(TYPE)){
							list.get(pstionNumber).caredFlg = Integer.parseInt(TYPE);
						}
						rankingAllListAdapter.notifyDataSetChanged();
						}
					}

		}
	/**
	 * Toggles following for the given row's user. On success the flag is flipped locally rather
	 * than reread: 0 becomes 1, and any other value becomes 0.
	 */
	public void payAttentionTos(final RankingBeanRes2.ResBean caredBean, final int position) {
		// Closed at the end of the callback on both success and failure.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());// 普通用户
		params.put("caredId", caredBean.user_id);// 关注ID
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					@SuppressLint("NewApi")
					public void callBack(Result result) {
						if (result.getCode() == 0) {
								int caredFlg=list.get(position).caredFlg;
								if(caredFlg==0){
									list.get(position).caredFlg = 1;
								}else{
									list.get(position).caredFlg = 0;
								}
								rankingAllListAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}
				});

	}

	public void initData(int pagenumber,final String type) {
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		// Stays 0 when nobody is logged in, and is sent as myId.
		long custId=0;
		if (AppConfig.getUserInfo() != null ) {
			custId=AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinceId", loc!=null?loc.getParent_id():0);
		params.put("cityId", loc!=null?loc.getDist_id():0);
		params.put("myId", custId);
		params.put("rankId", rank_id);
		params.put("pageNo", pagenumber);

		getResultByWebService("club", "getRanking", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
		        	// The body's resultList is parsed as an array of RankingBeanRes2, and only the
		        	// first element's rank list is used.
		        	String resultList =JSON.parseObject(result.getMsg()).getString("resultList");
					List<RankingBeanRes2> dataJson2 = JSON.parseObject(resultList,new TypeReference<List<RankingBeanRes2>>(){});
					// An empty array is treated as "no more" for every type, so the toast also
					// appears when a first load or refresh returns nothing.
					if(dataJson2.size()>0){
						List<RankingBeanRes2.ResBean> RankingBeans =dataJson2.get(0).rank;
						// The first load doesn't stop the swipe spinner, since it never started
						// one.
						if(type.equals("first")){
							list.clear();
							list.addAll(RankingBeans);
							rankingAllListAdapter.notifyDataSetChanged();
						}else if("down".equals(type)){
							list.clear();
							list.addAll(RankingBeans);
							mSwipe.setRefreshing(false);
							rankingAllListAdapter.notifyDataSetChanged();
						}else if("more".equals(type)){
							list.addAll(RankingBeans);
							ranking_all_list.loadMoreFinished();
							rankingAllListAdapter.notifyDataSetChanged();
						}
					}else{
						T.showToastMsgText(mContext,"没有更多了");
						mSwipe.setRefreshing(false);
						ranking_all_list.loadMoreFinished();
					}
					if(type.equals("first")){
					closeDialog();
					}
				}else {
					// On failure, the Result message is shown and both loading indicators are
					// stopped.
					T.showShort(mContext,result.getMsg());
					mSwipe.setRefreshing(false);
					ranking_all_list.loadMoreFinished();
					if(type.equals("first")){
					closeDialog();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	// 取消报名
	public void cancelSignUp() {
		
	}

}
