/*
 * Shows one information item in a two-page ViewPager. Page 0 is the article body, parsed from the
 * item's content JSON into a list of blocks. Page 1 is its paged comment list, loaded from the
 * "discAndPraise" web service. onCreate calls its init methods in a fixed order: initdata fills
 * source before initListView builds its adapter, and the two page views exist before initView
 * hands them to the pager. Posting, replying to and deleting comments update discussList, the
 * visible count and the activity result, which carries position and the new count back to the
 * caller. A layout listener on the root view watches for the keyboard opening or closing and
 * resets the reply state.
 */
package com.welrovio.quhuwai.activity.wzkj_x;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.alibaba.fastjson.TypeReference;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.activity.wzkj_w.wzkj_w_20;
import com.welrovio.quhuwai.activity.scene.VrVideoActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.ContactsItemAdaapter;
import com.welrovio.quhuwai.adapter.SpecialCommentListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.bean.qw.InformationBean;
import com.welrovio.quhuwai.bean.zx.SpecialDesBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_x_12 extends BaseActivity implements View.OnClickListener,
		View.OnLayoutChangeListener, PlatformActionListener, Handler.Callback {
	/**
	 * The item being shown, read from the "information" intent extra; it may be null, and most of
	 * the UI setup checks for that before using it.
	 */
	private InformationBean informationBean;

	/**
	 * Body blocks parsed from content_json; block i sits at list position i + 1 because the list
	 * carries a header view.
	 */
	private List<SpecialDesBean> source;
	private ListView listView;
	private View header;
	private ContactsItemAdaapter contactsItemAdaapter;
	private ViewPager viewPager;
	private LinearLayout share_lin, zhengwen_img,
			pingling_img;
	private View commentView;
	private EditText share_pinglun_et_input;
	private TextView pl_text_view;
	private RelativeLayout pl_rel;
	private Button share_pinglun_btn_send;
	private TextView title_id, date_id;
	private ImageView share_img_id;

	/**
	 * Comment page last requested; set to 1 in initCommentView and raised by one on each
	 * load-more.
	 */
	private int pagenumber;
	private SpecialCommentListAdapter discussListListAdapter;
	private RefreshListView comment_list_view;
	private View view_di;
	private TextView weixing_share, pengyouquan_share,
			weibo_share, QQ_kongjian_share, QQ_haoyou_share;
	private View activityRootView;
	/**
	 * With a threshold of 0, any change in the root view's bottom edge counts as the keyboard
	 * opening or closing in onLayoutChange.
	 */
	private int keyHeight = 0;
	private int windowHeight;
	private TextView discuss_count_id;
	/**
	 * Caller's index for this item, -1 when the extra is absent; it is echoed back in every result
	 * intent.
	 */
	private int position;
	/**
	 * Hashtag prefix for share text, chosen by info_type in initView; it stays empty for types
	 * outside 1 to 6.
	 */
	private String description = "";
	private String content = "";
	private TextView actionbar_title;
	/**
	 * Comments shown on page 1; the same list object is given to the adapter and passed again
	 * through setListShare after changes.
	 */
	private List<FindDiscuss> discussList = new ArrayList<>();
	/**
	 * User id of the comment being replied to; 0 means a top-level comment, and onLayoutChange
	 * resets it to 0 when the keyboard closes.
	 */
	private long replyto = 0;
	private String replytoname;
	/**
	 * True while the share panel is shown; it is flipped only when a slide animation ends, so
	 * setui picks its direction from the last finished animation.
	 */
	private boolean isshow = false;
	/**
	 * Toasts the outcome of a share: what 7 is success, 8 is cancelled and 9 is failure, as sent
	 * by onComplete, onCancel and onError.
	 */
	private Handler wHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(wzkj_x_12.this, "分享成功");
				break;
			case 8:
				T.showToastMsgText(wzkj_x_12.this, "取消分享");
				break;
			case 9:
				T.showToastMsgText(wzkj_x_12.this, "分享失败");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_x_12);
		// Read first because initdata, initListView and initView all depend on it.
		informationBean = (InformationBean) getIntent().getSerializableExtra(
				"information");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowHeight = wm.getDefaultDisplay().getHeight();
		activityRootView = findViewById(R.id.container);
		source = new ArrayList<>();
		position = getIntent().getIntExtra("position", -1);
		// initdata must run before initListView so the adapter is created over a filled source
		// list; both page views must be inflated before initView builds the pager.
		initdata();
		initListView();
		initCommentView();
		initView();
		initFxView();
		initAnimation();
		// The first comment page is loaded with type "first", which replaces any existing
		// comments.
		initPlData(1, "first");
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.main_qxdes_viewpager);
		// Page order matters: index 0 is the body and index 1 the comments, and swtichOption plus
		// the pingling_img and zhengwen_img clicks rely on these indices.
		List<View> pagerView = new ArrayList<>();
		pagerView.add(deslistView);
		pagerView.add(commentView);
		ADPagerAdapter pagerAdapter = new ADPagerAdapter(pagerView);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				swtichOption(index);
			}

			@Override
			public void onPageScrollStateChanged(int index) {
			}
		});

		pl_text_view = (TextView) findViewById(R.id.pl_text_view);
		pl_text_view.setOnClickListener(this);
		pl_rel = (RelativeLayout) findViewById(R.id.pl_rel);
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		discuss_count_id = (TextView) findViewById(R.id.discuss_count_id);
		if (informationBean != null) {
			// Counts of 999 or more show as "999+"; for example, 1200 shows "999+" and 998 shows
			// "998".
			if (informationBean.discuss_count >= 999) {
				discuss_count_id.setText("999+");
			} else {
				discuss_count_id.setText(informationBean.discuss_count + "");
			}
		}
		share_img_id = (ImageView) findViewById(R.id.share_img_id);
		share_img_id.setOnClickListener(this);
		if (informationBean != null) {
			// Picks the share hashtag per item type, used later as the description passed to every
			// share call.
			switch (informationBean.info_type) {
			case 1:
				description = "#趣讯#最全最IN的户外资讯";
				break;
			case 2:
				description = "#趣讯#专访";
				break;
			case 3:
				description = "#趣讯#";
				break;
			case 4:
				description = "#趣讯#攻略";
				break;
			case 5:
				description = "#趣讯#装备";
				break;
			case 6:
				description = "#趣讯#专题";
				break;
			default:
				break;
			}
		}
	}

	private View deslistView;

	public void initListView() {
		deslistView = inflater.inflate(R.layout.activity_wzkj_x_9, null);
		listView = (ListView) deslistView.findViewById(R.id.information_list);
		header = inflater.inflate(R.layout.activity_wzkj_x_9_header, null);
		title_id = (TextView) header.findViewById(R.id.title_id);
		date_id = (TextView) header.findViewById(R.id.date_id);
		if(informationBean != null){
			title_id.setText(informationBean.info_title);
			date_id.setText(informationBean.publish_time);
		}
		// The header takes list position 0, which is why the item click handler subtracts one.
		listView.addHeaderView(header);
		contactsItemAdaapter = new ContactsItemAdaapter(source,this);
		listView.setAdapter(contactsItemAdaapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position 0 is the list header
				if (position == 0) {
					return;
				}
				// Maps the list position to a body block, skipping the header; for example,
				// position 3 reads source.get(2).
				final SpecialDesBean textBean = source.get(position - 1);
				// Blocks whose content_type is "video", or any type other than "img", "img720" or
				// "video720", do nothing on click.
				if (!"video".equals(textBean.content_type)) {
					if ("img".equals(textBean.content_type)) {
						// Opens the image browser on a one-image list starting at index 0.
						ArrayList<String> imgUrls = new ArrayList<>();
						imgUrls.add(textBean.src);
						//启动图片浏览器
						Intent intent = new Intent(wzkj_x_12.this, ImagePagerActivity.class);
						int image_index = 0;
						intent.putExtra("image_index", image_index);
						intent.putExtra("image_urls", imgUrls);
						startActivity(intent);
					} else if ("img720"
							.equals(textBean.content_type)) {
						Intent mIntent = new Intent(
								wzkj_x_12.this,
								wzkj_w_20.class);
						mIntent.putExtra("urls",
								MyURL.getImageUrl(textBean.src));
						startActivity(mIntent);
					} else if ("video720"
							.equals(textBean.content_type)) {
						ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo activeNetInfo = connectivityManager
								.getActiveNetworkInfo();
						// A missing active network counts as not wifi, and the result is stored in
						// the shared AppKey.isWifi flag.
						AppKey.isWifi = activeNetInfo != null
								&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
						// On wifi the panoramic video opens at once; otherwise the user must
						// confirm the data use first.
						if (AppKey.isWifi) {
							Intent mIntent = new Intent(
									wzkj_x_12.this,
									VrVideoActivity.class);
							mIntent.putExtra("urls", textBean.src);
							startActivity(mIntent);
						} else {
							final ConfirmDialog confirmDialog1 = new ConfirmDialog(
									wzkj_x_12.this);
							confirmDialog1.setContent("非wifi环境，播放视屏会消耗较多流量，是否播放！");
							confirmDialog1.setButtonText("确定", "取消");
							confirmDialog1.show();
							confirmDialog1
									.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
										@Override
										public void onConfirm() {
											Intent mIntent = new Intent(
													wzkj_x_12.this,
													VrVideoActivity.class);
											mIntent.putExtra("urls",
													textBean.src);
											startActivity(mIntent);
										}

										@Override
										public void onCancel() {
											confirmDialog1.dismiss();
										}
									});

						}
					}

				}
			}
		});
	}

	public void initdata() {
		// Cleared first so that calling initdata again does not duplicate blocks.
		source.clear();
		if (informationBean != null) {
			List<SpecialDesBean> specialDesBeans = JSON.parseObject(
					informationBean.content_json,
					new TypeReference<List<SpecialDesBean>>() {
					});
			source.addAll(specialDesBeans);
		}
	}

	public void initCommentView() {
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		pingling_img = (LinearLayout) findViewById(R.id.pingling_img);
		pingling_img.setOnClickListener(this);
		zhengwen_img = (LinearLayout) findViewById(R.id.zhengwen_img);
		zhengwen_img.setOnClickListener(this);
		// Paging restarts at 1 whenever the comment view is built.
		pagenumber = 1;
		commentView = inflater.inflate(R.layout.activity_wzkj_x_pl, null);
		comment_list_view = (RefreshListView) commentView.findViewById(R.id.comment_list_view);
		discussListListAdapter = new SpecialCommentListAdapter(discussList, this) {

			@Override
			public void headerOnClick(int item) {
				// Opens the commenter's profile; a logged-in user tapping their own avatar gets
				// nothing, and a logged-out user always opens the profile.
				final FindDiscuss findDiscuss = discussList.get(item);
				if (AppConfig.getUserInfo() != null) {
					if (AppConfig.getUserInfo().getUser_id() != findDiscuss.discuss_userid) {
						Intent intent = new Intent(wzkj_x_12.this, PeopleDetailActivity.class);
						intent.putExtra("userid", findDiscuss.discuss_userid);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(wzkj_x_12.this, PeopleDetailActivity.class);
					intent.putExtra("userid", findDiscuss.discuss_userid);
					startActivity(intent);
				}
			}
		};
		comment_list_view.setAdapter(discussListListAdapter);
		comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// The page number is raised before the request and is not lowered if the load
				// fails, so the next load asks for the page after it.
				pagenumber++;
				initPlData(pagenumber, "more");
			}
		});
		comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,
					long id) {
				// A tap only opens the reply bar for a logged-in user on someone else's comment;
				// own comments and logged-out taps do nothing.
				if (AppConfig.getUserInfo() != null) {
					if (discussListListAdapter.getListShare().get(item).discuss_userid != AppConfig.getUserInfo()
							.getUser_id()) {

						FindDiscuss findDiscuss = discussListListAdapter
								.getListShare().get(item);
						pl_rel.setVisibility(View.VISIBLE);
						share_pinglun_et_input.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard state, which here brings it up for
						// the just-focused input.
						imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
										InputMethodManager.HIDE_NOT_ALWAYS);
						share_pinglun_et_input.setHint("回复："
								+ findDiscuss.discuss_nickname);
						// Stores the target so discussFind sends it as replyto and copies the
						// nickname into the new local comment.
						replyto = findDiscuss.discuss_userid;
						replytoname = findDiscuss.discuss_nickname;
					}
				}
			}
		});
		comment_list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int item, long id) {
						// A long press on your own comment asks to delete it, and on anyone else's
						// it opens a reply as a tap does; logged-out users get nothing.
						if (AppConfig.getUserInfo() != null) {
							final FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
							if (discussListListAdapter.getListShare().get(
									item).discuss_userid == AppConfig
									.getUserInfo().getUser_id()) {
								final ConfirmDialog confirmDialog = new ConfirmDialog(
										wzkj_x_12.this);
								confirmDialog.setContent("确定删除评论?");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog
										.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
											@Override
											public void onConfirm() {
												deleteMDiscuss(item);
											}

											public void onCancel() {
											}
										});
							} else {
								FindDiscuss findDiscuss = discussListListAdapter
										.getListShare().get(item);
								pl_rel.setVisibility(View.VISIBLE);
								share_pinglun_et_input.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
												InputMethodManager.HIDE_NOT_ALWAYS);
								share_pinglun_et_input.setHint("回复："
										+ findDiscuss.discuss_nickname);
								replyto = findDiscuss.discuss_userid;
								replytoname = findDiscuss.discuss_nickname;
							}
						}
						// Returning true consumes the long press, so no item click fires after it.
						return true;
					}
				});

	}

	/**
	 * type "first" replaces the list, "down" replaces it and rebinds the adapter, and "more"
	 * appends; empty results or any failure end the load-more state.
	 */
	public void initPlData(final int pageNo, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", informationBean.info_id);
		// Type 3 is the same item type sent when adding a comment in discussFind.
		params.put("type", 3);
		params.put("pageNo", pageNo);
		getResultByWebService("discAndPraise", "getItemDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON
									.parseObject(result.getMsg(),
											MyDiscussJson.class);
							// The service result code is compared as the string "0"; any other
							// value is treated as failure.
							if (findJson.getResultCode().equals("0")) {
								if (findJson.getResultList() != null
										&& findJson.getResultList().size() > 0) {
									List<FindDiscuss> resultList = findJson
											.getResultList();
									if (type.equals("first")) {
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter
												.notifyDataSetChanged();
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
											comment_list_view
													.loadMoreFinished();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_back:
			Intent mIntent = new Intent();
			mIntent.putExtra("position", position);
			// Returns the current comment count with result code 9 so the caller can update its
			// row at position.
			mIntent.putExtra("plsize", informationBean.discuss_count);
			setResult(9, mIntent);
			finish();
			break;
		case R.id.share_pinglun_btn_send:
			String input = share_pinglun_et_input.getText().toString();
			// Empty input, or no item, sends nothing.
			if (!TextUtils.isEmpty(input) && informationBean != null) {
				discussFind(input);
				share_pinglun_et_input.clearFocus();
			}
			break;
		case R.id.view_di:
			setui();
			break;
		case R.id.weixing_share:
			if (informationBean != null) {
				// Each share button first calls setui, which hides the panel while isshow is true.
				setui();
				ShareTools.shareToWeiXin(this,
						informationBean.wapurl, description,
						informationBean.info_cover,
						informationBean.info_title, false);
			}
			break;
		case R.id.pengyouquan_share:
			if (informationBean != null) {
				setui();
				ShareTools.shareToWeiXin(this,
						informationBean.wapurl, description + " "
								+ informationBean.info_title,
						informationBean.info_cover,
						informationBean.info_title, true);
			}
			break;
		case R.id.weibo_share:
			if (informationBean != null) {
				setui();
				Platform platform = ShareSDK
						.getPlatform(this, SinaWeibo.NAME);
				// Registering this activity makes onComplete, onCancel or onError fire when the
				// share ends.
				platform.setPlatformActionListener(this);
				OnekeyShare oks = new OnekeyShare();
				oks.setCallback(this);
				ShareTools.shareToWeiBo(oks,
						this, platform.getName(), false,
						informationBean.wapurl, description + " "
								+ informationBean.info_title + " "
								 + content,
						informationBean.info_cover);
			}
			break;
		case R.id.QQ_kongjian_share:
			if (informationBean != null) {
				setui();
				ShareTools.shareToQzone(this,
						informationBean.wapurl, description,
						informationBean.info_cover,
						informationBean.info_title);
			}
			break;
		case R.id.QQ_haoyou_share:
			if (informationBean != null) {
				setui();
				ShareTools.shareToQQ(this,
						informationBean.wapurl, description,
						informationBean.info_cover,
						informationBean.info_title);
			}
			break;
		case R.id.share_img_id:
			if (informationBean != null) {
				// Clearing isshow forces setui to run the show animation, even if the panel is
				// already open.
				isshow = false;
				setui();
			}
			break;
		case R.id.pl_text_view:
			// Logged-out users are sent to login instead of getting the comment bar.
			if (AppConfig.getUserInfo() == null) {
				startActivity(new Intent(wzkj_x_12.this,
						LoginActivity.class));
			} else {
				pl_rel.setVisibility(View.VISIBLE);
				share_pinglun_et_input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.pingling_img:
			// The comments icon jumps to page 1 and the body icon to page 0; swtichOption then
			// swaps which icon is visible.
			viewPager.setCurrentItem(1);
			break;
		case R.id.zhengwen_img:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	private void swtichOption(int index) {
		switch (index) {
		case 0:
			pingling_img.setVisibility(View.VISIBLE);
			zhengwen_img.setVisibility(View.GONE);
			actionbar_title.setText("趣户外新闻");
			break;
		case 1:
			pingling_img.setVisibility(View.GONE);
			zhengwen_img.setVisibility(View.VISIBLE);
			// Videos are released when moving to the comments page, so body playback stops.
			JCVideoPlayer.releaseAllVideos();
			actionbar_title.setText("评论");
			break;
		default:
			break;
		}
	}

	private void discussFind(String input) {
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(wzkj_x_12.this,
					LoginActivity.class));
		} else {
			showProgressDialog("正在发送...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", informationBean.info_id);
			params.put("type", 3);
			params.put("content", input);
			// replyto is 0 unless a comment was picked by tap or long press.
			params.put("replyto", replyto);
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								// The reply is parsed twice: first as BaseJsonObj for the code and
								// message, then as MyFindDiscussRes, whose first result item is
								// the new comment.
								BaseJsonObj resultJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								if (resultJson.getResultCode().equals("0")) {
									T.showShort(
											wzkj_x_12.this,
											resultJson.getMessage());
									MyFindDiscussRes findJson = JSON
											.parseObject(result.getMsg(),
													MyFindDiscussRes.class);
									MyFindDiscussRes.MyFindDiscuss myFindDiscuss = findJson
											.getResultList().get(0);
									FindDiscuss findDiscuss = new FindDiscuss();
									findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
									findDiscuss.discuss_content = myFindDiscuss.discuss_content;
									findDiscuss.discuss_id = myFindDiscuss.discuss_id;
									findDiscuss.discuss_time = myFindDiscuss.discuss_time;
									findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
									// Reply fields come from activity state rather than the
									// response, so they reflect whichever comment was being
									// answered.
									findDiscuss.discuss_replyto = replyto;
									findDiscuss.reply_nickname = replytoname;
									findDiscuss.discuss_userid = AppConfig
											.getUserInfo().getUser_id();
									// Inserting at index 0 puts the new comment on top, and
									// setSelection(0) below scrolls the list to it.
									discussList.add(0, findDiscuss);
									discussListListAdapter
											.setListShare(discussList);
									discussListListAdapter
											.notifyDataSetChanged();
									share_pinglun_et_input.setText("");
									InputMethodManager imm;
									imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									// The keyboard is shown then hidden, so this sequence ends
									// with the keyboard hidden.
									imm.showSoftInput(share_pinglun_et_input,
											InputMethodManager.RESULT_SHOWN);
									imm.hideSoftInputFromWindow(
											share_pinglun_et_input
													.getWindowToken(), 0);
									comment_list_view.setSelection(0);
									if (informationBean != null) {
										// The count goes up by one and follows the same 999+
										// display rule as initView.
										informationBean.discuss_count = informationBean.discuss_count + 1;
										if (informationBean.discuss_count >= 999) {
											discuss_count_id.setText("999+");
										} else {
											discuss_count_id.setText(informationBean.discuss_count + "");
										}
									}
									Intent mIntent = new Intent();
									mIntent.putExtra("position", position);
									mIntent.putExtra("plsize", informationBean.discuss_count);
									// The result is refreshed right away, so the caller gets the
									// new count however the activity is left.
									setResult(9, mIntent);
								} else {
									T.showShort(
											wzkj_x_12.this,
											resultJson.getMessage());
								}
							} else {
								T.showShort(
										wzkj_x_12.this,
										result.getMsg());
							}
							// Runs on every outcome, closing the progress dialog opened before the
							// request.
							closeDialog();
						}
					});
		}
	}

	public void deleteMDiscuss(final int item) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The comment id is read before the request; on success the same index is removed from the
		// adapter's list.
		params.put("discussId", discussListListAdapter.getListShare().get(item).discuss_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
								discussListListAdapter.getListShare().remove(item);
								discussListListAdapter.notifyDataSetChanged();
								if (informationBean != null) {
									// The count is lowered only while above 1, so 5 becomes 4 but
									// 1 stays 1; unlike posting, no 999+ cap is applied, so 1500
									// shows "1499".
									if (informationBean.discuss_count > 1) {
										informationBean.discuss_count = informationBean.discuss_count - 1;
									}
									discuss_count_id
											.setText(informationBean.discuss_count + "");
								}
								Intent mIntent = new Intent();
								mIntent.putExtra("position", position);
								mIntent.putExtra("plsize", informationBean.discuss_count);
								setResult(9, mIntent);
							} else {
								T.showShort(
										wzkj_x_12.this,
										resultJson.getMessage());
							}
						} else {
							T.showShort(wzkj_x_12.this, result.getMsg());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the keyboard-detecting layout listener each time the activity resumes.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// the root view shrinking means the soft keyboard opened, growing means it closed
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			share_pinglun_et_input.requestFocus();
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			share_pinglun_et_input.setHint("");
			share_pinglun_et_input.setText("");
			pl_rel.setVisibility(View.GONE);
			replytoname = "";
			replyto = 0;
		}
	}

	private void initFxView() {
		share_lin = (LinearLayout) findViewById(R.id.share_lin);
		// Setting a listener makes the panel clickable, so taps inside it are consumed and do not
		// reach views behind it.
		share_lin.setOnClickListener(null);
		view_di = findViewById(R.id.view_di);
		// view_di and every share button route through onClick.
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

	public void setui() {
		// Visibility changes at once while the slide animation plays; isshow itself changes only
		// when the animation ends.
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

	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	public void initAnimation() {
		// Slides the panel up from one own height below its place into position over 300 ms.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, +1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Marks the panel as shown only after the slide finishes, so a tap during those
				// 300 ms still sees the old state.
				isshow = true;
			}

		});

		// The reverse slide, from resting place to one own height below.
		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, +1.0f);
		mHiddenAction.setDuration(300);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				isshow = false;
			}

		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Share callbacks only post a message; wHandler, created on the activity's thread, shows
		// the toast.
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

	@Override
	public boolean handleMessage(Message msg) {
		// Handler.Callback keyed on arg1: 1 is success, 2 is failure and 3 is cancelled; returning
		// false lets a handler using this callback still run its own handleMessage.
		switch (msg.arg1) {
		case 1:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	/**
	 * 实现回退事件
	 */
	@Override
	public void onBackPressed() {
		// When the video player handles the back press itself, the activity stays open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Videos are released whenever the activity is paused.
		JCVideoPlayer.releaseAllVideos();
	}

}
