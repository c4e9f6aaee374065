/*
 * Shows one discovery post fetched by the id passed in as "findId": getData calls the discovery
 * web service, keeps the first returned FindInfo, and setData fills the header, voice clip, image
 * carousel and comment list from it. Comment, delete, praise and collect actions each post to a
 * web service, then either reload quietly through getData(false) or patch the shown values in
 * place; a login or comment-list screen returning RESULT_OK also triggers a quiet reload. A 200 ms
 * Timer started in onCreate drives both the carousel auto-advance and the return of the comment
 * input bar that scrolling slides away, using animators built in onStart. The class also receives
 * share results from QQ, WeChat and Weibo and turns them into toasts.
 */
package com.welrovio.quhuwai.activity.qufaxian;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerFindActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.FindDiscussListAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.FindInfo.Imgs;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.CirclePageIndicator;
import com.welrovio.quhuwai.views.VerticalScrollView;
import com.welrovio.quhuwai.views.VerticalScrollView.OnScrollChanged;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.dialog.ShareDialog;
import com.welrovio.quhuwai.views.dialog.ShareDialog.OnRankDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现详情页面
 */
public class FindInfoActivity extends BaseActivity implements
		OnClickListener, IUiListener, IWXAPIEventHandler,
		IWeiboHandler.Response {
	private CirclePageIndicator find_info_indicator;
	private ViewPager find_info_vp;
	private View find_info_input_ll;
	private View find_info_phone_ll;
	private TextView find_info_phonenum_btn;
	private View find_detail_gengduo_tv;
	private VerticalScrollView find_info_scrollView;
	private CheckBox find_detail_collect_btn;
	private CheckBox find_detail_appreciate_btn;
	// 初始化info of activity
	private ImageView find_detail_head_iv;// 头像
	private ImageView find_detail_type_iv;// 分类标识
	private TextView find_detail_title_tv;// 标题
	private TextView find_detail_time_tv;// 创建时间
	private TextView find_detail_username_tv;// 用户名
	private TextView find_detail_content_tv;// 内容
	private View find_detail_record_ll;
	private ImageView find_detail_record_anim;
	private TextView find_detail_record_tv;
	private TextView find_detail_zhan_tv;// 赞数
	private TextView find_detail_pinglun_tv;// 评论数
	private EditText find_discuss_input_msg_et;
	private ListView find_detail_pinglun_lv;
	private FindDiscussListAdapter findDiscussListAdapter;
	private AnimationDrawable recordAnimation;// 话筒动画

	private ADPagerAdapter aDadapter;// 轮播的adapter
	/**
	 * Page views the pager adapter reads; setData clears and refills this same list, so aDadapter
	 * keeps its reference.
	 */
	private List<View> adviews = new ArrayList<View>();// 轮播消息列表
	/**
	 * Full image URLs in carousel order, handed to the full-screen image pager together with the
	 * current page index.
	 */
	private ArrayList<String> imas = new ArrayList<String>();// 轮播中图片url
	/**
	 * Shared with findDiscussListAdapter, so every change to this list must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	/**
	 * User id a new comment replies to; 0 means none chosen, in which case discussFind sends the
	 * post author's id instead. Set by tapping someone else's comment and reset to 0 by onCluse.
	 */
	private long replyto = 0;
	private InputMethodManager imm;
	private long itemId;
	private FindInfo findInfo;
	/**
	 * Countdown in milliseconds for re-showing the input bar: notShowInputView sets it to 600,
	 * each 200 ms tick subtracts 200, and the bar slides back in on the tick that leaves it at
	 * 200, two ticks after the last hide request. It then reaches 0 and stays there.
	 */
	private int time = 0;
	private Timer timer;
	/**
	 * Slide-in and slide-out animators for the input bar; they are created in onStart, so
	 * notShowInputView and the timer's show step rely on onStart having run.
	 */
	ObjectAnimator inAnim;
	ObjectAnimator outAnim;
	// 第三方分享需要的属性请求
	private IWeiboShareAPI mWeiboShareAPI; // 新浪微博分享接口
	private IWXAPI wxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_info);

		// Defaults to 0 when the caller passes no id; the value is later sent as discId, and as
		// itemId for praise and collect.
		itemId = getIntent().getLongExtra("findId", 0);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Weibo's share response is only handled here when the activity is being recreated from
		// saved state.
		if (savedInstanceState != null) {
			// 接收微博分享结果
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Views and listeners must exist before getData, because its callback writes straight into
		// them through setData.
		initView();
		getData(true);
	}

	@SuppressLint("NewApi")
	private void initView() {
		find_info_vp = (ViewPager) findViewById(R.id.find_info_vp);
		find_info_indicator = (CirclePageIndicator) findViewById(R.id.find_info_indicator);
		find_info_input_ll = findViewById(R.id.find_info_input_ll);
		find_info_phone_ll = findViewById(R.id.find_info_phone_ll);
		find_info_phonenum_btn = (TextView) findViewById(R.id.find_info_phonenum_btn);
		find_detail_gengduo_tv = findViewById(R.id.find_detail_gengduo_tv);
		find_info_scrollView = (VerticalScrollView) findViewById(R.id.find_info_scrollView);
		find_detail_collect_btn = (CheckBox) findViewById(R.id.find_detail_collect_btn);
		find_detail_appreciate_btn = (CheckBox) findViewById(R.id.find_detail_appreciate_btn);
		find_detail_head_iv = (ImageView) findViewById(R.id.find_detail_head_iv); // 头像
		find_detail_type_iv = (ImageView) findViewById(R.id.find_detail_type_iv); // 分类图标
		find_detail_title_tv = (TextView) findViewById(R.id.find_detail_title_tv); // 标题
		find_detail_time_tv = (TextView) findViewById(R.id.find_detail_time_tv);// 创建时间
		find_detail_username_tv = (TextView) findViewById(R.id.find_detail_username_tv);// 用户名
		find_detail_content_tv = (TextView) findViewById(R.id.find_detail_content_tv);
		find_detail_record_ll = findViewById(R.id.find_detail_record_ll); // 音频
		find_detail_record_anim = (ImageView) findViewById(R.id.find_detail_record_anim);
		// The microphone image holds an AnimationDrawable; stopping it and selecting frame 0 shows
		// the idle frame until playback starts.
		recordAnimation = ((AnimationDrawable) find_detail_record_anim
				.getDrawable());
		recordAnimation.stop();

		recordAnimation.selectDrawable(0);
		find_detail_record_tv = (TextView) findViewById(R.id.find_detail_record_tv);
		find_detail_zhan_tv = (TextView) findViewById(R.id.find_detail_zhan_tv);
		find_detail_pinglun_tv = (TextView) findViewById(R.id.find_detail_pinglun_tv);
		find_discuss_input_msg_et = (EditText) findViewById(R.id.find_discuss_input_msg_et);
		find_detail_pinglun_lv = (ListView) findViewById(R.id.find_detail_pinglun_lv);
		// adapter
		findDiscussListAdapter = new FindDiscussListAdapter(discussList, this);
		find_detail_pinglun_lv.setAdapter(findDiscussListAdapter);

		aDadapter = new ADPagerAdapter(adviews);
		find_info_vp.setAdapter(aDadapter);
		find_info_indicator.setViewPager(find_info_vp);
		
		find_detail_collect_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectFind();
			}
		});
		find_detail_appreciate_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praiseFind();
			}
		});
		find_detail_record_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the voice row toggles: a playing clip is stopped and the animation reset
				// to its first frame; otherwise the clip is downloaded and played from the local
				// file. Posts without a voice URL ignore the tap.
				if (!TextUtils.isEmpty(findInfo.getV_url())) {
					if (player != null && player.isPlaying()) {
						player.stop();
						recordAnimation.stop();
						recordAnimation.selectDrawable(0);
					} else {
						// 下载语音文件
						FileUtil.downloadFile(findInfo.getV_url(),
								new RequestCallBack<File>() {
									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										// The previous player is released before the field is
										// replaced, so the old instance does not keep holding its
										// resources.
										if (player != null) {
											player.release();
										}
										player = new MediaPlayer();
										try {
											player.setDataSource(responseInfo.result
													.getAbsolutePath());
											// prepare runs synchronously, so getDuration below
											// already returns the real length of the downloaded
											// clip.
											player.prepare();
											player.setOnCompletionListener(new OnCompletionListener() {
												@Override
												public void onCompletion(
														MediaPlayer mp) {
													if (recordAnimation != null) {
														recordAnimation.stop();
														recordAnimation
																.selectDrawable(0);
													}
												}
											});
											// Adding 500 before integer division rounds to the
											// nearest second: 2499 ms shows "2s", 2500 ms shows
											// "3s".
											int duration = player.getDuration();
											find_detail_record_tv
													.setText((duration + 500)
															/ 1000 + "s");
											recordAnimation.start();
											player.start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										T.showShort(FindInfoActivity.this,
												"语音下载失败");
									}
								});
					}
				}
			}
		});

		// 监听输入框的焦点变化
		find_discuss_input_msg_et
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus hides the keyboard; the send button clears focus after
						// sending, which closes the keyboard through this path.
						if (!hasFocus) {
							imm.hideSoftInputFromWindow(
									find_discuss_input_msg_et.getWindowToken(),
									0);
						}
					}
				});
		// 监听input的关闭
		find_info_scrollView.setOnScrollChanged(new OnScrollChanged() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// 滚动的过程中 关闭input-view
				int dp40 = DensityConstant.getInstance().getDp40(
						FindInfoActivity.this);
				// Only small scroll steps, at most the 40dp value on both axes, hide the input
				// bar; each such step also restarts the countdown, so the bar returns only after
				// scrolling pauses.
				if (Math.abs(oldl - l) <= dp40 && Math.abs(oldt - t) <= dp40) {
					notShowInputView();
				}
			}
		});
		// 开启显示input-view的任务
		initInputTask();
		find_detail_pinglun_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Comment taps need a logged-in user; without one the login screen opens
						// without a request code, so no reload follows its return.
						if (AppConfig.getUserInfo() == null) {
							startActivity(new Intent(FindInfoActivity.this,
									LoginActivity.class));
						} else {
							// Own comments offer deletion after confirmation; anyone else's
							// comment turns the input into a reply addressed to that user.
							if (discussList.get(position).getDiscuss_userid() == AppConfig
									.getUserInfo().getUser_id()) {
								ConfirmDialog dialog = new ConfirmDialog(
										FindInfoActivity.this);
								dialog.setContent("是否删除这条评论?");
								dialog.setButtonText("删除", "取消");
								dialog.setOnBtnClickListener(new OnBtnClickListener() {
									@Override
									public void onConfirm() {
										deleteDiscuss(position);
									}

									@Override
									public void onCancel() {
									}
								});
								dialog.show();
							} else {
								find_discuss_input_msg_et
										.setHint("回复:"
												+ discussList.get(position)
														.getDiscuss_nickname());
								find_discuss_input_msg_et.requestFocus();
								// Stores the commenter's user id so discussFind sends it as
								// replyto.
								replyto = discussList.get(position)
										.getDiscuss_userid();
								imm.showSoftInput(find_discuss_input_msg_et, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					}
				});
		// The adapter reports avatar taps through its delete-listener interface; the index opens
		// that commenter's profile.
		findDiscussListAdapter.setHeadClickListener(new OnItemDeleteListener() {
			@Override
			public void onItemDelete(int item) {
				Intent intent = new Intent(FindInfoActivity.this,
						UserInfoHWTActivity.class);
				intent.putExtra("userId", discussList.get(item)
						.getDiscuss_userid());
				startActivity(intent);
			}
		});
		find_info_scrollView
				.setOnHeightListener(new VerticalScrollView.OnHeightListener() {
					@Override
					public void onOpen() {
						// Scrolls down by the DensityConstant height value minus the scroll view's
						// current height minus the 50dp value.
						int h = find_info_scrollView.getHeight();
						find_info_scrollView
								.scrollBy(
										0,
										DensityConstant.getInstance().getH(
												FindInfoActivity.this)
												- h
												- DensityConstant
														.getInstance()
														.getDp50(
																FindInfoActivity.this));
					}

					@Override
					public void onCluse() {
						// Clearing replyto makes the next comment go to the post author again,
						// matching the restored default hint.
						replyto = 0;
						find_discuss_input_msg_et.setHint("说点什么吧");
					}

					@Override
					public void onChang() {
					}
				});
	}

	/**
	 * 初始化input开关任务
	 */
	private void initInputTask() {
		// Runs until onDestroy cancels it; one task serves both the input bar countdown and the
		// carousel.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			long temp = 1;

			@Override
			@SuppressLint("NewApi")
			public void run() {
				// Counts down to 0 and no further, so the show step fires once per burst of hide
				// requests.
				if (time > 0) {
					time -= 200;
				}
				if (time == 200) {
					// Timer tasks run on the Timer's own thread, so the animator and pager work is
					// handed to doInForeground.
					doInForeground(new Runnable() {
						@Override
						public void run() {
							isShow = true;
							inAnim.start();
						}
					});
				}
				// temp counts ticks from 1; every 20th tick, about every 4 seconds, the carousel
				// moves one page, wrapping from the last to the first (with 3 pages, page 2 goes
				// to 0). One page or none is left alone.
				if (temp % 20 == 0) {
					doInForeground(new Runnable() {
						@Override
						public void run() {
							int childCount = aDadapter.getCount();
							L.i(childCount + "//");
							if (childCount > 1) {
								int currentItem = find_info_vp.getCurrentItem();
								// 不是最后一个 +1 否则变第一个。
								if (currentItem == childCount - 1) {
									find_info_vp.setCurrentItem(0);
								} else {
									find_info_vp.setCurrentItem(currentItem + 1);
								}
							}
						}
					});
				}
				temp++;
			}
		};
		// No initial delay, then one tick every 200 ms.
		timer.schedule(timerTask, 0, 200);
	}

	/**
	 * Whether the input bar is on screen; guards outAnim so repeated hide requests during one
	 * scroll start the slide-out only once.
	 */
	boolean isShow = true;

	@SuppressLint("NewApi")
	private void notShowInputView() {
		L.i("show");
		time = 600;
		if (isShow) {
			outAnim.start();
			isShow = false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onStart() {
		super.onStart();
		// Slide-out moves the bar down by the 50dp plus 8dp values over 200 ms; inAnim runs the
		// same path back to 0. Both are rebuilt on each onStart.
		outAnim = ObjectAnimator.ofFloat(find_info_input_ll,
				"translationY", 0, DensityConstant.getInstance().getDp50(
						FindInfoActivity.this)
						+ DensityConstant.getInstance().getDp8(
								FindInfoActivity.this));
		outAnim.setDuration(200);

		inAnim = ObjectAnimator.ofFloat(find_info_input_ll,
				"translationY", DensityConstant.getInstance().getDp50(
						FindInfoActivity.this)
						+ DensityConstant.getInstance().getDp8(
								FindInfoActivity.this), 0);
		inAnim.setDuration(200);
	}

	/**
	 * 设置数据
	 */
	@SuppressLint("NewApi")
	private void setData() {
		if (findInfo != null) {
			find_detail_title_tv.setText(findInfo.getDc_title());
			find_detail_time_tv.setText(findInfo.getDc_time());
			// An empty contact hides the phone row but keeps its space; otherwise the button is
			// measured and the row shifted left by the number's width, the tucked-away state the
			// phone button later toggles.
			if (findInfo.getDc_contact().isEmpty()) {
				// 隐藏
				find_info_phone_ll.setVisibility(View.INVISIBLE);
			} else {
				find_info_phonenum_btn.setText(findInfo.getDc_contact());
				find_info_phonenum_btn.measure(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				find_info_phone_ll.setTranslationX(-find_info_phonenum_btn
						.getMeasuredWidth());
			}

			imageLoader.displayImage(
					MyURL.getImageUrl(findInfo.getMember().getAvatar()),
					find_detail_head_iv,
					DisplayImageOptionsConstant.getOptions_round(this));
			// The category icon comes from the content-type-to-resource map.
			find_detail_type_iv.setImageResource(TypesConstant.findMap_id
					.get(findInfo.getDc_content_type()));
			// Text posts show the reason text; voice posts show the clip row with the stored
			// length, rounded to whole seconds the same way as after playback.
			if (TextUtils.isEmpty(findInfo.getV_url())) {
				find_detail_content_tv.setText(findInfo.getDc_reason());
				find_detail_content_tv.setVisibility(View.VISIBLE);
			} else {
				find_detail_record_ll.setVisibility(View.VISIBLE);
				find_detail_record_tv.setText((findInfo.getTime_length() + 500)
						/ 1000 + "s");
			}
			find_detail_username_tv.setText(findInfo.getMember().getNickname());
			find_detail_zhan_tv.setText(findInfo.getPraiseCount() + "");
			find_detail_pinglun_tv.setText(findInfo.getDiscussCount() + "");
			// Clearing and refilling keeps the adapter's list instance; the more-comments link
			// shows only when at least one comment came back.
			discussList.clear();
			discussList.addAll(findInfo.getDiscuss());
			if (discussList.size() > 0) {
				find_detail_gengduo_tv.setVisibility(View.VISIBLE);
			} else {
				find_detail_gengduo_tv.setVisibility(View.GONE);
			}
			findDiscussListAdapter.notifyDataSetChanged();
			// Both boxes follow the server flags, where "1" means set and any other value leaves
			// the box unchecked.
			find_detail_collect_btn.setChecked("1".equals(findInfo
					.getCollectFlg()));
			find_detail_appreciate_btn.setChecked("1".equals(findInfo
					.getPraiseFlg()));
			// Inflates one page per image; each page's button is routed to onClick's adimagebutton
			// case.
			adviews.clear();
			for (Imgs img : findInfo.getImgs()) {
				View i = inflater.inflate(R.layout.image_layout, null);
				ImageButton imageButton = (ImageButton) i
						.findViewById(R.id.adimagebutton);
				imageButton.setOnClickListener(this);
				adviews.add(i);
				imageLoader.displayImage(MyURL.getImageUrl(img.getDcm_url()),
						imageButton, DisplayImageOptionsConstant.getOptions(this));
			}
			aDadapter.notifyDataSetChanged();
		}
	}

	/**
	 * isShowDialog decides both whether a progress dialog opens and whether the callback closes
	 * it, keeping the two paired.
	 */
	private void getData(boolean isShowDialog) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (isShowDialog) {
			showProgressDialog("加载中...");
		}
		params.put("discId", itemId);
		// userId is sent only for a logged-in user.
		if (AppConfig.getUserInfo() != null) {
			params.put("userId", AppConfig.getUserInfo().getUser_id());
		}
		getResultByWebService("discovery", "getDiscoveryInfo", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call succeeded and the message holds the JSON body.
						// Only the first entry of resultList is used; an empty or missing list
						// shows the server message instead.
						if (result.getCode() == 0) {
							MyFindJson findJson = JSON.parseObject(
									result.getMsg(), MyFindJson.class);
							if (findJson.getResultList() != null
									&& findJson.getResultList().size() > 0) {
								findInfo = findJson.getResultList().get(0);
								// 处理广告数据
								List<Imgs> imgs = findInfo.getImgs();
								// imas is rebuilt before setData so the full-screen pager gets the
								// same order as the carousel pages.
								imas.clear();
								for (Imgs img : imgs) {
									imas.add(MyURL.getImageUrl(img.getDcm_url()));
								}
								setData();
							} else {
								T.showShort(FindInfoActivity.this,
										findJson.getMessage());
							}
						} else {
							T.showShort(FindInfoActivity.this, result.getMsg());
						}
						if (isShowDialog) {
							closeAlertDialog();
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.find_discuss_send_btn:
			// Empty input sends nothing; after sending, clearing focus hides the keyboard via the
			// focus listener.
			String str = find_discuss_input_msg_et.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				discussFind(str);
				find_discuss_input_msg_et.clearFocus();
			}
			break;
		case R.id.find_info_map_btn:
			intent = new Intent(this, MapFindActivity.class);
			intent.putExtra("findInfo", findInfo);
			startActivity(intent);
			break;
		case R.id.find_info_phonenum_btn:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ findInfo.getDc_contact()));
			intent.putExtra("userId", findInfo.getMember().getUser_id());
			startActivity(intent);
			break;
		// A negative translation means the number is tucked away; revealing it requires the
		// collect box to be checked, while hiding works anytime. The slide runs 320 ms between
		// -width and 0.
		case R.id.find_info_phone_btn:
			float translationX = find_info_phone_ll.getTranslationX();
			int width = find_info_phonenum_btn.getWidth();
			ObjectAnimator inAnim2 = null;
			if (translationX < 0) {
				if (find_detail_collect_btn.isChecked()) {
					inAnim2 = ObjectAnimator.ofFloat(find_info_phone_ll,
							"translationX", -width, 0);
				} else {
					T.showShort(this, "收藏之后才可以查看联系电话哦~");
					break;
				}
			} else {
				inAnim2 = ObjectAnimator.ofFloat(find_info_phone_ll,
						"translationX", 0, -width);
			}
			inAnim2.setDuration(320);
			inAnim2.start();
			break;
		case R.id.find_detail_head_iv:
			// 跳转至用户信息
			intent = new Intent(this, UserInfoHWTActivity.class);
			intent.putExtra("userId", findInfo.getMember().getUser_id());
			startActivity(intent);
			break;
		// Opens the full comment list with request code 2, so a RESULT_OK return reloads this
		// page.
		case R.id.find_detail_gengduo_tv:
			// 更多评论
			Intent intent2 = new Intent(this, DiscussActivity.class);
			intent2.putExtra("findInfo", findInfo);
			startActivityForResult(intent2, 2);
			break;
		// Without loaded post data no share dialog is built.
		case R.id.actionbar_title_share:
			// 分享
			if(findInfo==null){
				T.showShort(this, "无分享数据");
				return;
			}
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.setOnDialogClickListener(new OnRankDialogClickListener() {
				@Override
				public void confirm(int index) {
					
				}
			});
			break;
		// Opens the full-screen pager at the carousel's current page.
		case R.id.adimagebutton:
			intent = new Intent(FindInfoActivity.this,
					ImagePagerFindActivity.class);
			intent.putExtra("image_urls", imas);
			intent.putExtra("head", findInfo.getMember().getAvatar());
			intent.putExtra("name", findInfo.getDc_title());
			intent.putExtra("time", findInfo.getDc_time());
			intent.putExtra("image_index", find_info_vp.getCurrentItem());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 评论发现
	 * 
	 * @param str
	 */
	private void discussFind(String str) {
		// The progress dialog is shown first and closed again on the logged-out path, where login
		// opens with request code 1.
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			startActivityForResult(
					new Intent(FindInfoActivity.this, LoginActivity.class), 1);
			closeAlertDialog();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", findInfo.getDc_id());
			params.put("type", "0");
			params.put("content", str);
			// A reply target picked from the list takes priority; otherwise the comment is
			// addressed to the post author.
			if (replyto != 0) {
				params.put("replyto", replyto);
			} else {
				params.put("replyto", findInfo.getMember().getUser_id());
			}
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebServiceNoCache("discAndPraise", "addDiscuss", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj resultJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(FindInfoActivity.this,
										resultJson.getMessage());
								// Success reloads the whole post quietly so the new comment and
								// counts come from the server, then empties the input.
								getData(false);
								find_discuss_input_msg_et.setText("");
							} else {
								T.showShort(FindInfoActivity.this,
										result.getMsg());
							}
							closeAlertDialog();
						}
					});
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param item
	 */
	private void deleteDiscuss(final int item) {
		if (AppConfig.getUserInfo() == null) {
			startActivityForResult(
					new Intent(FindInfoActivity.this, LoginActivity.class), 1);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// item is the list position captured when the comment was tapped.
			params.put("discussId", discussList.get(item).getDiscuss_id());
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebServiceNoCache("discAndPraise", "delDiscuss", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj resultJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								// Both the transport code and the body's resultCode must be 0
								// before the comment is removed from the local list.
								if ("0".equals(resultJson.getResultCode())) {
									discussList.remove(item);
									findDiscussListAdapter
											.notifyDataSetChanged();
									T.showShort(FindInfoActivity.this, "删除成功");
								} else {
									T.showShort(FindInfoActivity.this,
											resultJson.getMessage());
								}
							} else {
								T.showShort(FindInfoActivity.this,
										result.getMsg());
							}
						}
					});
		}
	}

	/**
	 * 赞
	 */
	private void praiseFind() {
		// The CheckBox has already toggled itself when this runs; a logged-out tap is forced back
		// to unchecked before login opens with request code 1.
		if (AppConfig.getUserInfo() == null) {
			find_detail_appreciate_btn.setChecked(false);
			startActivityForResult(
					new Intent(FindInfoActivity.this, LoginActivity.class), 1);
		} else {
			showProgressDialog("请稍等...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", itemId);
			params.put("type", "0");
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								JSONArray resultList = JSON.parseObject(
										result.getMsg()).getJSONArray(
										"resultList");
								// The server answers with the new state: praiseFlg "1" adds one to
								// the shown count (5 becomes 6), anything else subtracts one.
								String flg = resultList.getJSONObject(0)
										.getString("praiseFlg");
								if ("1".equals(flg)) {
									T.showShort(FindInfoActivity.this, "已点赞");
									findInfo.setPraiseCount(findInfo
											.getPraiseCount() + 1);
								} else {
									T.showShort(FindInfoActivity.this, "已取消点赞");
									findInfo.setPraiseCount(findInfo
											.getPraiseCount() - 1);
								}
								find_detail_zhan_tv.setText(findInfo
										.getPraiseCount() + "");
							} else {
								T.showShort(FindInfoActivity.this,
										result.getMsg());
								// On failure the box is flipped back, undoing the toggle the click
								// made.
								find_detail_appreciate_btn
										.setChecked(!find_detail_appreciate_btn
												.isChecked());
							}
							closeAlertDialog();
						}
					});
		}
	}

	/**
	 * 收藏
	 */
	private void collectFind() {
		// Same flow as praiseFind, but there is no count to update; collectFlg only picks the
		// toast text.
		if (AppConfig.getUserInfo() == null) {
			find_detail_collect_btn.setChecked(false);
			startActivityForResult(
					new Intent(FindInfoActivity.this, LoginActivity.class), 1);
		} else {
			showProgressDialog("请稍等...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", itemId);
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebServiceNoCache("collect", "addCollect", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								JSONArray resultList = JSON.parseObject(
										result.getMsg()).getJSONArray(
										"resultList");
								String flg = resultList.getJSONObject(0)
										.getString("collectFlg");
								if ("1".equals(flg)) {
									T.showShort(FindInfoActivity.this, "已收藏");
								} else {
									T.showShort(FindInfoActivity.this, "已取消收藏");
								}
							} else {
								T.showShort(FindInfoActivity.this,
										result.getMsg());
								find_detail_collect_btn
										.setChecked(!find_detail_collect_btn
												.isChecked());
							}
							closeAlertDialog();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 (login) and 2 (comment list) both reload quietly on RESULT_OK; other results are
		// ignored.
		switch (requestCode) {
		case 1: // 登陆回来
			if (resultCode == RESULT_OK) {
				getData(false);
			}
			break;
		case 2: // 评论列表回来
			if (resultCode == RESULT_OK) {
				getData(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops both the carousel and the input bar ticks; the player is
		// released to free its resources.
		if (timer != null) {
			timer.cancel();
		}
		if (player != null) {
			player.release();
		}
	}

	/**
	 * QQ回调
	 */
	@Override
	public void onCancel() {
		// QQ share results become toasts; the response object and error details are not read.
		T.showShort(this, "分享取消");
	}

	@Override
	public void onComplete(Object response) {
		T.showShort(this, "分享成功");
	}

	@Override
	public void onError(UiError uiError) {
		T.showShort(this, "分享失败");
	}

	/**
	 * 微信回调
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each WeChat error code maps to a string resource shown as a long toast; unlisted codes
		// use the unknown text.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_OK: // 成功
			result = R.string.errcode_success;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * 新浪微博回传激活
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Known Weibo codes show fixed texts; any other code shows the SDK's own errMsg.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK: // 成功
			T.showShort(this, "分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL: // 取消
			T.showShort(this, "分享取消");
			break;
		case WBConstants.ErrorCode.ERR_FAIL: // 失败
			T.showShort(this, "分享失败");
			break;
		default:
			T.showShort(this, baseResp.errMsg);
			break;
		}
	}
}
