/*
 * Shows the detail page for one scene item named by the scene_id and scene_img intent extras. The
 * page has a header with a cover image that opens a video, VR or image viewer, praise, comment and
 * view counts, a horizontal strip of related items, and a list of recommended routes below it.
 * onCreate builds every view first and then requests the detail from the web service. Its callback
 * fills realSceneJSON, which the praise, comment and share handlers read once it is set. Two
 * slide-up panels hold the paged comment list, with posting, deleting and a reply target, and the
 * share targets, whose results come back through the platform listener to a toast handler.
 */
package com.welrovio.quhuwai.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.adapter.QBCommentListAdapter;
import com.welrovio.quhuwai.adapter.TJBsjHorizontalAdapter;
import com.welrovio.quhuwai.adapter.TJQBWaysDesListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.bean.qw.RealSceneJSON;
import com.welrovio.quhuwai.bean.qw.RealSceneJSONRes;
import com.welrovio.quhuwai.bean.qw.RealSceneSimpleJSON;
import com.welrovio.quhuwai.bean.qw.RouteJSON;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.RefreshListView.MyOnLoadListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.dialog.FastBlur;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_21;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_22;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动类景点详情页
 *
 */
public class SceneDetailActivity6 extends BaseActivity implements OnClickListener, OnLayoutChangeListener,
		PlatformActionListener, Handler.Callback {
	private Context mContext;
	private List<RouteJSON> wayslist;
	private List<RealSceneSimpleJSON> bsgList;
	/**
	 * Lets the first onScroll call pass without touching the title bar; every later call restyles
	 * it.
	 */
	private boolean isfirst = true;
	private RecyclerView bsj;// 内容列表
	private TJQBWaysDesListAdapter listAdapter;
	private TJBsjHorizontalAdapter bsjAdapter;
	private TextView textView;
	/**
	 * Defaults to 0 when the launching intent carries no scene_id extra; every request in this
	 * class sends it as the item id.
	 */
	private long scene_id;
	/**
	 * Stays null until the detail request returns a non-empty result list; the header image click
	 * and the praise, comment and share handlers check it before use.
	 */
	private RealSceneJSON realSceneJSON;
	private String scene_img;
	private TextView browse_id;
	private TextView share_id;
	private TextView comment_id;
	private TextView praise_id;
	private ListView listView;
	/**
	 * Header image height in pixels, set once in initheaderView; the scroll listener compares
	 * against it to switch the title bar style.
	 */
	private int height;
	private ImageView headertop;
	private TextView tv_destination;
	private TextView bsj_name;
	private ImageView iv_praise;
	private LinearLayout xgtj_lin_id;
	private TextView actionbar_title;
	private RelativeLayout titlebar;
	private View black;
	private ImageButton title_back;
	private LinearLayout ll_praise;
	private LinearLayout ll_comments;
	private LinearLayout ll_share;
	private LinearLayout ll_ways;
	private LinearLayout comment_lin;// 评论弹层
	private RelativeLayout pinglun_main;// 评论弹层
	private TextView pl_number_id;// 评论条数
	private TextView pl_bsj_title;// 评论content
	private LinearLayout view_pl_top;// 评论空白处
	private RelativeLayout pl_rel;// 评论输入空白
	private ImageView close_id; // 评论关闭按钮
	private EditText share_pinglun_et_input;// 评论
	private Button share_pinglun_btn_send;// 评论发送
	/**
	 * Page number sent by initPlData; starts at 1, rises by one on each load-more and drops back
	 * by one when that page comes back empty.
	 */
	private int plpagenumber;
	private RefreshListView comment_list_view;
	private QBCommentListAdapter discussListListAdapter;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mplShowAction;
	private TranslateAnimation mplHiddenAction;
	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;
	private LinearLayout share_lin;
	private View view_di;
	/**
	 * Changed only by the share animations' end listeners, so it flips 300 ms after setui starts a
	 * slide, not when setui is called.
	 */
	private boolean isshow = false;
	/**
	 * Set true when the comment panel's show animation ends and false when its hide animation
	 * ends; setPlui branches on it.
	 */
	private boolean plIsshow = false;
	/**
	 * The list object passed to the comment adapter and to its setListShare, so adds and clears
	 * here are what the adapter shows after a notify.
	 */
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	private ImageView qjt_icon;// 全景图标
	private TextView qj_360_text;
	private View activityRootView;
	// 软键盘高度判定阈值
	private int keyHeight = 0;

	/**
	 * mBitmap holds a copy of the header's drawing cache; overlay holds the blurred, half-size
	 * result that blur() builds once and reuses.
	 */
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	private ImageView iv_bsj_play;
	/**
	 * User id of the comment being replied to; 0 means a top-level comment. Comment taps set it,
	 * and onLayoutChange resets it when the layout grows back.
	 */
	private long replyto = 0;
	private String replytoname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each init step relies on the views found by the steps before it: initView configures bsj
		// and listView from the header, and the detail callback writes into pl_bsj_title from
		// initPlView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_wzkj_w_17);
		mContext = this;
		activityRootView = findViewById(R.id.container);
		scene_img = getIntent().getStringExtra("scene_img");
		scene_id = getIntent().getLongExtra("scene_id", 0);
		initheaderView();
		initAnimation();// 分享动画
		initPLAnimation();// 评论动画
		initView();
		initFxView();// 分享界面初始化
		initPlView();// 评论页界面初始化
		// Runs last because its callback fills header and comment-panel views that the init
		// methods above have already looked up.
		initdata();
	}

	/**
	 * 标题栏
	 */
	private void initheaderView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		black = findViewById(R.id.black);
		listView = (ListView) findViewById(R.id.lv_destinationdetails);
		// The header is inflated separately and added as a list header, so it scrolls with the
		// routes and takes adapter position 0.
		View headerview = inflater.inflate(R.layout.wzkj_17_header2, null);
		xgtj_lin_id = (LinearLayout) headerview
				.findViewById(R.id.xgtj_lin_id);
		headertop = (ImageView) headerview.findViewById(R.id.image);
		iv_bsj_play = (ImageView) headerview.findViewById(R.id.iv_bsj_play);
		// 点赞
		ll_praise = (LinearLayout) headerview.findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(this);
		iv_praise = (ImageView) headerview.findViewById(R.id.iv_praise);
		// 评论
		ll_comments = (LinearLayout) headerview
				.findViewById(R.id.ll_comments);
		ll_comments.setOnClickListener(this);
		// 分享
		ll_share = (LinearLayout) headerview.findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		qjt_icon = (ImageView) headerview.findViewById(R.id.qjt_icon);
		qj_360_text = (TextView) headerview.findViewById(R.id.qj_360_text);
		// 内容部分
		android.view.ViewGroup.LayoutParams params = headertop
				.getLayoutParams();
		// Keeps a 360:345 aspect ratio against the screen width; on a 1080 px wide screen the
		// image is 1080 * 345 / 360 = 1035 px tall.
		height = ToolUtil.getDisplayWidth(this) * 345 / 360;
		params.height = height;
		headertop.setLayoutParams(params);
		// Shows the shrunk cover passed in the intent at once, with a placeholder until it loads,
		// before the detail request returns.
		Glide.with(this).load(MyURL.getImageUrlShrink(scene_img))
				.placeholder(R.drawable.default_img).into(headertop);
		// Does nothing until the detail has loaded. Media type 1 plays a fullscreen video, 3 opens
		// VrVideoActivity, and any other type opens wzkj_w_20 with an image URL built from
		// scene_video.
		headertop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (realSceneJSON != null) {
					if (realSceneJSON.media_type != 1
							&& realSceneJSON.media_type != 3) {
						Intent mIntent = new Intent(mContext,
								wzkj_w_20.class);
						mIntent.putExtra("urls",
								MyURL.getImageUrl(realSceneJSON.scene_video));
						startActivity(mIntent);
					} else {
						ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetInfo = connectivityManager
								.getActiveNetworkInfo();
						// Updates the shared AppKey.isWifi flag on every tap; it is true only when
						// there is an active network and its type is wifi.
						AppKey.isWifi = activeNetInfo != null
								&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
						if (AppKey.isWifi) {
							if (realSceneJSON.media_type == 1) {
								JCVideoPlayerStandard
										.startFullscreen(mContext,
												JCVideoPlayerStandard.class,
												MyURL.getVideoUrl(realSceneJSON.scene_video),
												"");
							} else {
								Intent mIntent = new Intent(mContext,
										VrVideoActivity.class);
								mIntent.putExtra("urls",
										MyURL.getVideoUrl(realSceneJSON.scene_video));
								startActivity(mIntent);
							}
						} else {
							// Off wifi, playback waits for confirmation; confirming runs the same
							// type 1 or type 3 playback as the wifi branch, and cancelling only
							// dismisses the dialog.
							final ConfirmDialog confirmDialog = new ConfirmDialog(
									SceneDetailActivity6.this);
							confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
							confirmDialog.setButtonText("确定", "取消");
							confirmDialog.show();
							confirmDialog
									.setOnBtnClickListener(new OnBtnClickListener() {
										@Override
										public void onConfirm() {
											if (realSceneJSON.media_type == 1) {
												JCVideoPlayerStandard
														.startFullscreen(
																mContext,
																JCVideoPlayerStandard.class,
																MyURL.getVideoUrl(realSceneJSON.scene_video),
																"");
											} else {
												Intent mIntent = new Intent(
														mContext,
														VrVideoActivity.class);
												mIntent.putExtra("urls",
														MyURL.getVideoUrl(realSceneJSON.scene_video));
												startActivity(mIntent);
											}
										}

										@Override
										public void onCancel() {
											confirmDialog.dismiss();
										}
									});
						}
					}
				}

			}
		});

		tv_destination = (TextView) headerview
				.findViewById(R.id.tv_destination);

		bsj = (RecyclerView) headerview.findViewById(R.id.bsj);

		ll_ways = (LinearLayout) headerview.findViewById(R.id.ll_ways); // 推荐线路
		// Hidden until the detail callback finds at least one route.
		ll_ways.setVisibility(View.GONE);
		bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);
		share_id = (TextView) headerview.findViewById(R.id.share_id);
		share_id.setOnClickListener(this);
		comment_id = (TextView) headerview.findViewById(R.id.comment_id);
		comment_id.setOnClickListener(this);
		browse_id = (TextView) headerview.findViewById(R.id.browse_id);
		praise_id = (TextView) headerview.findViewById(R.id.praise_id);
		// Added before setAdapter, which is the order older ListView versions require for header
		// views.
		listView.addHeaderView(headerview);
	}

	private void initView() {
		wayslist = new ArrayList<RouteJSON>();
		bsgList = new ArrayList<RealSceneSimpleJSON>();

		// A white spacer 8 dp wide and 180 dp tall, added below as the strip's footer after the
		// last related item.
		textView = new TextView(this);
		textView.setBackgroundResource(R.color.white);
		textView.setWidth(DensityUtils.dp2px(this, 8));
		textView.setHeight(DensityUtils.dp2px(this, 180));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bsj.setLayoutManager(layoutManager);
		bsj.setItemAnimator(new DefaultItemAnimator());
		// Routes a tapped related item by scene_type, passing its scene_img and scene_id the same
		// way this activity reads them; types 1 and 6 can reopen this activity for another item.
		bsjAdapter = new TJBsjHorizontalAdapter(this, bsgList) {
			@Override
			public void ItemClick(int position, RealSceneSimpleJSON bean) {
				List<RealSceneSimpleJSON> sj = new ArrayList<RealSceneSimpleJSON>();
				Intent mIntent = new Intent();
				mIntent.putExtra("scene_img", bean.scene_img);
				mIntent.putExtra("scene_id", bean.scene_id);
				if (bean.scene_type == 1) { // 景点
					// Within type 1, user_id 18 opens this activity and any other value opens
					// SceneDetailActivity4.
					if (bean.user_id == 18) {
						mIntent.setClass(mContext,
								SceneDetailActivity6.class);
						startActivity(mIntent);
					} else {
						mIntent.setClass(mContext,
								SceneDetailActivity4.class);
						startActivity(mIntent);
					}
				} else if (bean.scene_type == 2) { // 装备
					mIntent.setClass(mContext,
							wzkj_w_21.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 3) { // 专访
					mIntent.setClass(mContext,
							wzkj_w_22.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 4) { // 线路
					mIntent.setClass(mContext, RouteDetailActivity.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 5) { // 猎奇
					mIntent.setClass(mContext,
							SceneDetailActivity5.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 6) { // 运动
					mIntent.setClass(mContext,
							SceneDetailActivity6.class);
					startActivity(mIntent);
				}
			};
		};
		bsj.setAdapter(bsjAdapter);
		bsjAdapter.addFooter(textView);
		bsjAdapter.notifyDataSetChanged();// 添加尾部
		// Created once around wayslist, so later changes to wayslist reach the list after
		// notifyDataSetChanged.
		if (listAdapter == null) {
			listAdapter = new TJQBWaysDesListAdapter(wayslist, this);
		}
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Position 0 is the header, so route rows are shifted by one: a tap on position 3
				// opens wayslist.get(2).
				if (pos != 0) {
					RouteJSON waysBean = wayslist.get(pos - 1);
					Intent mIntent = new Intent(SceneDetailActivity6.this,
							WebViewActivity.class);
					mIntent.putExtra("wapurl", waysBean.wapurl);
					mIntent.putExtra("inter_title", waysBean.route_title);
					mIntent.putExtra("inter_cover", waysBean.route_cover);
					mIntent.putExtra("source", 6);
					startActivity(mIntent);
				}

			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (isfirst) {
					isfirst = false;
				} else {
					// Restyles the bar only while the header is the first visible row; once the
					// header scrolls off, the last style stays.
					if (listView.getFirstVisiblePosition() == 0) {
						View initialView = listView.getChildAt(0);
						int top = initialView.getTop();
						// -top is how far the header has scrolled up. On a 1080 px wide screen at
						// density 3 the threshold is 1035 - 150 = 885 px, after which the bar
						// turns white with the title shown.
						if (-top >= height
								- DensityUtils.dp2px(mContext, 50)) {
							black.setVisibility(View.VISIBLE);
							actionbar_title.setVisibility(View.VISIBLE);
							titlebar.setBackgroundColor(Color.WHITE);
							title_back.setImageResource(R.drawable.back_n);
						} else {
							black.setVisibility(View.GONE);
							actionbar_title.setVisibility(View.GONE);
							titlebar.setBackgroundColor(Color.TRANSPARENT);
							title_back.setImageResource(R.drawable.back_w);
						}
					}
				}

			}
		});
	}

	/**
	 * 获取景点详细信息
	 */
	private void initdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("scene_id", scene_id);
		// myId is sent only for a logged-in user, and praiseFlg in the reply is read as that
		// user's praise state.
		if (AppConfig.getUserInfo() != null) {
			params.put("myId", AppConfig.getUserInfo().getUser_id());
		}
		getResultByWebServiceNoCache("qhw1001",
				"func_sub1104", params, 30 * 1000, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call itself succeeded; resultCode "0" inside the parsed
						// body means the server accepted it.
						if (result.getCode() == 0) {
							RealSceneJSONRes jsons = JSON.parseObject(
									result.getMsg(), RealSceneJSONRes.class);
							if ("0".equals(jsons.getResultCode())) {
								listView.setVisibility(View.VISIBLE);
								List<RealSceneJSON> mjJson = jsons
										.getResultList();
								// Cleared before refilling, so a repeated response does not
								// duplicate routes.
								wayslist.clear();
								// An empty result list changes nothing here, so realSceneJSON
								// stays null and the header keeps its placeholder state.
								if (mjJson.size() > 0) {
									realSceneJSON = mjJson.get(0);
									// The media type picks the overlay on the cover: a play button
									// for type 1, a 360 icon labelled as VR video for type 3, and
									// the same icon labelled as VR image for any other type.
									if (1 == realSceneJSON.media_type) {
										iv_bsj_play.setVisibility(View.VISIBLE);
										qjt_icon.setVisibility(View.GONE);
										qj_360_text.setVisibility(View.GONE);
									} else if (3 == realSceneJSON.media_type) {
										iv_bsj_play.setVisibility(View.GONE);
										qjt_icon.setVisibility(View.VISIBLE);
										qj_360_text.setVisibility(View.VISIBLE);
										qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
										qj_360_text.setText("VR全景视频");
									} else {
										iv_bsj_play.setVisibility(View.GONE);
										qjt_icon.setVisibility(View.VISIBLE);
										qj_360_text.setVisibility(View.VISIBLE);
										qj_360_text.setText("VR全景图片");
									}
									actionbar_title
											.setText(realSceneJSON.scene_title);
									// Builds the tagged title for both the comment panel and the
									// header; linktext colours the four-character tag. Types
									// outside 0 to 6 leave both texts unchanged.
									switch (realSceneJSON.scene_type) {
									case 0:
										pl_bsj_title
												.setText("#全部# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#全部# "
														+ realSceneJSON.scene_title);
										break;
									case 1:
										pl_bsj_title
												.setText("#景点# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#景点# "
														+ realSceneJSON.scene_title);
										break;
									case 2:
										pl_bsj_title
												.setText("#装备# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#装备# "
														+ realSceneJSON.scene_title);
										break;
									case 3:
										pl_bsj_title
												.setText("#专访# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#专访# "
														+ realSceneJSON.scene_title);
										break;
									case 4:
										pl_bsj_title
												.setText("#线路# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#线路# "
														+ realSceneJSON.scene_title);
										break;
									case 5:
										pl_bsj_title
												.setText("#猎奇# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#猎奇# "
														+ realSceneJSON.scene_title);
										break;
									case 6:
										pl_bsj_title
												.setText("#运动# "
														+ realSceneJSON.scene_title);
										linktext(bsj_name, "#运动# "
												+ realSceneJSON.scene_title);
										break;
									}
									tv_destination
											.setText(realSceneJSON.scene_content);

									switch (realSceneJSON.scene_type) {
									case 0:
										pl_bsj_title
												.setText("#全部# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#全部# "
														+ realSceneJSON.scene_title);
										break;
									case 1:
										pl_bsj_title
												.setText("#景点# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#景点# "
														+ realSceneJSON.scene_title);
										break;
									case 2:
										pl_bsj_title
												.setText("#装备# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#装备# "
														+ realSceneJSON.scene_title);
										break;
									case 3:
										pl_bsj_title
												.setText("#专访# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#专访# "
														+ realSceneJSON.scene_title);
										break;
									case 4:
										pl_bsj_title
												.setText("#线路# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#线路# "
														+ realSceneJSON.scene_title);
										break;
									case 5:
										pl_bsj_title
												.setText("#猎奇# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#猎奇# "
														+ realSceneJSON.scene_title);
										break;
									case 6:
										pl_bsj_title
												.setText("#运动# "
														+ realSceneJSON.scene_title);
										linktext(
												bsj_name,
												"#运动# "
														+ realSceneJSON.scene_title);
										break;
									}
									praise_id.setText(realSceneJSON.praise_count
											+ "");
									comment_id.setText(realSceneJSON.discuss_count
											+ "");
									pl_number_id
											.setText(realSceneJSON.discuss_count
													+ "条评论");

									browse_id.setText(realSceneJSON.view_count
											+ "");
									// praiseFlg 1 means the current user has already praised this
									// item, shown with the red heart.
									if (realSceneJSON.praiseFlg == 1) {
										iv_praise
												.setImageResource(R.drawable.love_red);
									} else {
										iv_praise
												.setImageResource(R.drawable.praise_gery);
									}
									// Routes are appended before screen() runs, so one
									// notifyDataSetChanged afterwards covers the list.
									wayslist.addAll(realSceneJSON.route);
									screen(realSceneJSON.relation);
									listAdapter.notifyDataSetChanged();

									// Any route shows the recommended-routes header; an empty list
									// hides it.
									if (realSceneJSON.route.size() == 0) {
										ll_ways.setVisibility(View.GONE);
									} else if (realSceneJSON.route.size() > 0) {
										ll_ways.setVisibility(View.VISIBLE);
									}
									// bsgList was just filled by screen(), so an empty strip is
									// hidden rather than showing only its footer spacer.
									if (bsgList.size() == 0) {
										bsj.setVisibility(View.GONE);
									} else {
										bsj.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// A non-zero resultCode hides the optional sections silently; only
								// a failed call shows a message.
								bsj.setVisibility(View.GONE);
								ll_ways.setVisibility(View.GONE);
								xgtj_lin_id.setVisibility(View.GONE);
							}
						} else {
							bsj.setVisibility(View.GONE);
							ll_ways.setVisibility(View.GONE);
							xgtj_lin_id.setVisibility(View.GONE);
							T.showShort(SceneDetailActivity6.this,
									result.getMsg());
						}
					}
				});
	}

	/**
	 * Drops related items that point back at the current scene, then copies the rest into the
	 * strip's list. Requires realSceneJSON to be set.
	 */
	public void screen(List<RealSceneSimpleJSON> relation) {

		// Walks backwards so a removal does not shift the entries still to be checked; ids [5, 7,
		// 5] with current id 5 become [7].
		for (int i = relation.size() - 1; i >= 0; i--) {
			if (realSceneJSON.scene_id == relation.get(i).scene_id) {
				relation.remove(relation.get(i));
			}
		}
		if (relation.size() > 0) {
			xgtj_lin_id.setVisibility(View.VISIBLE);
		} else {
			xgtj_lin_id.setVisibility(View.GONE);
		}
		bsgList.clear();
		// initdata passes realSceneJSON.relation itself, so the list copied here is the one just
		// filtered.
		bsgList.addAll(realSceneJSON.relation);
		bsjAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		// Fetched on every click, though only the comment panel cases use it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.share_pinglun_btn_send:// 评论发送
			// Posting needs a logged-in user; logged-out users go to login, and blank input is
			// ignored.
			if (AppConfig.getUserInfo() != null) {
				String str = share_pinglun_et_input.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					discussFind(str);
					share_pinglun_et_input.clearFocus();
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.view_di:// 分享页面底部背景
			// Tapping the dim area behind the share panel runs setui, which slides the open panel
			// away.
			setui();
			break;
		case R.id.weixing_share:// 分享微信
			// Each share target closes the panel first, then hands the link, title, image and text
			// to ShareTools.
			setui();
			ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "山野行#运动# "
					+ realSceneJSON.scene_title, realSceneJSON.scene_img,
					realSceneJSON.scene_title + " "
							+ realSceneJSON.scene_content, false);
			break;
		case R.id.pengyouquan_share:// 分享朋友圈
			setui();
			// The moments variant puts title and content into the title argument and passes true
			// as the last flag.
			ShareTools.shareToWeiXin(this, realSceneJSON.wapurl, "山野行#运动#"
					+ realSceneJSON.scene_title + " "
					+ realSceneJSON.scene_content, realSceneJSON.scene_img,
					realSceneJSON.scene_title, true);
			break;
		case R.id.weibo_share:
			setui();
			String context = realSceneJSON.scene_content;
			String wtitle = realSceneJSON.scene_title;
			// Keeps title plus content within 100 characters: a 20-character title with 120
			// characters of content keeps the first 80 content characters and adds "...".
			if (context.length() + wtitle.length() > 100) {
				// Math.max keeps the end index at 0 or more, so a title of 100 characters or more
				// leaves only "...".
				context = context.substring(0, Math.max(0, 100 - wtitle.length())) + "...";
			}
			Platform platform = cn.sharesdk.framework.ShareSDK.getPlatform(
					this, SinaWeibo.NAME);
			// Registers this activity so the platform's onComplete, onCancel and onError calls
			// reach the toast handler.
			platform.setPlatformActionListener(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(this);
			ShareTools.shareToWeiBo(oks, this, platform.getName(), false,
					realSceneJSON.wapurl, "#山野行#「运动」" + realSceneJSON.scene_title
							+ "-" + context + " @山野行APP   查看：",
					realSceneJSON.scene_img);
			break;
		case R.id.QQ_kongjian_share:
			setui();
			ShareTools.shareToQzone(this, realSceneJSON.wapurl, "山野行#运动# "
					+ realSceneJSON.scene_title, realSceneJSON.scene_img,
					realSceneJSON.scene_content);
			break;
		case R.id.QQ_haoyou_share:
			setui();
			ShareTools.shareToQQ(this, realSceneJSON.wapurl, "山野行#运动# "
					+ realSceneJSON.scene_title, realSceneJSON.scene_img,
					realSceneJSON.scene_content);
			break;

		case R.id.tv_more:
			// Jumps the list back to the header row.
			listView.setSelection(0);
			break;
		case R.id.view_pl_top:// 评论空白
			// Shows and then hides the keyboard for the comment input, then setPlui closes the
			// panel, since plIsshow is true while it is open.
			imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
					0);
			setPlui();
			break;
		case R.id.close_id:// 评论关闭按钮
			imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
					0);
			setPlui();
			break;
		case R.id.ll_praise://点赞
			// Praise needs the loaded detail and a logged-in user; otherwise the login screen
			// opens.
			if (realSceneJSON != null) {
				if (AppConfig.getUserInfo() != null) {
					praiseFind();
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			break;
		case R.id.ll_comments://评论
			if (realSceneJSON != null) {
				// Uses the blurred header image as the comment panel background; blur() caches it,
				// so later opens reuse the same bitmap.
				comment_lin.setBackgroundDrawable(new BitmapDrawable(mContext
						.getResources(), blur()));
				// Forcing the flag false makes setPlui take its open branch whatever state it was
				// left in.
				plIsshow = false;
				setPlui();
			}
			break;
		case R.id.ll_share://分享
			if (realSceneJSON != null) {
				// Forcing the flag false makes setui slide the share panel in.
				isshow = false;
				setui();
			}
			break;
		case R.id.tv_moreways://更多线路
			startActivity(new Intent(this, WaysListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞接口
	 */
	private void praiseFind() {
		// The dialog opened here is closed at the end of the callback on both the success and the
		// failure path.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", scene_id);
		params.put("type", "5");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// The server answers with the new state in the first resultList
							// element; "1" means the item is now praised and anything else means
							// the praise was removed.
							JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
							String flg = resultList.getJSONObject(0).getString("praiseFlg");
							Intent mIntent = new Intent();
							if ("1".equals(flg)) {//点赞成功
								realSceneJSON.praise_count = realSceneJSON.praise_count + 1;
								realSceneJSON.praiseFlg = 1;
								iv_praise.setImageResource(R.drawable.love_red);
								mIntent.putExtra("ispraise", "1");
							}else{//取消点赞
								// The count never goes below 0, even if the local count was
								// already 0 when the praise was removed.
								if (realSceneJSON.praise_count > 0) {
									realSceneJSON.praise_count = realSceneJSON.praise_count - 1;
								}
								realSceneJSON.praiseFlg = 0;
								iv_praise.setImageResource(R.drawable.love_grey);
								mIntent.putExtra("ispraise", "0");
							}
							praise_id.setText(realSceneJSON.praise_count+"");
							// Reports the new praise state as result code 261 with the ispraise
							// extra, for a caller that started this activity for a result.
							setResult(261,mIntent);
						}else{
							T.showShort(SceneDetailActivity6.this, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	private void initFxView() {
		share_lin = (LinearLayout) findViewById(R.id.share_lin);
		// Setting a click listener, even null, makes the panel clickable, so taps on it are
		// consumed and do not reach view_di behind it.
		share_lin.setOnClickListener(null);
		view_di = findViewById(R.id.view_di);
		view_di.setOnClickListener(this);
		weixing_share = (TextView) findViewById(R.id.weixing_share);
		pengyouquan_share = (TextView) findViewById(R.id.pengyouquan_share);
		weibo_share = (TextView) findViewById(R.id.weibo_share);
		QQ_kongjian_share = (TextView) findViewById(R.id.QQ_kongjian_share);
		QQ_haoyou_share = (TextView) findViewById(R.id.QQ_haoyou_share);
		weixing_share.setOnClickListener(this);
		pengyouquan_share.setOnClickListener(this);
		weibo_share.setOnClickListener(this);
		QQ_kongjian_share.setOnClickListener(this);
		QQ_haoyou_share.setOnClickListener(this);
	}

	/**
	 * Toggles the share panel from isshow. Because isshow changes only when an animation ends, a
	 * second tap within 300 ms repeats the same slide.
	 */
	public void setui() {
		if (isshow) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		} else {
			share_lin.startAnimation(mShowAction);
			share_lin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
		}
	}

	public void initAnimation() {
		// Starts one full panel height below its place and slides up to rest over 300 ms; the end
		// listener records it as shown.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(300);
		mShowAction.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isshow = true;
			}
		});
		// Slides the panel from its place down by its own height; the end listener records it as
		// hidden.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mHiddenAction.setDuration(300);
		mHiddenAction.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isshow = false;
			}
		});
	}

	/**
	 * 初始化评论界面
	 */
	private void initPlView() {
		// Comment paging starts at page 1 each time the activity is created.
		plpagenumber = 1;
		view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
		comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
		view_pl_top.setOnClickListener(this);
		// comment_lin has no case in onClick, so taps on the panel body are consumed without
		// action.
		comment_lin.setOnClickListener(this);

		comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
		// Tapping a comment's avatar opens that author's profile, except for the logged-in user's
		// own comments. Logged-out users can open any profile.
		discussListListAdapter = new QBCommentListAdapter(discussList, this) {
			@Override
			public void headerOnClick(int position) {
				FindDiscuss findDiscuss = discussList.get(position);
				if (AppConfig.getUserInfo() != null) {

					if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
						Intent intent = new Intent(SceneDetailActivity6.this,PeopleDetailActivity.class);
						intent.putExtra("userid", findDiscuss.discuss_userid);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(SceneDetailActivity6.this,PeopleDetailActivity.class);
					intent.putExtra("userid", findDiscuss.discuss_userid);
					startActivity(intent);
				}

			}
		};
		comment_list_view.setAdapter(discussListListAdapter);
		pinglun_main = (RelativeLayout) findViewById(R.id.pinglun_main);// 评论
		pl_bsj_title = (TextView) findViewById(R.id.pl_bsj_title);
		pl_number_id = (TextView) findViewById(R.id.pl_number_id);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		close_id = (ImageView) findViewById(R.id.close_id);
		close_id.setOnClickListener(this);
		// Raises the page before requesting it; initPlData rolls it back if that page is empty.
		comment_list_view.setOnLoadListener(new MyOnLoadListener() {
			@Override
			public void onLoad() {
				plpagenumber = plpagenumber + 1;
				initPlData(plpagenumber, "more");
			}
		});
		comment_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap on someone else's comment makes it the reply target and forces the
						// keyboard up. Own comments and logged-out taps do nothing.
						if (AppConfig.getUserInfo() != null) {
							if (discussListListAdapter.getListShare().get(
									position).discuss_userid != AppConfig
									.getUserInfo().getUser_id()) {
								share_pinglun_et_input.requestFocus();
								FindDiscuss findDiscuss = discussListListAdapter
										.getListShare().get(position);
								InputMethodManager m2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								m2.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

								share_pinglun_et_input.setHint("回复："
										+ findDiscuss.discuss_nickname);// 回复:
								replyto = findDiscuss.discuss_userid;
								replytoname = findDiscuss.discuss_nickname;
							}
						}
					}
				});
		// Long-pressing an own comment asks to delete it; long-pressing someone else's sets the
		// reply target like a tap. Returning true stops a tap from firing as well.
		comment_list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int item, long id) {
						final FindDiscuss discuss = discussListListAdapter
								.getListShare().get(item);
						if (AppConfig.getUserInfo() != null) {
							if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig
									.getUserInfo().getUser_id()) {
								final ConfirmDialog confirmDialog = new ConfirmDialog(
										SceneDetailActivity6.this);
								confirmDialog.setContent("确定删除评论?");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog
										.setOnBtnClickListener(new OnBtnClickListener() {
											@Override
											public void onConfirm() {
												deleteMDiscuss(item);
											}

											@Override
											public void onCancel() {

											}
										});

							} else {
								share_pinglun_et_input.requestFocus();
								FindDiscuss findDiscuss = discussListListAdapter
										.getListShare().get(item);
								InputMethodManager m2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								m2.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

								share_pinglun_et_input.setHint("回复："
										+ findDiscuss.discuss_nickname);// 回复:
								replyto = findDiscuss.discuss_userid;
								replytoname = findDiscuss.discuss_nickname;
							}
						}
						return true;
					}
				});
		// Loads the first comment page while the activity is set up, before the panel is ever
		// opened.
		initPlData(1, "first");

		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
	}

	/**
	 * Blurs the header image once and caches the result in overlay, so later calls return the
	 * first blur even if the header image changes.
	 */
	private Bitmap blur() {
		if (null != overlay) {
			return overlay;
		}
		headertop.setDrawingCacheEnabled(true);
		// Copies the drawing cache, so the source bitmap stays valid after the cache is rebuilt.
		mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());
		float scaleFactor = 2;
		float radius = 40;
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// Works at half size to make the blur cheaper: a 1080 by 1035 header gives a 540 by 517
		// overlay, with the fraction cut off.
		overlay = Bitmap.createBitmap((int) (width / scaleFactor),
				(int) (height / scaleFactor), Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Scaling the canvas by one half makes the full-size bitmap drawn at 0,0 fill the
		// half-size overlay exactly; the filter flag smooths the downscale.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return overlay;
	}

	/**
	 * 评论方法
	 * @param str
	 */
	private void discussFind(String str) {
		// Checks login again because this method may be called apart from the send button.
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showProgressDialog("正在发送...");// 发送中...
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", scene_id);
			params.put("type", 5);
			params.put("content", str);
			// Sends the current reply target, which is 0 for a top-level comment.
			params.put("replyto", replyto);
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
							new WebServiceCallBack() {
								@Override
								public void callBack(Result result) {
									if (result.getCode() == 0) {
										BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
										// On success the new comment is built locally from the
										// first returned element plus the local reply target and
										// user id, and is shown at the top without reloading the
										// list.
										if (resultJson.getResultCode().equals("0")) {
											T.showShort(mContext, resultJson.getMessage());
											MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
												MyFindDiscussRes.MyFindDiscuss myFindDiscuss = findJson.getResultList().get(0);
												FindDiscuss findDiscuss = new FindDiscuss();
												findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
												findDiscuss.discuss_content = myFindDiscuss.discuss_content;
												findDiscuss.discuss_id = myFindDiscuss.discuss_id;
												findDiscuss.discuss_time = myFindDiscuss.discuss_time;
												findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
												findDiscuss.discuss_replyto = replyto;
												findDiscuss.reply_nickname = replytoname;
												findDiscuss.discuss_userid = AppConfig
														.getUserInfo().getUser_id();
												discussList.add(0,findDiscuss);
												discussListListAdapter.setListShare(discussList);
												discussListListAdapter.notifyDataSetChanged();

												share_pinglun_et_input.setText("");
												InputMethodManager imm = (InputMethodManager) getSystemService(
														Context.INPUT_METHOD_SERVICE);
												imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
												imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
														0);
												comment_list_view.setSelection(0);
												// Raises the local discussion count and refreshes
												// both places that show it.
												realSceneJSON.discuss_count = realSceneJSON.discuss_count + 1;
												pl_number_id.setText(realSceneJSON.discuss_count
																+ "条评论");
												comment_id.setText(realSceneJSON.discuss_count + "");
										}
									}else{
										T.showShort(mContext, result.getMsg());
									}
									// Closes the progress dialog whether the post succeeded or
									// failed.
									closeDialog();
								}
							});
		}
	}

	/**
	 * 删除评论
	 * @param item
	 */
	public void deleteMDiscuss(final int item) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The index comes from the long press, and the same index is removed on success, so the
		// list must not change between the press and the reply.
		params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
									discussListListAdapter.getListShare().remove(item);
									discussListListAdapter.notifyDataSetChanged();
									// The count is lowered only while above 0, then written to the
									// panel header and the header counter.
									if (realSceneJSON.discuss_count > 0) {
										realSceneJSON.discuss_count = realSceneJSON.discuss_count - 1;
									}
									pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
									comment_id.setText(realSceneJSON.discuss_count + "");
							} else {
								T.showShort(mContext,resultJson.getMessage());
							}
						}else{
							T.showShort(mContext,result.getMsg());
						}
					}
				});
	}

	public void setPlui() {
		// The closing branch starts the hide slide and restores the cover overlay that opening
		// hid: the play button for media type 1, the 360 icon and label otherwise.
		if (plIsshow) {
			comment_lin.startAnimation(mplHiddenAction);
			comment_lin.setVisibility(View.GONE);
			if (1 == realSceneJSON.media_type) {
				iv_bsj_play.setVisibility(View.VISIBLE);
			} else {
				qjt_icon.setVisibility(View.VISIBLE);
				qj_360_text.setVisibility(View.VISIBLE);
			}
		} else {
			if (1 == realSceneJSON.media_type) {
				iv_bsj_play.setVisibility(View.GONE);
			} else {
				qjt_icon.setVisibility(View.GONE);
				qj_360_text.setVisibility(View.GONE);
			}
			comment_lin.startAnimation(mplShowAction);
			pinglun_main.setVisibility(View.VISIBLE);
			comment_lin.setVisibility(View.VISIBLE);
			// The top blank area stays invisible until mplShowAction's end listener makes it
			// visible.
			view_pl_top.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * init回复评论Data
	 */
	public void initPlData(int pageNo, final String type) {
		// The pageNo sent is the plpagenumber field, not the pageNo argument; load-more raises the
		// field before calling.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", scene_id);
		params.put("type", 5);
		params.put("pageNo", plpagenumber);

		getResultByWebService("discAndPraise", "getItemDiscuss", params, AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);
							if (findJson.getResultCode().equals("0")) {
								if (findJson.getResultList() != null
										&& findJson.getResultList().size() > 0) {
									List<FindDiscuss> resultList = findJson.getResultList();
									// "first" and "down" replace the whole list with the page, and
									// "more" appends it; "down" and "more" also re-set the list on
									// the adapter.
									if (type.equals("first")) {// 第一次加载
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter.notifyDataSetChanged();
									} else if (type.equals("down")) {// 下拉刷新加载
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter.setListShare(discussList);
										discussListListAdapter.notifyDataSetChanged();
									} else if (type.equals("more")) {// 上滑加载更多
										if (resultList.size() > 0) {
											discussList.addAll(resultList);
											discussListListAdapter.setListShare(discussList);
											comment_list_view.loadMoreFinished();
											discussListListAdapter.notifyDataSetChanged();
										} else {
											comment_list_view.loadMoreFinished();
										}
									}
								} else {
									// An empty load-more page undoes the earlier increment: after
									// asking for page 3 and getting nothing, the field goes back
									// to 2, so the next load-more asks for 3 again.
									if (type.equals("more")) {
										plpagenumber = plpagenumber - 1;
									}
									// Ends the footer's loading state so the list can trigger
									// another load.
									comment_list_view.loadMoreFinished();
								}
							} else {
								comment_list_view.loadMoreFinished();
							}
						}else{
							comment_list_view.loadMoreFinished();
						}
					}
				});
	}

	public void initPLAnimation() {
		// Slides the comment panel up from one panel height below over 300 ms.
		mplShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		mplShowAction.setDuration(300);
		mplShowAction.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide in, the blank top area and the input row are shown and the panel
				// is recorded as open.
				view_pl_top.setVisibility(View.VISIBLE);
				pl_rel.setVisibility(View.VISIBLE);
				plIsshow = true;
			}
		});
		mplHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mplHiddenAction.setDuration(300);
		mplHiddenAction.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the blank top area as soon as the slide out starts, so it cannot be tapped
				// while the panel leaves.
				view_pl_top.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide out, the whole comment layer and its input row are hidden and
				// the panel is recorded as closed.
				plIsshow = false;
				pinglun_main.setVisibility(View.GONE);
				pl_rel.setVisibility(View.GONE);
			}
		});
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first event of a held key. While the comment layer
		// is visible, back closes it and the keyboard instead of leaving the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (pinglun_main.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
						0);
				setPlui();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers for root layout changes, which onLayoutChange uses to tell when the soft
		// keyboard opens or closes.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops any inline or fullscreen player when the page leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}

	/**
	 * With keyHeight 0, any shrink of the root's bottom edge counts as the keyboard opening and
	 * any growth as it closing. For example, 1800 to 1100 is opening and 1100 to 1800 clears the
	 * reply hint, name and target id.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

		// 根据布局底部的变化判断软键盘弹起或收起，收起时清除回复对象
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			// 键盘弹起
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			share_pinglun_et_input.setHint("");
			replytoname = "";
			replyto = 0;
		}
	}

	/**
	 * Maps arg1 values 1 to 3 to success, failure and cancel toasts. It returns false, so the
	 * message is not marked as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Each platform callback posts a what code to wHandler: 7 on complete, 8 on cancel and 9 on
	 * error.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 8;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 7;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	/**
	 * Created with the activity on the main thread, so its toasts run there whatever thread posted
	 * the message.
	 */
	private Handler wHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(mContext, "分享成功");
				break;
			case 8:
				T.showToastMsgText(mContext, "取消分享");
				break;
			case 9:
				T.showToastMsgText(mContext, "分享失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 这是一个文本点击时间的方法
	 * 
	 * @param textView
	 * @param text
	 */
	private void linktext(TextView textView, String text) {
		// Colours the first four characters, the #tag# part of the titles built in initdata, in
		// light blue with no underline. For "#运动# title" only "#运动#" is coloured.
		SpannableStringBuilder ss = new SpannableStringBuilder(text);
		// onClick is empty, so tapping the tag does nothing; the span is there only for its
		// drawing style.
		ClickableSpan span2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#78bbf5")); // 设置文本颜色
				// 去掉下划线
				ds.setUnderlineText(false);
			}
		};
		// Needs text at least four characters long; every caller passes a prefix of five
		// characters.
		ss.setSpan(span2, 0, 4, 0);
		textView.setText(ss);
		// LinkMovementMethod is what passes touches on the text to the clickable span.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
