/*
 * Shows one travel-log record: onCreate reads the author id, record id, avatar and nickname from
 * the launching Intent, and initview builds the header, the share panel and the bottom bar.
 * initdata then fetches the record from the web service and fills the header, the list of shared
 * posts and the praise and comment counts. Praise, comment-count and delete results change
 * sharelist, actinfoBean and the visible views in place rather than reloading. Header autoplay is
 * delayed message 1 on mHandler; onPause cancels it and records that in autoPlayPending so
 * onResume can post it again. Results from the share SDK reach wHandler as toast codes.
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
import com.welrovio.player.TextureVideoView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.CommentListActivity;
import com.welrovio.quhuwai.activity.quwan.ReportActivity;
import com.welrovio.quhuwai.activity.quwan.ShareCommentListActivity;
import com.welrovio.quhuwai.activity.discover.PublishFindActivity;
import com.welrovio.quhuwai.adapter.TravelDetailVideoAdapter;
import com.welrovio.quhuwai.bean.qk.QukeTravelDetailJson;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelDetailActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Holds the resultList from the last successful load; only element 0 is read, as the record on
	 * screen.
	 */
	private List<QukeTravelDetailJson.QukeTravelDetailBean> list;
	/**
	 * Starts empty and is replaced by the loaded record's share list in initdata; row callbacks
	 * index it by adapter position, and it is passed to the adapter again after each load and
	 * delete.
	 */
	private List<Share> sharelist;
	private View headerview;
	private Context mContext;
	private long actId;
	private ImageView iv_praise;
	private TextureVideoView fxtextureView;
	private JCVideoPlayerStandard videoplayer;
	private ImageView head_img_id;
	private TextView nick_name, tv_traveldays, tv_startcity,
			tv_starttime, tv_acttitle, praise_tx_id, comment_tx_id;
	private ImageView iv_type, fxpause,report;
	private LinearLayout ll_praise, ll_comments, ll_share;
	private ImageView img_cover;
	private RelativeLayout shine;
	private RecyclerView recycleview;
	private LinearLayout share_lin;
	private LinearLayoutManager layoutManager;
	private TravelDetailVideoAdapter adapter;
	private int windowWidth;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	/**
	 * Row view that opened the comment list; onActivityResult writes the returned comment count
	 * into its pl_number text.
	 */
	private View nowLp;
	private View view_di;
	/**
	 * True while the share panel counts as shown; only the end callbacks of the two animations
	 * change it, apart from the reset in the ll_share branch.
	 */
	private boolean isshow = false;
	private TextView weixing_share, pengyouquan_share, weibo_share,
			QQ_kongjian_share, QQ_haoyou_share;
	private String shareText = "";
	/**
	 * Record on screen, set by the first successful load; while it is null, onClick ignores every
	 * click.
	 */
	private QukeTravelDetailJson.QukeTravelDetailBean actinfoBean;
	/**
	 * Author id from the Intent, -1 when absent; compared with the logged-in user's id to choose
	 * edit or report and to allow deleting posts.
	 */
	private long userid;
	private TextView tv_edit;
	private String avatar;
	private String niakName;//作者名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run before initdata because the load callback writes into the views and
		// the adapter it creates; windowWidth is read first because initdata sizes the video with
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qk_traveldetail);
		mContext = this;
		inflater = getLayoutInflater();
		userid = getIntent().getLongExtra("userid", -1);
		actId = getIntent().getLongExtra("actId", 0);
		avatar = getIntent().getStringExtra("avatar");
		niakName = getIntent().getStringExtra("act_nickname");
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		initview();
		initAnimation();
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts the autoplay that onPause removed again, with the same 2000 ms delay initdata
		// uses.
		if (autoPlayPending) {
			autoPlayPending = false;
			mHandler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	private void initview() {
		list = new ArrayList<>();
		sharelist = new ArrayList<>() ;

		// Inflated without a parent and handed to the adapter as its head view, so its children
		// are found on headerview rather than on the activity layout.
		headerview = LayoutInflater.from(mContext).inflate(
				R.layout.wz_qk_traveldetail_header, null);
		videoplayer = (JCVideoPlayerStandard) headerview
				.findViewById(R.id.videoplayer);
		img_cover = (ImageView) headerview.findViewById(R.id.img_cover);
		tv_acttitle = (TextView) headerview.findViewById(R.id.tv_acttitle);
		iv_type = (ImageView) headerview.findViewById(R.id.iv_type);

		tv_starttime = (TextView) headerview.findViewById(R.id.tv_starttime);
		tv_startcity = (TextView) headerview.findViewById(R.id.tv_startcity);
		tv_traveldays = (TextView) headerview.findViewById(R.id.tv_traveldays);

		head_img_id = (ImageView) headerview.findViewById(R.id.head_img_id);
		head_img_id.setOnClickListener(this);
		nick_name = (TextView) headerview.findViewById(R.id.nick_name);

		shine = (RelativeLayout) headerview.findViewById(R.id.shine);

		// This code only sets the shared AppKey.isWifi flag to true on Wi-Fi and never clears it,
		// so a true left by an earlier check stays.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if ((activeNetInfo != null)
				&& (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			AppKey.isWifi = true;
		}

		share_lin = (LinearLayout) findViewById(R.id.share_lin);
		// Setting any click listener, even null, makes the panel clickable, so taps on its
		// background are consumed instead of reaching views behind it.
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
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_praise.setOnClickListener(this);
		ll_comments.setOnClickListener(this);
		ll_share.setOnClickListener(this);

		
		report = (ImageView) findViewById(R.id.report);
		report.setOnClickListener(this);
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		praise_tx_id = (TextView) findViewById(R.id.praise_tx_id);
		comment_tx_id = (TextView) findViewById(R.id.comment_tx_id);
		

		 // The author sees edit; any other user, and anyone logged out, sees report. Example:
		 // logged-in id 42 and userid 42 show tv_edit and hide report.
		 if(AppConfig.getUserInfo()!=null){
				if(AppConfig.getUserInfo().getUser_id()!=userid){
					tv_edit.setVisibility(View.GONE);
					report.setVisibility(View.VISIBLE);
				}else{
					report.setVisibility(View.GONE);
					tv_edit.setVisibility(View.VISIBLE);
				}
			}else{
				tv_edit.setVisibility(View.GONE);
				report.setVisibility(View.VISIBLE);
			}
		
		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		// Adapter subclass that routes row actions back here; praise and comment require a
		// logged-in user, otherwise LoginActivity is opened.
		adapter = new TravelDetailVideoAdapter(mContext, sharelist) {

			@Override
			public void praiseFind(View v, int position) {
				if (AppConfig.getUserInfo() != null) {
					TravelDetailActivity.this.sharePraiseFind(v, position);
				} else {
					TravelDetailActivity.this.startActivity(new Intent(TravelDetailActivity.this.mContext, LoginActivity.class));
				}
			}

			@Override
			public void commentFind(View v, int position) {
				if (AppConfig.getUserInfo() != null) {
					// The row is kept so its label can be updated when request 16 returns; the
					// position is sent along and comes back in the result.
					TravelDetailActivity.this.nowLp = v;
					Intent pintent = new Intent(TravelDetailActivity.this.mContext,
							ShareCommentListActivity.class);
					pintent.putExtra("position", position);
					pintent.putExtra("fp_id", TravelDetailActivity.this.sharelist.get(position).fp_id);
					TravelDetailActivity.this.startActivityForResult(pintent, 16);
				} else {
					TravelDetailActivity.this.startActivity(new Intent(TravelDetailActivity.this.mContext, LoginActivity.class));
				}
			}

			@Override
			public void ItemOnlongClick(int position) {
				// Only the author gets the delete dialog; the post is taken from sharelist at
				// position - 1, so position 1 selects element 0.
				if (position != RecyclerView.NO_POSITION) {
					if (AppConfig.getUserInfo() != null
							&& AppConfig.getUserInfo().getUser_id() == TravelDetailActivity.this.userid) {
						final Share share = TravelDetailActivity.this.sharelist.get(position - 1);
						ConfirmDialog confirmDialog = new ConfirmDialog(
								TravelDetailActivity.this.mContext);
						confirmDialog.setContent("确定删除这条游记吗?");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog
								.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

									@Override
									public void onConfirm() {
										TravelDetailActivity.this.deleteLd(share);
									}

									@Override
									public void onCancel() {

									}
								});
					}

				}

			}
		};
		adapter.addHeadView(headerview);
		layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycleview.setLayoutManager(layoutManager);
		recycleview.setAdapter(adapter);
		// Acts only when scrolling stops with adapter position 0 first visible, which is where the
		// header sits.
		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& layoutManager.findFirstVisibleItemPosition() == 0) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						View subView = recyclerView.getChildAt(0);

						// After the call, location[1] holds the on-screen top of the first child,
						// negative once it has scrolled above the screen.
						int[] location = new int[] { -1, -1 };
						subView.getLocationOnScreen(location);

						JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) subView
								.findViewById(R.id.videoplayer);

						// Release the header video once more than half of it has scrolled off screen
						if (videoplayer != null) {
							// Example: for a 600-pixel player, -300 > location[1] once its top is
							// above -300, such as at -350.
							if (-videoplayer.getHeight() / 2 > location[1]) {
								videoplayer.release();
							}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "plSize" must be a decimal integer string, or parseInt throws. "position" must be the
		// index sent with request 16.
		if (requestCode == 16 && resultCode == 15 && data!=null) {
			int position = data.getIntExtra("position", -1);
			String size = data.getStringExtra("plSize");

			sharelist.get(position).discuss_count = Integer
					.parseInt(size);
			
			// The new count is already stored in sharelist, so the row shows it the next time it
			// is bound; only the immediate label update is skipped.
			if(nowLp==null){
				return;
			}
			
			 TextView textView = (TextView)nowLp.findViewById(R.id.pl_number);
			 textView.setText(""+size);
		}
		
		// Request 5 is the edit screen; result 5 reloads the whole record from the server.
		if(requestCode == 5 && resultCode == 5){
			initdata();
		}
	}

	private void initdata() {
		Map<String, Object> params = new HashMap<>();
		params.put("actId", actId);
		// myId is 0 when no user is logged in, so the returned praiseFlg then refers to no user.
		params.put("myId", AppConfig.userInfo==null?0:AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("qhw2001", "func_sub2202", params,
				30000, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {

						// Code 0 means the call itself succeeded; the JSON resultCode "0" then
						// means the request was accepted, and any other value shows the server's
						// message. closeDialog runs after every branch.
						if (result.getCode() == 0) {
							QukeTravelDetailJson json = JSON.parseObject(
									result.getMsg(),
									QukeTravelDetailJson.class);
							if ("0".equals(json.getResultCode())) {
								List<QukeTravelDetailJson.QukeTravelDetailBean> resultList = json
										.resultList;
								// An empty resultList means the record is gone: a one-button
								// dialog is shown whose confirm closes this screen.
								if (resultList.size() > 0) {
									list.clear();
									list.addAll(resultList);
									
									// Replaces the list built in initview, so later callbacks and
									// deletes work on the loaded record's own share list.
									sharelist = list.get(0).share;
									adapter.setmVideos(sharelist);
									adapter.notifyDataSetChanged();
									
									actinfoBean = list.get(0);
									// The shine section is shown only when the record has at least
									// one shared post.
									if (sharelist.size() > 0) {
										shine.setVisibility(View.VISIBLE);
									} else {
										shine.setVisibility(View.GONE);
									}

									// Any act_video other than the empty string, null included,
									// takes the video branch.
									if (!"".equals(actinfoBean.act_video)) {
										img_cover.setVisibility(View.GONE);
										videoplayer.setVisibility(View.VISIBLE);

										ViewGroup.LayoutParams params = videoplayer
												.getLayoutParams();
										params.width = windowWidth;// 横宽
										// Height is the screen width scaled by the video's aspect
										// ratio and capped at a square. Example: width 1080 with a
										// 1920x1080 video gives 607; a 1080x1920 video gives 1920,
										// capped to 1080; a zero size gives Infinity or NaN, and
										// both end in 1080.
										int h = (int) ((double) windowWidth
												/ (double) actinfoBean.video_width * (double) actinfoBean.video_height);
										if (h > windowWidth) {
											params.height = windowWidth;// 长高
										} else if (h > 0) {
											params.height = h;// 长高
										} else {
											params.height = windowWidth;// 长高
										}
										videoplayer.setLayoutParams(params);

										ViewGroup.LayoutParams cparams = img_cover
												.getLayoutParams();
										cparams.height = windowWidth;
										img_cover.setLayoutParams(cparams);

										videoplayer.setVisibility(View.VISIBLE);
										img_cover.setVisibility(View.GONE);
										videoplayer.setUp(
												MyURL.getVideoUrl(actinfoBean.act_video),
												0,
												"");
										Glide.with(mContext)
												.load(MyURL.getImageUrl(actinfoBean.act_cover))
												.into(videoplayer.thumbImageView);
										img_cover.setVisibility(View.GONE);
										// Autoplay starts only on Wi-Fi, 2000 ms after the load,
										// through message 1 on mHandler.
										if (AppKey.isWifi) {
											mHandler.sendEmptyMessageDelayed(1,2000);
										}
									} else {
										img_cover.setVisibility(View.VISIBLE);
										videoplayer
												.setVisibility(View.GONE);
										Glide.with(mContext)
										.load(MyURL.getImageUrl(actinfoBean.act_cover))
										.error(mContext.getResources().getColor(R.color.background))
										.placeholder(mContext.getResources().getColor(R.color.background))
										.into(img_cover);
									}
									 Glide.with(mContext)
									 .load(MyURL.getImageUrl(list.get(0).avatar))
									 .transform(new
									 GlideCircleTransform(mContext))
									 .error(R.drawable.avtor_default)
									 .into(head_img_id);
									nick_name
											.setText(actinfoBean.nickname);
									tv_acttitle
											.setText(actinfoBean.act_title);
									tv_starttime
											.setText(actinfoBean.act_stdate);
									

									// City name comes from the local location table, looked up by
									// the record's city_id.
									MyLocation location = LocationDAO.findById(mContext, actinfoBean.city_id);
									tv_startcity
									.setText(location.getCity());
									// Trips longer than 10 days share one label; shorter ones show
									// the day count followed by the day unit.
									if (actinfoBean.act_days > 10) {
										tv_traveldays
														.setText("10天以上");
									} else {
										tv_traveldays
														.setText(actinfoBean.act_days
																		+ "天");
									}

									// praiseFlg 1 means the current user has already praised the
									// record.
									if (actinfoBean.praiseFlg == 1) {
										iv_praise.setImageResource(R.drawable.praise_red);
									} else {
										iv_praise.setImageResource(R.drawable.praise_gery);
									}
									praise_tx_id.setText("赞" + actinfoBean.praise_count);
									comment_tx_id.setText("评论" + actinfoBean.discuss_count);
									

									// act_type 0 to 8 each pick an icon; any other value leaves
									// iv_type as the layout set it.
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
								}else{
									ConfirmDialog confirmDialog = new ConfirmDialog(
											mContext);
									confirmDialog.setContent("该线路已被删除！");
									confirmDialog.setButtonText("确定", "");
									confirmDialog.show();
									confirmDialog
											.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

												@Override
												public void onConfirm() {
													finish();
												}

												@Override
												public void onCancel() {

												}
											});
								}
							} else {
								T.showShort(mContext,
										json.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every action needs the loaded record, so clicks before the first successful load do
		// nothing.
		if (actinfoBean != null) {
			switch (v.getId()) {
			case R.id.view_di:
				// The dim backdrop is visible only while the panel is, so tapping it hides the
				// panel.
				setui();
				break;
			case R.id.weixing_share:
				setui();
				// The last argument chooses between sending to a chat and posting to the timeline:
				// false here, true in the next case.
				ShareTools.shareToWeiXin(this, actinfoBean.wapurl, "#趣户外游记#",
						actinfoBean.act_cover,
						actinfoBean.act_title, false);
				break;
			case R.id.pengyouquan_share:
				setui();
				ShareTools.shareToWeiXin(this, actinfoBean.wapurl,
						"#趣户外游记#" + actinfoBean.act_title,
						actinfoBean.act_cover,
						actinfoBean.act_title, true);
				break;
			case R.id.weibo_share:
				setui();
				// This activity is set as the platform listener, so onComplete, onError and
				// onCancel post to wHandler.
				Platform platform = ShareSDK.getPlatform(mContext,
						SinaWeibo.NAME);
				platform.setPlatformActionListener(this);
				OnekeyShare oks = new OnekeyShare();
				oks.setCallback(this);
				ShareTools
						.shareToWeiBo(oks, mContext, platform.getName(), false,
								actinfoBean.wapurl, "#趣户外游记#"
										+ actinfoBean.act_title,
										actinfoBean.act_cover);
				break;
			case R.id.QQ_kongjian_share:
				setui();
				ShareTools.shareToQzone(this, actinfoBean.wapurl, "#趣户外游记#",
						actinfoBean.act_cover,
						actinfoBean.act_title);
				break;
			case R.id.QQ_haoyou_share:
				setui();
				ShareTools.shareToQQ(this, actinfoBean.wapurl,
						"#趣户外游记攻略#", actinfoBean.act_cover,
						actinfoBean.act_title);
				break;
			case R.id.report:
				Intent intent = new Intent(mContext, ReportActivity.class);
				// act_id and act_title come from the loaded record, while avatar and nickname are
				// the values passed in the Intent.
				intent.putExtra("actId", list.get(0).act_id);
				intent.putExtra("avatar",  avatar);
				intent.putExtra("itemType", 1);
				intent.putExtra("act_nickname", niakName);
				intent.putExtra("act_title", list.get(0).act_title);
				startActivity(intent);
				break;
			case R.id.head_img_id:
				// Tapping the avatar opens the author's profile, except when the viewer is the
				// author.
				if (list != null && list.size() > 0) {
					if (AppConfig.getUserInfo() != null) {
						if (AppConfig.getUserInfo().getUser_id() != list
								.get(0).user_id) {
							Intent mintent = new Intent(this,
									MasterProfileActivity.class);
							mintent.putExtra("userid", list.get(0).user_id);
							startActivity(mintent);
						}
					} else {
						Intent mintent = new Intent(this,
								MasterProfileActivity.class);
						mintent.putExtra("userid", list.get(0).user_id);
						startActivity(mintent);
					}
				}

				break;
			case R.id.tv_edit:
				Intent mIntent = new Intent(mContext, PublishFindActivity.class);
				mIntent.putExtra("actid", list.get(0).act_id);
				// Request 5 pairs with the reload in onActivityResult when the editor returns
				// result 5.
				startActivityForResult(mIntent, 5);
				break;
			case R.id.ll_praise:
				if (AppConfig.getUserInfo() != null) {
					praiseFind();
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}

				break;
			case R.id.ll_comments:
				if (AppConfig.getUserInfo() != null) {
					Intent comment = new Intent(mContext,
							CommentListActivity.class);
					comment.putExtra("act_id", actId);
					comment.putExtra("type", 1);
					// Opens the comment list for this record with type 1; request 1 has no handler
					// in onActivityResult.
					startActivityForResult(comment, 1);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case R.id.ll_share:
				// Forcing isshow to false makes this button always show the panel, even while a
				// hide animation is still running.
				isshow = false;
				setui();
				break;
			default:
				break;
			}
		}
	}

	/** 动画变化监听 */
	public void initAnimation() {
		// The show animation slides the panel up from one of its own heights below into place; the
		// hide animation reverses that. Both last 300 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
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
				isshow = true;
			}
		});
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f);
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
				isshow = false;
			}
		});
	}

	/** 设置分享界面显隐状态 */
	public void setui() {
		// Visibility changes at once, but isshow flips only when the animation ends, so a second
		// tap within 300 ms repeats the same direction.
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

	private void praiseFind() {
		// The server toggles the praise; the returned praiseFlg tells which way it went, and the
		// count and icon are adjusted locally to match without reloading.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<>();
		params.put("itemId", actId);
		params.put("type", "1");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject resultJson = JSON.parseObject(result
									.getMsg());
							String resultcode = resultJson
									.getString("resultCode");
							if ("0".equals(resultcode)) {
								JSONArray resultList = resultJson
										.getJSONArray("resultList");
								String flg = resultList.getJSONObject(0)
										.getString("praiseFlg");
								Intent mIntent = new Intent();
								if ("1".equals(flg)) {
									// Example: count 5 becomes 6 after praising; after
									// un-praising, 6 becomes 5, and 0 stays 0 because of the guard
									// below.
									actinfoBean.praise_count++;
									actinfoBean.praiseFlg = 1;
									iv_praise.setImageResource(R.drawable.praise_red);
									mIntent.putExtra("ispraise", "1");
								} else {
									if(actinfoBean.praise_count>=1){
										actinfoBean.praise_count--;
									}
									actinfoBean.praiseFlg = 0;
									iv_praise
											.setImageResource(R.drawable.praise_gery);
									mIntent.putExtra("ispraise", "0");
								}
								praise_tx_id.setText("赞" + actinfoBean.praise_count);
								// Result 261 with "ispraise" lets the calling screen learn the
								// final praise state.
								setResult(261, mIntent);
							} else {
								T.showShort(mContext,
										resultJson.getString("message"));
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	private void sharePraiseFind(final View v, final int position) {
		// Same toggle request as praiseFind but with type "0" and the post's fp_id; the row's
		// zhan_number text is written directly instead of rebinding the row.
		showProgressDialog("数据提交中...");
		Map<String, Object> params = new HashMap<>();
		params.put("itemId", sharelist.get(position).fp_id);
		params.put("type", "0");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// On this path the dialog is closed before parsing; when resultCode is
							// not "0" nothing is shown to the user.
							closeDialog();

							JSONObject resultJson = JSON.parseObject(result
									.getMsg());
							String resultcode = resultJson.getString("resultCode");
							if ("0".equals(resultcode)) {
								JSONArray resultList = resultJson.getJSONArray("resultList");
								String flg = resultList.getJSONObject(0).getString("praiseFlg");
								if ("1".equals(flg)) {
									sharelist.get(position).praise_count++;
									TextView dz = (TextView) v.findViewById(R.id.zhan_number);
									if (dz != null) {
										dz.setText("" + sharelist.get(position).praise_count);
									}
									ImageView view = (ImageView) v
											.findViewById(R.id.dianzhan_img);
								} else {
									if(sharelist.get(position).praise_count>=1){
										sharelist.get(position).praise_count--;
									}
									TextView dz = (TextView) v.findViewById(R.id.zhan_number);
									if (dz != null) {
										dz.setText("" + sharelist.get(position).praise_count);
									}
									ImageView view = (ImageView) v
											.findViewById(R.id.dianzhan_img);
									// RESULT_OK is set only when the post ends up not praised.
									setResult(RESULT_OK);
								}
							}
						} else {
							closeDialog();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pending autoplay is removed and flagged, so leaving the screen within the 2000 ms
		// delay neither starts playback in the background nor loses it.
		if (mHandler.hasMessages(1)) {
			mHandler.removeMessages(1);
			autoPlayPending = true;
		}
		// Releases all players, the header player included, whenever the screen is paused.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the share SDK, releases the header player and detaches the adapter from the list.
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
		super.finish();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each share callback posts a message whose what code wHandler turns into a toast: 7 for
		// complete, 8 for cancel, 9 for error.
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

	@Override
	public boolean handleMessage(Message msg) {
		// Switches on arg1, not what: 1, 2 and 3 map to success, failure and cancel toasts, and it
		// returns false.
		switch (msg.arg1) {
		case 1: {
			// 成功
			Toast.makeText(mContext, "分享成功", 10000).show();
		}
			break;
		case 2: {
			// 失败
			Toast.makeText(mContext, "分享失败", 10000).show();
		}
			break;
		case 3: {
			// 取消
			Toast.makeText(mContext, "分享取消", 10000).show();
		}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Set by onPause when it removed a pending autoplay message; onResume clears it and posts the
	 * message again.
	 */
	private boolean autoPlayPending = false;
	/**
	 * Any message starts header playback; only what 1 is posted, which is the code onPause checks
	 * and removes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			videoplayer.startPlayLocic();
		}
	};
	/**
	 * Receives the share SDK results posted by the three callbacks above; codes other than 7, 8
	 * and 9 are ignored.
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
			}
		}
	};

	/**
	 * Deletes the post on the server; on success the same Share object is removed from sharelist
	 * and the adapter is rebound. A non-zero transport code shows nothing.
	 */
	public void deleteLd(final Share share) {
		Map<String, Object> params = new HashMap<>();
		params.put("fpId", share.fp_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("qhw2001", "func_sub2214", params, 30000,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject resultJson = JSON.parseObject(result
									.getMsg());
							String resultcode = resultJson.getString("resultCode");
							if ("0".equals(resultcode)) {
								sharelist.remove(share);
								adapter.setmVideos(sharelist);
								adapter.notifyDataSetChanged();
							} else {
								T.showShort(mContext,
										resultJson.getString("message"));
							}
						}
					}
				});
	}
}
