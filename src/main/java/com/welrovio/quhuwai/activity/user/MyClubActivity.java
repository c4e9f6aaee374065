/*
 * Shows the signed-in user's clubs in a pull-to-refresh list filled from the "club"/"getMyClub"
 * web service call, keyed by the user id. onCreate runs initView, which builds the views and the
 * adapter, and then initData, which fills the shared list the adapter reads and switches between
 * the list and the empty-data panel; the callback touches those views, so initView must come
 * first. Tapping a row opens the club home screen for that club id. The action bar button offers
 * creating a club or toggling the adapter's delete mode, and any RESULT_OK return triggers a
 * reload.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.adapter.MyClubListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.MyClubBean;
import com.welrovio.quhuwai.bean.jsonObj.MyClubBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的club
 *
 */
public class MyClubActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Never assigned here, so initData always receives 0.
	 */
	private int pagenumber;
	private MyClubListAdapter clubListAdapter;
	/**
	 * Backing list shared with the adapter; initData clears and refills it in place, so the
	 * adapter keeps reading the same reference.
	 */
	private List<MyClubBean> list = new ArrayList<>();				
	private PullToRefreshListView club_list_view;
	/**
	 * Delete mode flag, flipped by the dialog's second item and pushed to the adapter.
	 */
	private boolean isdelete;
	private LinearLayout no_data_display;
	private LinearLayout actionbar_right;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclub);
		mContext = this;
		initView();
		initData(pagenumber);
	}

	/**
	 * Message 1 ends the pull-to-refresh animation and redraws the list.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				club_list_view.onRefreshComplete();
				clubListAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * 获取用户club列表
	 */
	public void initData(int pageNo) {
		// pageNo is not sent; the request carries only userId.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("club", "getMyClub", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Two success checks: a Result code of 0 means the call came back, and the
						// body's resultCode "0" means the service accepted it. The body is parsed
						// first as BaseJsonObj for that code, then as MyClubBeanRes for the rows.
						if(result.getCode() == 0){
							BaseJsonObj baseJson=JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							boolean flag = baseJson.getResultCode().equals("0");
							List<MyClubBean> mClubBeans = null;
							if (flag) {
								no_data_display.setVisibility(View.GONE);
								club_list_view.setVisibility(View.VISIBLE);
								MyClubBeanRes	 json = JSON.parseObject(result.getMsg(), MyClubBeanRes.class);
								mClubBeans = json.getResultList();
								// Rows replace the old contents rather than append, so a reload
								// after creating a club shows no duplicates.
								list.clear();
								list.addAll(mClubBeans);
								clubListAdapter.notifyDataSetChanged();
							}else{
								if (!flag||mClubBeans.size() == 0) {
									no_data_display.setVisibility(View.VISIBLE);
									club_list_view.setVisibility(View.GONE);
								} else {
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							}
						}else{
							// On a failed call, getMsg is shown as a toast and the current list is
							// left as it is.
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		no_data_display=(LinearLayout) findViewById(R.id.no_data_display);
		club_list_view = (PullToRefreshListView) findViewById(R.id.club_list_view);
		clubListAdapter = new MyClubListAdapter(list, this);
		club_list_view.setAdapter(clubListAdapter);
		club_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		// Sets the hint texts for pulling down and pulling up; the later setters repeat the same
		// proxies and leave the final refreshing label as "正在加载...".
		initPullToRefreshTexts();
		clubListAdapter.notifyDataSetChanged();
		club_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击进入活动圈详情
				MyClubBean	clubBean = clubListAdapter.getList()
						.get(position - 1);
				// Only the club id is copied across, and only that id is passed in the intent.
				ClubBean	bean=new ClubBean();
				bean.setClub_id(clubBean.getClub_id());
				Intent intent = new Intent(mContext, ClupHomeActivity.class);
				intent.putExtra("clubId", bean.getClub_id());
				startActivity(intent);
			}
		});
		actionbar_right=(LinearLayout) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
	}

	// 初始化瀑布流提示文案
	private void initPullToRefreshTexts() {
		ILoadingLayout startLabels = club_list_view.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = club_list_view.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		club_list_view.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		club_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		club_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		club_list_view.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		club_list_view.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		club_list_view.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		// Only pulling down from the top is enabled.
		club_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			SelectDialog selectDialog =new SelectDialog(mContext);
			// The second item's label shows the action a tap will take: "删除" turns delete mode on
			// and "取消删除" turns it off.
			if(isdelete){
				selectDialog.setItem("创建", "取消删除");
			}else{
				selectDialog.setItem("创建", "删除");
			}
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				
				@Override
				public void click(int item) {
					switch (item) {
					case 0:
						Intent  intent=new Intent(mContext, CreateClubActivity.class);
						// Request code 2; onActivityResult does not check it, so any RESULT_OK
						// return reloads the list.
						startActivityForResult(intent, 2);
						break;
					case 1:
						if(isdelete){
							isdelete=false;
						}else{
							isdelete=true;
						}
						// The adapter gets the new flag before the redraw so every row is drawn in
						// the new mode.
						clubListAdapter.setIsdel(isdelete);
						clubListAdapter.notifyDataSetChanged();
						break;
					}
				}
			});
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return leaves the list unchanged.
		if(resultCode== RESULT_OK){
			initData(pagenumber);
		}
	}
}
