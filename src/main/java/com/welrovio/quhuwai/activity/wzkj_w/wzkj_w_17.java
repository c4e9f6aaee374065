/*
 * Shows the detail page for one content item whose id and cover image arrive as intent extras. The
 * page includes a header that launches video, VR video or VR image viewing, counters for praise,
 * comments and views, a list of routes, and a row of related items. Two slide-up panels sit on
 * top: one for sharing and one for paged comments with post, reply and delete. onCreate builds the
 * views and animations, then starts the detail request, whose callback fills realSceneJSON; the
 * click, share and comment handlers read that object afterwards. Panel state lives in isshow and
 * plIsshow, which only the animation end callbacks set. The reply target lives in replyto and
 * replytoname, which a comment tap sets and a keyboard-close layout change clears.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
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
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.FastBlur;
import com.welrovio.quhuwai.activity.scene.WaysListActivity;
import com.welrovio.quhuwai.activity.scene.RouteDetailActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity4;
import com.welrovio.quhuwai.activity.scene.VrVideoActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity5;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for header, panel and share buttons. It is also the root view's
 * layout listener for keyboard detection and the ShareSDK callback receiver; a Handler.Callback
 * method reports results keyed by arg1.
 */
public class wzkj_w_17  extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
	private ImageButton title_back;
	private TextView actionbar_title;
	private View black;
	private RelativeLayout titlebar;
	private ListView listView;
	private ImageView headertop;// 头部图片
	private TJQBWaysDesListAdapter listAdapter;
	private ImageView iv_bsj_play;//视屏播放按钮图标
	private ImageView qjt_icon;// VR全景图标
	private TextView qj_360_text;// VR全景文字
	private TextView bsj_name;// 分类标签与标题
	
	private TextView tv_destination, praise_id, comment_id, share_id, // 描述、点赞数量、评论数量、分享
			browse_id;// 浏览量
	private ImageView iv_praise;// 点赞按钮

	private LinearLayout ll_comments, // 评论
			ll_share, // 分享
			comment_lin, // 评论布局
			view_pl_top;// 评论时页面上半截
	private LinearLayout ll_ways;// 路线
	private TJBsjHorizontalAdapter bsjAdapter;// 相关推荐

	private RecyclerView bsj;// 相关推荐Recyclerview
	private List<RealSceneSimpleJSON> bsgList;// 相关推荐数据
	private List<RouteJSON> wayslist;// 路线数据
	private LinearLayout ll_praise, xgtj_lin_id;
	private View view_di;// 分享的背景按钮
	private LinearLayout share_lin;// 分享布局
	private TextView weixing_share, // 微信分享
			pengyouquan_share, // 朋友圈分享
			weibo_share, // 微博分享
			QQ_kongjian_share, // QQ空间
			QQ_haoyou_share;// QQ好友
	private TranslateAnimation mShowAction;// 底部显示动画
	private TranslateAnimation mHiddenAction;// 底部隐藏动画

	private View activityRootView;

	private Context mContext;

	private TextView textView;

	/**
	 * Lets the scroll listener skip its very first callback, which fires when the list is first
	 * laid out rather than on a user scroll.
	 */
	private boolean isfirst = true;
	/**
	 * True only after the share panel's show animation has ended; setui reads it to decide whether
	 * to slide the panel in or out.
	 */
	private boolean isshow = false;

	private TextView pl_number_id, pl_bsj_title;// 评论条数,评论标题
	private ImageView close_id;// 关闭
	private EditText share_pinglun_et_input;// 发表评论

	private Button share_pinglun_btn_send;// 评论发送

	private RefreshListView comment_list_view;// 评论listview
	
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();

	private String scene_img;

	private long scene_id;

	private RelativeLayout pinglun_main;

	/**
	 * Current comment page, starting at 1; the load-more listener increments it before each
	 * request, and initPlData sends this field as the page number.
	 */
	private int plpagenumber;

	private QBCommentListAdapter discussListListAdapter;
	/**
	 * True only after the comment panel's show animation ends and false after its hide animation
	 * ends, so setPlui toggles on the last finished animation.
	 */
	private boolean plIsshow = false;
	private TranslateAnimation mplShowAction;
	private TranslateAnimation mplHiddenAction;
	private RelativeLayout pl_rel;

	/**
	 * Threshold in pixels that the root view's bottom must move before a layout change counts as
	 * the keyboard opening or closing; at 0, any nonzero change counts.
	 */
	private int keyHeight = 0;

	/**
	 * Null until the detail request succeeds with at least one result; praise, comment and share
	 * clicks check it before acting, and most later code reads counts and media type from it.
	 */
	private RealSceneJSON realSceneJSON;
	/**
	 * Header image height in pixels, computed in initheaderView and reused by the scroll listener
	 * to decide when the title bar turns white.
	 */
	private int height;


	/**
	 * initheaderView must run before initView because initView configures the list and the
	 * RecyclerView that the header inflation finds. Both panels' views must exist before initdata,
	 * because its callback writes pl_bsj_title and pl_number_id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_wzkj_w_17);
		mContext = this;
		activityRootView = findViewById(R.id.container);
		scene_img = getIntent().getStringExtra("scene_img");
		// A missing scene_id extra falls back to 0, which is then sent as-is in every request.
		scene_id = getIntent().getLongExtra("scene_id", 0);
		initheaderView();
		initAnimation();
		initPLAnimation();
		initView();
		initFxView();
		initPlView();
		initdata();
	}


	private void initheaderView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		title_back = (ImageButton) findViewById(R.id.actionbar_title_back);// 返回键
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);// 标题
		black = findViewById(R.id.black);// 背景底色
		listView = (ListView) findViewById(R.id.lv_destinationdetails);// listview
		// Inflating with a null parent is fine here because the view is handed straight to
		// addHeaderView, which supplies list layout params.
		View headerview = inflater.inflate(
				R.layout.wzkj_17_header2, null);// 加载布局
		
		xgtj_lin_id = (LinearLayout) headerview.findViewById(R.id.xgtj_lin_id);
		headertop = (ImageView) headerview
				.findViewById(R.id.image);// 图片
		iv_bsj_play = (ImageView) headerview.findViewById(R.id.iv_bsj_play);
		ll_praise = (LinearLayout) headerview.findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(this);// 点赞点击
		iv_praise = (ImageView) headerview.findViewById(R.id.iv_praise);
		ll_comments = (LinearLayout) headerview.findViewById(R.id.ll_comments);
		ll_comments.setOnClickListener(this);// 评论点击
		ll_share = (LinearLayout) headerview.findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);// 分享点击
		qjt_icon = (ImageView) headerview.findViewById(R.id.qjt_icon);
		qj_360_text = (TextView) headerview.findViewById(R.id.qj_360_text);
		ViewGroup.LayoutParams params = headertop.getLayoutParams();
		// Keeps the header at a 360:345 width-to-height ratio; on a 1080 px wide screen this gives
		// 1080 * 345 / 360 = 1035 px. Integer math truncates any fraction.
		height = ToolUtil.getDisplayWidth(this) * 345 / 360;
		params.height = height;
		headertop.setLayoutParams(params);
		// Shows the shrunken cover passed in the intent at once, so the header has an image before
		// the detail request returns.
		Glide.with(this)
				.load(MyURL.getImageUrlShrink(scene_img))
				.placeholder(R.drawable.default_img).into(headertop);
		headertop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail data arrives do nothing, since media type and video path
                // come from realSceneJSON.
                if (realSceneJSON != null) {
                    // Media types 1 and 3 are both videos and share the Wi-Fi check; any other
                    // value falls through to the VR image viewer below.
                    if (realSceneJSON.media_type == 1 || realSceneJSON.media_type == 3) {
                        final ConnectivityManager connectivityManager = (ConnectivityManager) wzkj_w_17.this
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        // Recomputes the network type on every tap and stores it in the shared
                        // static AppKey.isWifi; no active network counts as not Wi-Fi.
                        AppKey.isWifi = activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        if (AppKey.isWifi) {
                            if (realSceneJSON.media_type == 1) {
                                // Type 1 plays inline-style video in the library's full-screen
                                // player; type 3 hands the URL to VrVideoActivity under the "urls"
                                // key.
                                JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class,
                                        MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                            } else {
                                Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                startActivity(mIntent);
                            }
                        } else {
                            // Off Wi-Fi, playback waits for the user to confirm the data-use
                            // warning; confirm repeats the same type 1 versus type 3 branching as
                            // the Wi-Fi path.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_w_17.this);
                            confirmDialog.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
                            confirmDialog.setButtonText("确定", "取消");
                            confirmDialog.show();
                            confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

                                @Override
                                public void onConfirm() {
                                    if (realSceneJSON.media_type == 1) {
                                        JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class,
                                                MyURL.getVideoUrl(realSceneJSON.scene_video), "");
                                    } else {
                                        Intent mIntent = new Intent(mContext, VrVideoActivity.class);
                                        mIntent.putExtra("urls", MyURL.getVideoUrl(realSceneJSON.scene_video));
                                        startActivity(mIntent);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                        }
                    } else {// VR图片
                        // For VR images the same scene_video field is resolved through getImageUrl
                        // instead of getVideoUrl before being passed to wzkj_w_20.
                        Intent mIntent = new Intent(mContext, wzkj_w_20.class);
                        mIntent.putExtra("urls",
                                MyURL.getImageUrl(realSceneJSON.scene_video));
                        startActivity(mIntent);
                    }
                }
            }
        });
		tv_destination = (TextView) headerview.findViewById(R.id.tv_destination);// 描述

		bsj = (RecyclerView) headerview.findViewById(R.id.bsj);// 相关推荐
		ll_ways = (LinearLayout) headerview.findViewById(R.id.ll_ways);// 路线

		// Stays hidden until the detail callback sees a non-empty route list.
		ll_ways.setVisibility(View.GONE);// 隐藏路线，等后台传入数据

		bsj_name = (TextView) headerview.findViewById(R.id.bsj_name);// 分类标签与标题
		

		share_id = (TextView) headerview.findViewById(R.id.share_id);// 分享
        share_id.setOnClickListener(this);
		comment_id = (TextView) headerview.findViewById(R.id.comment_id);// 评论
        comment_id.setOnClickListener(this);
		browse_id = (TextView) headerview.findViewById(R.id.browse_id);// 浏览量
		praise_id = (TextView) headerview.findViewById(R.id.praise_id);// 点赞数量
        // Once added, the header occupies list position 0, so route rows start at position 1.
        listView.addHeaderView(headerview);// 设置header
	}


	private void initView() {
		wayslist = new ArrayList<RouteJSON>();// 路线数据
		bsgList = new ArrayList<RealSceneSimpleJSON>();// 推荐数据
		// Appended as a footer to the horizontal related-items list; it is a white 8 dp by 180 dp
		// spacer after the last card.
		textView = new TextView(this);// 尾部
		textView.setBackgroundResource(R.color.white);
		textView.setWidth(DensityUtils.dp2px(this, 8));
		textView.setHeight(DensityUtils.dp2px(this, 180));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bsj.setLayoutManager(layoutManager);
		bsj.setItemAnimator(new DefaultItemAnimator());
		// Each related-item tap opens a detail screen chosen by scene_type, passing the same
		// scene_img and scene_id extras this activity reads in onCreate. Types outside 1 to 6
		// build the intent but start nothing.
		bsjAdapter = new TJBsjHorizontalAdapter(this, bsgList) {

			@Override
			public void ItemClick(int position, RealSceneSimpleJSON bean) {
				List<RealSceneSimpleJSON> realSceneJsons = new ArrayList<RealSceneSimpleJSON>();
				Intent mIntent = new Intent();
				mIntent.putExtra("scene_img", bean.scene_img);
				mIntent.putExtra("scene_id", bean.scene_id);
				if (bean.scene_type == 1) {// 景点
					// For scene_type 1, a user_id of 18 reopens this same activity class as a new
					// instance for the tapped item; any other user_id goes to
					// SceneDetailActivity4.
					if (bean.user_id == 18) {
						mIntent.setClass(mContext, wzkj_w_17.class);
						startActivity(mIntent);
					} else {
						mIntent.setClass(mContext, SceneDetailActivity4.class);
						startActivity(mIntent);
					}
				} else if (bean.scene_type == 2) {// 装备
					mIntent.setClass(mContext, wzkj_w_21.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 3) {// 专访
					mIntent.setClass(mContext, wzkj_w_22.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 4) {// 路线
					mIntent.setClass(mContext, RouteDetailActivity.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 5) {// 猎奇
					mIntent.setClass(mContext, SceneDetailActivity5.class);
					startActivity(mIntent);
				} else if (bean.scene_type == 6) {// 运动
					mIntent.setClass(mContext, SceneDetailActivity6.class);
					startActivity(mIntent);
				}

			}

		};

		bsj.setAdapter(bsjAdapter);
		bsjAdapter.addFooter(textView);// 添加尾部
		bsjAdapter.notifyDataSetChanged();
		// Route rows are backed directly by wayslist, so the detail callback only has to refill
		// that list and notify.
		if (listAdapter == null) {
			listAdapter = new TJQBWaysDesListAdapter(wayslist, this);
		}
		listView.setAdapter(listAdapter);

		listAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// Position 0 is the header, so a tap at pos 3 reads wayslist.get(2).
				if (pos != 0) {// 点击listView 头部不做处理
					RouteJSON waysBean = wayslist.get(pos - 1);
					Intent mIntent = new Intent(wzkj_w_17.this,
							WebViewActivity.class);
					mIntent.putExtra("wapurl", waysBean.wapurl);
					mIntent.putExtra("inter_title", waysBean.route_title);
					mIntent.putExtra("inter_cover", waysBean.route_cover);
					mIntent.putExtra("source", 6);
					startActivity(mIntent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 头部图片滚出标题栏后显示白色标题栏
				if (isfirst) {
					isfirst = false;
				} else {
					// Only checked while the header is still the first visible child; once it has
					// scrolled off entirely, the title bar keeps whatever style it had last.
					if (listView.getFirstVisiblePosition() == 0) {

						View view2 = listView.getChildAt(0);
						int top = view2.getTop();

						// -top is how far the header has scrolled up. With height 1035 px and 50
						// dp = 150 px at density 3, the bar turns white once 885 px or more has
						// scrolled off, leaving 150 px of image under the bar.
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
	 * Loads the item detail without cache and applies it to the header, route list and related
	 * items. myId is added only when a user is logged in, so the response can carry that user's
	 * praise state.
	 */
	private void initdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("scene_id", scene_id);
		if (AppConfig.getUserInfo() != null) {
			params.put("myId", AppConfig.getUserInfo().getUser_id());
		}
		getResultByWebServiceNoCache("qhw1001", "func_sub1104",
				params, 30000, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Code 0 is transport success; the payload's own resultCode "0" is checked
						// separately below.
						if (result.getCode() == 0) {// 成功
							RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(), RealSceneJSONRes.class);
							if ("0".equals(jsons.getResultCode())) {
								listView.setVisibility(View.VISIBLE);
								List<RealSceneJSON> mjJson = jsons.getResultList();
								wayslist.clear();
								// An empty result list leaves every header view at its initial
								// state and realSceneJSON null, so later praise, comment and share
								// taps are ignored.
								if (mjJson.size() > 0) {
									realSceneJSON = mjJson.get(0);
									// Chooses the overlay badge on the header image: a play icon
									// for type 1, a VR icon with a text label for type 3, and the
									// VR icon with a different label for any other value.
									if (1 == realSceneJSON.media_type) {// 视屏
										iv_bsj_play.setVisibility(View.VISIBLE);
										qjt_icon.setVisibility(View.GONE);
										qj_360_text.setVisibility(View.GONE);
									} else if (3 == realSceneJSON.media_type) {// VR全景视频
										iv_bsj_play.setVisibility(View.GONE);
										qjt_icon.setVisibility(View.VISIBLE);
										qj_360_text.setVisibility(View.VISIBLE);
										qjt_icon.setBackgroundResource(R.drawable.bsjvr_play);
										qj_360_text.setText("VR全景视频");
									} else {// VR全景图片
										iv_bsj_play.setVisibility(View.GONE);
										qjt_icon.setVisibility(View.VISIBLE);
										qj_360_text.setVisibility(View.VISIBLE);
										qj_360_text.setText("VR全景图片");
									}
									actionbar_title.setText(realSceneJSON.scene_title);
									// The same hashtag-plus-title string goes to the comment panel
									// title and to bsj_name, where linktext colors the first four
									// characters. A scene_type outside 0 to 6 leaves both texts
									// unset.
									switch (realSceneJSON.scene_type) {
										case 0:// 全部
											pl_bsj_title.setText("#全部# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#全部# "
													+ realSceneJSON.scene_title);
											break;
										case 1:// 景点
											pl_bsj_title.setText("#景点# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#景点# "
													+ realSceneJSON.scene_title);
											break;
										case 2:// 装备
											pl_bsj_title.setText("#装备# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#装备# "
													+ realSceneJSON.scene_title);
											break;
										case 3:// 专访
											pl_bsj_title.setText("#专访# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#专访# "
													+ realSceneJSON.scene_title);
											break;
										case 4:// 线路
											pl_bsj_title.setText("#线路# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#线路# "
													+ realSceneJSON.scene_title);
											break;
										case 5:// 猎奇
											pl_bsj_title.setText("#猎奇# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#猎奇# "
													+ realSceneJSON.scene_title);
											break;
										case 6:// 运动
											pl_bsj_title.setText("#运动# "
													+ realSceneJSON.scene_title);
											linktext(bsj_name, "#运动# "
													+ realSceneJSON.scene_title);
											break;
									}

									tv_destination.setText(realSceneJSON.scene_content);  // 景点文字描述
									praise_id.setText(realSceneJSON.praise_count + "");
									comment_id.setText(realSceneJSON.discuss_count + "");
									pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
									browse_id.setText(realSceneJSON.view_count + "");
									// praiseFlg 1 means the current user has already praised this
									// item, so the filled heart is shown.
									if (realSceneJSON.praiseFlg == 1) {
										iv_praise.setImageResource(R.drawable.love_red);
									} else {
										iv_praise.setImageResource(R.drawable.praise_gery);
									}
									// Routes are appended after wayslist was cleared above, so a
									// repeated load does not duplicate rows. screen runs before
									// the visibility check below because it fills bsgList.
									wayslist.addAll(realSceneJSON.route);
									screen(realSceneJSON.relation);// 相关推荐
									listAdapter.notifyDataSetChanged();
									// Shows the route section only when there is at least one
									// route.
									if(realSceneJSON.route.size()==0){
										ll_ways.setVisibility(View.GONE);
									}else if (realSceneJSON.route.size() > 0) {
										ll_ways.setVisibility(View.VISIBLE);
									}
									// Hides the related-items list when nothing remains after
									// screen has removed the current item.
									if (bsgList.size() == 0) {// 没有相关推荐时隐藏
										bsj.setVisibility(View.GONE);

									} else {
										bsj.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// Both a non-zero resultCode and a failed request hide the route,
								// related list and related header; only the failed request shows
								// the server message.
								bsj.setVisibility(View.GONE);
								ll_ways.setVisibility(View.GONE);
								xgtj_lin_id.setVisibility(View.GONE);
							}
						} else {
							bsj.setVisibility(View.GONE);
							ll_ways.setVisibility(View.GONE);
							xgtj_lin_id.setVisibility(View.GONE);
							T.showShort(wzkj_w_17.this,
									result.getMsg());
						}

					}
				});

	}

	/**
	 * 筛选相关推荐，去掉当前景点
	 * 
	 * @param relation
	 */
	public void screen(List<RealSceneSimpleJSON> relation) {
		// Walks backward so removing an element does not shift indexes that are still to be
		// visited. Every entry with the current scene_id is removed, including duplicates.
		for (int i = relation.size() - 1; i >= 0; i--) {
			if (realSceneJSON.scene_id == relation.get(i).scene_id) {
				relation.remove(relation.get(i));
			}
		}
		if(relation.size()>0){
			xgtj_lin_id.setVisibility(View.VISIBLE);
		}else {
			xgtj_lin_id.setVisibility(View.GONE);
		}
		bsgList.clear();
		// Callers pass realSceneJSON.relation, so this copies the already-filtered list into the
		// adapter's backing list.
		bsgList.addAll(realSceneJSON.relation);
		bsjAdapter.notifyDataSetChanged();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		// Fetched once per click because several cases below hide or show the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (view.getId()) {
		case R.id.tv_more:
			listView.setSelection(0);// 滚动到顶部

			break;
		case R.id.ll_praise: // 点赞
			if (realSceneJSON != null) {
				if (AppConfig.getUserInfo()!= null) {
					praiseFind();
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			break;
		case R.id.ll_comments:// 评论底部按钮
            // Taps before the detail data arrives do nothing.
            if (realSceneJSON != null) {// 数据加载完成前不响应点击
				// Uses the blurred header snapshot as the comment panel background; blur() caches
				// its bitmap, so later opens reuse the first snapshot.
				comment_lin
						.setBackgroundDrawable(new BitmapDrawable(mContext
								.getResources(), blur()));
				// Forcing the flag to false makes setPlui always take its show branch from this
				// button, whatever the last animation left.
				plIsshow = false;
				setPlui();
			}

			break;
		case R.id.ll_share:// 分享底部
            if (realSceneJSON != null) {// 数据加载完成前不响应点击
				// Same forcing for the share panel: this button always opens it.
				isshow = false;
				setui();
			}
			break;
		case R.id.share_pinglun_btn_send: // 评论发送按钮
			// Sending requires login; empty input is ignored and keeps focus, while a non-empty
			// send clears focus right after the request starts.
			if (AppConfig.getUserInfo() != null) {

				String content = share_pinglun_et_input.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					discussFind(content);
					share_pinglun_et_input.clearFocus();
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}

			break;
		case R.id.view_di:// 底部点击关闭
			setui();
			break;
		case R.id.view_pl_top:// 评论界面上半部分点击关闭
			// Forces the keyboard shown and then hides it by window token before closing the
			// panel, so the hide always has an open keyboard to act on.
			imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
					0);
			setPlui();
			break;
		case R.id.close_id:// X按钮
			imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(),
					0);
			setPlui();
			break;
		// Every share button first slides the panel out, then shares the item's wapurl with a
		// title, cover image and description built from realSceneJSON.
		case R.id.weixing_share:// 微信
			setui();// 隐藏动画
			// The flag passed last selects the WeChat target: false here for a chat share, true in
			// the next case for Moments, which gets title and content merged into one title
			// string.
			ShareTools.shareToWeiXin(wzkj_w_17.this,realSceneJSON.wapurl, "趣户外#景点# "+realSceneJSON.scene_title, realSceneJSON.scene_img,realSceneJSON.scene_title+" "+realSceneJSON.scene_content,false);
			break;
		case R.id.pengyouquan_share:// 朋友圈
			setui();// 隐藏动画
			ShareTools.shareToWeiXin(wzkj_w_17.this,realSceneJSON.wapurl, "趣户外#景点#"+realSceneJSON.scene_title+" "+realSceneJSON.scene_content, realSceneJSON.scene_img,realSceneJSON.scene_title,true);
			break;
		case R.id.weibo_share:// 微博
			setui();// 隐藏动画
			String context = realSceneJSON.scene_content;
			String wtitle = realSceneJSON.scene_title;
			// Keeps title plus content within 100 characters for the post text. With a 20-char
			// title and 120-char content, the content is cut to its first 80 characters and "..."
			// is appended.
			if (context.length() + wtitle.length() > 100) {
				context = context.substring(0,
						(100 - wtitle.length())) + "...";
			}
			// Registering this activity as listener routes Weibo results to onComplete, onError
			// and onCancel, which post to wHandler.
			Platform platform = ShareSDK.getPlatform(wzkj_w_17.this,
					SinaWeibo.NAME);
			platform.setPlatformActionListener(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(this);
			ShareTools.shareToWeiBo(oks,wzkj_w_17.this, platform.getName(),false,realSceneJSON.wapurl,"#趣户外#「景点」"+realSceneJSON.scene_title+"-"+context+" @趣户外APP   查看：",realSceneJSON.scene_img);
			break;
		case R.id.QQ_kongjian_share:// QQ空间分享
			setui();// 隐藏动画
			ShareTools.shareToQzone(wzkj_w_17.this,realSceneJSON.wapurl, "趣户外#景点# "+realSceneJSON.scene_title, realSceneJSON.scene_img,realSceneJSON.scene_content);
			break;
		case R.id.QQ_haoyou_share:// QQ好友分享
			setui();// 隐藏动画
			ShareTools.shareToQQ(wzkj_w_17.this,realSceneJSON.wapurl, "趣户外#景点# "+realSceneJSON.scene_title, realSceneJSON.scene_img,realSceneJSON.scene_content);
			break;
		case R.id.tv_moreways:// 更多路线
			Intent mIntent = new Intent(wzkj_w_17.this,
					WaysListActivity.class);
			startActivity(mIntent);
			break;

		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registers the root view listener each time the activity resumes, so keyboard open and
		// close can be inferred from changes to its bottom edge.
		activityRootView.addOnLayoutChangeListener(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		// 释放所有视频
		JCVideoPlayer.releaseAllVideos();

	}

	/**
	 * Toggles praise on the server; the response's first resultList entry reports the new state
	 * through praiseFlg. The local count and icon are then adjusted by one, not reloaded.
	 */
	private void praiseFind() {
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", scene_id);
		params.put("type", "5");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise",
				params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {

							// Parses the raw JSON rather than a bean and reads praiseFlg as a
							// string, so "1" means praised and any other value means not praised.
							JSONObject obj = JSON.parseObject(result.getMsg());
							JSONArray resultList = obj.getJSONArray("resultList");
							String flg = resultList.getJSONObject(0).getString(
									"praiseFlg");
							Intent mIntent = new Intent();
							if ("1".equals(flg)) {// 点赞，+1

								realSceneJSON.praise_count = realSceneJSON.praise_count + 1;
								realSceneJSON.praiseFlg = 1;
								iv_praise.setImageResource(R.drawable.love_red);
								mIntent.putExtra("ispraise", "1");// 返回给上一个界面是否是点的赞
							} else {

								// Never lets the shown count go below zero on an unpraise.
								if(realSceneJSON.praise_count>0){
									realSceneJSON.praise_count = realSceneJSON.praise_count -1;
								}
								realSceneJSON.praiseFlg = 0;
								iv_praise.setImageResource(R.drawable.love_grey);
								mIntent.putExtra("ispraise", "0");
							}

							praise_id.setText( ""+realSceneJSON.praise_count);
							// 把点赞结果返回给上一个界面
							wzkj_w_17.this.setResult(261, mIntent);
						} else {

							T.showShort(wzkj_w_17.this,
									result.getMsg());
						}
						// Runs on both success and failure, so the progress dialog opened at the
						// start is always dismissed.
						closeDialog();

					}

				});
	}
	private void initFxView() {// 分享布局控件
		share_lin = (LinearLayout) findViewById(R.id.share_lin);// 分享
		// A null listener still marks the panel clickable, so taps on the panel are consumed and
		// do not reach view_di behind it, which would close the panel.
		share_lin.setOnClickListener(null);
		view_di = findViewById(R.id.view_di);
		// view_di is the dimmed area behind the share panel; tapping it closes the panel through
		// setui.
		view_di.setOnClickListener(wzkj_w_17.this);
		weixing_share = (TextView) findViewById(R.id.weixing_share);
		pengyouquan_share = (TextView) findViewById(R.id.pengyouquan_share);
		weibo_share = (TextView) findViewById(R.id.weibo_share);
		QQ_kongjian_share = (TextView) findViewById(R.id.QQ_kongjian_share);
		QQ_haoyou_share = (TextView) findViewById(R.id.QQ_haoyou_share);
		weixing_share.setOnClickListener(wzkj_w_17.this);
		pengyouquan_share.setOnClickListener(wzkj_w_17.this);
		weibo_share.setOnClickListener(wzkj_w_17.this);
		QQ_kongjian_share.setOnClickListener(wzkj_w_17.this);
		QQ_haoyou_share.setOnClickListener(wzkj_w_17.this);

	}

	/**
	 * 分享面板的显示与隐藏
	 */
	public void setui() {
		// Starts the slide animation and changes visibility in the same call; isshow itself flips
		// only when the animation ends, so a second tap during the 300 ms slide repeats the same
		// direction.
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

	/**
	 * Builds the share panel's slide animations in units of the panel's own height; show moves
	 * from 1.0 (one full height below) to 0, and hide does the reverse.
	 */
	public void initAnimation() {
		/**
		 * Animation.RELATIVE_TO_SELF 相对于自身，也就是相对于使用动画这个属性的组件
		 */
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Marks the share panel open only after it has fully slid in.
				isshow = true;
			}
		});
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mHiddenAction.setDuration(300);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Marks the share panel closed after the slide-out finishes.
				isshow = false;

			}
		});

	}

	/**
	 * Sets up the comment panel: the list and its adapter, the send and close buttons, load-more,
	 * tap-to-reply and long-press delete or reply. It then requests page 1 right away, so comments
	 * are ready before the panel is first opened.
	 */
	private void initPlView() {// 评论界面控件
		// 页数
		plpagenumber = 1;
		view_pl_top = (LinearLayout) findViewById(R.id.view_pl_top);
		comment_lin = (LinearLayout) findViewById(R.id.comment_lin);
		view_pl_top.setOnClickListener(wzkj_w_17.this);
		comment_lin.setOnClickListener(wzkj_w_17.this);
		comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
		discussListListAdapter = new QBCommentListAdapter(discussList,
				wzkj_w_17.this){

			@Override
			public void headerOnClick(int position) {
				// When logged in, tapping one's own avatar does nothing; any other avatar opens
				// PeopleDetailActivity with that commenter's id.
				FindDiscuss findDiscuss = discussList.get(position);
				if (AppConfig.getUserInfo() != null) {
					if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
						Intent intent = new Intent(wzkj_w_17.this, PeopleDetailActivity.class);
						intent.putExtra("userid", findDiscuss.discuss_userid);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(wzkj_w_17.this, PeopleDetailActivity.class);
					intent.putExtra("userid", findDiscuss.discuss_userid);
					startActivity(intent);
				}

			}
		};


		comment_list_view.setAdapter(discussListListAdapter);
		pinglun_main = (RelativeLayout) findViewById(R.id.pinglun_main);
		pl_bsj_title = (TextView) findViewById(R.id.pl_bsj_title);
		pl_number_id = (TextView) findViewById(R.id.pl_number_id);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		close_id = (ImageView) findViewById(R.id.close_id);
		close_id.setOnClickListener(this);
		comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

            @Override
            public void onLoad() {
                // Advances the shared page counter first because initPlData reads plpagenumber,
                // not its argument, to choose the page.
                plpagenumber++;
                initPlData(plpagenumber, "more");
            }
        });
		comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only logged-in users can reply, and tapping one's own comment does nothing.
				// Otherwise the input gets focus, the keyboard is toggled, and replyto/replytoname
				// record the target that the next send will use.
				if (AppConfig.getUserInfo() != null) {
					if (discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig.getUserInfo().getUser_id()) {
						share_pinglun_et_input.requestFocus();
						FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position);

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
						replyto = findDiscuss.discuss_userid;
						replytoname = findDiscuss.discuss_nickname;
					}
				}

			}

		});
		comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int item,
										   long id) {
				// Long-press on one's own comment asks to delete it by list index; on someone
				// else's comment it starts a reply exactly as a tap does. Logged-out users get no
				// action.
				FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
				if (AppConfig.getUserInfo() != null) {
					if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig.getUserInfo().getUser_id()) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_w_17.this);
						confirmDialog.setContent("确定删除评论?");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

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
						FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(item);

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						share_pinglun_et_input.setHint("回复：" + findDiscuss.discuss_nickname);
						replyto = findDiscuss.discuss_userid;
						replytoname = findDiscuss.discuss_nickname;
					}
				}
				// Returning true consumes the long press, so the tap listener does not also fire
				// for it.
				return true;
			}
		});
		// Starts the first page before share_pinglun_et_input is looked up; the "first" callback
		// path only touches the list and adapter.
		initPlData(1, "first");
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);

	}

	private Bitmap mBitmap = null;
	private Bitmap overlay = null;

	/**
	 * Builds, once per activity, a blurred and half-size copy of the header image for the comment
	 * panel background. Later calls return the cached bitmap unchanged.
	 */
	private Bitmap blur() {
		if (null != this.overlay) {
			return this.overlay;
		}

		// Enabling the drawing cache lets getDrawingCache return a bitmap of the header as
		// currently drawn, which is copied so the cache can change without affecting the snapshot.
		headertop.setDrawingCacheEnabled(true);
		mBitmap = Bitmap.createBitmap(headertop.getDrawingCache());
		float scaleFactor = 2;
		float radius = 40;

		// 先缩小再模糊
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// Downscales before blurring so the blur touches a quarter of the pixels. A 1080 x 1035
		// snapshot becomes a 540 x 517 bitmap (int casts truncate), drawn with bitmap filtering
		// through a 0.5 canvas scale.
		overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);

		// 使用FastBlur进行模糊
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		return this.overlay;
	}

	/**
	 * 0 means a plain comment; a comment tap sets the target, and a keyboard close detected in
	 * onLayoutChange resets it to 0.
	 */
	private long replyto = 0;// 回复评论的id
	private String replytoname;// 回复评论的Name

	/**
	 * 评论
	 */
	private void discussFind(String content) {
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showProgressDialog("正在发送...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", scene_id);// 景点id
			params.put("type", 5);
			params.put("content", content);// 评论内容
			// Sends 0 unless a reply target was set by tapping another user's comment.
			params.put("replyto", replyto);// 回复id 默认为0
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss",
				params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							// Both parses read the same response body: first for the status and
							// message, then for the created comment's fields.
							if (resultJson.getResultCode().equals("0")) {
								T.showShort(mContext,
										resultJson.getMessage());
								MyFindDiscussRes findJson = JSON.parseObject(
										result.getMsg(),
										MyFindDiscussRes.class);
								MyFindDiscussRes.MyFindDiscuss myFindDiscuss = findJson
										.getResultList().get(0);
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
								// Inserting at index 0 and scrolling to position 0 below makes the
								// new comment visible at the top.
								discussList.add(0, findDiscuss);
								discussListListAdapter
										.setListShare(discussList);

								discussListListAdapter.notifyDataSetChanged();
								share_pinglun_et_input.setText("");
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								 // Forces the keyboard shown and then hides it by window token, so
								 // it closes after a send.
								 imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
								 imm.hideSoftInputFromWindow(
								 share_pinglun_et_input.getWindowToken(),
								 0);
								comment_list_view.setSelection(0);
								// Updates both the panel's "N条评论" text and the header count from
								// the same incremented field.
								realSceneJSON.discuss_count = realSceneJSON.discuss_count+1;
								pl_number_id.setText(realSceneJSON.discuss_count + "条评论");
								comment_id.setText(""+realSceneJSON.discuss_count);
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}

				});
		}
	}
	/**
	 * 删除评论
	 *
	 */
	public void deleteMDiscuss(final int item) {
		// Deletes the comment at the adapter list index; the index is captured when the long press
		// happens and used again when the response returns.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);// 评论id
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {

						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
								// Removes by index from the adapter's list, then lowers the shared
								// count, never below zero, and refreshes both count labels.
								discussListListAdapter.getListShare().remove(item);
								discussListListAdapter.notifyDataSetChanged();
								if(realSceneJSON.discuss_count>0){
									realSceneJSON.discuss_count = realSceneJSON.discuss_count-1;
								}
								pl_number_id.setText(realSceneJSON.discuss_count+"条评论");
								comment_id.setText(""+realSceneJSON.discuss_count);
							} else {
								T.showShort(mContext, resultJson.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}

					}
				});

	}

	/**
	 * 评论面板的显示与隐藏
	 */
	public void setPlui() {
		// Toggles the comment panel and keeps the header media badge in step: the badge is hidden
		// while the panel is open and restored when it closes, using media type 1 versus anything
		// else.
		if (plIsshow) {
			comment_lin.startAnimation(mplHiddenAction);
			comment_lin.setVisibility(View.GONE);
			if (1 == realSceneJSON.media_type) {// 视屏
				iv_bsj_play.setVisibility(View.VISIBLE );
			} else  {// VR
				qjt_icon.setVisibility(View.VISIBLE);
				qj_360_text.setVisibility(View.VISIBLE);
			}

		} else {
			if (1 == realSceneJSON.media_type) {// 视屏
				iv_bsj_play.setVisibility(View.GONE );
			} else  {// VR
				qjt_icon.setVisibility(View.GONE);
				qj_360_text.setVisibility(View.GONE);
			}
			// The show animation starts before the container is made visible, so it runs as soon
			// as the panel is laid out.
			comment_lin.startAnimation(mplShowAction);
			pinglun_main.setVisibility(View.VISIBLE);
			comment_lin.setVisibility(View.VISIBLE);
			// Kept invisible during the slide so a tap on the top area cannot close the panel
			// mid-animation; the show animation's end makes it visible.
			view_pl_top.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * 评论页面获取数据方法，请求的页码取自 plpagenumber
	 *
	 * @param pageNo
	 *            第几页
	 * @param type
	 *            first、down 或 more
	 */
	public void initPlData(int pageNo, final String type) {
		// Fetches one page of comments; type chooses whether the page replaces the list ("first",
		// "down") or is appended ("more").
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", scene_id);// 内容id
		params.put("type", 5);
		params.put("pageNo", plpagenumber);// 请求页
		getResultByWebService("discAndPraise", "getItemDiscuss",
				params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON.parseObject(result
									.getMsg(), MyDiscussJson.class);
							if (findJson.getResultCode().equals("0")) {
								if (findJson.getResultList()!=null && findJson.getResultList().size() > 0) {
									List<FindDiscuss> resultList = findJson
											.getResultList();
									// "first" refills discussList in place and only notifies;
									// "down" and "more" also re-pass the list to setListShare.
									if (type.equals("first")) {
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter.notifyDataSetChanged();
									} else if (type.equals("down")) {
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter
												.setListShare(discussList);
										discussListListAdapter
												.notifyDataSetChanged();
									} else if (type.equals("more")) {
										if (resultList.size() > 0) {
											discussList.addAll(resultList);
											discussListListAdapter
													.setListShare(discussList);
											// Ends the list's load-more state on every path except
											// a successful "first" or "down" page, including empty
											// pages, error codes and failed requests.
											comment_list_view.loadMoreFinished();
											discussListListAdapter
													.notifyDataSetChanged();
										} else {
											comment_list_view.loadMoreFinished();
										}
									}
								} else {
									comment_list_view.loadMoreFinished();
								}
							} else {
								comment_list_view.loadMoreFinished();
							}
						} else {
							comment_list_view.loadMoreFinished();
						}
					}

				});
	}

	/**
	 * Builds the comment panel's slide animations, which use the same geometry as the share
	 * panel's: they enter from one own height below and leave the same way.
	 */
	public void initPLAnimation() {
		/**
		 * Animation.RELATIVE_TO_SELF 相对于自身，也就是相对于使用动画这个属性的组件
		 */
		mplShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mplShowAction.setDuration(300);
		mplShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The top tap area and pl_rel become visible only once the panel is fully in
				// place, and plIsshow is set at the same time.
				view_pl_top.setVisibility(View.VISIBLE);
				pl_rel.setVisibility(View.VISIBLE);
				plIsshow = true;
			}
		});
		mplHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mplHiddenAction.setDuration(300);
		mplHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the top tap area as soon as closing starts; the container and pl_rel
				// disappear only after the slide-out ends.
				view_pl_top.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				plIsshow = false;
				pinglun_main.setVisibility(View.GONE);
				pl_rel.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the comment panel visible, a first Back press closes the keyboard and the panel and
		// is consumed. Otherwise Back goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (pinglun_main.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
	public void onLayoutChange(View v, int left, int top, int right,
							   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Compares the root view's bottom edge before and after layout, ignoring first layouts
		// where either value is 0. For example, a bottom going from 1100 to 1920 is a growth of
		// 820, treated as the keyboard closing.
		if (oldBottom != 0 && bottom != 0
				&& (oldBottom - bottom > keyHeight)) {
			// 软键盘弹起
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			// 软键盘收起，清除回复对象
			share_pinglun_et_input.setHint("");
			replytoname = "";
			replyto = 0;


		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Maps arg1 values 1, 2 and 3 to success, failure and cancel toasts; other values show
		// nothing.
		switch (msg.arg1) {
			case 1: {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}

			break;
			case 2: {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			break;
			case 3: {
				Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
			}

			break;
		}
		// Returning false reports the message as unhandled by this callback.
		return false;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * Share results posted here are therefore shown as toasts on that thread, whichever thread the
	 * callback ran on.
	 */
	private Handler wHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 8:{
					T.showToastMsgText(mContext, "取消分享");
				}break;
				case 7:{
					T.showToastMsgText(mContext, "分享成功");
				}break;
				case 9:{
					T.showToastMsgText(mContext, "分享失败");
				}break;
			}
		}
	};

	@Override
	public void onCancel(Platform platform, int action) {
		// Share callbacks only post a what code (8 cancel, 7 complete, 9 error) and let wHandler
		// show the matching toast.
		Message msg = new Message();
		msg.what = 8;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> data) {
		Message msg = new Message();
		msg.what = 7;
		wHandler.sendMessage(msg);

	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);

	}

	/**
	 * Colors the first four characters of text, the "#类别#" hashtag in the strings built by the
	 * detail callback, without an underline, and sets LinkMovementMethod so the span receives
	 * taps.
	 */
	private void linktext(TextView textView,String text) {
		SpannableStringBuilder ss = new SpannableStringBuilder(text);// 定义需要spanble的文本

		ClickableSpan click = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#78bbf5")); // 设置文字颜色
				ds.setUnderlineText(false);// 去掉下划线
			}

			@Override
			public void onClick(View widget) {

			}
		};
		// Span covers indexes 0 to 3. In "#景点# 标题", that is exactly "#景点#"; a string shorter than
		// four characters would not fit the span.
		ss.setSpan(click, 0, 4, 0);
		textView.setText(ss);
		textView.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件

	}

}
