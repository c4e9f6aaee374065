/*
 * Lists the users a given person follows, page by page, from the "friends" service's getCaredList
 * call. The intent's "isself" extra picks whose list it is: the logged-in user's own, or the
 * person in the "userid" extra. mid holds the viewer's id and is sent with each request. initData
 * loads pages and takes a type argument: "first" shows a progress dialog and switches the
 * empty-state view, "down" replaces the list, and "more" appends. The shared list backs the
 * adapter, pagenumber counts pages, and payAttentionTos flips a row's cared flag after the server
 * accepts a follow change.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.PayAttrenGridAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.CaredBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注
 */
public class MyGuanzhuActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private RefreshListView listView;
	/**
	 * Index of the row last tapped; onActivityResult writes the returned flag into this row, so it
	 * must still be in range of list.
	 */
	int pstionNumber;
	private List<CaredBeanRes.CaredBean> list = new ArrayList<CaredBeanRes.CaredBean>();
	private PayAttrenGridAdapter payAttrenGridAdapter;
	private SwipeRefreshLayout mSwipe;
	/**
	 * Current page: set to 1 on first load and refresh and incremented before each load-more; no
	 * branch here steps it back.
	 */
	private int pagenumber;
	private LinearLayout no_data_display;

	// 要查看其关注列表的用户id
	private long userid = 0;
	// 当前登录用户的id
	private long mid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_guanzhu_payattention);
		mContext = MyGuanzhuActivity.this;
		initView();
		pagenumber = 1;

		// Defaults to true, so an intent without this extra shows the viewer's own list.
		boolean isself = getIntent().getBooleanExtra("isself", true);
		if (AppConfig.getUserInfo() != null) {
			mid = AppConfig.getUserInfo().getUser_id();
		}

		if (isself) {
			userid = mid;
		} else {
			// For someone else's list, a missing "userid" extra gives 0.
			userid = getIntent().getLongExtra("userid", 0);
		}

		// userid and mid are set before this call because initData reads them to build the
		// request.
		initData(pagenumber, "first");
	}

	// 加载关注的人的数据
	public void initData(int pageNo, final String type) {
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// userId is whose list is fetched and myId is the viewer; for one's own list both are the
		// same id, and both are 0 when nobody is logged in.
		params.put("userId", userid);
		params.put("myId", mid);
		params.put("pageNo", pageNo);

		getResultByWebService("friends", "getCaredList", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {

					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {

						// Code 0 means the call went through, and a parsed resultCode of "0" means
						// the server accepted it; any other value goes to the error branches
						// below.
						if (result.getCode() == 0) {
							CaredBeanRes json = JSON.parseObject(result.getMsg(), CaredBeanRes.class);
							if (json.getResultCode().equals("0")) {
								List<CaredBeanRes.CaredBean> mdBeans = json.getResultList();
								if (type.equals("first")) {
									// The empty-state view is switched only on a first load; a
									// refresh or load-more leaves visibility as it was.
									if (mdBeans.size() == 0) {
										no_data_display.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									} else {
										no_data_display.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
									}
									list.clear();
									list.addAll(mdBeans);
									payAttrenGridAdapter.setListDarens(list);
									mSwipe.setRefreshing(false);
									payAttrenGridAdapter.notifyDataSetChanged();
								} else if (type.equals("down")) {
									list.clear();
									list.addAll(mdBeans);
									payAttrenGridAdapter.setListDarens(list);
									mSwipe.setRefreshing(false);
									payAttrenGridAdapter
											.notifyDataSetChanged();
								} else if (type.equals("more")) {
									// A non-empty page is appended and an empty one shows the
									// no-more toast. The counter keeps its incremented value
									// either way, so after an empty page 3 the next load-more asks
									// for page 4.
									if (mdBeans.size() > 0) {
										list.addAll(mdBeans);
										payAttrenGridAdapter.setListDarens(list);
										listView.loadMoreFinished();
										payAttrenGridAdapter.notifyDataSetChanged();
									} else {
										T.showToastMsgText(mContext, "没有更多了");
										listView.loadMoreFinished();
									}
								}
								if (type.equals("first")) {
									closeDialog();
								}
							} else {
								if (type.equals("first")) {
									closeDialog();
								}
								// Both indicators are stopped whichever gesture started the load;
								// a rejected load-more keeps the incremented page number.
								listView.loadMoreFinished();
								mSwipe.setRefreshing(false);
							}
						} else {
							if (type.equals("first")) {
								closeDialog();
							}
							listView.loadMoreFinished();
							mSwipe.setRefreshing(false);
							// The adapter gets a fresh empty list, so the screen empties while the
							// list field keeps its items until a later successful load hands it
							// back through setListDarens.
							payAttrenGridAdapter.setListDarens(new ArrayList<CaredBeanRes.CaredBean>());
							payAttrenGridAdapter.notifyDataSetChanged();
							T.showToastMsgImg(mContext, "连接失败");

						}
					}
				});

	}

	public void initView() {
		no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
		listView = (RefreshListView) findViewById(R.id.pull_refresh_grid);
		payAttrenGridAdapter = new PayAttrenGridAdapter(list, mContext) {

			@Override
			public void payAttentionTo(int position, CaredBeanRes.CaredBean darensBean) {
				// Following needs a logged-in user; otherwise the login screen opens and no
				// request is sent.
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos(darensBean, position);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		};
		listView.setAdapter(payAttrenGridAdapter);

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});

		// 加载更多
		listView.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				pagenumber++;
				initData(pagenumber, "more");
			}

		});

		// 监听条目
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pstionNumber = position;
				CaredBeanRes.CaredBean darensBean = payAttrenGridAdapter
						.getListDarens().get(position);
				// A tap on one's own entry does nothing, and any other user's profile opens with
				// their id as the "userid" extra; with nobody logged in, every tap opens a
				// profile.
				if (AppConfig.getUserInfo() == null
						|| darensBean.getUser_id() != AppConfig
								.getUserInfo().getUser_id()) {
					Intent drintent = new Intent(mContext,
							PeopleDetailActivity.class);
					long userid = darensBean.getUser_id();
					drintent.putExtra("userid", userid);
					startActivity(drintent);
				}
			}
		});
		payAttrenGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Because && binds tighter than ||, this branch runs for result code 7 after request 11,
		// or for result code 6 after any request; the "types" extra is parsed as the new cared
		// flag for row pstionNumber.
		if (requestCode == 11 && resultCode == 7 || resultCode == 6) {

			String types = data.getStringExtra("types");
			if (list.get(pstionNumber).getCaredFlg() != Integer.parseInt(types)) {
				list.get(pstionNumber).setCaredFlg(Integer.parseInt(types));
			}
			payAttrenGridAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Reloads from page 1 as a first load, with the progress dialog and empty-state check, and
	 * uses the same userid as before.
	 */
	public void reDtata() {
		pagenumber = 1;
		initData(1, "first");
	}

	/**
	 * The adapter callback reaches this only when a user is logged in; if nobody is logged in, mid
	 * keeps the value it was given in onCreate.
	 */
	public void payAttentionTos(final CaredBeanRes.CaredBean caredBean, final int position) {
		showProgressDialog("");

		Map<String, Object> params = new HashMap<String, Object>();
		// The follower id is mid, which is read again here from the logged-in user.
		if (AppConfig.getUserInfo() != null) {
			mid = AppConfig.getUserInfo().getUser_id();
		}
		params.put("userId", mid);
		params.put("caredId", caredBean.getUser_id());

		getResultByWebServiceNoCache("friends", "addOrDelFans", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								// The same addOrDelFans call is sent either way; locally a flag of
								// 0 becomes 1 and any other value becomes 0, so the row flips
								// without reloading the list.
								int caredFlg = list.get(position).getCaredFlg();
								if (caredFlg == 0) {
									list.get(position).setCaredFlg(1);
								} else {
									list.get(position).setCaredFlg(0);
								}
								payAttrenGridAdapter.notifyDataSetChanged();
							} else {
								// On a rejected request the raw response text is shown as the
								// message.
								T.showShort(mContext, result.getMsg());
							}
						} else {
							T.showShort(mContext, "连接失败");
						}
						// The dialog is closed after every outcome, success or failure.
						closeDialog();
					}
		});
	}

}
