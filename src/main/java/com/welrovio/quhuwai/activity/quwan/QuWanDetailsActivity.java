/*
 * Shows one activity record, loaded by the id passed in the starting Intent: a header with its
 * video or cover, its creator, text and counters, and above a RecyclerView of the record's shared
 * items, each of which may carry its own video. onCreate finds the views and wires the listeners,
 * then initdata asks the web service for the record and fills actinfoBean and datalist; most click
 * handlers do nothing until actinfoBean is loaded. Two Timer and Handler pairs hide playback
 * controls after a delay, one for the header video and one for the list item whose views the
 * adapter hands over. Praise, follow, comment and share actions either send requests or open child
 * activities, whose results come back through onActivityResult keyed by request code.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.player.TextureVideoView;
import com.welrovio.player.TextureVideoView.MediaState;
import com.welrovio.player.TextureVideoView.OnStateChangeListener;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.hwq.MapShareDetailsActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.activity.user.UpdateMActivity;
import com.welrovio.quhuwai.adapter.VideoAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout.ActinfoBean;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout.ActinfoBean.ImgsBean;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides handling its own button clicks, the activity receives the comment dialog callback
 * through click(), the Weibo platform callbacks through onComplete, onError and onCancel, and
 * Handler.Callback messages through handleMessage, because it passes itself to
 * OnekeyShare.setCallback.
 */
@SuppressLint("NewApi")
public class QuWanDetailsActivity extends BaseActivity implements
		OnClickListener, OnDialogClickListener, OnLayoutChangeListener,
		PlatformActionListener, Callback {
	private LayoutInflater inflater;
	/**
	 * Read from the "act_id" extra with a default of 0; it is sent as actId when loading and as
	 * itemId when praising or commenting on the activity itself.
	 */
	private long act_id;
	/**
	 * Inflated with no parent and given to the adapter as its head view, so it scrolls with the
	 * list; every header widget is looked up through this view, not through the activity's own
	 * layout.
	 */
	private View headerView;
	// 头部控件
	private TextureVideoView acTVideoView;// 播放控件
	/**
	 * Cover image of the activity; it is hidden while the header video plays and shown again when
	 * scrolling stops the video.
	 */
	private ImageView quwan_fm_img;
	private ImageView imv_video_play;
	private ImageView imv_video_pause;// 控制按钮
	/**
	 * Spinner shown while the header video buffers and hidden once it plays, pauses or stops.
	 */
	private ProgressBar pbWaiting;
	/**
	 * Thin progress bar shown while the control bar is hidden; stop, finish and surface loss reset
	 * it to progress 0 of max 1 so it draws empty.
	 */
	private ProgressBar progress_progressbar;
	/**
	 * Mirrors the header video's position through onSeek; releasing it after a drag seeks the
	 * video.
	 */
	private SeekBar seekbar;
	TextView max_time;// 播放最大时间
	TextView play_time;// 播放当前时间
	private LinearLayout qw_content;
	/**
	 * Control bar holding the seekbar and the time labels; while the video plays, its visibility
	 * decides whether a tap on the video shows the controls or pauses.
	 */
	private LinearLayout bottom_layout;
	/**
	 * Follow button for the creator; initdata hides it when no one is logged in or the viewer is
	 * the creator.
	 */
	private ImageView caredFlg;
	private TextView club_names;
	private ImageView creater_head;
	private ImageView creater_head_border;
	private TextView creater_name;
	private TextView act_stdate;
	private TextView huodongtianshu;
	private TextView point;
	private TextView club_address;
	private ImageView club_type_guide;
	private ImageView report;
	private FrameLayout name_lin;
	private ImageView share_all_id;// 全部
	/**
	 * Block that shows the count of shared items; initdata makes it visible only when the list
	 * from the server is not empty.
	 */
	private RelativeLayout hdfx_lin_id;
	
	private TextView content_text_id;// 内容

	/**
	 * Expand and collapse links for content_text_id; onPreDraw shows the expand link once the text
	 * runs past linesc lines.
	 */
	private TextView xs_all_text_id;
	private TextView xs_shouqi_text_id;
	private TextView fx_number;// 发现个数
	/**
	 * Shown only to the creator of the activity; opens UpdateMActivity with request code 6.
	 */
	private TextView club_chart;
	private RecyclerView fxhd_list_id;
	/**
	 * Anonymous subclass built in onCreate, whose overrides route item praise, comments, sharing,
	 * map position and control hiding back into this activity.
	 */
	private VideoAdapter adapter;
	private TextView dianzan_tx_id;
	private ImageView dianzan_img_id;
	private TextView pinglun_tx_id;
	private TextView baoming_tx_id;
	
	private LinearLayout dianzan_btn_re_id;
	private LinearLayout pl_btn_re_id;
	private LinearLayout bm_lin_id;
	private LinearLayout add_fx;// 添加发现按钮
	/**
	 * Null until the first successful getActinfo reply, so handlers that read it first check for
	 * null; later loads replace it.
	 */
	private ActinfoBean actinfoBean;
	private Context mcContext;// 上下文
	/**
	 * Rebuilt from the record's image list on each successful load.
	 */
	private ArrayList<String> head_img = new ArrayList<String>();
	/**
	 * Line count of the content text, refreshed before each draw and used by the expand link and
	 * by onWindowFocusChanged.
	 */
	private int lineCount;
	/**
	 * Item view whose comment button last opened ShareCommentListActivity; the result for request
	 * 16 writes the new comment count into its pl_number label.
	 */
	private View nowLp;
	/**
	 * The same list object is handed to the adapter, so initdata clears and refills it in place;
	 * onDestroy sets the field to null.
	 */
	private ArrayList<ShareBeanListFound> datalist = new ArrayList<ShareBeanListFound>();
	/**
	 * Share panel that slides up from the bottom, with view_di as the backdrop behind it; both are
	 * shown and hidden together.
	 */
	private LinearLayout share_lin;// 分享界面
	
	private View view_di;// 分享界面底层
	private LinearLayout actionbar_right;
	private TextView weixing_share;// 微信分享
	private TextView pengyouquan_share;// 朋友圈分享
	private TextView weibo_share;// 微博分享
	private TextView QQ_kongjian_share;// QQ空间分享
	private TextView QQ_haoyou_share;// QQ好友分享
	/**
	 * Current line limit of the collapsed text: 12 when collapsed, or lineCount after expanding,
	 * so the expand link is not shown again once the text is fully open.
	 */
	private int linesc = 12;
	/**
	 * Registered in onCreate for the "android.refresh.data" action and unregistered in onDestroy;
	 * each broadcast reloads the record.
	 */
	private LoginReceiver loginReceiver;
	/**
	 * Slide animations for the share panel, built in initAnimation.
	 */
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	// 最大上传图片数量
	private int FX_MAX_IMAGE_SIZE = 1;
	/**
	 * Request codes only, within the lower 16 bits that a FragmentActivity accepts. They must
	 * stay distinct from the other codes used here: 1, 2, 3, 5, 6 and 16.
	 */
	public final int SELECT_CAMERA = 80;// 选择拍照
	public final int SELECT_ALBUM = 88;// 选择相册
	/**
	 * Holds the camera target file or the album picks until onActivityResult hands them to
	 * addAccredit, which only uses index 0.
	 */
	public ArrayList<File> imageFiles;

	// 播发视频
	private Timer mTimer = null; // 计时器
	/**
	 * Task and timer for the header controls; stopTimer sets both to null so startTimer can build
	 * fresh ones.
	 */
	private TimerTask mTimerTask = null;
	/**
	 * Created in onCreate on the main thread, so messages posted from the Timer thread are handled
	 * there and may touch views.
	 */
	private Handler mHandler = null;
	/**
	 * Milliseconds before the first hide check: 3000 ms after startTimer; later checks repeat
	 * every period, 180000 ms or three minutes.
	 */
	private int delay = 3000;
	private int period = 180000;
	/**
	 * Message code for the header handler; it shares the value 0 with FXUPDATE_TEXTVIEW without
	 * clash because each goes to its own handler.
	 */
	private final int UPDATE_TEXTVIEW = 0;
	
	// 播发视频
	private Timer fxmTimer = null; // 计时器
	/**
	 * Timer, task and handler for the list item controls, mirroring the header set with the same
	 * 3000 ms delay and 180000 ms period.
	 */
	private TimerTask fxmTimerTask = null;
	private Handler fxmHandler = null;
	private int fxdelay = 3000;
	private int fxperiod = 180000;
	private final int FXUPDATE_TEXTVIEW = 0;

	/**
	 * Views of the list item whose controls were last touched, supplied by the adapter through
	 * updateSeekbar; scrolling the header video out of view sets them to null so fxmHandler skips
	 * its work.
	 */
	private LinearLayout fxseekbar;
	private ProgressBar fxprogressBar;
	private ImageView fxpause;
	private TextureVideoView fxtextureView;// 列表中播放总界面
	/**
	 * Selects what the share panel shares: null means the whole activity, otherwise this one item.
	 */
	private ShareBeanListFound nowBeanListFound;
	/**
	 * Text of the activity share; initdata overwrites it with the creator's nickname and, when
	 * items exist, their count.
	 */
	private String shareText = "在#趣户外#发布了精彩游记，";// 分享信息
	/**
	 * Number of shared items from the last load that had any; it is only updated when the list is
	 * not empty, and picks between the two share texts.
	 */
	private int shareSize = 0;

	/**
	 * Finds the views, wires the listeners, starts the first load, registers the refresh receiver
	 * and builds both control handlers, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quwan_details);
		mcContext = this;
		inflater = getLayoutInflater();
		act_id = getIntent().getLongExtra("act_id", 0);
		// Header views are found through headerView here, while the bottom bar and share panel
		// further down are found in the activity layout.
		headerView = inflater.inflate(R.layout.details_view, null);
		qw_content = (LinearLayout) headerView.findViewById(R.id.qw_content);
		acTVideoView = (TextureVideoView) headerView
				.findViewById(R.id.quwan_textureview);
		quwan_fm_img = (ImageView) headerView.findViewById(R.id.quwan_fm_img);
		imv_video_play = (ImageView) headerView
				.findViewById(R.id.quwan_img_start);
		imv_video_pause = (ImageView) headerView
				.findViewById(R.id.imv_video_pause);
		pbWaiting = (ProgressBar) headerView.findViewById(R.id.quwan_pb_waiting);
		progress_progressbar = (ProgressBar) headerView
				.findViewById(R.id.quwan_progress_progressbar);
		seekbar = (SeekBar) headerView.findViewById(R.id.quwan_seekbar);
		play_time = (TextView) headerView.findViewById(R.id.play_time);
		max_time = (TextView) headerView.findViewById(R.id.max_time);
		bottom_layout = (LinearLayout) headerView.findViewById(R.id.bottom_layout);

		club_names = (TextView) headerView.findViewById(R.id.club_names);
		creater_head = (ImageView) headerView.findViewById(R.id.creater_head);
		creater_head_border = (ImageView) headerView.findViewById(R.id.creater_head_border);
		creater_name = (TextView) headerView.findViewById(R.id.creater_name);
		act_stdate = (TextView) headerView.findViewById(R.id.act_stdate_id);
		huodongtianshu = (TextView) headerView.findViewById(R.id.huodongtianshu);
		point = (TextView) headerView.findViewById(R.id.point);
		club_address = (TextView) headerView.findViewById(R.id.club_address);
		caredFlg = (ImageView) headerView.findViewById(R.id.caredFlg);
		caredFlg.setOnClickListener(this);
		name_lin = (FrameLayout) headerView.findViewById(R.id.name_lin);
		name_lin.setOnClickListener(this);
		club_type_guide = (ImageView) headerView
				.findViewById(R.id.club_type_guide);
		share_all_id = (ImageView) headerView.findViewById(R.id.share_all_id);
		share_all_id.setOnClickListener(this);
		hdfx_lin_id = (RelativeLayout) headerView
				.findViewById(R.id.hdfx_lin_id);
		// Marks the shared AppKey.isWifi flag when the active network is Wi-Fi; this code only
		// ever sets it to true, and videos start on their own only while it is true.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			AppKey.isWifi = true;
		}
		content_text_id = (TextView) headerView
				.findViewById(R.id.content_text_id);
		xs_all_text_id = (TextView) headerView
				.findViewById(R.id.xs_all_text_id);
		xs_shouqi_text_id = (TextView) headerView
				.findViewById(R.id.xs_shouqi_text_id);
		fx_number = (TextView) headerView.findViewById(R.id.fx_number);
		// Expanding sets linesc to lineCount, so the onPreDraw test lineCount > linesc is false
		// and the expand link stays hidden; for a 20 line text both become 20.
		xs_all_text_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				linesc = lineCount;
				content_text_id.setLines(lineCount);
				xs_shouqi_text_id.setVisibility(View.VISIBLE);
				xs_all_text_id.setVisibility(View.GONE);
			}
		});
		// Collapsing goes back to 12 lines and shows the expand link again.
		xs_shouqi_text_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				linesc = 12;
				content_text_id.setLines(12);
				xs_shouqi_text_id.setVisibility(View.GONE);
				xs_all_text_id.setVisibility(View.VISIBLE);
			}
		});

		// Runs before every draw of the text and returns true so drawing goes on; it only ever
		// shows the expand link, the click handlers hide it.
		ViewTreeObserver vto = content_text_id.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				lineCount = content_text_id.getLineCount();
				if (lineCount > linesc) {
					xs_all_text_id.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		fxhd_list_id = (RecyclerView) findViewById(R.id.fxhd_list_id);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mcContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		fxhd_list_id.setLayoutManager(layoutManager);
		adapter = new VideoAdapter(mcContext, datalist) {

			@Override
			public void praiseFind(View v, int position) {
				if (AppConfig.getUserInfo() == null) {
					startActivity(new Intent(mcContext, LoginActivity.class));
				} else {
					sharePraiseFind(v, position);
				}
			}

			@Override
			public void commentFind(View v, int position,
					TextureVideoView textureVideoView) {
				if (AppConfig.getUserInfo() == null) {
					startActivity(new Intent(mcContext, LoginActivity.class));
				} else {
					nowLp = v;
					Intent pintent = new Intent(mcContext,
							ShareCommentListActivity.class);
					pintent.putExtra("position", position);
					pintent.putExtra("fp_id", datalist.get(position).fp_id);
					startActivityForResult(pintent, 16);
				}
			}

			@Override
			public void shareFx(View v, int position) {
				nowBeanListFound = datalist.get(position);
				setui();
			}

			@Override
			public void fxPosition(View view, int position) {
				Intent intent = new Intent(QuWanDetailsActivity.this,
						MapShareDetailsActivity.class);
				intent.putExtra("fp_id", datalist.get(position).fp_id);
				startActivity(intent);
			}

			@Override
			public void updateSeekbar(LinearLayout seekbar,
					ProgressBar progressBar, ImageView pause,
					TextureVideoView textureView) {
				fxseekbar = seekbar;
				fxprogressBar = progressBar;
				fxpause = pause;
				fxtextureView = textureView;
				fxstopTimer();
				fxstartTimer();
			}

			@Override
			public void updateSeekbar1(final LinearLayout seekbar,
					final ProgressBar progressBar, final ImageView pause,
					final TextureVideoView textureView) {
				delayedExecute(3000, new Runnable() {
					@Override
					public void run() {
						if (seekbar != null && progressBar != null) {
							if (textureView.getState() == MediaState.PLAYING) {
								seekbar.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								pause.setVisibility(View.GONE);
							}
						} else {
							if (textureView.getState() == MediaState.PAUSE) {
								seekbar.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

			}

		};

		// The header must be added before setAdapter so the adapter can place it at the top.
		adapter.addHeadView(headerView);
		fxhd_list_id.setAdapter(adapter);
		// 停止滑动时播放或停止可见区域内的视频
		fxhd_list_id.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				System.out.println("onScrolled");
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					if (adapter != null)
						adapter.getImageLoader().resume();
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					if (adapter != null)
						adapter.getImageLoader().pause();
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					break;
				}

				// Only the visible children are checked, once per stop of scrolling.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int subViewCount = recyclerView.getChildCount();
					for (int i = 0; i < subViewCount; i++) {
						View subView = recyclerView.getChildAt(i);

						// Screen coordinates of the child's top left corner; only the vertical one
						// is used below.
						int[] location = { -1, -1 };
						subView.getLocationOnScreen(location);
						// Only the header contains quwan_textureview and only items contain
						// textureview, so at most one of the two lookups is non-null for a child.
						TextureVideoView subVideoView = (TextureVideoView) subView
								.findViewById(R.id.textureview);

						TextureVideoView msubView = (TextureVideoView) subView
								.findViewById(R.id.quwan_textureview);

						if (msubView != null) {
							if (msubView.url == null
									|| "".equals(msubView.url)) {
								pbWaiting.setVisibility(View.GONE);
								imv_video_play.setVisibility(View.GONE);
							} else {
								// The header plays while its top lies between -(height - 300) and
								// 300 on screen; for a 900 pixel header that is -600 to 300, so a
								// top at -500 plays and one at -700 stops.
								int mheight = msubView.getHeight() - 300;
								if (-mheight * 1 < location[1]
										&& location[1] < 300) {
									// A fresh or released header video starts only on Wi-Fi, while
									// a paused one resumes whatever the network.
									if (msubView.getState() == MediaState.INIT
											|| msubView.getState() == MediaState.RELEASE) {
										if (AppKey.isWifi) {
											msubView.play();
											quwan_fm_img
													.setVisibility(View.GONE);
											bottom_layout
													.setVisibility(View.GONE);
											pbWaiting
													.setVisibility(View.VISIBLE);
											imv_video_play
													.setVisibility(View.GONE);
										}

									} else if (msubView.getState() == MediaState.PAUSE) {
										msubView.start();
										pbWaiting.setVisibility(View.GONE);
										imv_video_play.setVisibility(View.GONE);
									} else if (msubView.getState() == MediaState.PLAYING) {

									} else if (msubView.getState() == MediaState.PREPARING) {

									}
								} else {
									// Out of range: stops the header video, shows the cover and
									// play button, and drops the item control views so fxmHandler
									// ignores them.
									msubView.stop();
									pbWaiting.setVisibility(View.GONE);
									imv_video_play.setVisibility(View.VISIBLE);
									quwan_fm_img.setVisibility(View.VISIBLE);
									fxseekbar = null;
									fxprogressBar = null;
									fxpause = null;
									fxtextureView = null;
								}
							}
						}

						if (subVideoView != null && subVideoView != null) {
							final ProgressBar pbWaiting = (ProgressBar) subView
									.findViewById(R.id.pb_waiting);
							final ImageView imvPlay = (ImageView) subView
									.findViewById(R.id.imv_video_play);
							final ImageView video_frame = (ImageView) subView
									.findViewById(R.id.video_frame);
							// Items without a video URL are left alone.
							if (subVideoView.url == null || "".equals(subVideoView.url)) {
								
							} else {
								final LinearLayout linearLayout = (LinearLayout) subView
										.findViewById(R.id.bottom_layout);
								// An item plays while its top lies between -height/4 and
								// 3*height/4, with integer division; for 800 pixels that is -200
								// to 600.
								final int mid = subView.getHeight();

								if ((-mid / 4) < location[1]
										&& location[1] < (mid * 3 / 4)) {
									// Same rule as the header: a fresh or released video starts
									// only on Wi-Fi, a paused one resumes.
									if (subVideoView.getState() == MediaState.INIT
											|| subVideoView.getState() == MediaState.RELEASE) {
										if (AppKey.isWifi) {
											subVideoView
													.setVisibility(View.VISIBLE);
											subVideoView.play();
											video_frame
													.setVisibility(View.GONE);
											linearLayout
													.setVisibility(View.GONE);
											pbWaiting
													.setVisibility(View.VISIBLE);
											imvPlay.setVisibility(View.GONE);
										}
									} else if (subVideoView.getState() == MediaState.PAUSE) {
										subVideoView.start();
										pbWaiting.setVisibility(View.GONE);
										imvPlay.setVisibility(View.GONE);
									} else if (subVideoView.getState() == MediaState.PLAYING) {

									} else if (subVideoView.getState() == MediaState.PREPARING) {

									}
								} else {
									subVideoView.stop();
									pbWaiting.setVisibility(View.GONE);
									

								}
							}
						}
					}
				}
			}

		});
		// The bottom bar with praise, comment and signup counters lives in the activity layout,
		// not in the header.
		dianzan_tx_id = (TextView) findViewById(R.id.dianzan_tx_id);
		dianzan_img_id = (ImageView) findViewById(R.id.dianzan_img_id);
		pinglun_tx_id = (TextView) findViewById(R.id.pinglun_tx_id);
		baoming_tx_id = (TextView) findViewById(R.id.baoming_tx_id);
		club_chart = (TextView) findViewById(R.id.club_chart);
		report = (ImageView) findViewById(R.id.report);
		club_chart.setOnClickListener(this);
		report.setOnClickListener(this);
		bm_lin_id = (LinearLayout) findViewById(R.id.bm_lin_id);
		bm_lin_id.setOnClickListener(this);
		// 点赞

		dianzan_btn_re_id = (LinearLayout) findViewById(R.id.dianzan_btn_re_id);
		dianzan_btn_re_id.setOnClickListener(this);
		pl_btn_re_id = (LinearLayout) findViewById(R.id.pl_btn_re_id);
		pl_btn_re_id.setOnClickListener(this);
		add_fx = (LinearLayout) findViewById(R.id.add_fx);
		add_fx.setOnClickListener(this);

		actionbar_right = (LinearLayout) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);

		share_lin = (LinearLayout) findViewById(R.id.share_lin);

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
		// Starts the first load; later loads come from onResume, the refresh broadcast, activity
		// results and comment posts.
		initdata();
		initAnimation();
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);
		
		
		// Runs on the main thread after the header timer fires: if the header video is playing it
		// hides the control bar and pause button and shows the thin bar, and if paused it shows
		// the bar again.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case UPDATE_TEXTVIEW:
					if(acTVideoView != null){
						if (acTVideoView.getState() == MediaState.PLAYING) {
							bottom_layout.setVisibility(View.GONE);
							progress_progressbar.setVisibility(View.VISIBLE);
							imv_video_pause.setVisibility(View.GONE);
						} else if (acTVideoView.getState() == MediaState.PAUSE) {
							bottom_layout.setVisibility(View.VISIBLE);
							progress_progressbar.setVisibility(View.INVISIBLE);
						}
					}

					break;
				default:
					break;
				}
			}
		};
		// Same as mHandler for the list item, but checks the three stored views first, since
		// scrolling can clear them between the timer post and this handler.
		fxmHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case FXUPDATE_TEXTVIEW:
					if (fxtextureView != null && fxseekbar != null&& fxprogressBar != null) {
						if (fxtextureView.getState() == MediaState.PLAYING) {
							fxseekbar.setVisibility(View.GONE);
							fxprogressBar.setVisibility(View.VISIBLE);
							fxpause.setVisibility(View.GONE);
						} else if (fxtextureView.getState() == MediaState.PAUSE) {
							fxseekbar.setVisibility(View.VISIBLE);
							fxprogressBar.setVisibility(View.INVISIBLE);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Stops the sharing SDK, unregisters the receiver and cancels both timers so no task posts to
	 * a handler after this; the list is then detached from its adapter.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		unregisterReceiver(loginReceiver);
		stopTimer();
		fxstopTimer();
		adapter = null;
		datalist = null;
		acTVideoView = null;
		fxhd_list_id.setAdapter(null);
	};

	/**
	 * Removes every view from the window's decor view before finishing.
	 */
	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		if (view != null) {
			view.removeAllViews();
		}
		super.finish();
	}

	/**
	 * Reloads only when the shared AppKey.isRefreshQw flag is set; a successful initdata sets it
	 * back to false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppKey.isRefreshQw) {
			initdata();
		}
	};

	/**
	 * The show animation slides the panel up from one panel height below its place over 500 ms;
	 * the hide slides it down over 10 ms, as visibility is set to GONE right after it starts.
	 */
	public void initAnimation() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		mHiddenAction.setDuration(10);
	}

	/**
	 * 分享点赞 发现
	 * 
	 * @param v
	 * @param position
	 */
	private void sharePraiseFind(final View v, final int position) {
		// Toggles praise on one item: the server answers with praiseFlg, "1" adds one to the
		// item's praiseCnt and anything else subtracts one, so a count of 4 becomes 5 or 3, and
		// the item's zhan_number label is updated. RESULT_OK is set only in the subtracting branch
		// when the label exists. Needs a logged-in user; the adapter checks that first.
		showProgressDialog("数据提交中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", datalist.get(position).fp_id);
		params.put("type", "0");/* 0 - -发现 */
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(final Result result) {
						// Code 0 means the request went through; the progress dialog is closed in
						// both branches.
						if (result.getCode() == 0) {
							ShareBeanListFound mshareBeanListFound = datalist
									.get(position);
							closeDialog();
							// The reply is a JSON object whose resultList array holds the new
							// praiseFlg in its first element.
							JSONObject object = JSON.parseObject(result.getMsg());
							JSONArray resultList = object
									.getJSONArray("resultList");
							String flg = resultList.getJSONObject(0)
									.getString("praiseFlg");
							if ("1".equals(flg)) {
								mshareBeanListFound.praiseCnt = mshareBeanListFound.praiseCnt + 1;
								TextView pl = (TextView) v.findViewById(R.id.zhan_number);
								if (pl != null) {
									pl.setText(mshareBeanListFound.praiseCnt + "");
								}
							} else {
								mshareBeanListFound.praiseCnt = mshareBeanListFound.praiseCnt - 1;
								TextView pl = (TextView) v.findViewById(R.id.zhan_number);
								if (pl != null) {
									pl.setText(mshareBeanListFound.praiseCnt + ""); 
									setResult(RESULT_OK);
								}
							}
						} else {
							closeDialog();
						}
					}
				});
	}

	/**
	 * Loads the record for act_id, sending myId as the user id or 0 when no one is logged in, and
	 * fills the header and datalist in the callback.
	 */
	public void initdata() {
		showProgressDialog("查询中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		long userid = 0;
		if (AppConfig.getUserInfo() != null) {
			userid = AppConfig.getUserInfo().getUser_id();
		}
		params.put("myId", userid);
		getResultByWebServiceNoCache("hwq", "getActinfo", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(final Result result) {
						// datalist is cleared only when the request itself succeeds, so a failed
						// request keeps the old items.
						if (result.getCode() == 0) {
							datalist.clear();
							AppKey.isRefreshQw = false;// 是否刷新
							// The reply is parsed twice: first as BaseJsonObj to read resultCode,
							// then, for "0", as ActinfoBeanReasout; resultCode "1" shows a dialog
							// that closes this screen on confirm, and any other code only shows a
							// toast.
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								ActinfoBeanReasout actinfoBeanReasout = JSON
										.parseObject(result.getMsg(),
												ActinfoBeanReasout.class);
								// Only the first element of resultList is used.
								actinfoBean = actinfoBeanReasout.getResultList()
										.get(0);
								imageLoader.displayImage(MyURL
										.getImageUrl(actinfoBean.getAct_cover()),
										quwan_fm_img, DisplayImageOptionsConstant
												.getOptions_quwan_square(mcContext));
								// A non-empty video name sets the URL and shows the play button;
								// on Wi-Fi the video starts at once and the cover is hidden.
								if (!"".equals(actinfoBean.getAct_video())) {
									acTVideoView.setVisibility(View.VISIBLE);
									acTVideoView.url = MyURL.getVideoUrl(actinfoBean.getAct_video());
									imv_video_play.setVisibility(View.VISIBLE);
									if (AppKey.isWifi) {
										progress_progressbar.setVisibility(View.VISIBLE);
										imv_video_play.setVisibility(View.VISIBLE);
										quwan_fm_img.setVisibility(View.GONE);
										acTVideoView.play();
										pbWaiting.setVisibility(View.VISIBLE);
										imv_video_play.setVisibility(View.GONE);
									}
								} else {
									quwan_fm_img.setVisibility(View.VISIBLE);
									acTVideoView.setVisibility(View.INVISIBLE);
									progress_progressbar.setVisibility(View.INVISIBLE);
									imv_video_play.setVisibility(View.GONE);
								}

								// 判断是否有视频
								if(actinfoBean.getAct_video() != null && !"".equals(actinfoBean.getAct_video())){
								// 获取控制
								acTVideoView.setOnClickListener(new View.OnClickListener() {
									// Tap cycle: a fresh or released video starts playing; a
									// paused one resumes and restarts the hide timer; while
									// playing, the first tap shows the controls with the current
									// and total times and the next tap pauses; a tap while
									// preparing stops.
									@Override
									public void onClick(final View v) {
										TextureVideoView textureView = (TextureVideoView) v;
										if (textureView.getState() == MediaState.INIT
												|| textureView.getState() == MediaState.RELEASE) {
											quwan_fm_img.setVisibility(View.GONE);
											textureView.url = MyURL
													.getVideoUrl(actinfoBean.getAct_video());
											textureView.play();
											pbWaiting.setVisibility(View.VISIBLE);
											imv_video_play.setVisibility(View.GONE);
											progress_progressbar.setVisibility(View.VISIBLE);
										} else if (textureView.getState() == MediaState.PAUSE) {
											textureView.start();
											pbWaiting.setVisibility(View.GONE);
											imv_video_play.setVisibility(View.GONE);
											imv_video_pause.setVisibility(View.VISIBLE);
											stopTimer();
											startTimer();

										} else if (textureView.getState() == MediaState.PLAYING) {
											if (bottom_layout.getVisibility() == View.GONE) {
												max_time.setText(acTVideoView.maxTime);
												play_time.setText(acTVideoView.nowTime);
												bottom_layout.setVisibility(View.VISIBLE);
												progress_progressbar.setVisibility(View.INVISIBLE);
												imv_video_pause.setVisibility(View.VISIBLE);
												stopTimer();
												startTimer();
											} else {
												textureView.pause();
												pbWaiting.setVisibility(View.GONE);
												imv_video_pause.setVisibility(View.GONE);
												imv_video_play
														.setImageResource(R.drawable.image_play_video_normal);
											}
										} else if (textureView.getState() == MediaState.PREPARING) {
											textureView.stop();
											pbWaiting.setVisibility(View.GONE);
											imv_video_play.setVisibility(View.VISIBLE);
										}

									}
								});
								// 获取listener
								acTVideoView.setOnStateChangeListener(new OnStateChangeListener() {

									@Override
									public void onTextureViewAvaliable() {

									}

									@Override
									public void onSurfaceTextureDestroyed(
											SurfaceTexture surface) {
										acTVideoView.stop();
										pbWaiting.setVisibility(View.GONE);
										imv_video_play.setVisibility(View.VISIBLE);
										progress_progressbar.setMax(1);
										progress_progressbar.setProgress(0);
										seekbar.setProgress(0);
										seekbar.setMax(1);
									}

									@Override
									public void onPrepare() {
										System.out.println("dsadsads");
									}

									@Override
									public void onPlaying() {
										pbWaiting.setVisibility(View.GONE);
									}

									@Override
									public void onBuffering() {
										pbWaiting.setVisibility(View.VISIBLE);
										imv_video_play.setVisibility(View.GONE);
									}

									@Override
									public void onPause() {
										pbWaiting.setVisibility(View.GONE);
										imv_video_play.setVisibility(View.VISIBLE);
									}

									@Override
									public void onStop() {
										progress_progressbar.setMax(1);
										progress_progressbar.setProgress(0);
										pbWaiting.setVisibility(View.GONE);
										imv_video_play.setVisibility(View.VISIBLE);
									}

									@Override
									public void playFinish() {
										progress_progressbar.setMax(1);
										progress_progressbar.setProgress(0);
										imv_video_pause.setVisibility(View.GONE);
										imv_video_play.setVisibility(View.VISIBLE);
										if (bottom_layout != null) {
											if (bottom_layout.getVisibility() == View.VISIBLE) {
												bottom_layout.setVisibility(View.GONE);
											}
										}

										acTVideoView.stop();
									}

									@Override
									public void onSeek(int max, int progress) {
										progress_progressbar.setMax(max);
										progress_progressbar.setProgress(progress);
										seekbar.setMax(max);
										seekbar.setProgress(progress);
									}

									@Override
									public void onPalytime(int durtion,
											String nowTime) {
										if (acTVideoView != null) {
											play_time.setText(nowTime);
										}
									}
								});
								// 启用监听拖动seekbar改变view播放进度
								seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

									@Override
									public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {

									}

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										acTVideoView.seekTo(seekbar
												.getProgress());
									}
								});
							}

							head_img.clear();
							List<ImgsBean> imgslist = actinfoBean.getImgs();
							for (ImgsBean imgsBean : imgslist) {
								head_img.add(MyURL.getImageUrl(imgsBean
										.getImg_url()));
							}
							// The report button shows for everyone but the creator, including
							// guests.
							if (AppConfig.getUserInfo() != null) {
								if (AppConfig.getUserInfo().getUser_id() != actinfoBean
										.getCreater().getUser_id()) {
									report.setVisibility(View.VISIBLE);
								} else {
									report.setVisibility(View.GONE);
								}
							} else {
								report.setVisibility(View.VISIBLE);
							}

							// The creator sees club_chart instead of the follow button; other
							// logged-in users see the follow button in its state, focus_on when
							// caredFlg is not 0.
							if (AppConfig.getUserInfo() != null) {
								if (AppConfig.getUserInfo().getUser_id() == actinfoBean
										.getCreater().getUser_id()) {
									caredFlg.setVisibility(View.GONE);
									club_chart.setVisibility(View.VISIBLE);
								} else {
									if (actinfoBean.getCreater()
											.getCaredFlg() == 0) {
										caredFlg.setBackgroundResource(R.drawable.focus);
									} else {
										caredFlg.setBackgroundResource(R.drawable.focus_on);
									}
									club_chart.setVisibility(View.GONE);
								}
							} else {
								caredFlg.setVisibility(View.GONE);
								club_chart.setVisibility(View.GONE);
							}

							dianzan_tx_id.setText(actinfoBean.getPraiseCnt()+ "");
							// PraiseFlg 0 shows the plain icon and 1 the highlighted one; other
							// values keep the icon as it was.
							if (actinfoBean.getPraiseFlg() == 0) {
								dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good);
							} else if (actinfoBean.getPraiseFlg() == 1) {
								dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good_h);
							}
							pinglun_tx_id.setText(actinfoBean.getDiscussCnt()+ "");
							baoming_tx_id.setText(actinfoBean.getSignup_count() + "");
							// Creator type 1 gets a square avatar with the club border; any other
							// type gets a round avatar with the head border.
							if (actinfoBean.getCreater().getCreater_type() == 1) {
								// 俱乐部
								imageLoader.displayImage(MyURL.getImageUrl(actinfoBean.getCreater().getAvatar()), creater_head,
												DisplayImageOptionsConstant.getOptions_square(mcContext));
								creater_head_border.setImageResource(R.drawable.club_logo_border);
							} else {
								imageLoader.displayImage(MyURL.getImageUrl(actinfoBean.getCreater().getAvatar()), creater_head,
												DisplayImageOptionsConstant.getOptions_round(mcContext));
								creater_head_border.setImageResource(R.drawable.head_border);
							}
							creater_name.setText(actinfoBean.getCreater().getNickname());
							act_stdate.setText(actinfoBean.getAct_stdate());
							// The day count and its separator are shown only when act_day is above
							// 0, for example "3  天" for 3.
							if (actinfoBean.getAct_day() > 0) {
								point.setVisibility(View.VISIBLE);
								huodongtianshu.setVisibility(View.VISIBLE);
								huodongtianshu.setText(actinfoBean.getAct_day()
										+ "" + "  天");
							}

							if (actinfoBean.getAct_content() != null
									&& !"".equals(actinfoBean.getAct_content())) {
								qw_content.setVisibility(View.VISIBLE);
								content_text_id.setText(actinfoBean
										.getAct_content());
							}
							club_names.setText(actinfoBean.getAct_title());
							// The city name comes from the local database by city_id; if no row is
							// found the label keeps its old text.
							MyLocation location = LocationDAO.findById(mcContext, actinfoBean.getCity_id());
							if (location !=null) {
								club_address.setText(location.getCity());
							}
							
							// Types 0 to 8 each pick a type icon; any other value leaves the
							// background as it was.
							switch (actinfoBean.getAct_type()) {
							case 0:
								club_type_guide.setBackgroundResource(R.drawable.unlimited);
								break;
							case 1:
								club_type_guide.setBackgroundResource(R.drawable.other);
								break;
							case 2:
								club_type_guide.setBackgroundResource(R.drawable.drive);
								break;
							case 3:
								club_type_guide.setBackgroundResource(R.drawable.trip);
								break;
							case 4:
								club_type_guide.setBackgroundResource(R.drawable.photo);
								break;
							case 5:
								club_type_guide.setBackgroundResource(R.drawable.sport);
								break;
							case 6:
								club_type_guide.setBackgroundResource(R.drawable.parents);
								break;
							case 7:
								club_type_guide.setBackgroundResource(R.drawable.ride);
								break;
							case 8:
								club_type_guide.setBackgroundResource(R.drawable.climbing);
								break;
							}
							// A non-empty list sets shareSize and a share text that includes the
							// item count, for example 3 items for nickname A gives
							// "「A」...共3条精彩发现..."; an empty list gives the text without a count.
							List<ShareBeanListFound> list = actinfoBean.getShare();
							if (list.size() > 0) {
								shareSize = list.size();
								hdfx_lin_id.setVisibility(View.VISIBLE);
								fx_number.setText(shareSize+"");
								shareText = "「" + actinfoBean.getCreater().getNickname()+"」" + "在#趣户外#发布了精彩游记，" + "共" + shareSize + "条精彩发现，图文视频直播、欢迎围观~";
							}else {
								shareText = "「" + actinfoBean.getCreater().getNickname()+"」" + "在#趣户外#发布了精彩游记，" +"图文视频直播、欢迎围观~";
							}
						
							// The items are added to the same list object the adapter holds.
							datalist.addAll(list);
						} else if (baseJson.getResultCode().equals("1")) {
							final ConfirmDialog confirmDialog = new ConfirmDialog(mcContext);
							confirmDialog.setContent(baseJson.getMessage());
							confirmDialog.setButtonText("确定", "");
							confirmDialog.show();
							confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
								@Override
								public void onConfirm() {
									finish();
								}

								@Override
								public void onCancel() {

								}
							});

						} else {
							T.showShort(mcContext, baseJson.getMessage());
						}
					} else {
						T.showShort(mcContext, result.getMsg());
					}
					// Closes the loading dialog on every path, including server errors.
					closeDialog();
				}
			});
	}

	/**
	 * 用于发送Handler消息
	 * 
	 * @param id
	 */
	public void sendMessage(int id) {
		// Message.obtain binds the message to mHandler; the null check covers calls from the Timer
		// thread before onCreate has built the handler.
		if (mHandler != null) {
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 用于发送Handler消息
	 * 
	 * @param id
	 */
	public void fxsendMessage(int id) {
		// Same as sendMessage, for the list item handler.
		if (fxmHandler != null) {
			Message message = Message.obtain(fxmHandler, id);
			fxmHandler.sendMessage(message);
		}
	}

	/**
	 * 启动计时器
	 */
	private void startTimer() {

		// A TimerTask can be scheduled only once, so callers run stopTimer first, which sets both
		// fields to null and makes this build new ones; scheduling the old task again would throw
		// IllegalStateException.
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Posts the hide check to the main thread, then holds the timer thread for 10
					// seconds.
					sendMessage(UPDATE_TEXTVIEW);
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {
					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {

		// Cancelling the Timer drops its pending tasks and ends its thread; setting the fields to
		// null lets startTimer build fresh ones.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	private void fxstartTimer() {
		// Same lazy build and schedule as startTimer, for the list item controls; callers run
		// fxstopTimer first for the same once-only reason.
		if (fxmTimer == null) {
			fxmTimer = new Timer();
		}

		if (fxmTimerTask == null) {
			fxmTimerTask = new TimerTask() {
				@Override
				public void run() {
					fxsendMessage(FXUPDATE_TEXTVIEW);
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {
					}
				}
			};
		}

		if (fxmTimer != null && fxmTimerTask != null)
			fxmTimer.schedule(fxmTimerTask, fxdelay, fxperiod);
	}

	/**
	 * 停止计时器
	 */
	private void fxstopTimer() {
		// Cancels and clears the list item timer and task.
		if (fxmTimer != null) {
			fxmTimer.cancel();
			fxmTimer = null;
		}

		if (fxmTimerTask != null) {
			fxmTimerTask.cancel();
			fxmTimerTask = null;
		}
	}

	/**
	 * Reloads the record on every broadcast it was registered for.
	 */
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initdata();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			initdata();
		}

		// Request 3 returning 262 carries the new follow and signup state from the registration
		// list; an isupflg of "0" takes one from the signup count (10 becomes 9) and "1" adds one.
		// The same data is passed on to this screen's caller with code 262.
		if (requestCode == 3 && resultCode == 262) {
			// 是否关注了领队 重置关注按钮
			String mcaredflg = data.getStringExtra("caredflg");
			// 是否报领队的活动 重置报名状态
			String isupflg = data.getStringExtra("isupflg");
			// A missing isupflg leaves signup state alone, and an empty or missing caredflg leaves
			// the follow button alone.
			if (isupflg != null) {
				if ("0".equals(isupflg)) {
					actinfoBean.setSignup_count(actinfoBean.getSignup_count()-1);
					actinfoBean.setSignupFlg(0);
				} else if ("1".equals(isupflg)) {
					actinfoBean.setSignupFlg(1);
					actinfoBean.setSignup_count(actinfoBean.getSignup_count()+1);
				}
			}

			if (mcaredflg != null && !"".equals(mcaredflg)) {
				actinfoBean.getCreater().setCaredFlg(Integer.parseInt(mcaredflg));
				if ("1".equals(mcaredflg)) {
					caredFlg.setBackgroundResource(R.drawable.focus_on);
				} else if ("0".equals(mcaredflg)) {
					caredFlg.setBackgroundResource(R.drawable.focus);
				}
			}
			baoming_tx_id.setText(actinfoBean.getSignup_count() + "");
			setResult(262, data);
		}

		// Request 16 returning 15 brings an item's new comment count as a string; it is stored on
		// the item at the returned position and shown in the remembered view when there is one.
		if (requestCode == 16 && resultCode == 15) {
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				String size = data.getStringExtra("plSize");
				datalist.get(position).discussCnt = Integer.parseInt(size);
				if (nowLp == null) {
					return;
				}
				TextView textView = (TextView) nowLp.findViewById(R.id.pl_number);
				textView.setText(size + "");
			}
		}

		// 去拍照
		if (requestCode == SELECT_CAMERA) {
			addAccredit(SELECT_CAMERA);
		} else if (requestCode == SELECT_ALBUM) {
			// Album picks arrive as a serializable list of paths; null entries are skipped.
			if (data != null) {
				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("paths");
				imageFiles = new ArrayList<File>();
				for (int i = 0; i < list.size(); i++) {
					String filePath = list.get(i);
					if (filePath != null) {
						File imageF = new File(filePath);
						imageFiles.add(imageF);
					}
				}
				addAccredit(SELECT_ALBUM);
			}
		}
	}

	/*
	 * 发现图片
	 */
	private void addAccredit(int source) {
		// Uses only the first file: it is scaled with the 720 by 720 bounds, rotated by its stored
		// orientation and saved as a quality 100 JPEG named "small_" plus the original name in the
		// system image folder, so /a/b/huq_1.jpg becomes small_huq_1.jpg there. Then FxImgActivity
		// opens with request code 5. Any exception shows a retry toast; an empty or missing list
		// shows a failure toast.
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				// When the first file does not exist, nothing happens and no toast is shown.
				if (imageFiles.get(0).exists()) {
					String[] split = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 720, 720);
					int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree, bitmap);
					bitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(newFileName));
					// Stay 0 unless an album image has all four EXIF GPS tags; camera shots send
					// no coordinates at all.
					float latitude = 0;
					float longitude = 0;
					if (source == SELECT_CAMERA) {
						/* 拍照 发布 */
						Intent mIntenti = new Intent(mcContext, FxImgActivity.class);
						mIntenti.putExtra("imagePath", newFileName);
						mIntenti.putExtra("act_id", actinfoBean.getAct_id());
						mIntenti.putExtra("act_title", actinfoBean.getAct_title()+"_#hdsource");
						mIntenti.putExtra("tagid", actinfoBean.getGroup_id()+ "");// 活动对应群组
						mIntenti.putExtra("isgroup", "0");
						startActivityForResult(mIntenti, 5);
					} else if (source == SELECT_ALBUM) {
						try {
							ExifInterface exifInterface = new ExifInterface(imageFiles.get(0).getPath());
							String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
							String lngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

							if (latValue != null && latRef != null
									&& lngValue != null && lngRef != null) {
								latitude = StringUtil.convertRationalLatLonToFloat(latValue, latRef);
								longitude = StringUtil.convertRationalLatLonToFloat(lngValue, lngRef);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						Intent mIntenti = new Intent(mcContext,FxImgActivity.class);
						mIntenti.putExtra("imagePath", newFileName);
						mIntenti.putExtra("act_id", actinfoBean.getAct_id());
						mIntenti.putExtra("act_title", actinfoBean.getAct_title()+"_#hdsource");
						mIntenti.putExtra("tagid", actinfoBean.getGroup_id()+ "");// 活动对应群组
						mIntenti.putExtra("isgroup", "0");
						mIntenti.putExtra("latitude", latitude);
						mIntenti.putExtra("longitude", longitude);
						// Only album picks send msource 1.
						mIntenti.putExtra("msource", 1);
						startActivityForResult(mIntenti, 5);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(mcContext, "图片获取失败、请再试一次");
			}
		} else {
			T.showShort(mcContext, "图片获取失败");
		}
	}

	public void initGroupData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (lineCount < 12) {
			content_text_id.setLines(lineCount);
		}
	};

	// 评论。回复。
	private void discussFind(final long fpId, final long replyto,
			final String str) {
		// Posts a comment on the activity itself with type "1"; when fpId and replyto are both 0
		// it is a new comment from the current user, otherwise replyto is sent and fpId goes in as
		// userId. A successful post reloads the record.
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", act_id);
			params.put("type", "1");/* 0-分享或发现 1-活动 2-行程点 3-回复 */
			if (fpId == 0 && replyto == 0) {
				params.put("replyto", 0);/* 回复评论发现 等 id */
				params.put("userId", AppConfig.getUserInfo().getUser_id());
			} else {
				params.put("replyto", replyto);/* 回复评论发现 等 id */
				params.put("userId", fpId);
			}
			params.put("content", str);
			getResultByWebService("discAndPraise", "addDiscuss", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(final Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj resultJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(mcContext, resultJson.getMessage());
								initdata();
							} else {
								T.showShort(mcContext, result.getMsg());
							}
							closeDialog();
						}
					});
		}
	}

	// 点赞
	private void praiseFind() {
		// Toggles praise on the activity: praiseFlg "1" adds one and highlights the icon, anything
		// else subtracts one; the result code 261 with ispraise "1" or "0" lets the calling screen
		// update. Needs a logged-in user; the click handler checks that.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", act_id);
		params.put("type", "1");/* 0-分享或发现 1-活动 2-行程点 3-回复 题源的id */
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(final Result result) {
						if (result.getCode() == 0) {
							JSONObject object = JSON.parseObject(result
									.getMsg());
							JSONArray resultList = object
									.getJSONArray("resultList");
							String flg = resultList.getJSONObject(0)
									.getString("praiseFlg");
							Intent mIntent = new Intent();
							if ("1".equals(flg)) {
								actinfoBean
										.setPraiseCnt(actinfoBean.getPraiseCnt() + 1);
								actinfoBean.setPraiseFlg(1);
								dianzan_img_id
										.setBackgroundResource(R.drawable.qw_hdxq_good_h);
								mIntent.putExtra("ispraise", "1");
							} else {
								actinfoBean
										.setPraiseCnt(actinfoBean.getPraiseCnt() - 1);
								actinfoBean.setPraiseFlg(0);
								dianzan_img_id
										.setBackgroundResource(R.drawable.qw_hdxq_good);
								mIntent.putExtra("ispraise", "0");
							}
							dianzan_tx_id.setText(actinfoBean.getPraiseCnt()+ "");
							setResult(261, mIntent);
						} else {
							T.showShort(mcContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	/**
	 * Routes clicks from the header, bottom bar and share panel; most branches need actinfoBean,
	 * and actions that change data also need a logged-in user.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar button always shares the whole activity, so the item target is cleared
		// before toggling the panel.
		case R.id.actionbar_right:
			if (actinfoBean != null) {
				nowBeanListFound = null;
				setui();
			}
			break;

		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		// Each share button first hides the panel, then shares the chosen item or, when none is
		// set, the activity.
		case R.id.weixing_share:
			setAnimation();
			if (nowBeanListFound != null) {
				ShareTools.shareToWeiXin(QuWanDetailsActivity.this,
						nowBeanListFound.wapurl, "【趣户外】精彩发现",
						nowBeanListFound.fp_img, nowBeanListFound.fp_content,
						false);
			} else {
				if (actinfoBean != null) {
					ShareTools.shareToWeiXin(QuWanDetailsActivity.this,
							actinfoBean.getWapurl(), "【趣户外】"+ actinfoBean.getAct_title(),
							actinfoBean.getAct_cover(), shareText, false);
				}
			}
			break;
		// The activity share here mentions the item count only when shareSize is above 0.
		case R.id.pengyouquan_share:
			setAnimation();
			if (nowBeanListFound != null) {
				ShareTools.shareToWeiXin(QuWanDetailsActivity.this,
						nowBeanListFound.wapurl, "【趣户外】精彩发现",
						nowBeanListFound.fp_img, nowBeanListFound.fp_content,
						true);
			} else {
				if (actinfoBean != null) {
					String content = null;
					if (shareSize > 0) {
						content = "我在【趣户外】发布了一篇有"+shareSize+"条精彩发现的活动#"+actinfoBean.getAct_title()+"#，欢迎围观~";
					}else {
						content = "我在【趣户外】发布了一篇精彩的活动#"+actinfoBean.getAct_title()+"#，欢迎围观~";
					}
					ShareTools.shareToWeiXin(QuWanDetailsActivity.this,
							actinfoBean.getWapurl(), content,
							actinfoBean.getAct_cover(), "", true);
				}
			}
			break;
		case R.id.weibo_share:
			setAnimation();
			// This platform reports back through onComplete, onError and onCancel, and OnekeyShare
			// gets this activity as its Handler callback.
			Platform platform = ShareSDK.getPlatform(QuWanDetailsActivity.this,
					SinaWeibo.NAME);
			platform.setPlatformActionListener(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(this);
			if (nowBeanListFound != null) {
				ShareTools.shareToWeiBo(oks, QuWanDetailsActivity.this,
						platform.getName(), false, nowBeanListFound.wapurl,
						"【趣户外】精彩发现", nowBeanListFound.fp_img);
			} else {
				String content = null;
				if (shareSize > 0) {
					content = "「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，#"+
							actinfoBean.getAct_title()+"#"+"共"+shareSize+"条精彩发现，图文视频直播、欢迎围观~";
				}else {
					content = "「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，#"+
							actinfoBean.getAct_title()+"#，欢迎围观~";
				}
				ShareTools.shareToWeiBo(oks, QuWanDetailsActivity.this,
						platform.getName(), false, actinfoBean.getWapurl(),
						content, actinfoBean.getAct_cover());
			}
			break;
		case R.id.QQ_kongjian_share:
			setAnimation();
			if (nowBeanListFound != null) {
				ShareTools.shareToQzone(QuWanDetailsActivity.this,
						nowBeanListFound.wapurl, "【趣户外】精彩发现",
						nowBeanListFound.fp_img, nowBeanListFound.fp_content);
			} else {
				if (actinfoBean != null) {
					ShareTools.shareToQzone(QuWanDetailsActivity.this,
							actinfoBean.getWapurl(), "【趣户外】"+ actinfoBean.getAct_title(),
							actinfoBean.getAct_cover(), shareText);
				}
			}
			break;
		case R.id.QQ_haoyou_share:
			setAnimation();
			if (nowBeanListFound != null) {
				ShareTools.shareToQQ(QuWanDetailsActivity.this,
						nowBeanListFound.wapurl, "【趣户外】精彩发现",
						nowBeanListFound.fp_img, nowBeanListFound.fp_content);
			} else {
				if (actinfoBean != null) {
					actinfoBean.getShare().size();
					ShareTools
							.shareToQQ(
									QuWanDetailsActivity.this,
									actinfoBean.getWapurl(),
									"【趣户外】" + actinfoBean.getAct_title(),
									actinfoBean.getAct_cover(), shareText);
				}
			}
			break;
		// Opens UpdateMActivity with the record and its items; coming back with RESULT_OK reloads
		// the screen.
		case R.id.club_chart:
			Intent imIntent = new Intent(mcContext,
					UpdateMActivity.class);
			if (actinfoBean != null) {
				imIntent.putExtra("actinfoBean", actinfoBean);
				imIntent.putExtra("dataList", datalist);
			}
			startActivityForResult(imIntent, 6);
			break;
		case R.id.report:
			Intent reportIntent = new Intent(mcContext, ReportActivity.class);
			if (actinfoBean != null) {
				reportIntent.putExtra("actId", actinfoBean.getAct_id());
				reportIntent.putExtra("avatar", actinfoBean.getCreater()
						.getAvatar());
				reportIntent.putExtra("act_title", actinfoBean.getAct_title());
				reportIntent.putExtra("act_nickname", actinfoBean.getCreater()
						.getNickname());
				reportIntent.putExtra("isClub", actinfoBean.getCreater()
						.getCreater_type() == 1);
			}
			startActivity(reportIntent);
			break;
		// Praising the activity needs a loaded record and a logged-in user; otherwise the login
		// screen opens.
		case R.id.dianzan_btn_re_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					praiseFind();
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break;
		// The comment list is opened with request code 1; a RESULT_OK from it reloads the record.
		case R.id.pl_btn_re_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					Intent comment = new Intent(mcContext,
							CommentListActivity.class);
					comment.putExtra("act_id", actinfoBean.getAct_id());
					startActivityForResult(comment, 1);
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break;
		// Adding an item needs a logged-in user, a loaded record and a signup flag of 1; anyone
		// else is asked to sign up, which opens the registration list with request code 3.
		case R.id.add_fx:// 发现新的内容
			if (AppConfig.getUserInfo() != null) {
				if (actinfoBean != null) {
					// 判断是否报名该活动
					if (actinfoBean.getSignupFlg() == 1) {
						SelectDialog selectDialog = new SelectDialog(this);
						selectDialog.setTitle("请选择");
						selectDialog.setItem("小视频", "拍照", "相册");
						selectDialog
								.setOnDialogClickListener(new OnDialogItemClickListener() {

									@Override
									public void click(final int item) {
										switch (item) {
										// Choice 0 records a short video, choice 1 takes a photo
										// and choice 2 picks from the album.
										case 0:
											Intent intent = new Intent(
													mcContext,
													VideoNewActivity.class);
											intent.putExtra("source", "2");
											intent.putExtra("act_id",
													actinfoBean.getAct_id());
											intent.putExtra("ref", 1);
											intent.putExtra("act_title", actinfoBean.getAct_title() + "_#hdsource");
											intent.putExtra("tagid", actinfoBean.getGroup_id() + "");// 活动对应群组
											intent.putExtra("isgroup", "0");
											startActivityForResult(intent, 2);
											break;
										case 1:
											Intent intents = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The photo target is named from a timestamp and the
											// current milliseconds in the image folder and stored
											// in imageFiles, so addAccredit finds the same path
											// when the camera returns.
											File imageFile = new File(AppConfig.getSd_img(), "/huq_"
													+ AppConstant.sdf.format(new Date())
													+ "_"
													+ System.currentTimeMillis() + ".jpg");
											imageFiles = new ArrayList<File>();
											imageFiles.add(imageFile);
											// The authority must match a FileProvider declared for
											// the package name plus ".fileprovider", or
											// getUriForFile throws.
											Uri imguri = FileProvider.getUriForFile(mcContext, getPackageName() + ".fileprovider", imageFile);
											intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
											startActivityForResult(intents, SELECT_CAMERA);

											break;
										case 2:
											Intent xcintent = new Intent(mcContext, ImageBucketChooseActivity.class);
											xcintent.putExtra("can_add_image_size", FX_MAX_IMAGE_SIZE);
											xcintent.putExtra("numbe", FX_MAX_IMAGE_SIZE);
											startActivityForResult(xcintent, SELECT_ALBUM);
											break;
										}
									}
								});
					} else {
						showConfirmDialog(
								"提示",
								"您不在该活动群组,如果要添加发现请参与该活动！",
								new BaseCallBack() {
									@Override
									public void callBack() {
										Intent intent = new Intent(mcContext,
												RegistrationListActivity.class);
										intent.putExtra("actinfobean",
												actinfoBean);
										startActivityForResult(intent, 3);
									}
								});
					}
				}
			} else {
				startActivity(new Intent(mcContext, LoginActivity.class));
			}

			break;
		case R.id.bm_lin_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					Intent intent = new Intent(mcContext,
							RegistrationListActivity.class);
					intent.putExtra("actinfobean", actinfoBean);
					startActivityForResult(intent, 3);
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}

			break;
		// Opens the creator's page only when the viewer is not the creator: type 1 opens the club
		// home and type 2 the person page; any other type does nothing.
		case R.id.name_lin:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() == null
						|| actinfoBean.getCreater().getUser_id() != AppConfig.getUserInfo().getUser_id()) {
					if (actinfoBean.getCreater().getCreater_type() == 1) {
						// 俱乐部
						Intent clubintent = new Intent(mcContext, ClupHomeActivity.class);
						clubintent.putExtra("clubId", (long) actinfoBean.getCreater().getCreater_id());
						clubintent.putExtra("is_auth",actinfoBean.getCreater().getIs_auth());
						startActivity(clubintent);
					} else if (actinfoBean.getCreater().getCreater_type() == 2) {
						// 领队
						Intent drintent = new Intent(mcContext,PeopleDetailedActivity.class);
						long userid = actinfoBean.getCreater().getCreater_id();
						drintent.putExtra("is_auth", actinfoBean.getCreater().getIs_auth());
						drintent.putExtra("darenUserid", userid);
						startActivity(drintent);
					}
				}

			}
			break;
		case R.id.caredFlg:
			if (AppConfig.getUserInfo() != null) {
				payAttentionTos();
			} else {
				startActivity(new Intent(mcContext, LoginActivity.class));
			}
			break;
		// 查看全部的发现
		case R.id.share_all_id:
			// The items are copied into an ArrayList so the list can travel as a serializable
			// extra.
			if (actinfoBean != null) {
				ArrayList<ShareBeanListFound> shArrayLists = new ArrayList<ShareBeanListFound>();
				shArrayLists.addAll(actinfoBean.getShare());
				Intent intent = new Intent(mcContext,ShareMapShareDetailsActivity.class);
				intent.putExtra("sharelist", shArrayLists);
				startActivity(intent);
			}

			break;
		}
	}

	// 关注领队
	public void payAttentionTos() {
		// Asks the server to follow or unfollow the creator; on success the local flag flips, 0 to
		// 1 or any other value to 0, and the button image follows.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", actinfoBean.getCreater().getUser_id());
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(final Result result) {
						if (result.getCode() == 0) {
							int cared = actinfoBean.getCreater().getCaredFlg();
							if (cared == 0) {
								actinfoBean.getCreater().setCaredFlg(1);
								caredFlg.setBackgroundResource(R.drawable.focus_on);
							} else {
								actinfoBean.getCreater().setCaredFlg(0);
								caredFlg.setBackgroundResource(R.drawable.focus);
							}
						} else {
							T.showShort(mcContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	/**
	 * Toggles the share panel; a panel in the INVISIBLE state is left as it is.
	 */
	public void setui() {
		int vi = share_lin.getVisibility();
		if (vi == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		} else if (vi == View.GONE) {
			share_lin.startAnimation(mShowAction);
			share_lin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the share panel and its backdrop whatever their state.
	 */
	public void setAnimation() {
		share_lin.startAnimation(mHiddenAction);
		share_lin.setVisibility(View.GONE);
		view_di.setVisibility(View.GONE);
	}

	// 点赞评论的回调
	@Override
	public void click(int positon, long fpId, long replyto, String content) {

		// Empty comment text is ignored.
		if (!content.isEmpty()) {
			discussFind(fpId, replyto,
					content);
		}
	}

	/*
	 * 分享 微博
	 */

	private Handler wHandler = new Handler() {
		// Turns the Weibo platform outcomes into toasts on the main thread: 7 is success, 8
		// failure and 9 cancel.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(mcContext, "分享成功");
				break;
			case 8:
				T.showToastMsgText(mcContext, "分享失败");
				break;
			case 9:
				T.showToastMsgText(mcContext, "取消分享");
				break;
			}
		};
	};

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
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
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(mcContext, "分享成功", 10000).show();
		}
			break;
		case 2: {

			Toast.makeText(mcContext, "分享失败", 10000).show();
		}
			break;
		case 3: {

			Toast.makeText(mcContext, "分享取消", 10000).show();
		}
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = true;
		int vi = share_lin.getVisibility();
		if (vi == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			onKeyDown = false;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

	}
}
