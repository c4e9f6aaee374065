/*
 * Shows a paged, pull-to-refresh feed of outdoor posts with inline video players, loading 20 posts
 * per page from a web service. initData fetches a page and, depending on its type string, replaces
 * the post and praise lists ("first", "down") or appends posts ("more"). The scroll listener
 * requests the next page when the list settles near its end, and it releases players that have
 * scrolled mostly off screen. Adapter callbacks open the detail, profile or login screens, toggle
 * a like through praiseFind, or delete a post through deleteMyFx. Counts edited on the detail
 * screen come back through onActivityResult and are merged by setResultData.
 */
package com.welrovio.quhuwai.activity.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.player.TextureVideoView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.publish.PyqDetailActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.HwqDetailVideoAdapter;
import com.welrovio.quhuwai.bean.hwq.HwqBeanRes;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.hwq.ResultList;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoveryFeedActivity extends BaseActivity {
	private RecyclerView recycleview;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * This list instance is handed to the adapter, so initData changes it in place with clear and
	 * addAll instead of replacing it.
	 */
	private List<Outdoors> sharelist;
	/**
	 * Holds the current user's praise records, each matched to a post by praise_item_id. The same
	 * object is given to the adapter and sent to the detail screen, and praiseFind adds or removes
	 * entries in it.
	 */
	private ArrayList<Praises> mpraises;
	private Context mContext;
	private LinearLayoutManager mLayoutManager;
	private View footerView;
	private Handler mHandler = null;
	private HwqDetailVideoAdapter adapter;
	/**
	 * Screen height in pixels, read once in onCreate. The scroll listener uses it to decide when a
	 * player has left the bottom of the screen.
	 */
	private int windowHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_u_3);
		mContext = this;
		// Inflated with a null parent, so the footer has no layout params until the "first" load
		// gives it MATCH_PARENT width and WRAP_CONTENT height before adding it to the adapter.
		footerView = getLayoutInflater().inflate(R.layout.wz_qw_footer, null);
		sharelist = new ArrayList<Outdoors>();
		mpraises = new ArrayList<Praises>();
		initview();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowHeight = wm.getDefaultDisplay().getHeight();
		// The opening load asks for page 1 with type "first", which is the only branch that
		// attaches the footer.
		initData(pagenumber, "first");

	}

	private void initview() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// Only a WiFi connection sets the shared flag; any other connection leaves AppKey.isWifi
		// at whatever value it already held.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// WiFi
			AppKey.isWifi = true;
		}
		recycleview = (RecyclerView) findViewById(R.id.hwq_list_id);

		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1 with type "down", which replaces both lists
				// but does not add the footer again.
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});
		recycleview.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mContext);
		recycleview.setLayoutManager(mLayoutManager);
		recycleview.setItemAnimator(new DefaultItemAnimator());

		// The anonymous subclass supplies the adapter's callbacks. Item click and comment both
		// open the detail screen with request code 1 and type 1, and the changes made there return
		// through onActivityResult.
		adapter = new HwqDetailVideoAdapter(mContext, sharelist, mpraises) {

			@Override
			public void ItemClick(int position, Outdoors mVideo) {
				Intent mIntent = new Intent(DiscoveryFeedActivity.this.mContext, PyqDetailActivity.class);
				mIntent.putExtra("outdoors", mVideo);
				mIntent.putExtra("position", position);
				mIntent.putExtra("mpraises", DiscoveryFeedActivity.this.mpraises);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 1);
			}

			@Override
			public void clickLike(View view, int position, Outdoors mVideo) {
				// A like needs a logged-in user; without one, the login screen opens and no
				// request is sent.
				if (AppConfig.getUserInfo() != null) {
					praiseFind(view, position, mVideo);
				} else {
					startActivity(new Intent(DiscoveryFeedActivity.this.mContext, LoginActivity.class));
				}

			}

			@Override
			public void clickHeader(int position) {
				// The profile opens only when a logged-in user taps someone else's avatar. A tap
				// on one's own avatar, or while logged out, does nothing. position indexes
				// sharelist directly.
				if (AppConfig.getUserInfo() != null
						&& AppConfig.getUserInfo().getUser_id() != sharelist
								.get(position).user_id) {
					// 跳转到好友详情页面
					Intent intent = new Intent(DiscoveryFeedActivity.this.mContext,
							PeopleDetailActivity.class);
					intent.putExtra("userid", sharelist.get(position).user_id);
					startActivity(intent);
				}
			}

			@Override
			public void comment(int position, Outdoors mVideo) {
				Intent mIntent = new Intent(DiscoveryFeedActivity.this.mContext, PyqDetailActivity.class);
				mIntent.putExtra("outdoors", mVideo);
				mIntent.putExtra("position", position);
				mIntent.putExtra("mpraises", DiscoveryFeedActivity.this.mpraises);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 1);

			}

			@Override
			public void ItemLongClick(int position, final Outdoors out) {
				// Deletion runs only from onConfirm; cancelling just closes the dialog.
				ConfirmDialog confirmDialog = new ConfirmDialog(DiscoveryFeedActivity.this.mContext);
				confirmDialog.setContent("确定删除这条发现吗?");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

					@Override
					public void onConfirm() {
						deleteMyFx(out);
					}

					@Override
					public void onCancel() {

					}
				});

			}
		};
		// This second manager replaces mLayoutManager, set above, so the scroll listener reads
		// this one through getLayoutManager().
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycleview.setLayoutManager(layoutManager);
		recycleview.setAdapter(adapter);
		// Reacts to FXUPDATE_TEXTVIEW only once the texture view, seek bar and progress bar are
		// all set. While playing, it hides the seek bar and shows the progress bar; when paused,
		// it shows the seek bar and makes the progress bar INVISIBLE, so the bar keeps its layout
		// space.
		fxmHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FXUPDATE_TEXTVIEW:
					if (fxtextureView != null && fxseekbar != null
							&& fxprogressBar != null) {
						if (fxtextureView.getState() == TextureVideoView.MediaState.PLAYING) {
							fxseekbar.setVisibility(View.GONE);
							fxprogressBar.setVisibility(View.VISIBLE);
							fxpause.setVisibility(View.GONE);
						} else if (fxtextureView.getState() == TextureVideoView.MediaState.PAUSE) {
							fxseekbar.setVisibility(View.VISIBLE);
							fxprogressBar.setVisibility(View.INVISIBLE);
						}
					}
					break;
				}
			}
		};

		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// Paging is checked only after scrolling stops, not on every onScrolled call, so a
				// single fling triggers at most one check.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recycleview
							.getLayoutManager();
					LinearLayoutManager linearManager = null;
					if (layoutManager instanceof LinearLayoutManager) {
						linearManager = (LinearLayoutManager) layoutManager;
						int last = linearManager
								.findLastVisibleItemPosition();

						int total_count = linearManager.getItemCount();

						// When the list settles with its last or second-to-last row in view and no
						// load is pending, the footer is shown and the next page is requested. With 21 items, last
						// visible index 19 or 20 triggers it. pagenumber is advanced before the
						// request is sent.
						if ((last == (linearManager.getItemCount() - 1) || (last + 1 == (linearManager
								.getItemCount() - 1)))
								&& adapter.getFooter_view() != null && !loading) {
							adapter.getFooter_view().setVisibility(View.VISIBLE);
							Log.d("log", "到底了");
							// pagenumber moves forward before the request goes out. initData sets
							// loading to true, which blocks further triggers until the latest
							// callback clears it.
							pagenumber++;
							// Zero padding undoes the negative top padding that mHandler2 uses to
							// hide the footer.
							adapter.getFooter_view().setPadding(0, 0, 0, 0);
							initData(pagenumber, "more");
						}
					}
				}

				int i;
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Release players that have scrolled mostly out of the screen
					for (i = 0; i < recyclerView
							.getChildCount(); i++) {
						View subView = recyclerView
								.getChildAt(i);
						int[] location = { -1, -1 };
						subView.getLocationOnScreen(location);
						JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) subView
								.findViewById(R.id.videoplayer);
						if (videoplayer != null) {
							int visibility = videoplayer.thumbImageView
									.getVisibility();
							// Worked example: for a row 300 px tall on a 1920 px screen, the
							// player is released when the row's top is above -100 (more than a
							// third hidden above) or below 1720 (less than two thirds visible at
							// the bottom). Players still showing their thumbnail are skipped.
							if (-subView.getHeight() / 3 > location[1]
									&& visibility != View.VISIBLE) {
								videoplayer.release();
							} else if (location[1] > windowHeight
									- subView.getHeight() * 2 / 3
									&& visibility != View.VISIBLE) {
								videoplayer.release();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * pagenumber is the next page to request. loading is true from the moment a request is sent
	 * until the callback of the latest request. loadSeq counts requests so that each callback can
	 * tell whether a newer one has started.
	 */
	private int pagenumber = 1;
	private boolean loading = false;
	private int loadSeq = 0;

	public void initData(int pageNo, final String type) {
		loading = true;
		// Captured per request so the callback can compare it with loadSeq when it arrives.
		final int seq = ++loadSeq;
		// A logged-out user sends 0 for both myId and userId.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig
					.getUserInfo().getUser_id();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myId", muserid);
		params.put("userId", muserid);
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);
		params.put("orderby", 1);
		getResultByWebService("qhw3001", "func_sub1001", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						// A "more" response is dropped entirely if a newer request has started
						// since, so an older page is not appended after a refresh. Stale "first"
						// and "down" responses are still applied, but only the latest request
						// clears loading.
						if (seq != loadSeq && type.equals("more")) {
							return;
						}
						if (seq == loadSeq) {
							loading = false;
						}

						if (result.getCode() == 0) {
							HwqBeanRes json = JSON.parseObject(result.getMsg(),
									HwqBeanRes.class);
							// Success requires resultCode "0", and only the first element of
							// resultList is read, for both posts and praises.
							if ("0".equals(json.getResultCode())) {
								List<ResultList> resultLists = json.resultList;
								if (resultLists.size() > 0) {
									List<Outdoors> outdoors = resultLists.get(0).outdoors;

									if (type.equals("first")) {

										List<Praises> praises = resultLists
												.get(0).praises;
										mpraises.clear();
										mpraises.addAll(praises);
										adapter.setMpraises(mpraises);
										footerView
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.MATCH_PARENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										footerView.setVisibility(View.GONE);
										// The footer is added only on the "first" load, starting
										// hidden, so later loads reuse it.
										adapter.addFooter(footerView);
										sharelist.clear();
										sharelist.addAll(outdoors);
										adapter.notifyDataSetChanged();
									} else if (type.equals("down")) {
										List<Praises> praises = resultLists
												.get(0).praises;
										mpraises.clear();
										mpraises.addAll(praises);
										adapter.setMpraises(mpraises);
										sharelist.clear();
										sharelist.addAll(outdoors);
										adapter.notifyDataSetChanged();
									} else if (type.equals("more")) {
										// 获取完成之后，开始加载新一页的数据
										sharelist.addAll(outdoors);
										adapter.notifyDataSetChanged();
										// 点击更多结束
										mHandler2.sendEmptyMessageDelayed(1,
												1000);
									}
								}
								adapter.notifyItemChanged(sharelist.size());
							}
						} else {
							// On a failed call, closeDialog runs here for "first" and again in the
							// shared tail below.
							T.showToastMsgText(mContext, "连接失败");
							if (type.equals("first")) {
								closeDialog();
							}
						}
						// This tail runs for every response that was not dropped: it stops the
						// refresh spinner and schedules the footer hide one second later through
						// mHandler2.
						closeDialog();
						mSwipeRefreshWidget.setRefreshing(false);
						mHandler2.sendEmptyMessageDelayed(1, 1000);
						adapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Message.obtain binds the message to mHandler, so it reaches handleMessage with what equal to
	 * id. Nothing is sent while mHandler is null.
	 */
	public void sendMessage(int id) {
		if (mHandler != null) {
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * fxmHandler is created in initview, called from onCreate, so its messages are handled on the
	 * main thread even when the timer thread posts them.
	 */
	public void fxsendMessage(int id) {
		if (fxmHandler != null) {
			Message message = Message.obtain(fxmHandler, id);
			fxmHandler.sendMessage(message);
		}
	}

	private LinearLayout fxseekbar;
	private TextureVideoView fxtextureView;
	private Timer fxmTimer = null;
	private TimerTask fxmTimerTask = null;
	private Handler fxmHandler = null;
	/**
	 * Timer timing: first run after 3 s, then every 3 minutes.
	 */
	private int fxdelay = 3000;
	private int fxperiod = 3 * 60 * 1000;
	private ProgressBar fxprogressBar;
	private ImageView fxpause;
	private final int FXUPDATE_TEXTVIEW = 0x0;

	/**
	 * Creates the timer and task lazily. A TimerTask can be scheduled only once, so fxstopTimer
	 * must run before this is called again.
	 */
	private void fxstartTimer() {
		if (fxmTimer == null)
			fxmTimer = new Timer();
		if (fxmTimerTask == null) {
			fxmTimerTask = new TimerTask() {
				@Override
				public void run() {
					// After posting, the task sleeps 10 s on the timer's own thread, which holds
					// up any later run on that Timer.
					fxsendMessage(FXUPDATE_TEXTVIEW);
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}
				}
			};
		}
		if (fxmTimer != null && fxmTimerTask != null) {
			fxmTimer.schedule(fxmTimerTask, fxdelay, fxperiod);
		}
	}

	/**
	 * Cancels both and sets them to null, so the next fxstartTimer builds fresh ones.
	 */
	private void fxstopTimer() {
		if (fxmTimer != null) {
			fxmTimer.cancel();
			fxmTimer = null;
		}
		if (fxmTimerTask != null) {
			fxmTimerTask.cancel();
			fxmTimerTask = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapter null, a delayed mHandler2 message after destruction skips the footer
		// work.
		adapter = null;
		recycleview.setAdapter(null);
	}

	/**
	 * Message 1 hides the footer: it sets a top padding equal to minus the footer's height and
	 * marks it GONE. The padding is reset to zero when the next page is requested.
	 */
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null && adapter.getFooter_view() != null) {
					adapter.getFooter_view().setPadding(
							0,
							-adapter.getFooter_view()
									.getHeight(), 0, 0);
					adapter.getFooter_view().setVisibility(View.GONE);// 隐藏底部布局
				}

				break;
			}
		}
	};

	private void praiseFind(final View view, final int position,
			final Outdoors mVideo) {
		// The progress dialog is closed in the callback whatever the outcome.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", mVideo.out_id);
		params.put("type", "4");
		params.put("userId", AppConfig
				.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject resultJson = JSON.parseObject(result
									.getMsg());
							String jsoncode = resultJson
									.getString("resultCode");
							// A praiseFlg of "1" means the praise was added; any other value means
							// it was removed. Example: a post with praise_count 5 becomes 6 for
							// "1" and 4 otherwise. The count is written into the adapter's list
							// entry, based on sharelist's value.
							if ("0".equals(jsoncode)) {
								String flg = resultJson.getJSONArray(
										"resultList").getJSONObject(0)
										.getString("praiseFlg");
								Intent data = new Intent();
								Outdoors outdoors = sharelist.get(position);
								if ("1".equals(flg)) {
									adapter.getmVideos().get(position).praise_count = sharelist
											.get(position).praise_count + 1;

									Praises praises = new Praises();
									praises.praise_item_id = outdoors.out_id;
									mpraises.add(praises);
									adapter.setMpraises(mpraises);
									adapter.notifyDataSetChanged();
								} else {
									adapter.getmVideos().get(position).praise_count = sharelist
											.get(position).praise_count - 1;
									// The loop runs backwards so that removing index i does not
									// shift entries it has not yet checked, and it removes every
									// record for this post.
									for (int i = adapter.getMpraises()
											.size() - 1; i >= 0; i--) {
										if (adapter.getMpraises().get(i).praise_item_id == outdoors.out_id) {
											adapter.getMpraises().remove(i);
										}
									}
									adapter.setMpraises(mpraises);
									adapter.notifyDataSetChanged();

								}
								adapter.notifyDataSetChanged();
							} else {
								String message = resultJson
										.getString("message");
								T.showShort(mContext, message);
							}
						} else {
							T.showShort(mContext, result.getMsg());

						}
						closeDialog();
					}
				});
	}

	/**
	 * Reads getUserInfo() without a null check, so it expects a logged-in user. It uses the
	 * no-cache request with a 30 s timeout.
	 */
	public void deleteMyFx(final Outdoors out) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("outId", out.out_id);
		params.put("myId",AppConfig
				.getUserInfo().getUser_id());
		
		getResultByWebServiceNoCache("qhw3001", "func_sub4001", params, 30 * 1000,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);

							if ("0".equals(baseJson.getResultCode())) {
								// On success, the post passed in by the long-press callback is
								// removed and the list is handed back to the adapter.
								sharelist.remove(out);
								adapter.setmVideos(sharelist);
								adapter.notifyDataSetChanged();
								
							} else {
								T.showShort(mContext,
										baseJson.getMessage());
							}
						} else {
							T.showShort(mContext, "提交失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//回调来源：1，视频详情
		if (resultCode == 9 && data != null) {
			int position = data.getIntExtra("position", -1);
			int type = data.getIntExtra("type", -1);
			int plsize = data.getIntExtra("plsize", -1);
			int dzsize = data.getIntExtra("dzsize", -1);
			// This local list shadows the field and reaches setResultData as newPraises.
			ArrayList<Praises> mpraises = (ArrayList<Praises>) data
					.getSerializableExtra("mpraises");

			setResultData(position, plsize, dzsize, mpraises);
		}
	}

	public void setResultData(int position, int plsize, int dzsize,
			ArrayList<Praises> newPraises) {
		// An extra of -1 means "unchanged". Example: dzsize 7 with plsize -1 sets praise_count to
		// 7 and leaves discuss_count alone. A position of -1 skips the update entirely.
		if (adapter != null && position != -1) {
			if (adapter.getmVideos().get(position) != null) {
				if (dzsize != -1) {
					adapter.getmVideos().get(position).praise_count = dzsize;
				}
				if (plsize != -1) {
					adapter.getmVideos().get(position).discuss_count = plsize;
				}
				if (newPraises != null) {
					mpraises.clear();
					mpraises.addAll(newPraises);
					adapter.setMpraises(mpraises);
				}
				// Only the affected row is rebound.
				adapter.notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every video player is released whenever the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
}
