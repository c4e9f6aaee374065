/*
 * Shows the shares a user has published, fetched page by page from the "club"/"getShares" web
 * service. It supports pull-to-refresh, load-more, deleting a share through "hwq"/"delshare" and
 * opening a pager over the loaded items. onCreateView fixes userid, sets pagenumber to 1 and
 * starts the first fetch before initView builds the views. getFriendShare's callback then uses the
 * views that initView assigns. pagenumber is shared between the refresh and load-more listeners.
 * The type tag ("first", "down" or "more") decides whether a reply replaces sharesList or is
 * appended to it. A delete first asks for confirmation, then calls the service, and removes the
 * row only when the server reports resultCode "0".
 */
package com.welrovio.quhuwai.activity.user.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragment;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.adapter.MyClubShareAdapter;
import com.welrovio.quhuwai.bean.jsonObj.MyclubShareListBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFxFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private Context mContext;
	private SwipeRefreshLayout mSwipe;
	private LinearLayout no_data_display;
	private LinearLayout action_btn;
	private View myView;
	/**
	 * Id of the user whose shares are listed; sent as userId, while the viewer's own id goes as
	 * myId.
	 */
	private long userid;
	/**
	 * Page counter: 1 on the first load and on refresh, and raised by one for each load-more.
	 */
	private int pagenumber;
	private RefreshListView sharen_list_view;
	/**
	 * Created here so it is never null; the adapter receives it at construction and again through
	 * setListShare after each refresh or load.
	 */
	private List<ShareBeanListFound> sharesList = new ArrayList<ShareBeanListFound>();
	private MyClubShareAdapter shareListAdapter;
	private int delNumber;

	public MyFxFragment(Context context) {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(R.layout.fragment_my_club_share, null);
		mContext = getActivity();
		userid = AppConfig.getUserInfo().getUser_id();
		pagenumber = 1;
		delNumber = 0;
		// The fetch starts before initView, and its callback uses no_data_display,
		// sharen_list_view, mSwipe and shareListAdapter, all of which initView assigns.
		getFriendShare(pagenumber, "first");
		initView();
		return myView;
	}

	/**
	 * 初始化功能
	 */
	public void initView() {
		no_data_display = (LinearLayout) myView
				.findViewById(R.id.no_data_display);
		sharen_list_view = (RefreshListView) myView
				.findViewById(R.id.sharen_list_view);

		// The praise and share hooks have empty bodies here; only deletion and item clicks are
		// handled.
		shareListAdapter = new MyClubShareAdapter(sharesList, mContext) {

			@Override
			public void addPraiseLinListener(int postion) {
			}

			@Override
			public void addShareListener(int postion) {
			}
		};
		sharen_list_view.setAdapter(shareListAdapter);

		// 下拉刷新
		mSwipe = (SwipeRefreshLayout) myView.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新事件
				pagenumber = 1;
				// The page is reset to 1 so the "down" branch replaces the whole list with the
				// first page.
				getFriendShare(pagenumber, "down");
			}

		});
		// 上拉加载更多
		sharen_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				// Increments before the request: after the first page, the first load-more asks
				// for page 2.
				pagenumber += 1;
				getFriendShare(pagenumber, "more");

			}
		});
		// 单条删除
		shareListAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			@Override
			public void OnItemDelete(final int id, final View view) {

				// Ignores indexes outside the current list.
				if (sharesList != null && sharesList.size() > id) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(
							mContext);
					confirmDialog.setContent("确定删除该精彩发现!");
					confirmDialog.setButtonText("确定", "取消");
					confirmDialog.show();
					confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

						@Override
						public void onConfirm() {
							final ShareBeanListFound shareBeanListFound = sharesList
									.get(id);
							// A share whose fp_id is 0 cannot be identified on the server, so an
							// error dialog is shown and no request is sent.
							if (shareBeanListFound.fp_id == 0) {
								showMsgDialog("趣户外", "数据异常,请稍后重试！");
								return;
							}
							// The progress dialog is closed only on the success path; the failure
							// paths show a message dialog instead.
							showProgressDialog("请稍后...");
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("fpId", shareBeanListFound.fp_id);
							params.put("userId", AppConfig.userInfo.getUser_id()
									);
							getResultByWebService("hwq", "delshare", params,
									AppConfig.SUBMIT_TIME_OUT, false,
									new WebServiceCallBack() {

										@Override
										public void callBack(Result result) {
											// A code of 0 means the call itself succeeded; the
											// reply text is then JSON whose resultCode string must
											// be "0" for the delete to count.
											if (result.getCode() == 0) {// 获取服务端数据成功！
												JSONObject jsonObject = JSON
														.parseObject(result
																.getMsg());
												final String resultCode = jsonObject
														.getString("resultCode");
												final String message = jsonObject
														.getString("message");
												if ("0".equals(resultCode)) {
													// Dialog changes are posted through doInForeground.
													doInForeground(new Runnable() {
														@Override
														public void run() {
															closeDialog();
														}
													});
													if (view != null&& view.getParent() != null) {
														shareListAdapter
																.removeItemByAnim((View) view.getParent(),
																				id);
													} else {
														shareListAdapter.removeItem(id);
													}
												} else {
													// The server rejected the delete, so its own message
													// is shown and the row stays.
													doInForeground(new Runnable() {
														@Override
														public void run() {
															showMsgDialog("趣户外", message);
														}
													});
												}
											} else {
												doInForeground(new Runnable() {
													@Override
													public void run() {
														showMsgDialog("趣户外",
																"数据异常,请稍后重试！");
													}
												});
											}
										}
									});
						}

						@Override
						public void onCancel() {
						}

					});
				}
			}
		});
		sharen_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped item comes from the adapter's list. The intent gets its fp_id and an
				// ArrayList copy of every loaded share, so the pager can show the whole set.
				ShareBeanListFound shareBeanListFound = shareListAdapter
						.getListShare().get(position);
				ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
				mm.addAll(sharesList);
				long fp_id = shareBeanListFound.fp_id;
				Intent intent = new Intent(mContext, MyImagePagerActivity.class);
				intent.putExtra("fp_id", fp_id);
				intent.putExtra("datas", mm);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取发现列表
	 * 
	 * @param pageNo
	 *            第几页
	 * @param type
	 *            first首次加载、down下拉刷新或more上拉加载更多
	 */
	private void getFriendShare(int pageNo, final String type) {

		// Stays 0 when no user is logged in.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		params.put("myId", muserid);
		params.put("pageNo", pagenumber);
		getResultByWebService("club", "getShares", params,
				AppConfig.SUBMIT_TIME_OUT, false, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyclubShareListBeanRes myclubShareListBeanRes = JSON
									.parseObject(result.getMsg(),
											MyclubShareListBeanRes.class);
							List<ShareBeanListFound> mlist = myclubShareListBeanRes
									.getResultList();
							// "first" with an empty page shows the placeholder and hides the list.
							// Otherwise the page fills the list and the refresh spinner is
							// stopped.
							if (type.equals("first")) {
								sharesList.clear();
								if (mlist.size() == 0) {
									no_data_display
											.setVisibility(View.VISIBLE);
									sharen_list_view.setVisibility(View.GONE);
								} else {
									sharesList.clear();
									sharesList.addAll(mlist);
									mSwipe.setRefreshing(false);
									shareListAdapter.notifyDataSetChanged();
								}
							} else if (type.equals("down")) {
								// "down" always replaces the list and shows it again, even if the
								// new page is empty.
								sharesList.clear();
								no_data_display.setVisibility(View.GONE);
								sharen_list_view.setVisibility(View.VISIBLE);
								sharesList.addAll(mlist);
								shareListAdapter.setListShare(sharesList);
								mSwipe.setRefreshing(false);
								shareListAdapter.notifyDataSetChanged();

							} else if (type.equals("more")) {
								no_data_display.setVisibility(View.GONE);
								sharen_list_view.setVisibility(View.VISIBLE);
								// An empty "more" page only ends the loading footer; pagenumber
								// keeps its raised value. For example, if page 3 is empty, the
								// next load-more asks for page 4.
								if (mlist.size() > 0) {
									sharesList.addAll(mlist);
									shareListAdapter.setListShare(sharesList);
									sharen_list_view.loadMoreFinished();
									shareListAdapter.notifyDataSetChanged();
								} else {
									sharen_list_view.loadMoreFinished();
								}
							}
						} else {
							// On a failed call the message is shown as a toast, and both the
							// refresh and load-more indicators are stopped whatever the type was.
							T.showShort(mContext, result.getMsg());
							mSwipe.setRefreshing(false);
							sharen_list_view.loadMoreFinished();
						}
					}
				});

	}

}
