/*
 * Shows one user's profile page: a header with avatar, names, counts and follow state sits on top
 * of a paged list that holds either that user's activities or their shares. onResume reloads the
 * header through initHeaderData and the first activity page through initItemActs. Swipe-down and
 * load-more pick initItemActs or initShareList by loadtype, passing "first", "down" or "more". The
 * callbacks fill cLubList or datalist, which the adapter holds by reference. The header tabs
 * switch loadtype between 0 (activities) and 1 (shares), and the settings menu and follow button
 * post requests that act on the loaded darensBeanInfoBean.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.adapter.PeopleDetailedListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanInfoBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.DetailedClubInfoJSON;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人的详情页面
 */

public class PeopleDetailedActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Id of the profiled user, read from the "darenUserid" extra (0 when absent). It is sent as
	 * userId, itemId or caredId in every request.
	 */
	private long darenUserid;

	private ImageLoader imageLoader;
	/**
	 * Set only by a successful header load, from the first entry of the result list. It stays null
	 * until then, which is why the click handlers check it before use.
	 */
	private DarensBeanInfoBeanRes.DarensBeanInfoBean darensBeanInfoBean;
	private RefreshListView pull_refresh_list;
	private TextView nick_name;
	private TextView note_name; // 好友的备注名
	/**
	 * Inflated in onCreate before initView, because most widgets are looked up inside it. It
	 * becomes the list header, so every list position is one more than its data index.
	 */
	private View headerView;
	private ImageView head_img_id;
	private ImageView iv_sex;
	private ImageView iv_userrz;
	private TextView hwhd_number_id;
	private TextView hdfx_number_id;
	private LayoutInflater inflater;

	private ImageView caredFlg;
	private SwipeRefreshLayout mSwipe;
	private PeopleDetailedListAdapter peopleDetailedListAdapter;
	/**
	 * Activity page counter: reset to 1 on resume and on swipe, and incremented before each
	 * load-more request.
	 */
	int clubPageNo;
	/**
	 * Handed to the adapter by reference: "first" and "down" clear and refill it, and "more"
	 * appends to it.
	 */
	private List<ClubListJson.Clubbeans> cLubList = new ArrayList<ClubListJson.Clubbeans>();
	/**
	 * Share rows, filled the same way as cLubList; it is also put whole into the image pager
	 * intent when a share is tapped.
	 */
	private ArrayList<ShareBeanListFound> datalist = new ArrayList<ShareBeanListFound>();
	private RelativeLayout titlebar;
	int sharePageNo;

	private TextView intro_id;

	private Context mContext;
	private RelativeLayout fx_rel;
	private ImageView update_remark_name;

	private LinearLayout hwhd_id;

	private LinearLayout hdfx_id;
	private ImageView hd_icon;
	private TextView hd_str_text;
	private ImageView fx_icon;
	private TextView fx_str_text;
	private TextView popople_gz_number;
	private TextView popople_fx_number;
	/**
	 * 0 shows activities and 1 shows shares. It decides which loader swipe and load-more call,
	 * which list an item click indexes and which adapter type is shown.
	 */
	private int loadtype;

	/**
	 * Authentication flag from the intent; initHeaderData applies it after the server's value, so
	 * "0" or "3" here wins.
	 */
	private String is_auth;

	private ImageView setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_detailed);
		mContext = this;
		inflater = this.getLayoutInflater();
		darenUserid = this.getIntent().getLongExtra("darenUserid", 0);
		is_auth = this.getIntent().getStringExtra("is_auth");
		imageLoader = ImageLoader.getInstance();
		headerView = inflater.inflate(R.layout.people_detailed_head_view, null);
		// Set before initView, which passes loadtype to the adapter as its starting type.
		loadtype = 0;
		clubPageNo = 1;
		sharePageNo = 1;
		initView();
		// The receiver is registered for the "android.refresh.data" action and unregistered in
		// onDestroy.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);
	}

	/**
	 * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private LoginReceiver loginReceiver;

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the page comes to the front, including the return from the remark editor,
		// so the header and page 1 of activities are reloaded with a progress dialog.
		initHeaderData();
		clubPageNo = 1;
		initItemActs(clubPageNo, "first");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}

	public void initView() {
		fx_rel = (RelativeLayout) headerView.findViewById(R.id.fx_rel);// 粉丝
		fx_rel.setOnClickListener(this);
		caredFlg = (ImageView) headerView.findViewById(R.id.caredFlg);
		caredFlg.setOnClickListener(this);
		nick_name = (TextView) headerView.findViewById(R.id.nick_name);
		iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
		head_img_id = (ImageView) headerView.findViewById(R.id.head_img_id);
		iv_userrz = (ImageView) headerView.findViewById(R.id.iv_userrz);
		hwhd_number_id = (TextView) headerView.findViewById(R.id.hwhd_number_id);
		hdfx_number_id = (TextView) headerView.findViewById(R.id.hdfx_number_id);
		popople_gz_number = (TextView) headerView
				.findViewById(R.id.popople_gz_number);
		popople_fx_number = (TextView) headerView
				.findViewById(R.id.popople_fx_number);
		update_remark_name = (ImageView) headerView
				.findViewById(R.id.update_remark_name);
		update_remark_name.setOnClickListener(this);

		// The title bar, list and settings button come from the activity layout, while the other
		// widgets come from headerView.
		titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
		intro_id = (TextView) headerView.findViewById(R.id.intro_id);
		hwhd_id = (LinearLayout) headerView.findViewById(R.id.hwhd_id);
		hdfx_id = (LinearLayout) headerView.findViewById(R.id.hdfx_id);
		hd_icon = (ImageView) headerView.findViewById(R.id.hd_icon);
		fx_icon = (ImageView) headerView.findViewById(R.id.fx_icon);
		note_name = (TextView) headerView.findViewById(R.id.note_name);
		hd_str_text = (TextView) headerView.findViewById(R.id.hd_str_text);
		fx_str_text = (TextView) headerView.findViewById(R.id.fx_str_text);

		pull_refresh_list = (RefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		setting = (ImageView) this.findViewById(R.id.setting);

		setting.setOnClickListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		pull_refresh_list.addHeaderView(headerView);
		peopleDetailedListAdapter = new PeopleDetailedListAdapter(cLubList,
				datalist, mContext);
		peopleDetailedListAdapter.setType(loadtype);
		pull_refresh_list.setAdapter(peopleDetailedListAdapter);
		mSwipe = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// 刷新
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down resets the current tab's page to 1 and reloads with "down". When
				// offline, it shows a toast and stops both the swipe spinner and the load-more
				// footer, so neither stays spinning.
				if (NetWorkUtils.isConnected(mContext)) {
					if (loadtype == 0) {
						clubPageNo = 1;
						initItemActs(clubPageNo, "down");
					} else {
						sharePageNo = 1;
						initShareList(sharePageNo, "down");
					}
				} else {
					T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
					// 刷新结束
					pull_refresh_list.loadMoreFinished();
					mSwipe.setRefreshing(false);
				}
			}
		});
		// 上拉加载更多
		pull_refresh_list.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {

				// The load-more request runs 1000 ms later on mSwipe's handler. The counter is
				// raised inside the runnable, so with clubPageNo at 1 the request asks for page 2.
				mSwipe.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (NetWorkUtils.isConnected(mContext)) {
							if (loadtype == 0) {
								clubPageNo++;
								initItemActs(clubPageNo, "more");
							} else {
								sharePageNo++;
								initShareList(sharePageNo, "more");
							}

						} else {
							T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
							// 刷新结束
							mSwipe.setRefreshing(false);
							pull_refresh_list.loadMoreFinished();
						}
					}
				}, 1000); // 延时1s

			}
		});
		pull_refresh_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// IDLE and FLING share one branch: image loading resumes and the title bar shows.
				// It gets a solid color when the first visible position is past the header, and is
				// transparent (0) when the header is at the top. TOUCH_SCROLL pauses image loading
				// and hides the bar.
				switch (scrollState) {
				// 空闲状态
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					if (peopleDetailedListAdapter != null)
						peopleDetailedListAdapter.getImageLoader().resume();
					titlebar.setVisibility(View.VISIBLE);
					int firstVisibleItem = view.getFirstVisiblePosition();
					if (firstVisibleItem > 0) {
						if (titlebar != null) {
							titlebar.setBackgroundColor(Color
									.parseColor("#22BCF0"));
						}
					} else {
						if (titlebar != null) {
							titlebar.setBackgroundColor(0);
						}
					}
					break;
				// 滚动状态
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (peopleDetailedListAdapter != null)
						peopleDetailedListAdapter.getImageLoader().pause();
					titlebar.setVisibility(View.INVISIBLE);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置 0 是头部视图
				if (position != 0) {
					if (loadtype == 0) {// 活动
						// position - 1 maps the list row to a data index; for example, position 3
						// opens cLubList.get(2).
						ClubListJson.Clubbeans clubbeans = cLubList.get(position - 1);
						Intent intent = new Intent(mContext,
								QuWanDetailsActivity.class);
						intent.putExtra("act_id", clubbeans.getAct_id());
						mContext.startActivity(intent);
					} else {// 分享
						Intent intent = new Intent(mContext,
								MyImagePagerActivity.class);
						intent.putExtra("fp_id", datalist.get(position - 1).fp_id);
						// The tapped share's fp_id goes with the whole share list, so the pager
						// receives every loaded share.
						intent.putExtra("datas", datalist);
						mContext.startActivity(intent);
					}

				}
			}
		});
		hwhd_id.setOnClickListener(this);
		hdfx_id.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (titlebar != null) {
					titlebar.setBackgroundColor(Color.parseColor("#22BCF0"));
				}
				break;
			case 2:
				if (titlebar != null) {
					titlebar.setBackgroundColor(0);
				}
				break;

			default:
				break;
			}

		}

	};

	public void initHeaderData() {
		// When no user is logged in, 0 is sent as myId.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null) {
			muserid = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", this.darenUserid);
		params.put("myId", muserid);
		// Fetched without cache. Code 0 on the Result means the call returned, and resultCode "0"
		// in the body means success. The body is parsed once as BaseJsonObj to read the code, then
		// again as DarensBeanInfoBeanRes for the data.
		getResultByWebServiceNoCache("club", "getDarenInfo", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								DarensBeanInfoBeanRes json = JSON
										.parseObject(result.getMsg(),
												DarensBeanInfoBeanRes.class);
								darensBeanInfoBean = json.getResultList()
										.get(0);
								imageLoader
										.displayImage(
												MyURL.getImageUrl(darensBeanInfoBean.avatar),
												head_img_id,
												DisplayImageOptionsConstant
														.getOptions_round(mContext));
								nick_name.setText(darensBeanInfoBean.nickname);

								note_name
										.setText(darensBeanInfoBean.friend_notename);

								// 0 hides the gender icon, 1 and 2 show the two icons, and any
								// other value leaves the icon as it was.
								if (darensBeanInfoBean.gender == 0) {
									// 保密
									iv_sex.setVisibility(View.GONE);
								} else if (darensBeanInfoBean.gender == 1) {
									// 男
									iv_sex.setVisibility(View.VISIBLE);
									iv_sex.setBackgroundResource(R.drawable.male);
								} else if (darensBeanInfoBean.gender == 2) {
									// 女
									iv_sex.setVisibility(View.VISIBLE);
									iv_sex.setBackgroundResource(R.drawable.famale);
								}
								hwhd_number_id
										.setText(darensBeanInfoBean.actCnt
												+ "");
								// 分享数量
								hdfx_number_id
										.setText(darensBeanInfoBean.shareCnt
												+ "");

								// The server flag is applied first and the intent flag second. For
								// example, server "3" with intent "0" ends hidden, while an intent
								// value other than "0" or "3" keeps the server's result.
								if ("0".equals(darensBeanInfoBean.is_auth)) {
									iv_userrz.setVisibility(View.INVISIBLE);
								} else if ("3"
										.equals(darensBeanInfoBean.is_auth)) {
									iv_userrz.setVisibility(View.VISIBLE);
									iv_userrz
											.setBackgroundResource(R.drawable.userrz);
								}

								if ("0".equals(is_auth)) {
									iv_userrz.setVisibility(View.INVISIBLE);
								} else if ("3".equals(is_auth)) {
									iv_userrz.setVisibility(View.VISIBLE);
									iv_userrz
											.setBackgroundResource(R.drawable.userrz);
								}

								// On your own profile, the follow and settings buttons are hidden.
								// Otherwise the follow icon shows caredFlg 0 as not followed and
								// any other value as followed. When logged out, neither branch
								// runs and both views keep their layout state.
								if (AppConfig.getUserInfo() != null) {
									if (AppConfig.getUserInfo().getUser_id() == darensBeanInfoBean.user_id) {
										caredFlg.setVisibility(View.GONE);
										setting.setVisibility(View.GONE);
									} else {
										caredFlg.setVisibility(View.VISIBLE);
										setting.setVisibility(View.VISIBLE);
										if (darensBeanInfoBean.caredFlg == 0) {
											caredFlg.setBackgroundResource(R.drawable.people_focus);
										} else {
											caredFlg.setBackgroundResource(R.drawable.people_focus_on);
										}
									}
								}

								// An empty intro shows the fixed placeholder signature instead.
								if (!"".equals(darensBeanInfoBean.intro)) {
									intro_id.setText(darensBeanInfoBean.intro);
								} else {
									intro_id.setText("这个人很懒！他还没有个人签名");
								}
								popople_gz_number
										.setText(darensBeanInfoBean.fanscnt
												+ "");
								popople_fx_number
										.setText(darensBeanInfoBean.praiseCnt
												+ "");
								// Each successful header load sets RESULT_OK; a later follow
								// toggle replaces it with code 7.
								setResult(RESULT_OK);
							} else {
								T.showShort(mContext, baseJson.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

	/**
	 * type controls which UI is reset: "first" opens a progress dialog that the callback closes,
	 * "down" stops the swipe spinner and "more" stops the load-more footer.
	 */
	public void initItemActs(int pageNO, final String type) {
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// methodFlg 0 with itemId selects this user's activities for the given page.
		params.put("itemId", darenUserid);
		params.put("methodFlg", 0);
		params.put("pageNo", pageNO);
		getResultByWebService("club", "getItemActs", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// The body is parsed first as ClubInfoJSON to check the code and
							// whether rows exist, then again as ClubListJson to get typed rows.
							ClubInfoJSON clubInfoJson = JSON.parseObject(
									result.getMsg(), ClubInfoJSON.class);
							if (clubInfoJson.getResultCode().equals("0")) {
								// A null or empty result list leaves cLubList as it is and stops
								// both refresh indicators.
								if (clubInfoJson.getResultList() != null
										&& clubInfoJson.getResultList().size() > 0) {
									ClubListJson json = JSON.parseObject(
											result.getMsg(), ClubListJson.class);
									List<ClubListJson.Clubbeans> mlist = json.getResultList();
									// "first" replaces the list without touching the indicators,
									// because no swipe or footer is active during the first load.
									if (type.equals("first")) {
										// 第一次加载
										cLubList.clear();
										cLubList.addAll(mlist);
										peopleDetailedListAdapter
												.setList(cLubList);
										peopleDetailedListAdapter
												.notifyDataSetChanged();

									} else if (type.equals("down")) {
										// 下拉刷新
										cLubList.clear();
										cLubList.addAll(mlist);
										peopleDetailedListAdapter
												.setList(cLubList);
										// 刷新结束
										mSwipe.setRefreshing(false);
										peopleDetailedListAdapter
												.notifyDataSetChanged();
									} else if (type.equals("more")) {
										// 加载更多
										if (mlist.size() > 0) {
											cLubList.addAll(mlist);
											peopleDetailedListAdapter
													.setList(cLubList);
											// 刷新结束
											pull_refresh_list
													.loadMoreFinished();

											peopleDetailedListAdapter
													.notifyDataSetChanged();
										} else {
											T.showToastMsgText(mContext,
													"没有更多了");
											// 刷新结束
											pull_refresh_list
													.loadMoreFinished();
											mSwipe.setRefreshing(false);
										}
									}
								} else {
									// An empty page keeps the existing rows. Only "more" shows the
									// no-more toast; for example, asking for page 3 of a two-page
									// list.
									if (type.equals("more")) {
										T.showToastMsgText(mContext, "没有更多了");
									}
									// 刷新结束
									pull_refresh_list.loadMoreFinished();
									mSwipe.setRefreshing(false);
								}
							} else if (clubInfoJson.getResultCode().equals("0")) {
								T.showToastMsgImg(mContext,
										clubInfoJson.getMessage());
								// 刷新结束
								pull_refresh_list.loadMoreFinished();
								mSwipe.setRefreshing(false);
								peopleDetailedListAdapter.notifyDataSetChanged();
							} else {
								// 刷新结束
								pull_refresh_list.loadMoreFinished();
								mSwipe.setRefreshing(false);
								peopleDetailedListAdapter.notifyDataSetChanged();
							}
							// Only "first" opened a dialog, so only "first" closes it, on both the
							// success and failure paths.
							if (type.equals("first")) {
								closeDialog();
							}
						} else {
							// The Result itself failed: its message is shown and both indicators
							// stop.
							T.showShort(mContext, result.getMsg());
							// 刷新结束
							pull_refresh_list.loadMoreFinished();
							mSwipe.setRefreshing(false);
							if (type.equals("first")) {
								closeDialog();
							}
						}
					}
				});
	}

	/**
	 * Same flow as initItemActs for shares: it calls getShares with userId and methodFlg 1, and
	 * parses the body once as DetailedClubInfoJSON. Its result list is used directly, without the
	 * emptiness check the activity loader makes.
	 */
	public void initShareList(int pageNO, final String type) {
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", darenUserid);
		params.put("methodFlg", 1);
		params.put("pageNo", pageNO);
		getResultByWebService("club", "getShares", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							DetailedClubInfoJSON clubInfoJson = JSON
									.parseObject(result.getMsg(),
											DetailedClubInfoJSON.class);
							List<ShareBeanListFound> mlist = clubInfoJson
									.getResultList();

							// "first" and "down" replace datalist, and "more" appends when the
							// page has rows or shows the no-more toast when it is empty.
							if (clubInfoJson.getResultCode().equals("0")) {
								if (type.equals("first")) {
									datalist.clear();
									datalist.addAll(mlist);
									peopleDetailedListAdapter
											.setShareBeanListFounds(datalist);
									peopleDetailedListAdapter
											.notifyDataSetChanged();
								} else if (type.equals("down")) {
									// 下拉刷新
									datalist.clear();
									datalist.addAll(mlist);
									peopleDetailedListAdapter
											.setShareBeanListFounds(datalist);
									// 刷新结束
									mSwipe.setRefreshing(false);
									peopleDetailedListAdapter
											.notifyDataSetChanged();
								} else if (type.equals("more")) {
									// 加载更多
									if (mlist.size() > 0) {
										datalist.addAll(mlist);

										peopleDetailedListAdapter
												.setShareBeanListFounds(datalist);
										// 刷新结束
										pull_refresh_list.loadMoreFinished();
										peopleDetailedListAdapter
												.notifyDataSetChanged();
									} else {
										T.showToastMsgText(mContext, "没有更多了");
										// 刷新结束
										pull_refresh_list.loadMoreFinished();
										mSwipe.setRefreshing(false);
									}
								}
							} else if (clubInfoJson.getResultCode().equals("1")) {
								// 刷新结束
								pull_refresh_list.loadMoreFinished();
								mSwipe.setRefreshing(false);
								peopleDetailedListAdapter.notifyDataSetChanged();
							} else {
								// 刷新结束
								pull_refresh_list.loadMoreFinished();
								mSwipe.setRefreshing(false);
								peopleDetailedListAdapter.notifyDataSetChanged();
							}
							if (type.equals("first")) {
								closeDialog();
							}
						} else {
							T.showShort(mContext, result.getMsg());
							// 刷新结束
							pull_refresh_list.loadMoreFinished();
							mSwipe.setRefreshing(false);
							if (type.equals("first")) {
								closeDialog();
							}
						}
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			// Logged-out users are sent to LoginActivity instead of getting the menu.
			if (AppConfig.getUserInfo() != null) {
				SelectDialog dialog = new SelectDialog(
						PeopleDetailedActivity.this);
				// Item 0 opens a private chat and item 1 sends a mutual-follow request.
				dialog.setItem("私信", "互粉请求");
				dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
					@Override
					public void click(int item) {
						// The menu can be tapped before the header has loaded; taps are then
						// ignored.
						if (darensBeanInfoBean == null) {
							return;
						}
						switch (item) {
						case 0:
							// When the user does not accept messages from strangers, a notice
							// dialog shows instead of the chat.
							if (darensBeanInfoBean.accept_strange) {
								Intent intent = new Intent(mContext,
										C2CChatActivity.class);
								intent.putExtra("userid", darensBeanInfoBean.user_id
										+ "");
								startActivity(intent);
							} else {
								showMsgDialog("提示", "对方拒绝接收私信！！", null);
							}
							break;
						case 1:
							showProgressDialog("正在执行...");
							Map<String, Object> params = new HashMap<String, Object>();
							// Reads AppConfig.userInfo directly; login was checked when the menu
							// opened.
							params.put("userId", AppConfig.userInfo.getUser_id());
							params.put("friendId", darensBeanInfoBean.user_id);
							params.put("faceUrl", AppConfig.userInfo.getAvatar());
							params.put("opUserName",
									AppConfig.userInfo.getNickname());
							getResultByWebService("friends", "sendAuthMsg",
									params, AppConfig.SUBMIT_TIME_OUT,
									new WebServiceCallBack() {
										@Override
										public void callBack(Result result) {
											if (result.getCode() == 0) {
												BaseJsonObj json = JSON
														.parseObject(
																result.getMsg(),
																BaseJsonObj.class);
												if ("0".equals(json
														.getResultCode())) {
													showMsgDialog("趣户外",
															"互粉请求发送成功", null);
												} else {
													showMsgDialog("趣户外", json.getMessage(),
															null);
												}
											} else {
												showMsgDialog("趣户外", result.getMsg(), null);
											}
										}
									});
							break;
						}
					}
				});
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.fx_rel:
			// Opens the fans list for the profiled user.
			Intent mIntent = new Intent(mContext, FansListActivity.class);
			mIntent.putExtra("darenUserid", darenUserid);
			this.startActivity(mIntent);
			break;
		case R.id.hdfx_id:
			// Switches to the shares tab by swapping the two tabs' colors and icons and setting
			// loadtype to 1. Cached shares are reused; only an empty datalist triggers a "first"
			// load of page 1.
			hwhd_id.setBackgroundResource(R.drawable.bottom_while_line);
			hd_icon.setBackgroundResource(R.drawable.people_activity_b);
			hd_str_text.setTextColor(Color.parseColor("#666968"));
			hwhd_number_id.setTextColor(Color.parseColor("#666968"));

			hdfx_id.setBackgroundResource(R.drawable.bg_blue);
			fx_icon.setBackgroundResource(R.drawable.people_share_c);
			fx_str_text.setTextColor(Color.parseColor("#FFFFFF"));
			hdfx_number_id.setTextColor(Color.parseColor("#FFFFFF"));
			loadtype = 1;
			peopleDetailedListAdapter.setType(loadtype);
			if (datalist.size() > 0) {
				peopleDetailedListAdapter.setShareBeanListFounds(datalist);
				peopleDetailedListAdapter.notifyDataSetChanged();
			} else {
				initShareList(1, "first");
			}

			break;
		case R.id.hwhd_id:

			// Mirror of the shares tab: restores activity styling and sets loadtype 0. The
			// activity list is reused if it is non-empty, and otherwise page 1 is loaded.
			hwhd_id.setBackgroundResource(R.drawable.bg_blue);
			hd_icon.setBackgroundResource(R.drawable.people_activity_c);
			hd_str_text.setTextColor(Color.parseColor("#FFFFFF"));
			hwhd_number_id.setTextColor(Color.parseColor("#FFFFFF"));

			hdfx_id.setBackgroundResource(R.drawable.bottom_while_line);
			fx_icon.setBackgroundResource(R.drawable.people_share);
			fx_str_text.setTextColor(Color.parseColor("#666968"));
			hdfx_number_id.setTextColor(Color.parseColor("#666968"));
			loadtype = 0;
			peopleDetailedListAdapter.setType(loadtype);
			if (cLubList.size() > 0) {
				peopleDetailedListAdapter.setList(cLubList);
				peopleDetailedListAdapter.notifyDataSetChanged();
			} else {
				initItemActs(1, "first");
			}

			break;
		case R.id.caredFlg:
			// Follow toggling needs a logged-in user and a loaded header; otherwise the tap does
			// nothing.
			if (AppConfig.getUserInfo() != null && darensBeanInfoBean != null) {
				payAttentionTo();
			}
			break;
		// 更新好友备注
		case R.id.update_remark_name:
			if (darensBeanInfoBean == null) {
				break;
			}
			Intent remarkIntent = new Intent(this,
					UpdateRemarkNameActiivty.class);
			remarkIntent.putExtra("friendId", darensBeanInfoBean.user_id);
			// Opens the remark editor with request code 10; the new remark shows after the header
			// reloads in onResume.
			startActivityForResult(remarkIntent, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * 关注或取消关注某人
	 */
	public void payAttentionTo() {
		// Toggles following: the server call adds or removes the follow, and on success caredFlg
		// is flipped locally instead of reloading the header. The caller must have checked login
		// and darensBeanInfoBean, both of which are dereferenced here without checks.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", darenUserid);
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						Intent mIntent = new Intent();
						if (result.getCode() == 0) {
							if (darensBeanInfoBean.caredFlg == 0) {
								darensBeanInfoBean.caredFlg = 1;
								// The result intent carries "types" "1" after following and "0"
								// after unfollowing; only the follow branch also sets the intent
								// type.
								mIntent.putExtra("types", "1");
								mIntent.setType("1");
								caredFlg.setBackgroundResource(R.drawable.people_focus_on);
							} else {
								darensBeanInfoBean.caredFlg = 0;
								mIntent.putExtra("types", "0");
								caredFlg.setBackgroundResource(R.drawable.people_focus);
							}
							// Result code 7 replaces any earlier RESULT_OK, so the caller sees the
							// last follow change.
							PeopleDetailedActivity.this
									.setResult(7, mIntent);
						} else {
							T.showShort(mContext, result.getMsg());
						}
						// The dialog opened at the start is closed whether the request succeeded
						// or failed.
						closeDialog();
					}
				});
	}

}
