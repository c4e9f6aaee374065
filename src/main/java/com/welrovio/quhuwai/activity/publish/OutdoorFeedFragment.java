/*
 * Shows a paged feed of outdoor posts with inline video players in a RecyclerView, with
 * pull-to-refresh, loading more when the list end is reached, like toggling and a separate view
 * for logged-out users. initData requests one page and tags it "first", "down" or "more". Its
 * callback fills sharelist and mpraises, hands them to the adapter and adjusts pagenumber,
 * firstDate and isLoadingMore, which the scroll listener and onResume read. A login broadcast
 * either reloads page 1 or clears the feed. A footer added during load-more is removed by
 * mHandler2 about a second after each reply.
 */
package com.welrovio.quhuwai.activity.publish;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.video.JCMediaManager;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.adapter.HwqDetailVideoAdapter;
import com.welrovio.quhuwai.bean.hwq.HwqBeanRes;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.hwq.ResultList;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as a fragment and as the click handler for the login prompt text.
 */
public class OutdoorFeedFragment extends BaseFragmentV4 implements View.OnClickListener {
	private View footerView;
	private View main_view;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Praise records from the first result entry of a "first" or "down" load, plus entries added
	 * on a like; each is matched to a post through praise_item_id equal to Outdoors.out_id.
	 */
	private ArrayList<Praises> mpraises;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private RelativeLayout no_login;
	private LoginReceiver loginReceiver;// 登录广播
	private Handler mHandler = null;

	public void sendMessage(int m) {
		if (mHandler == null)
			return;
		Message msg = Message.obtain(mHandler, m);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroyView.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		getActivity().registerReceiver(loginReceiver, intentFilter);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Screen height in pixels, used by the scroll listener to release players that have
		// scrolled off the bottom.
		windowHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public void onResume() {
		super.onResume();
		// firstDate is false only after a "first" or "down" reply returned no rows, so each resume
		// retries page 1 while the feed is empty.
		if (!firstDate)
			initData(1, "first");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The layout is inflated and loaded once and then cached, so a recreated view keeps its
		// list, page number and scroll position.
		if (main_view == null) {
			main_view = inflater.inflate(R.layout.activity_wzkj_x_4, null);
			footerView = inflater.inflate(R.layout.wz_qw_footer, null);
			footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			sharelist = new ArrayList<Outdoors>();
			mpraises = new ArrayList<Praises>();

			no_login = (RelativeLayout) main_view.findViewById(R.id.no_login);
			login_text = (TextView) main_view.findViewById(R.id.login_text);
			login_text.setOnClickListener(this);
			pagenumber = 1;

			// Set before the first request so that the following onResume does not start a second
			// initial load.
			firstDate = true;
			initview();
			initData(pagenumber, "first");
		}

		// The cached view may still be attached to the container from an earlier onCreateView; a
		// view with a parent cannot be added again, so it is detached first.
		ViewGroup reparent = (ViewGroup) main_view.getParent();
		if (reparent != null) {
			reparent.removeView(main_view);
		}
		return main_view;
	}

	private List<Outdoors> sharelist;
	private HwqDetailVideoAdapter adapter;
	private RecyclerView recycleview;
	private TextView login_text;
	private LayoutInflater inflater;
	private int pagenumber = 1;
	private boolean firstDate;
	private boolean isLoadingMore;
	private int windowHeight;
	private LinearLayout no_data;

	private void initview() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only ever sets the global flag to true; nothing here resets it when the network is not
		// Wi-Fi.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// 当前使用无线网络
			AppKey.isWifi = true;
		}
		no_data = (LinearLayout) main_view.findViewById(R.id.no_data);
		recycleview = (RecyclerView) main_view.findViewById(R.id.hwq_list_id);
		mSwipeRefreshWidget = (SwipeRefreshLayout) main_view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down restarts paging at page 1, and its reply replaces the whole list.
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});

		recycleview.setHasFixedSize(true);
		recycleview.setItemAnimator(new DefaultItemAnimator());
		adapter = new HwqDetailVideoAdapter(getActivity(), sharelist, mpraises) {
			// 点赞
			@Override
			public void clickLike(View v, int position, final Outdoors outdoors) {
				if (AppConfig.getUserInfo() != null) {
					praiseFind(v, position, outdoors);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}

			@Override
			public void comment(int position, final Outdoors outdoors) {
				// The activity, not this fragment, starts the detail screen, so the result with
				// request code 1 reaches the host activity's onActivityResult.
				Intent mIntent = new Intent(getActivity(), PyqDetailActivity.class);
				mIntent.putExtra("outdoors", outdoors);
				mIntent.putExtra("position", position);
				mIntent.putExtra("mpraises", mpraises);
				mIntent.putExtra("type", 2);
				getActivity().startActivityForResult(mIntent, 1);
			}

			@Override
			public void ItemClick(int position, Outdoors outdoors) {
				Intent mIntent = new Intent(getActivity(), PyqDetailActivity.class);
				mIntent.putExtra("outdoors", outdoors);
				mIntent.putExtra("position", position);
				mIntent.putExtra("mpraises", mpraises);
				mIntent.putExtra("type", 2);
				getActivity().startActivityForResult(mIntent, 1);
			}

			@Override
			public void clickHeader(int position) {
				if (AppConfig.getUserInfo() != null) {
					// A logged-in user tapping their own avatar gets no navigation; anyone else's
					// avatar, or any avatar while logged out, opens that user's profile.
					if (AppConfig.getUserInfo().getUser_id() != sharelist.get(position).user_id) {
						Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
						intent.putExtra("userid", sharelist.get(position).user_id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
					intent.putExtra("userid", sharelist.get(position).user_id);
					startActivity(intent);
				}
			}

			@Override
			public void ItemLongClick(int position, Outdoors outdoors) {

			}
		};
		mLayoutManager = new LinearLayoutManager(getActivity());
		// 设置列表方向
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		recycleview.setLayoutManager(mLayoutManager);
		recycleview.setAdapter(adapter);

		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// This runs only when the scroll state changes, so the end-of-list check happens
				// at drag start, settle or idle and not on every scrolled pixel.
				int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
				// Reaching the last item requests the next page unless one is pending. The footer is
				// added only while the last first or pull-down load returned rows and a user is
				// logged in.
				if (lastItemPosition == mLayoutManager.getItemCount() - 1 && !isLoadingMore) {
					isLoadingMore = true;
					if (firstDate && AppConfig.getUserInfo() != null) {
						adapter.addFooter(footerView);
						adapter.notifyItemInserted(mLayoutManager.getItemCount());
					}
					// The page number advances before the reply arrives; the callback rolls it
					// back if the page adds no posts.
					pagenumber++;
					initData(pagenumber, "more");
				}
				// Releases a player whose top edge, in screen coordinates, is more than a third of
				// its height above the screen, or lower than the screen height minus two thirds of
				// its height. For example, with height 300 and a 1920-pixel screen, it is released
				// when its top is below -100 or above 1720.
				int subViewCount = recyclerView.getChildCount();
				for (int i = 0; i < subViewCount; i++) {
					View subView = recyclerView.getChildAt(i);
					int[] distance = { -1, -1 };
					subView.getLocationOnScreen(distance);
					JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) subView.findViewById(R.id.videoplayer);

					if (videoplayer != null) {
						if (-subView.getHeight() / 3 > distance[1]) {
							videoplayer.release();
						} else if (distance[1] > windowHeight - subView.getHeight() * 2 / 3) {
							videoplayer.release();
						}
					}
				}
				// 列表下的视屏播放底部按钮隐藏
				if ((newState == RecyclerView.SCROLL_STATE_DRAGGING)
						|| (newState == RecyclerView.SCROLL_STATE_IDLE)) {
					// Calls hiddenBtn(true) on drag or idle only while the shared media player is
					// not playing; any other state (settling) passes false.
					if (!JCMediaManager.instance().mediaPlayer.isPlaying()) {
						MainActivity.hiddenBtn(true);
					}
				} else {
					MainActivity.hiddenBtn(false);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * type is "first", "down" or "more". Logged-out requests send myId 0, and every request asks
	 * for 20 posts ordered by 2.
	 */
	public void initData(final int pageNo, final String type) {
		// The list size before a "more" load, used later to tell whether the page added any posts;
		// other types use 0 and never reach that check.
		final int sizeBefore = type.equals("more") ? sharelist.size() : 0;
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myId", muserid);
		params.put("userId", 0);
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);
		params.put("orderby", 2);
		getResultByWebService("qhw3001", "func_sub1001", params, AppConfig.SUBMIT_TIME_OUT, true,
				new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						if (type.equals("more")) {
							// Cleared before any early return, so a failed or empty page does not
							// block later load-more attempts.
							isLoadingMore = false;
						}
						if (result.getCode() == 0) {
							// adapter is null after onDestroy, and a reply arriving after that is
							// dropped here.
							if (adapter == null) {
								return;
							}
							if (no_data == null)
								return;
							if (no_login == null)
								return;
							// Even a successful reply is discarded while logged out: the list is
							// emptied and the login prompt shown. This return also skips the page
							// rollback and the delayed footer removal below.
							if (AppConfig.getUserInfo() == null) {
								sharelist.clear();
								adapter.notifyDataSetChanged();
								no_login.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
								mSwipeRefreshWidget.setRefreshing(false);
								return;
							}
							HwqBeanRes json = JSON.parseObject(result.getMsg(), HwqBeanRes.class);
							String resultCude = json.getResultCode();
							if ("0".equals(resultCude)) {
								List<ResultList> resultLists = json.resultList;
								// Only "first" and "down" replies change firstDate. An empty one
								// clears the list, shows the no-data view and makes onResume
								// retry; it also stops the scroll listener from adding the footer.
								if (type.equals("first") || type.equals("down")) {
									if (resultLists.size() > 0) {
										firstDate = true;
										no_data.setVisibility(View.GONE);
										no_login.setVisibility(View.GONE);
									} else {
										firstDate = false;
										sharelist.clear();
										adapter.notifyDataSetChanged();
										no_login.setVisibility(View.GONE);
										no_data.setVisibility(View.VISIBLE);
									}
								}
								if (resultLists.size() > 0) {
									// Only the first result entry is read, for both its posts and
									// its praises.
									List<Outdoors> outdoors = resultLists.get(0).outdoors;
									if (type.equals("first")) {
										List<Praises> praises = resultLists.get(0).praises;
										mpraises.clear();
										mpraises.addAll(praises);
										adapter.setMpraises(mpraises);
										sharelist.clear();
										sharelist.addAll(outdoors);
										adapter.notifyDataSetChanged();
									} else if (type.equals("down")) {
										List<Praises> praises = resultLists.get(0).praises;
										mpraises.clear();
										mpraises.addAll(praises);
										adapter.setMpraises(mpraises);
										sharelist.clear();
										sharelist.addAll(outdoors);
										mSwipeRefreshWidget.setRefreshing(false);
										adapter.notifyDataSetChanged();
									} else if (type.equals("more")) {
										sharelist.addAll(outdoors);
										adapter.notifyDataSetChanged();
									}
								}
								mSwipeRefreshWidget.setRefreshing(false);
								// Refreshes the position just past the last post.
								adapter.notifyItemChanged(sharelist.size());
								if (type.equals("first"))
									closeDialog();
							} else {
								if (type.equals("first"))
									closeDialog();
								mSwipeRefreshWidget.setRefreshing(false);
							}
						} else {
							if (type.equals("first"))
								closeDialog();
							mSwipeRefreshWidget.setRefreshing(false);
						}
						// A "more" reply that adds no posts takes the page number back.
						if (type.equals("more") && sharelist.size() == sizeBefore && pagenumber == pageNo) {
							pagenumber = pageNo - 1;
						}
						// Sent after every reply that gets this far, not only "more", so the
						// footer is removed a second after any load.
						mHandler2.sendEmptyMessageDelayed(1, 1000);
					}
				});
	}

	// 延时移除列表底部的加载视图
	Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter == null)
					break;
				adapter.removeFooter();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated, which runs again when the view is
		// recreated.
		getActivity().unregisterReceiver(loginReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing adapter makes network callbacks that arrive later return early.
		adapter = null;
		recycleview.setAdapter(null);
	}

	/**
	 * Toggles the like on a post through the server. The reply's praiseFlg says whether the post
	 * is now liked ("1") or not, and the count and praise list are changed to match.
	 */
	private void praiseFind(final View view, final int position, final Outdoors outdoors) {
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", outdoors.out_id);
		params.put("type", "4");
		// Only reached from clickLike after a logged-in check, so getUserInfo is non-null here.
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "addPraise", params, AppConfig.SUBMIT_TIME_OUT, false,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject resultJson = JSON.parseObject(result.getMsg());
							String resultcude = resultJson.getString("resultCode");
							if ("0".equals(resultcude)) {
								JSONObject itemJSON = resultJson.getJSONArray("resultList").getJSONObject(0);
								String flg = itemJSON.getString("praiseFlg");
								new Intent();
								// Shadows the parameter with the post now at that position in
								// sharelist.
								final Outdoors outdoors = sharelist.get(position);
								if ("1".equals(flg)) {
									// The new count is read from sharelist and written through the
									// adapter's list at the same index; for example, 5 becomes 6.
									adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count + 1;
									Praises praises = new Praises();
									praises.praise_item_id = outdoors.out_id;
									mpraises.add(praises);
									adapter.setMpraises(mpraises);
									adapter.notifyDataSetChanged();

								} else {
									// The count is never taken below 0.
									if (adapter.getmVideos().get(position).praise_count > 0) {
										adapter.getmVideos().get(position).praise_count = sharelist.get(position).praise_count - 1;
									}
									// Walks backwards so that removing an entry does not shift the
									// next one to be checked; every praise record for this post is
									// removed.
									for (int i = adapter.getMpraises().size() - 1; i >= 0; i--) {
										if (adapter.getMpraises().get(i).praise_item_id == outdoors.out_id) {
											adapter.getMpraises().remove(i);
										}
									}
									adapter.setMpraises(mpraises);
									adapter.notifyDataSetChanged();
								}
								adapter.notifyDataSetChanged();
							} else {
								T.showShort(getActivity(), resultJson.getString("message"));
							}
						} else {
							T.showShort(getActivity(), "连接失败!!!");
						}
						// Reached on every path, closing the progress dialog shown at the start.
						closeDialog();
					}
				});
	}

	/**
	 * Applies counts brought back from the detail screen to one post. position -1 does nothing,
	 * plsize or dzsize -1 leaves that count as it is, and a null mpraises2 keeps the current
	 * praises. For example, (3, -1, 7, null) sets only post 3's praise count to 7.
	 */
	public void setResultData(int position, int plsize, int dzsize, ArrayList<Praises> mpraises2) {
		if (adapter != null) {
			if (position == -1) {
				return;
			}
			if (adapter.getmVideos().get(position) == null) {
				return;
			}
			if (dzsize != -1) {
				sharelist.get(position).praise_count = dzsize;
			}
			if (plsize != -1) {
				sharelist.get(position).discuss_count = plsize;
			}
			if (mpraises2 != null) {
				mpraises.clear();
				mpraises.addAll(mpraises2);
				adapter.setMpraises(mpraises);
			}
			adapter.setmVideos(sharelist);
			adapter.notifyItemChanged(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_text:
			// Hides the feed behind the login prompt before opening login; a LoginReceiver
			// broadcast with type "1" makes it visible again.
			no_login.setVisibility(View.VISIBLE);
			mSwipeRefreshWidget.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Handles "android.refresh.data" broadcasts. Extra type "1" shows the feed and reloads page 1;
	 * any other value empties the list and shows the login prompt.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().getString("type").equals("1")) {
				no_login.setVisibility(View.GONE);
				mSwipeRefreshWidget.setVisibility(View.VISIBLE);
				initData(1, "first");
			} else {
				sharelist.clear();
				adapter.setmVideos(sharelist);
				adapter.notifyDataSetChanged();
				no_login.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				mSwipeRefreshWidget.setVisibility(View.GONE);
			}
		}
	}

}
