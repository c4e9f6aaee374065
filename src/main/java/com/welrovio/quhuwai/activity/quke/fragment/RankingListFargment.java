/*
 * Shows a pull-to-refresh list of rankings for the current location, and opens a ranking's detail
 * screen when a row is tapped. onCreateView takes the shared location from AppKey, builds the
 * adapter over mlist and wires the listeners. The list is only filled when initData runs, and
 * locationChangeRefreshData empties it so that initData queries again. mlist is the one list
 * shared by the adapter, the row click handler and the web-service callback, which rewrites it in
 * place.
 */
package com.welrovio.quhuwai.activity.quke.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.RankingListActivity;
import com.welrovio.quhuwai.adapter.RanKingListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趣客榜单
 */
public class RankingListFargment extends BaseFragmentV4 implements View.OnClickListener {
	private Context mContext;
	private RanKingListAdapter ranKingListAdapter;
	private PullToRefreshListView pull_refresh_list;
	private TextView login_text;
	private MyLocation loc;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place rather than replaced, so
	 * the adapter and the click handler keep seeing the same entries.
	 */
	List<RankingBeanRes2> mlist = new ArrayList<RankingBeanRes2>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fargment_quke_rankinglist, container, false);
		mContext=getActivity();
		// Starts from the shared location. setLoc can swap it later, and initData reads whichever
		// value is current when it runs.
		loc=AppKey.loc;
		initView(view);
		return view;
	}

	public void initView(View view) {
		pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		ranKingListAdapter = new RanKingListAdapter(mlist,mContext);
		pull_refresh_list.setAdapter(ranKingListAdapter);
		
		login_text=(TextView) view.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		ranKingListAdapter.notifyDataSetChanged();
		
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				// Positions arrive offset by one because the pull-to-refresh list counts its
				// header row, so postion-1 indexes mlist. Each entry needs a non-empty rank list
				// for get(0) to succeed.
				String type = mlist.get(postion-1).rank.get(0).member_type;
				Intent imIntent=new Intent(mContext,RankingListActivity.class);
				imIntent.putExtra("rank_id", mlist.get(postion-1).rank_id);
				imIntent.putExtra("rank_name", mlist.get(postion-1).rank_name);
				imIntent.putExtra("member_type", type);
				startActivity(imIntent);
			}
		});
		
		
	}

	public void initData() {
		// Fetches only while the list is empty. locationChangeRefreshData empties the list first so
		// that a location change queries again.
		if (mlist.size() <= 0) {
			showProgressDialog("查询中...");
			Map<String, Object> params = new HashMap<String, Object>();
			// Without a location both ids fall back to 0. rankId is always sent as 0.
			params.put("provinceId", loc!=null?loc.getParent_id():0);
			params.put("cityId", loc!=null?loc.getDist_id():0);
			params.put("rankId", 0);
			getResultByWebService("club", "getRanking", params,
					AppConfig.SUBMIT_TIME_OUT, true, new WebServiceCallBack() {
						@SuppressLint("NewApi")
						@Override
						public void callBack(Result result) {
							// Only a reply with code 0 touches the list. Any other code leaves the
							// old contents in place and just closes the dialog.
							if (result.getCode() == 0) {
								if(ranKingListAdapter==null)return;
								// The list is cleared before resultCode is checked. A reply whose
								// resultCode is not "0" therefore leaves an empty list on screen.
								mlist.clear();
								JSONObject jsonObject=JSON.parseObject(result.getMsg());
								String  resultCode=jsonObject.getString("resultCode");
								String  resultList=jsonObject.getString("resultList");
								List<RankingBeanRes2> rList=JSON.parseObject(resultList, new TypeReference<List<RankingBeanRes2>>() { });
								if ("0".equals(resultCode)){
									mlist.addAll(rList);
								}
								
								ranKingListAdapter.setList(mlist);
								ranKingListAdapter.notifyDataSetChanged();
							}
							// Reached on both branches, so the progress dialog opened before the
							// request is dismissed.
							closeDialog();

						}

					});
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_text:
			startActivity(new Intent(getActivity(),LoginActivity.class));
			break;
		}
	}
	public void locationChangeRefreshData(){
		mlist.clear();
		// The adapter only exists after onCreateView, hence the null check. Emptying the list
		// first is what lets initData's empty-list guard pass.
		if (ranKingListAdapter != null) ranKingListAdapter.notifyDataSetChanged();
		initData();
	}

	public MyLocation getLoc() {
		return loc;
	}

	public void setLoc(MyLocation loc) {
		this.loc = loc;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
