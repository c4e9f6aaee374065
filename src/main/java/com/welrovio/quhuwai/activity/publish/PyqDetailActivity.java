/*
 * Shows one outdoor post passed in as a serialized Outdoors extra, with its author header, text
 * that folds to four lines, an image grid or a sized video player, a row of praise avatars and a
 * paged comment list. onCreate reads the extras, then initView sends the first page request
 * through initData, builds the header in initHeaderView and wires the list, pull-to-refresh,
 * load-more and click listeners. initData, discussFind, praiseFind and deleteMDiscuss each call a
 * web service and, in their callbacks, update mdiscussLists or mpraiseLists and the views. Those
 * paths and setdpariseView then set result code 9 carrying position, type, mpraises and counts.
 * The reply target lives in replyto and replytoname; a Handler delays video autoplay, and onPause
 * and onResume hold back and resend it.
 */
package com.welrovio.quhuwai.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.JCVideoPlayer;
import com.video.JCVideoPlayerStandard;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.ReportActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.PyqCommentListAdapter;
import com.welrovio.quhuwai.bean.hwq.DiscussList;
import com.welrovio.quhuwai.bean.hwq.Imgs;
import com.welrovio.quhuwai.bean.hwq.MyFindDiscussRes2;
import com.welrovio.quhuwai.bean.hwq.Outdoors;
import com.welrovio.quhuwai.bean.hwq.PYQDiscussJson;
import com.welrovio.quhuwai.bean.hwq.PraiseList;
import com.welrovio.quhuwai.bean.hwq.Praises;
import com.welrovio.quhuwai.bean.hwq.PyqDiscussBean;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.CircularImage;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.hwq.MultiImageView;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PyqDetailActivity extends BaseActivity implements
		View.OnLayoutChangeListener, View.OnClickListener {
	private long act_id;
	private ImageButton actionbar_title_back;
	private RefreshListView comment_list_view; // 评论列表
	private SwipeRefreshLayout mSwipe;
	private View activityRootView; // 页面根元素
	private Button share_pinglun_btn_send; // 发送评论
	private EditText share_pinglun_et_input; // 发布评论

	private Context mContext;

	// 评论列表填充适配器
	private PyqCommentListAdapter discussListListAdapter;
	private List<DiscussList> discussList = new ArrayList<DiscussList>();
	/**
	 * Current comment page: reset to 1 by a refresh and advanced by one before each load-more
	 * request.
	 */
	private int pagenumber;
	private int pageSize = 20; // 配置每页的数量
	/**
	 * Zero means the next comment is not a reply; otherwise this is the user id sent as "replyto"
	 * and stored on the locally inserted comment.
	 */
	private long replyto = 0; // 回复人的ID
	private String replytoname; //回复的名字

	// 去外面的图片
	private MultiImageView multiImageView; // 图片展示
	private ImageView report; // 举报
	private ImageView praise_image_id; // 点赞
	// 判断键盘状态
	private int keyHeight = 0;

	private JCVideoPlayerStandard videoplayer;
	/**
	 * Screen width less 16dp, used as the video width and as its height cap; a 1080 px screen at
	 * density 3 gives 1080 - 48 = 1032.
	 */
	private int windowWidth;
	/**
	 * Required: initView, initData, the send, praise and delete paths and setdpariseView all
	 * dereference it without a null check.
	 */
	private Outdoors outdoors;
	private LinearLayout praise_lin;
	private LinearLayout praise_lin_title;
	private RelativeLayout more_zan; //更多点赞
	private TextView bigcomment_grey_tx; // 点赞数量
	private LayoutInflater inflater;
	private LinearLayout zhan_lin;
	/**
	 * Caller's list position and type, -1 when absent, echoed back unchanged in every result
	 * intent.
	 */
	private int position;
	/**
	 * The viewer's praise records passed in by the caller; an entry whose praise_item_id equals
	 * this post's out_id marks the post as praised, and the list is edited on each praise toggle
	 * and returned.
	 */
	private ArrayList<Praises> mpraises; //点赞列表
	/**
	 * Avatars of users who praised this post; its size is returned as "dzsize" and drives the
	 * praise row.
	 */
	List<PraiseList> mpraiseLists;
	/**
	 * Backing list handed to the comment adapter, so clearing or filling it and calling
	 * notifyDataSetChanged updates the list.
	 */
	List<DiscussList> mdiscussLists;
	private int type;
	private View heanderView;

	public CircularImage header_img;
	public TextView name_id;
	public TextView time_id;
	long userId;

	TextView content_text_id;
	TextView xs_all_text_id;
	TextView xs_shouqi_text_id;
	/**
	 * Line limit the fold listener compares against: 4 while folded, maxcount after the expand
	 * link is tapped.
	 */
	private int linesc = 4;
	private int lineCount;

	LinearLayout qw_content;
    /**
     * Largest line count the pre-draw listener has seen for the post text; the expand link sets
     * the text view to this many lines.
     */
    private int maxcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_x_6);
		inflater = getLayoutInflater();
		mpraiseLists = new ArrayList<PraiseList>();
		mdiscussLists = new ArrayList<DiscussList>();

		mContext = this;
		// mpraises and outdoors must both be present: initView loops over mpraises and reads
		// outdoors.out_id without checking for null.
		mpraises = (ArrayList<Praises>) getIntent()
				.getSerializableExtra("mpraises");
		position = getIntent().getIntExtra("position", -1);
		type = getIntent().getIntExtra("type", -1);

		outdoors = (Outdoors) getIntent().getSerializableExtra("outdoors");

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is read before initView because initHeaderView sizes the video player from it.
		windowWidth = wm.getDefaultDisplay().getWidth()
				- DensityUtils.dp2px(mContext, 16);
		initView();
	}

	private void initHeaderView() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		// Only ever sets the flag to true; when Wi-Fi is absent, AppKey.isWifi keeps whatever
		// value it already held.
		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
			AppKey.isWifi = true;
		// Inflated without a parent and added to the list as its header, so list position 0 is
		// this view and comment i sits at position i + 1.
		heanderView = inflater.inflate(R.layout.wzkj_x_6_header, null);
		ViewStub mViewStub = (ViewStub) heanderView
				.findViewById(R.id.viewStub);
        qw_content = (LinearLayout) heanderView.findViewById(R.id.qw_content);
		content_text_id = (TextView) heanderView.findViewById(R.id.content_text_id);
		xs_all_text_id = (TextView)heanderView.findViewById(R.id.xs_all_text_id);
		xs_shouqi_text_id = (TextView)heanderView.findViewById(R.id.xs_shouqi_text_id);

		TextView name_id = (TextView) heanderView.findViewById(R.id.name_id);
		TextView time_id = (TextView) heanderView
				.findViewById(R.id.time_id);
		CircularImage header_img = (CircularImage) heanderView
				.findViewById(R.id.header_img);
		header_img.setOnClickListener(this);
		praise_lin = (LinearLayout) heanderView.findViewById(R.id.praise_lin);
		bigcomment_grey_tx = (TextView) heanderView.findViewById(R.id.bigcomment_grey_tx);
		praise_lin_title = (LinearLayout) heanderView.findViewById(R.id.praise_lin_title);

		more_zan = (RelativeLayout) heanderView.findViewById(R.id.more_zan);
		more_zan.setOnClickListener(this);
		if (outdoors != null) {
			Glide.with(mContext).load(MyURL.getImageUrl(outdoors.avatar))
					.placeholder(R.drawable.avtor_default).into(header_img);
			name_id.setText(outdoors.nickname);

			// If parsing fails the date stays at the current time; when DateUtil.fromToday returns
			// an empty string, the raw create_time text is shown instead.
			Date date = new Date();
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				date = simple.parse(outdoors.create_time);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			String dateStr = DateUtil.fromToday(date);
			if (StringUtil.isEmpty(dateStr)) {
				time_id.setText(outdoors.create_time);
			} else {
				time_id.setText(dateStr);
			}
			// The text block is hidden when out_content is null or empty.
			if (outdoors.out_content != null && !"".equals(outdoors.out_content)){
				qw_content.setVisibility(View.VISIBLE);
			}else{
				qw_content.setVisibility(View.GONE);
			}
			content_text_id.setText(outdoors.out_content);
			// Expanding sets linesc to maxcount, so the pre-draw check lineCount > linesc fails
			// and no longer folds the text back to four lines.
			xs_all_text_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					linesc = maxcount;
					content_text_id.setLines(maxcount);
					xs_shouqi_text_id.setVisibility(View.VISIBLE);
					xs_all_text_id.setVisibility(View.GONE);
				}
			});
			// Folding restores the four-line limit, so the next pre-draw pass sees lineCount above
			// linesc and keeps the expand link visible.
			xs_shouqi_text_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					linesc = 4;
					content_text_id.setLines(linesc);
					xs_shouqi_text_id.setVisibility(View.GONE);
					xs_all_text_id.setVisibility(View.VISIBLE);
				}
			});

			ViewTreeObserver vto = content_text_id.getViewTreeObserver();
			// Runs before every draw and is never removed; returning true lets each draw go ahead.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Trace: a seven-line text with linesc 4 raises maxcount to 7, exceeds linesc
					// and so is clamped to four lines with the expand link shown; a three-line
					// text is set to exactly three lines so it reserves no empty rows.
					lineCount = content_text_id.getLineCount();
					if (lineCount>maxcount)
						maxcount = lineCount;
					if (lineCount<=4)
						content_text_id.setLines(lineCount);
					if (lineCount>linesc) {
						content_text_id.setLines(4);
						xs_all_text_id.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});

			// A post without a video gets the image grid layout, otherwise the video layout; a
			// ViewStub can be inflated only once, so the header is built a single time.
			if (StringUtil.isEmpty(outdoors.out_video)) {
				mViewStub.setLayoutResource(R.layout.qwq_img_item);
				mViewStub.inflate();
				multiImageView = (MultiImageView) heanderView
						.findViewById(R.id.multiImagView);
				List<Imgs> photos = outdoors.imgs;
				// The grid receives the raw img_url values, while the click handler below converts
				// each one with MyURL.getImageUrl before opening the pager.
				List<String> myphotos = new ArrayList<String>();
				if (photos != null && photos.size() > 0) {
					for (Imgs imgs1 : photos) {
						myphotos.add(imgs1.img_url);
					}
					multiImageView.setVisibility(View.VISIBLE);
					multiImageView.setList(myphotos);
					multiImageView
							.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									Intent intent = new Intent(mContext,
											ImagePagerActivity.class);

									ArrayList<String> urls = new ArrayList<String>();
									ArrayList<Imgs> imgs = outdoors.imgs;
									// Builds full URLs for every image and opens
									// ImagePagerActivity at the tapped index.
									if (imgs.size() > 0) {
										for (Imgs imgs2 : imgs) {
											urls.add(MyURL.getImageUrl(imgs2.img_url));
										}
									}

									intent.putExtra(
											"image_urls",
											urls);
									intent.putExtra(
											"image_index",
											position);
									startActivity(intent);
								}
							});
				} else {
					multiImageView.setVisibility(View.GONE);
				}
			} else {
				mViewStub.setLayoutResource(R.layout.pyq_actdetail_videoitem);
				mViewStub.inflate();
				videoplayer = (JCVideoPlayerStandard) heanderView
						.findViewById(R.id.videoplayer);
				ViewGroup.LayoutParams params = videoplayer.getLayoutParams();
				params.width = windowWidth;
				// Height keeps the source aspect ratio at the list width: a 1920x1080 source at
				// width 1032 gives 580, while 1080x1920 gives 1834, which exceeds the width and is
				// capped to a 1032 square.
				int videoHeight = (int) ((double) windowWidth
						/ outdoors.img_width * outdoors.img_height);
				// With img_width 0 and a positive height the double result is infinite and casts
				// to Integer.MAX_VALUE, so it is capped here; a zero or NaN result falls through
				// to 220dp.
				if (videoHeight > windowWidth) {
					params.height = windowWidth;
				} else if (videoHeight > 0) {
					params.height = videoHeight;
				} else {
					params.height = DensityUtils.dp2px(mContext, 220);
				}
				videoplayer.setLayoutParams(params);
				videoplayer.setUp(MyURL.getVideoUrl(outdoors.out_video),
						0, "");
				// The poster frame comes from out_img1, loaded into the player's own thumbnail
				// view.
				Glide.with(mContext).load(MyURL.getImageUrl(outdoors.out_img1))
						.placeholder(R.drawable.default_img)
						.into(videoplayer.thumbImageView);

				// Autoplay starts two seconds after setup, and only when Wi-Fi was detected. Only
				// this place and onResume (for a message onPause held back) send mHandler a
				// message, so videoplayer is set by the time it runs.
				if (AppKey.isWifi)
					mHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	}

	private void initView() {
		// The first page is requested before the views below are found; the "first" branch of the
		// callback fills mdiscussLists and the praise row.
		pagenumber = 1;
		initData(pagenumber, "first");

		activityRootView = findViewById(R.id.container);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);

		comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
		initHeaderView();
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		comment_list_view.addHeaderView(heanderView);
		// Tapping a commenter's avatar opens their profile unless it is the logged-in user; a
		// logged-out viewer can open any commenter's profile.
		discussListListAdapter = new PyqCommentListAdapter(mdiscussLists, mContext) {
			@Override
			public void headerOnClick(int position) {
				DiscussList discussList = mdiscussLists.get(position);
				if (AppConfig.getUserInfo() != null) {
					if (AppConfig.getUserInfo().getUser_id() != discussList.discuss_userid) {
						Intent intent = new Intent(mContext,
								PeopleDetailActivity.class);
						intent.putExtra("userid", discussList.discuss_userid);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext,
							PeopleDetailActivity.class);
					intent.putExtra("userid", discussList.discuss_userid);
					mContext.startActivity(intent);
				}
			}
		};
		comment_list_view.setAdapter(discussListListAdapter);

		/** 设置下拉刷新 */
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh asks for page 1 again with "down", which replaces both the
				// comment and the praise lists.
				pagenumber=1;
				initData(pagenumber, "down");
			}
		});
		comment_list_view
				.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
					@Override
					public void onLoad() {
						// The page is advanced before the request, so "more" asks for the next
						// page and appends it.
						pagenumber++;
						initData(pagenumber, "more");
					}
				});

		comment_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 评论点击获取焦点
						if (AppConfig.getUserInfo() != null) {
							// Position 0 is the header, so comment data is read at position - 1;
							// taps on the viewer's own comments, on the header or while logged out
							// do nothing.
							if (position != 0) {
								if (discussListListAdapter.getListShare().get(position - 1).discuss_userid != AppConfig
										.getUserInfo().getUser_id()) {
									share_pinglun_et_input.requestFocus();

									DiscussList findDiscuss = discussListListAdapter.getListShare().get(position - 1);
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									// toggleSoftInput switches the keyboard, so it opens when it
									// was hidden; the hint and reply fields then mark who is being
									// answered.
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									share_pinglun_et_input.setHint("回复："+ findDiscuss.discuss_nickname);
									replyto = findDiscuss.discuss_userid;
									replytoname = findDiscuss.discuss_nickname;
								}
							}
						}
					}
				});

		comment_list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int item, long id) {
						if (AppConfig.getUserInfo() != null) {
							// A long press on the viewer's own comment asks to delete it; on
							// anyone else's comment it sets up a reply, as a tap does.
							if (item > 0) {
								if (discussListListAdapter.getListShare().get(item - 1).discuss_userid == AppConfig
										.getUserInfo().getUser_id()) {
									final ConfirmDialog confirmDialog = new ConfirmDialog(
											mContext);
									confirmDialog.setContent("确定删除评论?");
									confirmDialog.setButtonText("确定", "取消");
									confirmDialog.show();
									confirmDialog
											.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
												@Override
												public void onConfirm() {
													deleteMDiscuss(item - 1);
												}

												@Override
												public void onCancel() {

												}
											});
								}else{
									share_pinglun_et_input.requestFocus();

									DiscussList findDiscuss = discussListListAdapter.getListShare().get(item - 1);
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									share_pinglun_et_input.setHint("回复："+ findDiscuss.discuss_nickname);
									replyto = findDiscuss.discuss_userid;
									replytoname = findDiscuss.discuss_nickname;
								}
							}
						}
						// Returning true consumes the long press, so the item click listener does
						// not also fire for it.
						return true;
					}
				});

		comment_list_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		comment_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the header is the first visible row, child 0 is the header; once it has
				// scrolled away, all videos are released.
				if (comment_list_view.getFirstVisiblePosition()==0){
					if (scrollState == SCROLL_STATE_IDLE
							|| SCROLL_STATE_TOUCH_SCROLL == scrollState) {
						View v = comment_list_view.getChildAt(0);
						int[] location = new int[]{-1,-1};
						v.getLocationOnScreen(location);
						JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard)v.findViewById(R.id.videoplayer);
						if (videoplayer!=null){
							// location holds the header's top edge on screen; with a 580 px player
							// the limit is -193, so a header top of -200 releases the player.
							if (-videoplayer.getHeight()/3>location[1]){
								videoplayer.release();
							}
						}
					}
				}else{
					JCVideoPlayer.releaseAllVideos();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

			}
		});

		zhan_lin = (LinearLayout) heanderView.findViewById(R.id.zhan_lin);
		praise_image_id = (ImageView) findViewById(R.id.praise_image_id);
		praise_image_id.setOnClickListener(this);
		praise_image_id.setImageResource(R.drawable.praise_gery);
		// The praise icon starts grey and turns red if any record in mpraises belongs to this
		// post.
		for (Praises praisesp : mpraises) {
			if (praisesp.praise_item_id == outdoors.out_id) {
				praise_image_id.setImageResource(R.drawable.praise_red);
			}
		}
		report = (ImageView) findViewById(R.id.report);
		report.setOnClickListener(this);
		// The report button is hidden only when the logged-in user wrote the post; logged-out
		// viewers see it.
		if (AppConfig.getUserInfo() != null) {
			if (AppConfig.getUserInfo().getUser_id() != outdoors.user_id) {
				report.setVisibility(View.VISIBLE);
			}else{
				report.setVisibility(View.GONE);
			}
		}else{
			report.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The layout listener is attached on every resume so keyboard closes are caught while the
		// screen is visible.
		activityRootView.addOnLayoutChangeListener(this);
		// Restarts the two-second autoplay delay for a message onPause removed.
		if (autoPlayPending) {
			autoPlayPending = false;
			mHandler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * item is an index into the adapter's list (the list position minus the header) and a user
	 * must be logged in, since the user id is read without a null check.
	 */
	public void deleteMDiscuss(final int item) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// On a transport failure nothing is shown; on success the comment is
						// removed locally and the post's discuss_count, not the list size, is
						// returned as "plsize".
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
								discussListListAdapter.getListShare().remove(
										item);
								discussListListAdapter.notifyDataSetChanged();
								T.showShort(mContext, "删除成功");
								outdoors.discuss_count = outdoors.discuss_count - 1;
								Intent mIntent = new Intent();
								mIntent.putExtra("position", position);
								mIntent.putExtra("type", type);
								mIntent.putExtra("mpraises", mpraises);
								mIntent.putExtra("dzsize", mpraiseLists.size());
								mIntent.putExtra("plsize", outdoors.discuss_count);
								setResult(9, mIntent);
							} else {
								T.showShort(mContext,
										resultJson.getMessage());
							}

						}
					}
				});

	}

	// 判断返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A visible soft input state is switched to hidden first.
		// Otherwise the video player may take the back press, and the screen finishes only when it
		// does not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Compares the window's whole soft input mode value, not just its state bits.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			} else {
				if (!JCVideoPlayer.backPress())
					finish();
			}
		}
		// Returns false for every key without calling the superclass, so the base activity's key
		// handling does not run here.
		return false;
	}

	// 点击按钮
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_title_back:
			finish();
			break;
		// Sending needs a logged-in user and non-empty text; a logged-out tap opens the login
		// screen instead.
		case R.id.share_pinglun_btn_send:
			if (AppConfig.getUserInfo() != null) {
				String content = share_pinglun_et_input.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					discussFind(content);
					// 点击按钮清楚焦点
					share_pinglun_et_input.clearFocus();
				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.report:
			if (outdoors != null) {
				Intent intent3 = new Intent(mContext, ReportActivity.class);
				// The report targets the post's author: their user id goes in as actId with item
				// type 3.
				intent3.putExtra("actId", outdoors.user_id);
				intent3.putExtra("avatar", outdoors.avatar);
				intent3.putExtra("itemType", 3);
				intent3.putExtra("act_nickname", outdoors.nickname);
				intent3.putExtra("act_title", "");
				startActivity(intent3);
			}
			break;
		case R.id.praise_image_id:
			if (AppConfig.getUserInfo() != null) {
				praiseFind();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.header_img:
			Intent intent = new Intent(mContext, PeopleDetailActivity.class);
			intent.putExtra("userid", outdoors.user_id);
			mContext.startActivity(intent);
			break;
		}
	}

	// 初始化数据
	public void initData(int pageNo, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("outId", outdoors.out_id);
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		getResultByWebService("qhw3001", "func_sub2001", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							PYQDiscussJson findJson = JSON.parseObject(
									result.getMsg(), PYQDiscussJson.class);
							if ("0".equals(findJson.getResultCode())) {
								List<PyqDiscussBean> pyqDiscussBeans = findJson
										.getResultList();
								// Only the first result entry is read; it carries both the comment
								// page and the full praise list.
								if (pyqDiscussBeans.size() > 0) {
                                    PyqDiscussBean pyqDiscussBean = pyqDiscussBeans.get(0);
                                    List<DiscussList> discussLists =pyqDiscussBean.discussList;
                                    List<PraiseList> praiseLists = pyqDiscussBean.praiseList;
                                    // Praises are refreshed only on first load or pull-to-refresh,
                                    // so paging does not duplicate the avatar row.
                                    if (type.equals("first") || type.equals("down")) {
                                        mpraiseLists.clear();
                                        mpraiseLists.addAll(praiseLists);
                                        setdpariseView();
                                    }
									// "first" need not call setListShare because the adapter was
									// built on mdiscussLists; "down" and "more" pass it again
									// after filling it.
									if (type.equals("first")) {
                                        if (discussLists.size() > 0) {
                                            // The comment title row shows only when the loaded
                                            // page has at least one comment.
                                            praise_lin_title.setVisibility(View.VISIBLE);
                                        } else {
                                            praise_lin_title.setVisibility(View.GONE);
                                        }
                                        mdiscussLists.clear();
                                        mdiscussLists.addAll(discussLists);
										mSwipe.setRefreshing(false);
										discussListListAdapter.notifyDataSetChanged();
									}else if (type.equals("down")) {
                                        if (discussLists.size() > 0) {
                                            praise_lin_title.setVisibility(View.VISIBLE);
                                        } else {
                                            praise_lin_title.setVisibility(View.GONE);
                                        }
                                        mdiscussLists.clear();
                                        mdiscussLists.addAll(discussLists);
										discussListListAdapter.setListShare(mdiscussLists);
										mSwipe.setRefreshing(false);
										discussListListAdapter.notifyDataSetChanged();
									}else if (type.equals("more")) {
										if (discussLists.size() > 0) {
                                            mdiscussLists.addAll(discussLists);
											discussListListAdapter.setListShare(mdiscussLists);
											comment_list_view.loadMoreFinished();
											discussListListAdapter.notifyDataSetChanged();
										} else {
											// An empty extra page only ends the loading state;
											// nothing is appended.
											comment_list_view.loadMoreFinished();
										}
									}
								} else {
									// An empty result stops both the refresh spinner and the
									// load-more indicator.
									mSwipe.setRefreshing(false);
									comment_list_view.loadMoreFinished();
								}
							}
						} else {
							T.showShort(mContext, result.getMsg());
							mSwipe.setRefreshing(false);
							comment_list_view.loadMoreFinished();
						}
					}
				});
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
		// 键盘隐藏
		if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
			share_pinglun_et_input.setHint("");
			replytoname = "";
			replyto = 0;
		}
	}

	/**
	 * Posts a comment, or a reply when replyto is non-zero, and on success inserts it at the top
	 * of the list without reloading.
	 */
	private void discussFind(final String content) {
		if (AppConfig.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog("正在发送...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", outdoors.out_id);
			// Type "4" is also sent by praiseFind, so both requests address the same kind of item.
			params.put("type", "4");
			params.put("content", content);
			params.put("replyto", replyto);
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
                                MyFindDiscussRes2 findJson = JSON
                                        .parseObject(result.getMsg(),
												MyFindDiscussRes2.class);
								if ("0".equals(findJson.getResultCode())) {
                                    List<DiscussList> mlist = findJson
                                            .getResultList();
									if (mlist.size() > 0) {
                                        DiscussList myFindDiscuss = mlist
                                                .get(0);
                                        // Content, id, time and author come from the server's
                                        // copy; the reply fields come from local state, which is
                                        // reset only after this copy is made.
                                        DiscussList findDiscuss = new DiscussList();
										findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
										findDiscuss.discuss_content = myFindDiscuss.discuss_content;
										findDiscuss.discuss_id = myFindDiscuss.discuss_id;
										findDiscuss.discuss_time = myFindDiscuss.discuss_time;
										findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
										findDiscuss.discuss_replyto = replyto;
										findDiscuss.reply_nickname =replytoname;
										// The (int) cast keeps only the low 32 bits of the user
										// id, matching the int comparisons made elsewhere against
										// discuss_userid.
										findDiscuss.discuss_userid = (int) AppConfig.getUserInfo().getUser_id();

                                        List<DiscussList> mdiscussList = discussListListAdapter.getListShare();
										mdiscussList.add(0, findDiscuss);
										discussListListAdapter.notifyDataSetChanged();
										share_pinglun_et_input.setText("");
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										// The keyboard is forced open and then hidden at once
										// through the input's window token, which leaves it closed
										// after sending.
										imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
										imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
										// Position 1 is the new comment, since position 0 is the
										// header.
										comment_list_view.setSelection(1);
										replyto = 0;
										replytoname="";

										outdoors.discuss_count = outdoors.discuss_count + 1;
										Intent mIntent = new Intent();
										mIntent.putExtra("position", position);
										mIntent.putExtra("type", type);
										mIntent.putExtra("mpraises", mpraises);
										mIntent.putExtra("dzsize", mpraiseLists.size());
										// Here "plsize" is the loaded list's size, whereas the
										// delete path and setdpariseView send
										// outdoors.discuss_count.
										mIntent.putExtra("plsize", mdiscussList.size());
										setResult(9, mIntent);
									} else {
										T.showShort(mContext, findJson.getMessage());
									}
								} else {
									T.showShort(mContext,findJson.getMessage());
								}
							} else {
								T.showShort(mContext, result.getMsg());
							}
							// The progress dialog opened before the request is closed on every
							// callback path.
							closeDialog();
						}
					});
		}
	}

	/**
	 * Toggles the viewer's praise; the server's praiseFlg says the new state, "1" for praised, and
	 * both mpraiseLists and mpraises are brought in line before the row is redrawn.
	 */
	private void praiseFind() {
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", outdoors.out_id);
		params.put("type", "4");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject resultJson = JSON.parseObject(result.getMsg());
							String resultcude = resultJson.getString("resultCode");
							if ("0".equals(resultcude)) {
								JSONArray resultList = resultJson.getJSONArray("resultList");
								JSONObject s = resultList.getJSONObject(0);
								String flg = s.getString("praiseFlg");
								Intent mIntent = new Intent();
								if ("1".equals(flg)) {
									PyqDetailActivity.this.
											praise_image_id.setImageResource(R.drawable.praise_red);

                                    PraiseList praiseListb = new PraiseList();
									praiseListb.praise_avatar = AppConfig.getUserInfo().getAvatar();
									praiseListb.praise_nickname = AppConfig.getUserInfo().getUsername();
									// The id is stored as a string, matching the string comparison
									// used when the praise is withdrawn.
									praiseListb.praise_userid = AppConfig.getUserInfo().getUser_id() + "";
									mpraiseLists.add(0, praiseListb);
                                    Praises praises = new Praises();
									praises.praise_item_id = outdoors.out_id;
									mpraises.add(0, praises);
									setdpariseView();
								} else {
									PyqDetailActivity.this.
											praise_image_id.setImageResource(R.drawable.praise_gery);
									// Walks backward so removals do not shift entries still to be
									// visited; every entry for the viewer is removed, not only the
									// first.
									for (int index = mpraiseLists.size() - 1; index >= 0; index--) {
										if (mpraiseLists.get(index).praise_userid.equals(AppConfig.getUserInfo().getUser_id() + "")) {
											mpraiseLists.remove(mpraiseLists.get(index));
										}
									}
									for (int i = mpraises.size() - 1; i >= 0; i--) {
										if (mpraises.get(i).praise_item_id == outdoors.out_id) {
											mpraises.remove(i);
										}
									}
									setdpariseView();
								}
							} else {
								String resultmess = resultJson.getString("message");
								T.showShort(mContext, resultmess);
							}
						} else {
							T.showShort(mContext, "连接失败!!!");
						}
						closeDialog();
					}
				});
	}

	/**
	 * Redraws the avatar row from mpraiseLists and sets the result, and is called after every
	 * change to that list.
	 */
	public void setdpariseView() {
		if (mpraiseLists.size() > 0) {
			bigcomment_grey_tx.setText( mpraiseLists.size() + " 赞");
			praise_lin.setVisibility(View.VISIBLE);
			// Old avatars are removed first, so repeated calls do not stack duplicates.
			zhan_lin.removeAllViews();
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int wid = wm.getDefaultDisplay().getWidth();// 屏幕宽度;

			int vheight = DensityUtils.dp2px(mContext, 96);
			int zhan_width = wid - vheight;
			// Avatars fit into the screen width less 96dp at 46dp each; a 1080 px screen at
			// density 3 gives (1080 - 288) / 138 = 5 when truncated.
			int visibleCount = zhan_width / DensityUtils.dp2px(mContext, 46);
			// Up to visibleCount praises are all shown with the "more" control hidden; beyond that
			// only the first visibleCount are drawn and "more" appears.
			if (mpraiseLists.size() <= visibleCount) {
				more_zan.setVisibility(View.GONE);
				for (PraiseList praiseList : mpraiseLists) {
					View img = inflater.inflate(R.layout.wzkj_x_6_zan, null);
					CircularImage circularImage = (CircularImage) img.findViewById(R.id.friend_img);
					Glide.with(mContext).load(MyURL.getImageUrl(praiseList.praise_avatar))
							.error(R.drawable.avtor_default)
							.placeholder(R.drawable.avtor_default).into(circularImage);
					zhan_lin.addView(img);
				}
			} else {
				more_zan.setVisibility(View.VISIBLE);
				for (int j = 0;j<visibleCount;j++) {
					View img = inflater.inflate(R.layout.wzkj_x_6_zan,null);
					CircularImage circularImage = (CircularImage) img.findViewById(R.id.friend_img);
					Glide.with(mContext).load(MyURL.getImageUrl(mpraiseLists.get(j).praise_avatar))
							.error(R.drawable.avtor_default)
							.placeholder(R.drawable.avtor_default).into(circularImage);
					zhan_lin.addView(img);
				}
			}
		} else {
			praise_lin.setVisibility(View.GONE);
		}

		// The result is set even when no one has praised, so the caller always gets the current
		// counts.
		Intent mIntent = new Intent();
		mIntent.putExtra("position", position);
		mIntent.putExtra("type", type);
		mIntent.putExtra("mpraises", mpraises);
		mIntent.putExtra("dzsize", mpraiseLists.size());
		mIntent.putExtra("plsize", outdoors.discuss_count);
		setResult(9, mIntent);
	}

	/**
	 * Set by onPause when an autoplay message was still waiting, and cleared by onResume when it
	 * resends that message.
	 */
	private boolean autoPlayPending = false;
	/**
	 * Created on the main thread, so it uses that thread's looper; any message it receives starts
	 * playback on videoplayer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoplayer.startPlayLocic();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Moves a waiting autoplay into autoPlayPending so the video does not start while the
		// screen is paused.
		if (mHandler.hasMessages(1)) {
			mHandler.removeMessages(1);
			autoPlayPending = true;
		}
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// videoplayer is set only for video posts, so image posts skip this release.
		if (videoplayer != null)
			videoplayer.release();
	}
}
