/*
 * Shows the items passed in the launching Intent as a swipeable full-screen pager, with a panel
 * for the current item (author, text, comment and like counts, time, place) and actions to share,
 * like, comment, open the map, or save the image. onCreate reads the extras, picks the start
 * index, builds ImagePagerAdapter and wires the views. Both the page-change listener and the
 * adapter's getItem refill the panel from the item at the pager's current index, and both write
 * the shared fields shareBeanListFound, isvideo and videourl that the click handlers later read.
 * Like requests run on a two-thread executor, and their results are posted back to the main thread
 * through ForegroundHd. Share outcomes reach the UI as messages to wHandler.
 */
package com.welrovio.quhuwai.activity.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.hwq.MapShareDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.ShareCommentListActivity;
import com.welrovio.quhuwai.bean.jsonObj.MyCustomDetailsBean;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.HackyViewPager;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示发现列表大图类
 */
public class MyImagePagerActivity extends FragmentActivity implements
		View.OnClickListener, OnLocationSucceed, OnDialogClickListener,
		PlatformActionListener, Handler.Callback {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/**
	 * Bundle key under which onSaveInstanceState stores the pager index; onCreate reads it back,
	 * and it takes priority over the index chosen from the extras.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private HackyViewPager mPager;
	private int pagerPosition;

	private TextView indicator;

	/**
	 * Set to "1" when the item's fp_video is non-empty and to "0" otherwise; handed to each
	 * MyImageDetailFragment that getItem builds.
	 */
	String isvideo;
	String videourl = "";
	String url = "";

	private ImageView share_btn;// 分享

	private ImageView pl_user_head_img;
	private TextView pl_user_name;
	private TextView content_tx;
	private TextView pl_number;
	private TextView zhan_number;
	private TextView date_text;

	private TextView weizi_id;
	private ImageView weiz_img;
	private ImageView dianzhan_img;
	private ImageView pl_img;
	private LinearLayout share_lin;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private View view_di;
	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;
	/**
	 * Items from the "datas" extra. The same list object is given to the adapter, so pager
	 * positions and list indices line up.
	 */
	ArrayList<ShareBeanListFound> mmUrls;
	/**
	 * Built only by the share_btn case of onClick from the current item; the share-target cases
	 * read it, so they act on whatever item was snapshotted when the sheet was last opened.
	 */
	private QwqShareBean qShareBean;
	private ImageView find_detail_img_download;
	private DisplayImageOptions dioC2C = null;
	private LinearLayout content_linearlayout;
	/**
	 * Post id from the extra, with 0 meaning none was given. A non-zero value selects the start
	 * page and, together with source not being 1, shows the comment and like controls.
	 */
	private long fp_id;
	private int source;
	private int currentId;
	/**
	 * Item whose details the panel currently shows. onPageSelected and getItem write it; clicks,
	 * praiseFind, saveImg and onActivityResult read it.
	 */
	private ShareBeanListFound shareBeanListFound;
	ArrayList<MyCustomDetailsBean> dataList;
	/**
	 * Created in onCreate before any request can be made, and shut down in onDestroy.
	 */
	private ExecutorService executorService;
	private AlertDialog progressDialog;
	private TextView progressDialogtitle;

	@SuppressLint("HandlerLeak")
	private Handler wHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(MyImagePagerActivity.this, "分享成功");
				break;
			case 8:
				T.showToastMsgText(MyImagePagerActivity.this, "分享失败");
				break;
			case 9:
				T.showToastMsgText(MyImagePagerActivity.this, "取消分享");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_image_detail_pager);
		// Two worker threads, so at most two web-service calls run at once; further tasks queue.
		executorService = Executors.newFixedThreadPool(2);
		// 初始化传值
		currentId = getIntent().getIntExtra("currentId", 0);
		source = getIntent().getIntExtra("source", 0);
		fp_id = getIntent().getLongExtra("fp_id", 0);
		// The "datas" extra must be an ArrayList of ShareBeanListFound, since the pager and every
		// handler index into it.
		mmUrls = (ArrayList<ShareBeanListFound>) getIntent()
				.getSerializableExtra("datas");

		// Linear scan in which the last match wins. Example: fp_id 42 with item ids [10, 42, 7]
		// gives currentId 1. With no match, currentId keeps the value from the extra.
		if (fp_id != 0 && mmUrls.size() > 0) {
			for (int i = 0; i < mmUrls.size(); i++) {
				if (mmUrls.get(i).fp_id == fp_id) {
					currentId = i;
				}
			}
		}

		// Start index from the extras; the saved state below may replace it.
		pagerPosition = getpstion();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), mmUrls);
		mPager.setAdapter(mAdapter);

		// 顶部文件名称部份
		indicator = (TextView) findViewById(R.id.indicator);
		// Starts by showing page 1 of N. If setCurrentItem below moves to another page,
		// onPageSelected rewrites this text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());// 获取ViewPager里的对象
		indicator.setText(text);

		share_btn = (ImageView) findViewById(R.id.share_btn);// 分享
		share_btn.setOnClickListener(this);

		content_linearlayout = (LinearLayout) findViewById(R.id.content_linearlayout);
		pl_user_head_img = (ImageView) findViewById(R.id.pl_user_head_img);
		pl_user_name = (TextView) findViewById(R.id.pl_user_name);
		content_tx = (TextView) findViewById(R.id.content_tx);
		pl_number = (TextView) findViewById(R.id.pl_number);
		zhan_number = (TextView) findViewById(R.id.zhan_number);
		date_text = (TextView) findViewById(R.id.date_text);

		weizi_id = (TextView) findViewById(R.id.weizi_id);// 位子
		weiz_img = (ImageView) findViewById(R.id.weiz_img);

		weizi_id.setOnClickListener(this);
		weiz_img.setOnClickListener(this);

		dianzhan_img = (ImageView) findViewById(R.id.dianzhan_img);// 点赞
		dianzhan_img.setOnClickListener(this);

		pl_img = (ImageView) findViewById(R.id.pl_img);// 评论
		pl_img.setOnClickListener(this);

		pl_user_head_img.setOnClickListener(this);

		find_detail_img_download = (ImageView) findViewById(R.id.find_detail_img_download);// 下载
		find_detail_img_download.setOnClickListener(this);

		// Registered before setCurrentItem, so jumping to a non-zero start page fires
		// onPageSelected and fills the panel for that page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());// 获取ViewPager里的对象
				indicator.setText(text);

				shareBeanListFound = mmUrls.get(mPager.getCurrentItem());
				content_tx.setText(shareBeanListFound.fp_content);
				pl_number.setText(shareBeanListFound.discussCnt + "");
				zhan_number.setText(shareBeanListFound.praiseCnt + "");
				date_text.setText(shareBeanListFound.fp_time);

				// Comment and like controls appear only when the screen was opened with a post id
				// and a source other than 1.
				if (0 != fp_id && 1 != source) {
					pl_img.setVisibility(View.VISIBLE);
					pl_number.setVisibility(View.VISIBLE);
					dianzhan_img.setVisibility(View.VISIBLE);
					zhan_number.setVisibility(View.VISIBLE);
				} else {
					pl_img.setVisibility(View.GONE);
					pl_number.setVisibility(View.GONE);
					dianzhan_img.setVisibility(View.GONE);
					zhan_number.setVisibility(View.GONE);
				}

				// content_type 2 hides both the share button and the panel. Otherwise the panel
				// shows, and the share button stays visible only when wapurl is non-empty; the
				// VISIBLE set just before is overridden at once.
				if (shareBeanListFound.content_type == 2) {
					share_btn.setVisibility(View.GONE);
					content_linearlayout.setVisibility(View.GONE);
				} else {
					share_btn.setVisibility(View.VISIBLE);
					content_linearlayout.setVisibility(View.VISIBLE);
					if (shareBeanListFound.wapurl != null
							&& !"".equals(shareBeanListFound.wapurl)) {
						share_btn.setVisibility(View.VISIBLE);
					} else {
						share_btn.setVisibility(View.GONE);
					}
				}

				// With no friends object, the name is cleared and the default avatar is shown, so
				// the previous page's author does not linger.
				if (shareBeanListFound.friends != null) {
					imageLoader.displayImage(
							MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar),
									pl_user_head_img,
									DisplayImageOptionsConstant
											.getOptions_round(MyImagePagerActivity.this));
					if (shareBeanListFound.friends.friend_nickname != null)
						pl_user_name
								.setText(shareBeanListFound.friends.friend_nickname);
					else
						pl_user_name.setText("");
				} else {
					pl_user_name.setText("");
					pl_user_head_img.setImageResource(R.drawable.avtor_default);
				}

				// Any fp_video other than "" counts as video, null included, because
				// "".equals(null) is false. For images, videourl keeps the value from the last
				// video item.
				if (!"".equals(shareBeanListFound.fp_video)) {
					isvideo = "1";
					videourl = shareBeanListFound.fp_video;
					find_detail_img_download.setVisibility(View.GONE);
				} else {
					isvideo = "0";
					find_detail_img_download.setVisibility(View.VISIBLE);
				}

				/**
				 * 位置
				 */
				if (shareBeanListFound.fp_address != null
						&& !"".equals(shareBeanListFound.fp_address)) {
					weiz_img.setVisibility(View.VISIBLE);
					weizi_id.setVisibility(View.VISIBLE);

					if (shareBeanListFound.fp_address != null
							&& !"".equals(shareBeanListFound.fp_address)) {
						weizi_id.setText(shareBeanListFound.fp_address);
					} else {
						weizi_id.setText("未知位置");
					}

				} else {
					weiz_img.setVisibility(View.GONE);
					weizi_id.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A restored position wins over the one derived from the extras.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);

		dioC2C = DisplayImageOptionsConstant.getOptions_round(this);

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
		initAnimation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores only the pager index, so a recreated activity reopens on the same page.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed backdrop closes the share sheet.
		case R.id.view_di:// 背影
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;

		case R.id.weixing_share:// 微信分享
			// The sheet is open whenever these targets can be tapped, so setui closes it before
			// the share call uses qShareBean.
			setui();
			ShareTools.shareToWeiXin(this, qShareBean.getWapurl(), "【趣户外】精彩发现",
					qShareBean.getFp_img(), qShareBean.getFp_content(), false);
			break;
		case R.id.pengyouquan_share:// 朋友圈分享
			setui();
			ShareTools.shareToWeiXin(this, qShareBean.getWapurl(), "【趣户外】精彩发现",
					qShareBean.getFp_img(), qShareBean.getFp_content(), true);
			break;
		case R.id.weibo_share:// 微博分享

			setui();
			// The platform listener is this activity, so its outcome arrives through onComplete,
			// onError or onCancel. With an empty wapurl, nothing is shared and the sheet only
			// closes.
			Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			platform.setPlatformActionListener(this);
			if (qShareBean.getWapurl() != null
					&& !"".equals(qShareBean.getWapurl())) {
				OnekeyShare oks = new OnekeyShare();
				oks.setCallback(this);
				ShareTools.shareToWeiBo(oks, this, platform.getName(), false,
						qShareBean.getWapurl(), "【趣户外】精彩发现",
						qShareBean.getFp_img());
			}
			break;
		case R.id.QQ_kongjian_share:// QQ空间分享
			setui();
			ShareTools.shareToQzone(this, qShareBean.getWapurl(), "【趣户外】精彩发现",
					qShareBean.getFp_img(), qShareBean.getFp_content());
			break;
		case R.id.QQ_haoyou_share:// QQ好友分享
			setui();
			ShareTools.shareToQQ(this, qShareBean.getWapurl(), "【趣户外】精彩发现",
					qShareBean.getFp_img(), qShareBean.getFp_content());
			break;
		case R.id.black_btn:
			finish();
			break;
		case R.id.share_btn:// 分享按钮
			// Snapshots the item at the pager's current index into qShareBean, then setui opens
			// the sheet so a target can be picked.
			ShareBeanListFound mshareBeanListFound = mmUrls.get(mPager
					.getCurrentItem());
			qShareBean = new QwqShareBean();
			qShareBean.setFp_content(mshareBeanListFound.fp_content);
			qShareBean.setFp_type(mshareBeanListFound.fp_type);
			qShareBean.setWapurl(mshareBeanListFound.wapurl);
			qShareBean.setFp_video(mshareBeanListFound.fp_video);
			qShareBean.setFp_img(mshareBeanListFound.fp_img);
			System.out.println(mshareBeanListFound);
			setui();
			break;
		case R.id.pl_user_head_img:// 头像
			// 判断绑定用户id对象是否为空和id不为0 才能跳转
			if (shareBeanListFound.friends != null
					&& 0 != shareBeanListFound.friends.friend_userid) {
				Intent intent = new Intent(this,
						PeopleDetailedActivity.class);
				intent.putExtra("darenUserid",
						shareBeanListFound.friends.friend_userid);
				startActivity(intent);
			}
			break;
		case R.id.pl_img:// 评论 一波流评论
			Intent pintent = new Intent(this,
					ShareCommentListActivity.class);
			pintent.putExtra("fp_id", shareBeanListFound.fp_id);
			// Request code 16 ties the returned comment count to onActivityResult.
			startActivityForResult(pintent, 16);
			break;
		case R.id.dianzhan_img:// 点赞
			// Liking needs a logged-in user; without one, the login screen opens instead of
			// sending the request.
			if (AppConfig.getUserInfo() != null) {
				praiseFind();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.find_detail_img_download:// 保存
			SelectDialog selectDialog = new SelectDialog(this);
			selectDialog.setItem("保存至本地");
			selectDialog.setTitle("保存图片");
			// Any item chosen in the dialog runs saveImg for the item currently held in
			// shareBeanListFound.
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				@Override
				public void click(int item) {
					saveImg();
				}
			});
			break;
		// Both location views open the map details for the current post id.
		case R.id.weiz_img:// 位置停头
		case R.id.weizi_id:// 位置停头
			Intent intent = new Intent(this,
					MapShareDetailsActivity.class);
			intent.putExtra("fp_id", shareBeanListFound.fp_id);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Toggles the share sheet and its backdrop together. A sheet that is INVISIBLE rather than
	 * VISIBLE or GONE is left unchanged.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on a reply from the comment list (request 16) with result code 15. plSize must
		// parse as an int, otherwise Integer.parseInt throws NumberFormatException.
		if (requestCode == 16 && resultCode == 15 && data != null) {
			String size = data.getStringExtra("plSize");
			shareBeanListFound.discussCnt = Integer.parseInt(size);

			pl_number.setText(size);
		}
	}

	/**
	 * 点赞提交
	 */
	private void praiseFind() {
		// Sends itemId, type "0" and the user id to the addPraise method of discAndPraise. The
		// callback runs on the main thread, so it can update views directly.
		showProgressDialog("数据提交中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", shareBeanListFound.fp_id);
		params.put("type", "0");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		this.getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the response msg is JSON with a resultList array whose
						// first entry holds praiseFlg. Any other code dismisses the dialog and
						// shows msg as the error text.
						if (result.getCode() == 0) {
							// The count changed is that of the item showing when the response
							// arrives.
							ShareBeanListFound mshareBeanListFound = mmUrls
									.get(mPager.getCurrentItem());
							closeDialog();
							/**
							 * 赞
							 */
							String flg;

							JSONArray jsonArray = JSON.parseObject(
									result.getMsg()).getJSONArray("resultList");
							JSONObject jsonObj = jsonArray.getJSONObject(0);
							flg = jsonObj.getString("praiseFlg");
							// "1" adds one, e.g. 5 becomes 6. Any other flag subtracts one, e.g. 5
							// becomes 4, and also sets RESULT_OK for the caller.
							if ("1".equals(flg)) {
								mshareBeanListFound.praiseCnt++;
								zhan_number
										.setText(mshareBeanListFound.praiseCnt
												+ "");
							} else {
								mshareBeanListFound.praiseCnt--;
								zhan_number
										.setText(mshareBeanListFound.praiseCnt
												+ "");

								setResult(Activity.RESULT_OK);
							}

						} else {
							closeDialog();
							T.showShort(MyImagePagerActivity.this,
									result.getMsg());
						}
					}
				});
	}

	/**
	 * Returns the start index that onCreate computed from the extras.
	 */
	public int getpstion() {

		return currentId;
	}

	/**
	 * 保存
	 */
	private void saveImg() {
		// Copies the image file from the image loader's disc cache into the download folder, then
		// reports the result in a ConfirmDialog that is shown whether the copy succeeded or
		// failed.
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonText("确定", null);
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			DiscCacheAware discCache = imageLoader.getDiscCache();
			String filename;

			File file;
			// The cache lookup key must match the URL the page loaded: getItem uses fp_img as-is
			// for content_type 2 and MyURL.getImageUrl otherwise, and this uses the same rule.
			if (shareBeanListFound.content_type == 2) {
				file = discCache.get(shareBeanListFound.fp_img);
			} else {
				file = discCache.get(MyURL.getImageUrl(shareBeanListFound.fp_img));
			}
			try {
				inBuff = new BufferedInputStream(new FileInputStream(file));
				// Name built from the epoch milliseconds, e.g. 1000 gives QHW_1000.jpg, so saves
				// made at different moments do not overwrite each other.
				filename = "QHW_" + new Date().getTime() + ".jpg";
				outBuff = new BufferedOutputStream(new FileOutputStream(
						new File(AppConfig.getSd_img_download(), filename)));
				// Copies in 5 KB chunks until read returns -1 at end of file.
				byte[] buf = new byte[5 * 1024];
				int len;
				while ((len = inBuff.read(buf)) != -1) {
					outBuff.write(buf, 0, len);
				}
				outBuff.flush();
				dialog.setContent("保存成功!\n已保存至:\n/quhuwai/download/" + filename);
				// Asks the media scanner to index the new file so other apps can list it.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(AppConfig
						.getSd_img_download() + "/" + filename));
				intent.setData(uri);
				sendBroadcast(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dialog.setContent("保存失败");
			} catch (IOException e1) {
				e1.printStackTrace();
				dialog.setContent("保存失败");
			}
		} finally {
			try {
				if (null != inBuff) {
					inBuff.close();
				}
				if (null != outBuff) {
					outBuff.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dialog.show();
	}

	/**
	 * State-saving adapter over the same list as mmUrls; each page is a MyImageDetailFragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<ShareBeanListFound> fileList;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<ShareBeanListFound> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {

			// The pager can request neighbouring pages before they are selected, so the panel is
			// filled from the pager's current index, not from position. The fragment's image URL
			// below does use position.
			shareBeanListFound = mmUrls.get(mPager.getCurrentItem());
			content_tx.setText(shareBeanListFound.fp_content);
			pl_number.setText(shareBeanListFound.discussCnt + "");
			zhan_number.setText(shareBeanListFound.praiseCnt + "");
			date_text.setText(shareBeanListFound.fp_time);

			if (shareBeanListFound.content_type == 2) {
				share_btn.setVisibility(View.GONE);
				content_linearlayout.setVisibility(View.GONE);
			} else {
				share_btn.setVisibility(View.VISIBLE);
				content_linearlayout.setVisibility(View.VISIBLE);
				if (shareBeanListFound.wapurl != null
						&& !"".equals(shareBeanListFound.wapurl)) {
					share_btn.setVisibility(View.VISIBLE);
				} else {
					share_btn.setVisibility(View.GONE);
				}
			}

			if (0 != fp_id && 1 != source) {
				pl_img.setVisibility(View.VISIBLE);
				pl_number.setVisibility(View.VISIBLE);
				dianzhan_img.setVisibility(View.VISIBLE);
				zhan_number.setVisibility(View.VISIBLE);
			} else {
				pl_img.setVisibility(View.GONE);
				pl_number.setVisibility(View.GONE);
				dianzhan_img.setVisibility(View.GONE);
				zhan_number.setVisibility(View.GONE);
			}

			if (shareBeanListFound.friends != null) {
				imageLoader.displayImage(
						MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar),
								pl_user_head_img, dioC2C);
				if (shareBeanListFound.friends.friend_nickname != null)
					pl_user_name
							.setText(shareBeanListFound.friends.friend_nickname);
				else
					pl_user_name.setText("");
			} else {
				pl_user_name.setText("");
				pl_user_head_img.setImageResource(R.drawable.avtor_default);
			}

			/**
			 * 位置
			 */
			if (shareBeanListFound.fp_address != null
					&& !"".equals(shareBeanListFound.fp_address)) {
				weiz_img.setVisibility(View.VISIBLE);
				weizi_id.setVisibility(View.VISIBLE);

				if (shareBeanListFound.fp_address != null
						&& !"".equals(shareBeanListFound.fp_address)) {
					weizi_id.setText(shareBeanListFound.fp_address);
				} else {
					weizi_id.setText("未知位置");
				}

			} else {
				weiz_img.setVisibility(View.GONE);
				weizi_id.setVisibility(View.GONE);
			}

			/**
			 * 显示
			 */
			if (!"".equals(shareBeanListFound.fp_video)) {
				isvideo = "1";
				videourl = shareBeanListFound.fp_video;
				find_detail_img_download.setVisibility(View.GONE);
			} else {
				isvideo = "0";
				find_detail_img_download.setVisibility(View.VISIBLE);
			}

			// Same rule as in saveImg: content_type 2 uses fp_img as a full URL, other types go
			// through MyURL.getImageUrl.
			if (fileList.get(position).content_type == 2) {
				url = fileList.get(position).fp_img;
			} else {
				url = MyURL.getImageUrl(fileList.get(position).fp_img);
			}

			MyImageDetailFragment myImageDetailFragment = MyImageDetailFragment
					.newInstance(getApplicationContext(), url, isvideo, videourl,
							fileList.get(position),fp_id,source);
			// Also assigned directly on the fragment after newInstance.
			myImageDetailFragment.isvideo = isvideo;
			return myImageDetailFragment;

		}

	}

	/**
	 * 动画
	 */
	public void initAnimation() {
		// Show slides the sheet up from one of its own heights below into place over 500 ms.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		mShowAction.setDuration(500);

		// Hide slides it down by its own height in 10 ms, so closing looks nearly instant.
		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(10);
	}




	/**
	 * Runs WebServiceUtil.getDatasWithParm on the executor, then posts the callback to
	 * ForegroundHd, so wcb always runs on the main thread after the blocking call returns.
	 */
	protected void getResultByWebServiceNoCache(final String className,
			final String methodName, final Map<String, Object> params,
			final int timeOut, final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(
						className, methodName, params, timeOut, false);
				doInForeground(new Runnable() {
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}

	/**
	 * If execute throws, for example after shutdownNow in onDestroy, the task is dropped and only
	 * the stack trace is printed, so the callback never runs.
	 */
	protected void doInBackgroud(final Runnable runnable) {
		try {
			executorService.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so its posts run on
	 * the main looper.
	 */
	protected Handler ForegroundHd = new Handler();

	protected void doInForeground(final Runnable runnable) {
		try {
			ForegroundHd.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts running requests and discards queued ones, so no callback is posted after the
		// activity is gone.
		executorService.shutdownNow();
	}

	@Override
	public void onSucceed(MyLocationData locData) {

	}

	@Override
	public void click(int positon, long fpId, long replyto, String content) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each platform outcome is forwarded as a what code to wHandler rather than touching views
		// here.
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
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
	public void onFailure() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key first closes an open share sheet and returns false. Only when the sheet is not
		// visible does the default handling, including back, run.
		boolean btnMenu = false;
		int vi = share_lin.getVisibility();

		if (vi == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		} else {
			btnMenu = super.onKeyDown(keyCode, event);
		}
		return btnMenu;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Maps arg1 codes 1, 2 and 3 to success, failure and cancelled toasts; returning false
		// lets the Handler's own handling run afterwards.
		switch (msg.arg1) {
		case 1:
			Toast.makeText(this, "分享成功", 10000).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败", 10000).show();
			break;
		case 3:
			Toast.makeText(this, "分享取消", 10000).show();
			break;
		}
		return false;
	}

	/**
	 * @description 隐藏进度框
	 * @return void
	 */
	protected void closeDialog() {
		// Dismisses and clears the field only when the dialog is showing; a dialog that is not
		// showing stays referenced, and showProgressDialog then replaces it.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * @description 显示进度框
	 * @param title
	 * @return void
	 */
	protected void showProgressDialog(String title) {
		try {
			// Closes any dialog already showing, so only one progress dialog is up at a time.
			closeDialog();
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(this).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// The custom layout is set after show(), because an AlertDialog installs its own
				// content when it is first shown and would otherwise replace this one.
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window
						.findViewById(R.id.base_progress_title);
			}
			progressDialogtitle.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
