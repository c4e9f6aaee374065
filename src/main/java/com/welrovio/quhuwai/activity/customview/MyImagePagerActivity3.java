/*
 * A full-screen pager over a list of shared items passed in the launching intent, with one detail
 * fragment per item and an overlay panel showing the current item's text, counts, author, location
 * and date. The item on screen is kept in shareBeanListFound, which the adapter's getItem and the
 * page-change listener both fill, and which the click handlers, praiseFind, saveImg and
 * onActivityResult read. A bottom share sheet is toggled by setui with slide animations, and its
 * targets send the qShareBean built when the share button is pressed. The praise request runs on a
 * two-thread pool, and its callback is posted back through ForegroundHd. ShareSDK results for
 * Weibo become toasts through wHandler message codes 7, 8 and 9.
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
import android.view.animation.Animation;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.JCVideoPlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.hwq.MapShareDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.ShareCommentListActivity;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanFound;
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
import com.welrovio.quhuwai.util.StringUtil;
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

public class MyImagePagerActivity3  extends FragmentActivity implements View.OnClickListener,OnLocationSucceed,OnDialogClickListener,PlatformActionListener, Handler.Callback {
	/**
	 * Shared loader singleton, used for the avatar images and, in saveImg, for the disc-cache
	 * lookup of the picture file.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Bundle key for the current page; on recreation onCreate reads it and it overrides the
	 * intent's pagerPosition.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	/**
	 * Start page, read from the intent extra "pagerPosition" (default 0) unless a saved state
	 * supplies one.
	 */
	private int pagerPosition;
	private TextView indicator;
	private TextView pager_num;
	/**
	 * Items from the intent extra "datas"; the adapter uses this list, and praiseFind changes its
	 * praiseCnt values in place.
	 */
	private ArrayList<ShareBeanFound> shareBeanListFounds;
	/**
	 * Item last bound to the overlay panel; it is reassigned by getItem and onPageSelected, and
	 * read by the comment, praise, avatar, map and save actions.
	 */
	private ShareBeanFound shareBeanListFound;
	private TextView content_tx;
	private TextView pl_number;
	private TextView zhan_number;
	private ImageView share_btn;
	private ImageView find_detail_img_download;
	/**
	 * Null whenever no progress dialog is open, because closeDialog resets it after dismissing.
	 */
	private AlertDialog progressDialog;
	private TextView progressDialogtitle;
	/**
	 * Created in onCreate and shut down in onDestroy; doInBackgroud runs all background work here.
	 */
	private ExecutorService executorService;
	/**
	 * Built on the main thread when the activity is constructed, so runnables posted to it run on
	 * the UI thread.
	 */
	protected Handler ForegroundHd = new Handler();

	private ImageView pl_user_head_img;
	private ImageView dianzhan_img;
	private TextView pl_user_name;
	private ImageView weiz_img;
	
	/**
	 * Both slide relative to the sheet's own height: show rises from one height below over 500 ms,
	 * hide drops over 10 ms.
	 */
	private TranslateAnimation mShowAction, mHiddenAction;
	private LinearLayout share_lin;
	private View view_di;
	/**
	 * Snapshot of the current item's share fields; it is filled by the share_btn case and read by
	 * the five share targets.
	 */
	private QwqShareBean qShareBean;
	private TextView weixing_share, pengyouquan_share, weibo_share,QQ_kongjian_share,QQ_haoyou_share;
	/**
	 * Saves only the pager index, which onCreate restores ahead of the intent value.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	private ImageView pl_img;
	private ImageView line_view;
	private ImageView date_img;
	private TextView date_text;
	private TextView weizi_id;
	private LinearLayout content_linearlayout;
	/**
	 * Dispatches every click this activity registered for, from the share sheet, the overlay panel
	 * and the back button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed background behind the sheet closes the sheet without sharing.
		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		case R.id.weixing_share:// 微信好友
			// The sheet is open when a target is tapped, so setui hides it before the share
			// starts; the friend and moments cases differ only in the final flag.
			setui();
			ShareTools.shareToWeiXin(this,qShareBean.getWapurl(), "【趣户外】精彩发现",qShareBean.getFp_img(),qShareBean.getFp_content(),false);

			break;
		case R.id.pengyouquan_share:// 微信朋友圈
			setui();
			ShareTools.shareToWeiXin(this,qShareBean.getWapurl(), "【趣户外】精彩发现",qShareBean.getFp_img(),qShareBean.getFp_content(),true);

			break;
		case R.id.weibo_share:// 新浪微博
			setui();
			 // Weibo goes through the ShareSDK platform with this activity as listener, so the
			 // result reaches onComplete, onError or onCancel; nothing is sent when wapurl is null
			 // or empty.
			 Platform  platform=ShareSDK.getPlatform (this,SinaWeibo.NAME);
			 platform.setPlatformActionListener(this);
			if(qShareBean.getWapurl()!=null && !"".equals(qShareBean.getWapurl())){
			    OnekeyShare oks = new OnekeyShare ();
			    oks.setCallback(this);
			    ShareTools.shareToWeiBo(oks, this, platform.getName(), false,qShareBean.getWapurl(), "【趣户外】精彩发现", qShareBean.getFp_img());
			}
			break;
		case R.id.QQ_kongjian_share:// QQ空间
			setui();
			ShareTools.shareToQzone(this,qShareBean.getWapurl(), "【趣户外】精彩发现",qShareBean.getFp_img(),qShareBean.getFp_content());

			break;
		case R.id.QQ_haoyou_share:// QQ好友
			setui();
			ShareTools.shareToQQ(this,qShareBean.getWapurl(), "【趣户外】精彩发现",qShareBean.getFp_img(),qShareBean.getFp_content());
			break;
		case R.id.black_btn:
			finish();
			break;
		case R.id.share_btn:
			// Copies the share fields from the item at the pager's current index into a new
			// qShareBean, then setui opens the sheet.
			ShareBeanFound mshareBeanListFound=shareBeanListFounds.get(mPager.getCurrentItem());
			qShareBean=new QwqShareBean();
			qShareBean.setFp_content(mshareBeanListFound.fp_content);
			qShareBean.setFp_type(mshareBeanListFound.fp_type);
			qShareBean.setWapurl(mshareBeanListFound.wapurl);
			qShareBean.setFp_video(mshareBeanListFound.fp_video);
			qShareBean.setFp_img(mshareBeanListFound.fp_img);
			System.out.println(mshareBeanListFound);
			setui();
			break;
		case R.id.pl_user_head_img:
			// A friend_userid of 0 counts as no user, so the avatar opens a profile only for a
			// non-zero id.
			if(shareBeanListFound.friends!=null && 0!=shareBeanListFound.friends.friend_userid){
			Intent intent=new Intent(this, PeopleDetailedActivity.class);
			intent.putExtra("darenUserid", shareBeanListFound.friends.friend_userid);
			startActivity(intent);
			}
			break;
		case R.id.pl_img:
			Intent pintent=new Intent(this, ShareCommentListActivity.class);
			pintent.putExtra("fp_id", shareBeanListFound.fp_id);
			// Request code 16 is matched in onActivityResult, together with result code 15, to
			// take back the new comment count.
			startActivityForResult(pintent, 16);
			break;
		case R.id.dianzhan_img:
			// Praising needs a logged-in user; without one the tap opens the login screen instead.
			if(AppConfig.getUserInfo()!=null){
				praiseFind();
			}else{
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.find_detail_img_download:
			final SelectDialog selectDialog = new SelectDialog(this);
			selectDialog.setItem("保存至本地");
			selectDialog.setTitle("保存图片");
			selectDialog
					.setOnDialogClickListener(new OnDialogItemClickListener() {
						// The dialog has a single item, so any item click starts saveImg and the
						// position is ignored.
						public void click(int positon) {
							saveImg();
						}
					});
			break;
		case R.id.weiz_img:
		// The location label and its icon share one action, which opens the map only when the
		// item's isseeMap flag is set.
		case R.id.weizi_id:
			if(shareBeanListFound.isseeMap){
					Intent intent=new Intent(this, MapShareDetailsActivity.class);
					intent.putExtra("fp_id", shareBeanListFound.fp_id);
					startActivity(intent);
			}
			break;
		}
	}
/**
 * Toggles the share sheet and its dim background together; a sheet in the INVISIBLE state matches
 * neither branch and stays as it is.
 */
public void setui(){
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_image_detail_pager);
		// Two worker threads for getResultByWebServiceNoCache requests.
		executorService = Executors.newFixedThreadPool(2);
		pagerPosition = getIntent().getIntExtra("pagerPosition", 0);
		// The list must be present because the page counter and the listener call size() on it.
		shareBeanListFounds = (ArrayList<ShareBeanFound>) getIntent()
				.getSerializableExtra("datas");

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), shareBeanListFounds);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		// Sets the indicator to page 1 of the adapter count; onPageSelected rewrites it when the
		// pager moves to another page.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		content_linearlayout = (LinearLayout)findViewById(R.id.content_linearlayout);
		pager_num = (TextView) findViewById(R.id.pager_num);
		pl_user_head_img = (ImageView) findViewById(R.id.pl_user_head_img);
		pl_user_name = (TextView) findViewById(R.id.pl_user_name);
		content_tx = (TextView) findViewById(R.id.content_tx);
		pl_number = (TextView) findViewById(R.id.pl_number);
		zhan_number = (TextView) findViewById(R.id.zhan_number);

		date_text = (TextView) findViewById(R.id.date_text);
		date_img = (ImageView) findViewById(R.id.date_img);

		weizi_id = (TextView) findViewById(R.id.weizi_id);
		weiz_img = (ImageView) findViewById(R.id.weiz_img);
		weizi_id.setOnClickListener(this);
		weiz_img.setOnClickListener(this);
		line_view= (ImageView) findViewById(R.id.line_view);
		dianzhan_img = (ImageView) findViewById(R.id.dianzhan_img);
		dianzhan_img.setOnClickListener(this);
		pl_img = (ImageView) findViewById(R.id.pl_img);
		pl_img.setOnClickListener(this);
		pl_user_head_img.setOnClickListener(this);
		find_detail_img_download = (ImageView) findViewById(R.id.find_detail_img_download);
		// Click listeners must be set before the first tap; the share-sheet targets are wired
		// further down, after the pager is placed.
		find_detail_img_download.setOnClickListener(this);
		// 如果是视频隐藏下载图标

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: index 2 in a 5-item list shows "3/5".
				pager_num.setText(mPager.getCurrentItem() + 1 + "/"
						+ shareBeanListFounds.size());
				// Stops any video still playing on the page being left.
				JCVideoPlayer.releaseAllVideos();
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1,
						mPager.getAdapter().getCount());
				indicator.setText(text);
				shareBeanListFound = shareBeanListFounds.get(mPager
						.getCurrentItem());
				content_tx.setText(shareBeanListFound.fp_content);

				pl_number.setText(shareBeanListFound.discussCnt + "");
				zhan_number.setText(shareBeanListFound.praiseCnt + "");
				date_text.setText(shareBeanListFound.fp_time);

				// Items without a friends object hide the author row and all comment and praise
				// controls, including the separator line.
				if(shareBeanListFound.friends==null){
					pl_user_head_img.setVisibility(View.GONE);
					pl_user_name.setVisibility(View.GONE);
					pl_img.setVisibility(View.GONE);
					pl_number.setVisibility(View.GONE);
					zhan_number.setVisibility(View.GONE);
					dianzhan_img.setVisibility(View.GONE);
					line_view.setVisibility(View.GONE);
				}else{
					pl_user_head_img.setVisibility(View.VISIBLE);
					pl_user_name.setVisibility(View.VISIBLE);
					line_view.setVisibility(View.VISIBLE);
					
					//头像加载
					imageLoader.displayImage(
							MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar),
							pl_user_head_img,DisplayImageOptionsConstant.getOptions_round(MyImagePagerActivity3.this));
				if(shareBeanListFound.friends.friend_nickname!=null){
					pl_user_name.setText(shareBeanListFound.friends.friend_nickname);
				}else{
					pl_user_name.setText("");
				}
					// Comment and praise controls are shown only when the item allows likes or
					// comments.
					if(shareBeanListFound.islikeOrcomment){
						pl_img.setVisibility(View.VISIBLE);
						pl_number.setVisibility(View.VISIBLE);
						zhan_number.setVisibility(View.VISIBLE);
						dianzhan_img.setVisibility(View.VISIBLE);
					}else{
						pl_img.setVisibility(View.GONE);
						pl_number.setVisibility(View.GONE);
						zhan_number.setVisibility(View.GONE);
						dianzhan_img.setVisibility(View.GONE);
					}
					
				}
				
				// The location row is hidden only when both latitude and longitude are empty; one
				// of them is enough to show it.
				if(StringUtil.isEmpty(shareBeanListFound.fp_latitude)&& StringUtil.isEmpty(shareBeanListFound.fp_longitude)){
					weizi_id.setVisibility(View.GONE);
					weiz_img.setVisibility(View.GONE);
				}else{
					weizi_id.setVisibility(View.VISIBLE);
					weiz_img.setVisibility(View.VISIBLE);
					if(shareBeanListFound.fp_address!=null&&!"".equals(shareBeanListFound.fp_address)){
						weizi_id.setText(shareBeanListFound.fp_address);
					}else{
						// Shown when coordinates exist but the address is null or empty.
						weizi_id.setText("未知位置");
					}
					
				}
				
				if(StringUtil.isEmpty(shareBeanListFound.fp_time)){
					
					date_text.setVisibility(View.GONE);
					date_img.setVisibility(View.GONE);
				}else{
					date_text.setVisibility(View.VISIBLE);
					date_img.setVisibility(View.VISIBLE);
				}
				if(StringUtil.isEmpty(shareBeanListFound.wapurl)){
					share_btn.setVisibility(View.GONE);
				}else{
					share_btn.setVisibility(View.VISIBLE);
				}
				// The save icon appears only for items without a video.
				if (StringUtil.isEmpty(shareBeanListFound.fp_video)) {
					find_detail_img_download.setVisibility(View.VISIBLE);
				} else {
					find_detail_img_download.setVisibility(View.GONE);
				}

			}
		});
		// A saved position replaces the intent's start page so recreation keeps the page on
		// screen.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Moving from page 0 to a different index fires onPageSelected; staying at 0 does not, and
		// the panel is then filled by the adapter's getItem.
		mPager.setCurrentItem(pagerPosition);
		// Set here directly because onPageSelected does not run for a start position of 0; start
		// index 3 of 10 gives "4/10".
		pager_num.setText(pagerPosition + 1 + "/" + shareBeanListFounds.size());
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

		// Must run before setui or onKeyDown animate the sheet, as both use mShowAction and
		// mHiddenAction.
		initAnimation();

	}

	public void initAnimation() {
		// Y moves from 1.0 (one full sheet height below its place) to 0, sliding the sheet up into
		// view.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mHiddenAction.setDuration(10);

	}

	@SuppressLint("HandlerLeak")
	private Handler wHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(MyImagePagerActivity3.this, "分享成功");
				break;
			case 8:
				T.showToastMsgText(MyImagePagerActivity3.this, "分享失败");
				break;
			case 9:
				T.showToastMsgText(MyImagePagerActivity3.this, "取消分享");
				break;
			}
		}
	};



	/**
	 * The comment list returns its count as a string under "plSize"; for example "12" sets
	 * discussCnt to 12 and the label to "12".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16&& resultCode == 15) {
			if (data != null) {
				String size = data.getStringExtra("plSize");
				shareBeanListFound.discussCnt= Integer.parseInt(size);
				pl_number.setText(size);
			}
		}
	}
	/**
	 * Sends addPraise for the bound item with type "0" and the logged-in user id; the progress
	 * dialog stays up until the callback closes it.
	 */
	private void praiseFind() {
		showProgressDialog("数据提交中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", shareBeanListFound.fp_id);
		params.put("type", "0");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							// Reads the item at the pager's current index when the response
							// arrives and adjusts its count.
							ShareBeanFound mshareBeanListFound=shareBeanListFounds.get(mPager.getCurrentItem());
							closeDialog();
							JSONObject jsonObject = JSON.parseObject(result
									.getMsg());
							JSONArray jArray = jsonObject
									.getJSONArray("resultList");
							String flg = jArray.getJSONObject(0).getString(
									"praiseFlg");
							// praiseFlg "1" in the first resultList entry means a praise was
							// added, so the count rises; any other value lowers it and sets
							// RESULT_OK for the caller.
							if ("1".equals(flg)) {
								mshareBeanListFound.praiseCnt++;
								zhan_number.setText(mshareBeanListFound.praiseCnt+ "");
							} else {
								mshareBeanListFound.praiseCnt--;
								zhan_number.setText(mshareBeanListFound.praiseCnt+ "");
								setResult(Activity.RESULT_OK);
							}
						} else {
							// On a non-zero code, the message in the result is shown as the error
							// text.
							closeDialog();
							T.showShort(MyImagePagerActivity3.this, result.getMsg());
						}
					}
				});
	}
	/**
	 * Runs the blocking web-service call on the pool, then posts the callback to the UI thread so
	 * it can touch views.
	 */
	protected void getResultByWebServiceNoCache(final String className,
			final String methodName, final Map<String, Object> params, final int timeOut,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className, methodName,
						params, timeOut, false);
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
	 * @Description: 在onCreate中创建的线程池里执行
	 * @param runnable
	 */
	protected void doInBackgroud(Runnable runnable) {
		// After shutdownNow in onDestroy, execute throws RejectedExecutionException; it is caught
		// here, and that request's callback never runs.
		try {
			executorService.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Queues the runnable on the main-thread handler.
	 */
	protected void doInForeground(Runnable runnable) {
		try {
			ForegroundHd.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fragment-state adapter with one detail fragment per item; getCount is 0 when the list is
	 * null.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<ShareBeanFound> fileList;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<ShareBeanFound> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Besides building a fragment, binds the overlay panel to the item at the pager's
			// current index, using the same rules as onPageSelected; the position argument only
			// selects the fragment's data.
			shareBeanListFound=shareBeanListFounds.get(mPager.getCurrentItem());
			content_tx.setText(shareBeanListFound.fp_content);

			pl_number.setText(shareBeanListFound.discussCnt + "");
			zhan_number.setText(shareBeanListFound.praiseCnt + "");
			date_text.setText(shareBeanListFound.fp_time);
			if(shareBeanListFound.friends==null){
				pl_user_head_img.setVisibility(View.GONE);
				pl_user_name.setVisibility(View.GONE);
				pl_img.setVisibility(View.GONE);
				pl_number.setVisibility(View.GONE);
				zhan_number.setVisibility(View.GONE);
				dianzhan_img.setVisibility(View.GONE);
			}else{
				pl_user_head_img.setVisibility(View.VISIBLE);
				pl_user_name.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar),
						pl_user_head_img,DisplayImageOptionsConstant.getOptions_round(MyImagePagerActivity3.this));
				if(shareBeanListFound.friends.friend_nickname!=null){
					pl_user_name.setText(shareBeanListFound.friends.friend_nickname);
				}else{
					pl_user_name.setText("");
				}
				if(shareBeanListFound.islikeOrcomment){
					pl_img.setVisibility(View.VISIBLE);
					pl_number.setVisibility(View.VISIBLE);
					zhan_number.setVisibility(View.VISIBLE);
					dianzhan_img.setVisibility(View.VISIBLE);
				}else{
					pl_img.setVisibility(View.GONE);
					pl_number.setVisibility(View.GONE);
					zhan_number.setVisibility(View.GONE);
					dianzhan_img.setVisibility(View.GONE);
				}
			}
			if(StringUtil.isEmpty(shareBeanListFound.fp_latitude)&& StringUtil.isEmpty(shareBeanListFound.fp_longitude)){
				weizi_id.setVisibility(View.GONE);
				weiz_img.setVisibility(View.GONE);
			}else{
				weizi_id.setVisibility(View.VISIBLE);
				weiz_img.setVisibility(View.VISIBLE);
				if(shareBeanListFound.fp_address!=null&&!"".equals(shareBeanListFound.fp_address)){
					weizi_id.setText(shareBeanListFound.fp_address);
				}else{
					weizi_id.setText("未知位置");
				}
			}
			if(StringUtil.isEmpty(shareBeanListFound.fp_time)){
				date_text.setVisibility(View.GONE);
				date_img.setVisibility(View.GONE);
			}else{
				date_text.setVisibility(View.VISIBLE);
				date_img.setVisibility(View.VISIBLE);
			}

			if(StringUtil.isEmpty(shareBeanListFound.wapurl)){
				share_btn.setVisibility(View.GONE);
			}else{
				share_btn.setVisibility(View.VISIBLE);
			}

			if (StringUtil.isEmpty(shareBeanListFound.fp_video)) {
				find_detail_img_download.setVisibility(View.VISIBLE);
			} else {
				find_detail_img_download.setVisibility(View.GONE);
			}

			// The fragment is built with the application context and the item at the requested
			// position.
			return MyImageDetailFragment3
					.newInstance(getApplicationContext(), fileList.get(position));
		}
	}

	/**
	 * 下载图片,保存到sd卡
	 */
	private void saveImg() {
		// Copies the current item's image from the loader's disc cache into the download folder,
		// asks the media scanner to index it, and reports the outcome in a confirm dialog.
		final  ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonText("确定", "取消");
		File file = null;
		DiscCacheAware discCache=imageLoader.getDiscCache();
		// For content_type 2 the raw fp_img is the cache key; other types use the address returned
		// by MyURL.getImageUrl.
		if (shareBeanListFound.content_type == 2) {

			file =  discCache.get(shareBeanListFound.fp_img);
		} else {

			file =  discCache.get(MyURL.getImageUrl(shareBeanListFound.fp_img));
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(file));
			// The name is "QHW_" plus the current epoch milliseconds, so each save gets a new file
			// name.
			String filename = "QHW_" + new Date().getTime() + ".jpg";
			outBuff = new BufferedOutputStream(new FileOutputStream(new File(
					AppConfig.getSd_img_download(), filename)));
			byte[] b = new byte[5 * 1024];
			int len;
			// Copies in 5 KB chunks until read returns -1 at end of file.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
			dialog.setContent("保存成功!\n已保存至:\n/quhuwai/download/" + filename);

			// 通知媒体库扫描新文件
			  Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
			  // Broadcasts the new file's Uri so the system media scanner picks up the saved
			  // image.
			  Uri uri = Uri.fromFile(new File(AppConfig.getSd_img_download()+"/"+filename));               
			   intent.setData(uri); 
			   sendBroadcast(intent); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			dialog.setContent("保存失败");
		} catch (IOException e) {
			e.printStackTrace();
			dialog.setContent("保存失败");
		} finally {
			// Both streams are closed whether or not the copy succeeded; a close failure is only
			// printed.
			try {
				if (inBuff != null) {
					inBuff.close();
				}
				if (outBuff != null) {
					outBuff.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Shown in every case, with either the saved path or the failure text.
		dialog.show();
	}

	@Override
	public void onSucceed(MyLocationData locData) {

	}

	@Override
	public void click(int positon,long featureId,long userId,String content) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pool so later doInBackgroud calls are rejected, and interrupts any running
		// request.
		executorService.shutdownNow();
		JCVideoPlayer.releaseAllVideos();
	};

	@Override
	public void onPause() {
		super.onPause();
		// Releases video playback whenever the activity leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	};

	@Override
	public void onFailure() {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Code 9 makes wHandler show the share-cancelled toast.
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Code 8 makes wHandler show the share-failed toast.
		Message msg= new Message();
        msg.what = 8;
        wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Code 7 makes wHandler show the share-succeeded toast.
		Message msg = new Message();
		msg.what = 7;
		wHandler.sendMessage(msg);
	}

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // While the share sheet is open, any key press only closes it; otherwise the default
      // handling runs, so Back finishes the activity.
      int vi = share_lin.getVisibility();
      if (vi == View.VISIBLE) {
          share_lin.startAnimation(mHiddenAction);
          share_lin.setVisibility(View.GONE);
          view_di.setVisibility(View.GONE);
          return false;
      } else {
          return super.onKeyDown(keyCode, event);
      }
  }
  /**
   * Closes any open dialog first and builds a new one each time, setting the custom layout after
   * show() because AlertDialog installs its own content when it is first shown.
   */
  protected void showProgressDialog(String msg) {
		try {
			closeDialog();
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(this).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window
						.findViewById(R.id.base_progress_title);
			}
			// Updates the title text; any exception is caught and only printed.
			progressDialogtitle.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
@Override
public boolean handleMessage(Message msg) {
	// Handler.Callback entry that reads the outcome from arg1, not what: 1 success, 2 failure, 3
	// cancel.
	switch (msg.arg1) {
	case 1: // 成功
		Toast.makeText(this, "分享成功", 10000).show();

		break;
	case 2: // 失败
		Toast.makeText(this, "分享失败", 10000).show();
		break;
	case 3: // 取消
		Toast.makeText(this, "分享取消", 10000).show();
		break;
	}

	// Returning false lets the handler's own handleMessage run after this callback.
	return false;
}
protected void closeDialog() {
	// Resetting to null lets showProgressDialog build a fresh dialog next time.
	if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
		progressDialog = null;
	}
}
}
