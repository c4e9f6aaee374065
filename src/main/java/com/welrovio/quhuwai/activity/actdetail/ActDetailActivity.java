/*
 * Shows the detail screen for one activity record. onResume fetches the record for actId from a
 * web service and fills a header view with a video or cover image, the title, dates, city, cost,
 * type icon and author. It hands the record's share list to a RecyclerView adapter that draws it
 * below that header. The first record of the response, held in actinfoBean, is the shared state
 * that most click handlers check before acting, so share, praise, comment and report taps do
 * nothing until a load succeeds. A bottom share panel slides through setui, praise goes through
 * praiseFind, and ShareSDK outcomes reach the user as toasts through wHandler.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.CommentListActivity;
import com.welrovio.quhuwai.activity.quwan.ReportActivity;
import com.welrovio.quhuwai.adapter.ActDetailVideoAdapter;
import com.welrovio.quhuwai.bean.qk.QukeActDetailJson;
import com.welrovio.quhuwai.bean.qk.Share;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 活动详情
 */
public class ActDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

	/**
	 * The header labels live inside headerview and are filled by initdata; tv_singup sits in the
	 * activity layout and opens a chat.
	 */
	private TextView tv_acttitle, tv_starttime, tv_startcity, tv_cost, tv_endtime, tv_explain, tv_nitoce, tv_singup;
	private ImageView head_img_id, iv_type, iv_explain, iv_notice, iv_praise;
	private TextView nick_name, praise_tx_id, comment_tx_id;
	// 游记详情
	private RecyclerView recycleview;
	/**
	 * initview gives the adapter headerview through addHeadView and the share list through its
	 * constructor; initdata later swaps in the loaded list with setmVideos.
	 */
	private ActDetailVideoAdapter adapter;
	private LinearLayoutManager layoutManager;
	private View headerview;
	// 视频播放
	private JCVideoPlayerStandard videoplayer;// 播放控件
	private ImageView img_cover;// 封面
	// 说明和提醒
	private boolean isexplainshow = false, isnoticeshow = false;
	private RelativeLayout rl_explain, rl_nitoce, shine;
	// 底部工具栏
	private LinearLayout ll_praise, ll_comments, ll_share;
	// 分享
	private TextView weixing_share, pengyouquan_share, weibo_share, QQ_kongjian_share, QQ_haoyou_share;

	/**
	 * Holds the records from the last successful load; only index 0 is ever read, and actinfoBean
	 * points at that same element.
	 */
	private List<QukeActDetailJson.QukeActDetailBean> list;
	/**
	 * Comes from the launching intent, 0 if absent; it is sent as actId when loading, as itemId
	 * when praising and as act_id to the comment list.
	 */
	private long actId;
	/**
	 * Stays null until a load returns a non-empty list, so click handlers use it as the
	 * loaded-data guard; praiseFind changes its praise_count and praiseFlg in place.
	 */
	private QukeActDetailJson.QukeActDetailBean actinfoBean;
	/**
	 * 分享的游记
	 */
	private List<Share> sharelist;

	// 举报
	private ImageView report;
	private Context mContext;
	// 弹出分享
	private LinearLayout share_lin;
	/**
	 * Built by initAnimation; their end listeners are the only places besides the ll_share click
	 * that change isshow.
	 */
	private TranslateAnimation mShowAction, mHiddenAction;
	/**
	 * Screen width in pixels, read once in onCreate; it sizes the video player and the square
	 * cover.
	 */
	private int windowWidth;

	// 是否显示分享
	private boolean isshow = false;
	// 灰色底部背景
	private View view_di;
	/**
	 * The author id from the intent, -1 if absent; initview compares it with the logged-in user to
	 * decide whether to show the report button.
	 */
	private long userid;
	/**
	 * niakName and avatar are only passed on unchanged to ReportActivity.
	 */
	private String niakName;
	private String avatar;
	// 分享的文字
	private String shareText = "";

	/**
	 * The intent extras are read before initview because initview needs userid for the report
	 * button; initAnimation must run before the first setui call so both animations exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qk_actdetail);
		mContext = this;
		inflater = getLayoutInflater();
		actId = getIntent().getLongExtra("actId", 0);
		userid = getIntent().getLongExtra("userid", -1);

		avatar = getIntent().getStringExtra("avatar");
		niakName = getIntent().getStringExtra("act_nickname");
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		initview();
		initAnimation();
	}

	/**
	 * Reloads on every resume, so coming back from login, comments or report refreshes the counts
	 * and praise state, and each load replaces the list contents.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initdata();
	}

	/**
	 * Header widgets are looked up on headerview, which is inflated separately, while the share
	 * panel, toolbar and report button come from the activity layout; looking a view up on the
	 * wrong root returns null.
	 */
	private void initview() {
		list = new ArrayList<QukeActDetailJson.QukeActDetailBean>();
		// 游记列表，分享的游记列表
		sharelist = new ArrayList<Share>();
		headerview = LayoutInflater.from(mContext).inflate(R.layout.wz_qk_actdetail_header, null);
		videoplayer = (JCVideoPlayerStandard) headerview.findViewById(R.id.videoplayer);
		// 封面图
		img_cover = (ImageView) headerview.findViewById(R.id.img_cover);

		tv_acttitle = (TextView) headerview.findViewById(R.id.tv_acttitle);
		tv_starttime = (TextView) headerview.findViewById(R.id.tv_starttime);
		tv_startcity = (TextView) headerview.findViewById(R.id.tv_startcity);
		tv_cost = (TextView) headerview.findViewById(R.id.tv_cost);
		tv_endtime = (TextView) headerview.findViewById(R.id.tv_endtime);
		// 费用说明
		rl_explain = (RelativeLayout) headerview.findViewById(R.id.rl_explain);
		rl_explain.setOnClickListener(this);
		tv_explain = (TextView) headerview.findViewById(R.id.tv_explain);
		iv_explain = (ImageView) headerview.findViewById(R.id.iv_explain);
		// 提醒和叮嘱
		iv_notice = (ImageView) headerview.findViewById(R.id.iv_notice);
		tv_nitoce = (TextView) headerview.findViewById(R.id.tv_nitoce);
		rl_nitoce = (RelativeLayout) headerview.findViewById(R.id.rl_nitoce);
		rl_nitoce.setOnClickListener(this);
		// 活动类型
		iv_type = (ImageView) headerview.findViewById(R.id.iv_type);
		// 头像和昵称
		head_img_id = (ImageView) headerview.findViewById(R.id.head_img_id);
		head_img_id.setOnClickListener(this);
		nick_name = (TextView) headerview.findViewById(R.id.nick_name);
		// 晒真相
		shine = (RelativeLayout) headerview.findViewById(R.id.shine);
		// 判断当前网络
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only an active Wi-Fi connection sets the flag here; initdata reads AppKey.isWifi to
		// decide whether to start the video on its own.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			AppKey.isWifi = true;
		}

		// 分享弹框
		// 分享
		share_lin = (LinearLayout) findViewById(R.id.share_lin);
		// 点击空白取消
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

		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);

		tv_singup = (TextView) findViewById(R.id.tv_singup);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);

		ll_praise.setOnClickListener(this);
		ll_comments.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		tv_singup.setOnClickListener(this);

		praise_tx_id = (TextView) findViewById(R.id.praise_tx_id);
		comment_tx_id = (TextView) findViewById(R.id.comment_tx_id);

		report = (ImageView) findViewById(R.id.report);
		report.setOnClickListener(this);
		// The button is hidden only when a user is logged in and is the author passed in userid;
		// logged-out viewers and other users see it.
		if (AppConfig.getUserInfo() != null) {
			if (AppConfig.getUserInfo().getUser_id() != userid) {
				report.setVisibility(View.VISIBLE);
			} else {
				report.setVisibility(View.GONE);
			}
		} else {
			report.setVisibility(View.VISIBLE);
		}

		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		adapter = new ActDetailVideoAdapter(mContext, sharelist);
		adapter.addHeadView(headerview);
		layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycleview.setLayoutManager(layoutManager);

		recycleview.setAdapter(adapter);

		// Releases the header's player once, with scrolling stopped and the header still the first
		// visible item, more than half of the player has moved above the screen top.
		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// 新的状态
				if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition()==0) {
					//小视频
					View subView = recyclerView.getChildAt(0);
					int[] location = new int[]{-1,-1};
					subView.getLocationOnScreen(location);
					// 头部播放器滑出屏幕一半以上时释放
					JCVideoPlayerStandard itemview = (JCVideoPlayerStandard) subView.findViewById(R.id.videoplayer);
					// findViewById returns null when that child holds no player, and then nothing
					// is released.
					if(itemview != null){
						int height = itemview.getHeight();
						// Example: for height 600, a top at -350 gives -300 > -350, so the player
						// is released; a top at -200 gives -300 > -200, so it keeps playing.
						if( -height/2 > location[1] ){
							itemview.release();
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	
	/**
	 * Sends actId and myId, 0 when logged out, with 30000 as the timeout argument. The callback
	 * tells apart a failed call (result code not 0, its message toasted), a service error
	 * (resultCode not "0", the JSON message toasted) and an empty result list, which opens a
	 * dialog whose confirm button closes the screen.
	 */
	private void initdata() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("actId", actId);
		param.put("myId", AppConfig.getUserInfo() == null ? 0 : AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("qhw2001", "func_sub2102", param, 30000, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					QukeActDetailJson json = JSON.parseObject(result.getMsg(), QukeActDetailJson.class);
					if ("0".equals(json.getResultCode())) {
						List<QukeActDetailJson.QukeActDetailBean> resultList = json.resultList;
						if (resultList.size() <= 0) {
							ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
							confirmDialog.setContent("该游记已被删除！");
							confirmDialog.setButtonText("确定", "");
							confirmDialog.show();
							confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

								@Override
								public void onConfirm() {
									finish();
								}

								@Override
								public void onCancel() {

								}
							});
							return;
						}

						list.clear();
						list.addAll(resultList);
						// The adapter receives the record's own share list object, so sharelist
						// and the adapter refer to the same list; shine is shown only when that
						// list has entries.
						sharelist = list.get(0).share;
						adapter.setmVideos(sharelist);
						adapter.notifyDataSetChanged();
						actinfoBean = list.get(0);
						if (sharelist.size() > 0) {
							shine.setVisibility(View.VISIBLE);
						} else {
							shine.setVisibility(View.GONE);
						}
						// 视频封面
						if (!"".equals(actinfoBean.act_video)) {
							img_cover.setVisibility(View.GONE);
							videoplayer.setVisibility(View.VISIBLE);
							// 重置播放器的尺寸
							ViewGroup.LayoutParams params = videoplayer.getLayoutParams();
							params.width = windowWidth;
							// The player keeps the video's aspect ratio at full width but is never
							// taller than it is wide. Example at width 1080: a 1920x1080 video
							// gives 607; a 1080x1920 video gives 1920, which is clamped to 1080. A
							// zero video_width makes the double division infinite or NaN, and both
							// casts end up in the windowWidth branches.
							int height = (int) ((double) windowWidth / actinfoBean.video_width * actinfoBean.video_height);
							if (height > windowWidth) {
								params.height = windowWidth;
							} else if (height > 0) {
								params.height = height;
							} else {
								params.height = windowWidth;
							}
							videoplayer.setLayoutParams(params);
							// 重置封面尺寸
							ViewGroup.LayoutParams params2 = img_cover.getLayoutParams();
							// The cover is made square even on the video path, where it stays
							// hidden.
							params2.height = windowWidth;
							img_cover.setLayoutParams(params2);
							videoplayer.setVisibility(View.VISIBLE);
							img_cover.setVisibility(View.GONE);
							// The player gets the video URL, and the cover is drawn into the
							// player's own thumbnail view instead of img_cover.
							videoplayer.setUp(MyURL.getVideoUrl(actinfoBean.act_video), 0, "");
							Glide.with(mContext).load(MyURL.getImageUrl(actinfoBean.act_cover)).into(videoplayer.thumbImageView);
							img_cover.setVisibility(View.GONE);
							// On Wi-Fi, message 1 is posted with a 2000 ms delay for mHandler to
							// start playback; onPause removes a pending message 1.
							if (AppKey.isWifi) {
								mHandler.sendEmptyMessageDelayed(1, 2000);
							}
						} else {
							img_cover.setVisibility(View.VISIBLE);
							videoplayer.setVisibility(View.GONE);
							Glide.with(mContext).load(MyURL.getImageUrl(actinfoBean.act_cover)).error(mContext.getResources().getColor(R.color.background)).placeholder(mContext.getResources().getColor(R.color.background)).into(img_cover);
						}
						Glide.with(mContext).load(MyURL.getImageUrl(list.get(0).avatar)).transform(new GlideCircleTransform(mContext)).error(R.drawable.avtor_default).into(head_img_id);

						nick_name.setText(actinfoBean.nickname);
						tv_acttitle.setText(actinfoBean.act_title);
						tv_starttime.setText("出发日期:    " + actinfoBean.act_stdate);
						// The city name comes from the local location table, looked up by the
						// record's city_id.
						MyLocation location = LocationDAO.findById(mContext, actinfoBean.city_id);
						tv_startcity.setText("出发地:    " + location.getCity());
						// 去掉小数点后面的0
						int cost = Integer.parseInt(new DecimalFormat("0").format(actinfoBean.act_cost));
						tv_cost.setText("¥" + cost + "/人");
						tv_endtime.setText("截止日期:    " + actinfoBean.act_enddate);
						tv_explain.setText(actinfoBean.act_cost_profile);
						tv_nitoce.setText(actinfoBean.act_tips);
						// A praiseFlg of 1 shows the red icon, and any other value shows the grey
						// one.
						if (actinfoBean.praiseFlg == 1) {
							iv_praise.setImageResource(R.drawable.praise_red);
						} else {
							iv_praise.setImageResource(R.drawable.praise_gery);
						}
						praise_tx_id.setText("赞" + actinfoBean.praise_count);
						comment_tx_id.setText("评论" + actinfoBean.discuss_count);
						// 设置活动类型
						switch (actinfoBean.act_type) {
						case 0:
							iv_type.setBackgroundResource(R.drawable.unlimited);
							break;
						case 1:
							iv_type.setBackgroundResource(R.drawable.other);
							break;
						case 2:
							iv_type.setBackgroundResource(R.drawable.drive);
							break;
						case 3:
							iv_type.setBackgroundResource(R.drawable.trip);
							break;
						case 4:
							iv_type.setBackgroundResource(R.drawable.photo);
							break;
						case 5:
							iv_type.setBackgroundResource(R.drawable.sport);
							break;
						case 6:
							iv_type.setBackgroundResource(R.drawable.parents);
							break;
						case 7:
							iv_type.setBackgroundResource(R.drawable.ride);
							break;
						case 8:
							iv_type.setBackgroundResource(R.drawable.climbing);
							break;

						default:
							break;
						}

					} else {
						T.showShort(mContext, json.getMessage());
					}
				} else {
					T.showShort(mContext, result.getMsg());
				}
				// Runs after the success, service-error and call-failure paths; the empty-list
				// branch returns before reaching it.
				closeDialog();
			}
		});
	}

	// 延时后自动开始播放视频（仅wifi下）
	private Handler mHandler = new Handler() {
		// Starts playback for any message it gets; this class posts only what 1, after the 2 s
		// delay.
		public void handleMessage(android.os.Message msg) {
			videoplayer.startPlayLocic();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates, so the result of the comment screen (request 1) is not read here; the
		// refresh comes from the reload in onResume.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Each share target first calls setui to close the panel and then shares only when a
		// record is loaded. setui picks its direction from isshow, which changes only when an
		// animation ends, so a tap during the 300 ms slide sees the old state.
		switch (v.getId()) {
		case R.id.view_di:
			setui();
			break;
		case R.id.weixing_share:
			setui();
			if (actinfoBean != null) {
				ShareTools.shareToWeiXin(ActDetailActivity.this, actinfoBean.wapurl, "#山野行线路#", actinfoBean.act_cover, actinfoBean.act_title, false);
			}
			break;
		case R.id.pengyouquan_share:
			setui();
			if (actinfoBean != null) {
				// Uses the same helper as weixing_share but passes true as the last argument and
				// adds the title to the tag text.
				ShareTools.shareToWeiXin(ActDetailActivity.this, actinfoBean.wapurl, "#山野行线路#" + actinfoBean.act_title, actinfoBean.act_cover, actinfoBean.act_title, true);
			}
			break;
		case R.id.weibo_share:
			setui();
			// The listener is set on both the platform and the OnekeyShare object, so onComplete,
			// onError and onCancel below receive the outcome.
			final Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			platform.setPlatformActionListener(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(this);
			if (actinfoBean != null) {
				ShareTools.shareToWeiBo(oks, ActDetailActivity.this, platform.getName(), false, actinfoBean.wapurl, "#山野行线路#" + actinfoBean.act_title, actinfoBean.act_cover);
			}
			break;
		case R.id.QQ_kongjian_share:
			setui();
			if (actinfoBean != null) {
				ShareTools.shareToQzone(ActDetailActivity.this, actinfoBean.wapurl, "#山野行线路#", actinfoBean.act_cover, actinfoBean.act_title);
			}
			break;
		case R.id.QQ_haoyou_share:
			setui();
			if (actinfoBean != null) {
				ShareTools.shareToQQ(ActDetailActivity.this, actinfoBean.wapurl, "#山野行线路#", actinfoBean.act_cover, actinfoBean.act_title);
			}
			break;
		case R.id.report:
			if (actinfoBean != null) {
				// The report carries act_id and the title from the loaded record, the avatar and
				// nickname from the launching intent, and itemType 2.
				Intent intent = new Intent(mContext, ReportActivity.class);
				intent.putExtra("actId", list.get(0).act_id);
				intent.putExtra("avatar", avatar);
				intent.putExtra("itemType", 2);
				intent.putExtra("act_nickname", niakName);
				intent.putExtra("act_title", list.get(0).act_title);
				startActivity(intent);
			}
			break;
		// 头像
		case R.id.head_img_id:
			// Opens the author's profile for anyone except the author; logged-out users always get
			// it.
			if (list != null && list.size() > 0) {
				if (AppConfig.getUserInfo() != null) {
					if (AppConfig.getUserInfo().getUser_id() != list.get(0).user_id) {
						Intent intent = new Intent(this, MasterProfileActivity.class);
						intent.putExtra("userid", list.get(0).user_id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(this, MasterProfileActivity.class);
					intent.putExtra("userid", list.get(0).user_id);
					startActivity(intent);
				}
			}
			break;
		// 点赞
		case R.id.ll_praise:
			if (actinfoBean != null) {
				// A logged-out tap opens LoginActivity instead, and the reload in onResume picks
				// up the new login state afterwards.
				if (AppConfig.getUserInfo() != null) {// 已经登录，提交
					praiseFind();
				} else {// 没有登录跳转至登录页面
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			break;
		// 评论
		case R.id.ll_comments:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					Intent comment = new Intent(mContext, CommentListActivity.class);
					// Passes the intent's actId with type 2 and request code 1.
					comment.putExtra("act_id", actId);
					comment.putExtra("type", 2);
					startActivityForResult(comment, 1);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
			break;
		// 分享
		case R.id.ll_share:
			if (actinfoBean != null) {
				// Forcing isshow to false makes setui take the show branch even if a hide
				// animation has not yet finished.
				isshow = false;
				setui();
			}
			break;

		// 在线咨询
		case R.id.tv_singup:
			if (AppConfig.getUserInfo() != null) {
				if (actinfoBean != null) {
					Intent fintent = new Intent(mContext, C2CChatActivity.class);
					// The chat always opens with the fixed user id "17" and a fixed display name,
					// not with the author.
					fintent.putExtra("userid", "17");
					fintent.putExtra("username", "山野行小秘书");
					startActivity(fintent);
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;

		// 费用说明
		case R.id.rl_explain:
			// The flag tracks whether the explanation is shown; it starts false, so the first tap
			// takes the show branch.
			if (isexplainshow) {
				tv_explain.setVisibility(View.GONE);
				iv_explain.setImageResource(R.drawable.tips_shape1);
			} else {
				tv_explain.setVisibility(View.VISIBLE);
				iv_explain.setImageResource(R.drawable.tips_shape);
			}
			isexplainshow = !isexplainshow;
			break;

		// 提醒和叮嘱
		case R.id.rl_nitoce:
			// Works the same way as the explanation toggle above, with its own flag, text and
			// arrow icon.
			if (isnoticeshow) {
				tv_nitoce.setVisibility(View.GONE);
				iv_notice.setImageResource(R.drawable.tips_shape1);
			} else {
				tv_nitoce.setVisibility(View.VISIBLE);
				iv_notice.setImageResource(R.drawable.tips_shape);
			}
			isnoticeshow = !isnoticeshow;
			break;

		default:
			break;
		}
	}

	public void initAnimation() {
		// Slide up from one own-height below its position (off its slot) to its place.
		// mHiddenAction below does the reverse. Both take 300 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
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
				// isshow turns true only once the slide-in completes.
				isshow = true;
			}
		});
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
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
				// isshow turns false only once the slide-out completes.
				isshow = false;
			}
		});
	}

	public void setui() {
		// Visibility changes at once while the animation plays over it, and the grey view_di is
		// shown or hidden together with the panel.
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
	 * 点赞或取消点赞
	 */
	private void praiseFind() {
		// Callers must make sure a user is logged in and actinfoBean is loaded, as onClick does,
		// because both are used here without checks. The reply's praiseFlg "1" adds one to the
		// count and any other value takes one away but never below zero; count 5 becomes 6, and
		// count 0 with "0" stays 0. The new state goes back to the caller through setResult 261
		// with ispraise "1" or "0"; a resultCode other than "0" only closes the dialog.
		showProgressDialog("请稍等...");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("itemId", actId);
		param.put("type", "2");
		param.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", param, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					JSONObject resultJson = JSON.parseObject(result.getMsg());
					String resultcude = resultJson.getString("resultCode");
					if ("0".equals(resultcude)) {
						JSONArray resultList = resultJson.getJSONArray("resultList");
						String flg = resultList.getJSONObject(0).getString("praiseFlg");
						Intent mIntent = new Intent();
						if ("1".equals(flg)) {
							actinfoBean.praise_count = actinfoBean.praise_count + 1;
							actinfoBean.praiseFlg = 1;
							iv_praise.setImageResource(R.drawable.praise_red);
							mIntent.putExtra("ispraise", "1");
						} else {
							if (actinfoBean.praise_count >= 1) {
								actinfoBean.praise_count = actinfoBean.praise_count - 1;
							}
							actinfoBean.praiseFlg = 0;
							iv_praise.setImageResource(R.drawable.praise_gery);
							mIntent.putExtra("ispraise", "0");
						}
						praise_tx_id.setText("赞" + actinfoBean.praise_count);
						setResult(261, mIntent);
					}
				} else {
					T.showShort(mContext, result.getMsg());
				}
				closeDialog();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing every player and removing the pending message 1 keeps the video from starting
		// after the screen is left; the next onResume reloads and may schedule it again.
		JCVideoPlayer.releaseAllVideos();
		mHandler.removeMessages(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK, releases the header player and detaches the adapter from the
		// RecyclerView.
		ShareSDK.stopSDK(this);
		adapter = null;
		list = null;
		if (videoplayer != null) {
			videoplayer.release();
		}
		recycleview.setAdapter(null);
	}

	@Override
	public void finish() {
		// Only delegates to the base finish.
		super.finish();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback posts a what code to wHandler, 8 for cancel, 9 for error and 7
		// for complete, and the toast is shown when wHandler handles it.
		Message msg = new Message();
		msg.what = 8;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 7;
		wHandler.sendMessage(msg);
	}

	/**
	 * Maps what 7, 8 and 9 to the success, cancel and failure toasts; any other code is ignored.
	 */
	private Handler wHandler = new Handler() {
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
		};
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Unlike wHandler, this switches on arg1, with 1 for success, 2 for failure and 3 for
		// cancel. It returns false, so the message is not reported as consumed.
		switch (msg.arg1) {
		case 1:
			Toast.makeText(mContext, "分享成功", 10000).show();
			break;
		case 2:
			Toast.makeText(mContext, "分享失败", 10000).show();
			break;
		case 3:
			Toast.makeText(mContext, "分享取消", 10000).show();
			break;

		}
		return false;
	}

}
