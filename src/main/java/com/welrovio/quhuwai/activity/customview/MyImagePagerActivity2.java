/*
 * A full-screen pager of shared posts, with a panel under each page showing the post's text,
 * author, time, place and like and comment counts. onCreate reads the list and start index from
 * the Intent, installs the fragment adapter and a page listener, and both refresh the panel into
 * the shared field shareBeanListFound. Click handlers read that field to open profiles, comments
 * or the map, send likes, or save the cached image. Likes go out on a two-thread executor, and
 * their results are posted back through ForegroundHd. A sliding share panel is filled from
 * qShareBean, which the share button builds from the current page.
 */
package com.welrovio.quhuwai.activity.customview;

import android.annotation.SuppressLint;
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

/**
 * The activity is registered as the ShareSDK action listener, so share results arrive in
 * onComplete, onError and onCancel and are then shown as toasts through wHandler.
 */
public class MyImagePagerActivity2 extends FragmentActivity implements View.OnClickListener,OnLocationSucceed,OnDialogClickListener,PlatformActionListener,Handler.Callback
{

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This Handler is created while the activity is being constructed, so it is bound to the main
	 * looper. doInForeground posts to it so that web-service callbacks can touch views.
	 */
	protected Handler ForegroundHd = new Handler();
	private ExecutorService executorService;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Bundle key for the current page index; onSaveInstanceState writes it and onCreate reads it
	 * back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private ImageView share_btn,pl_user_head_img,find_detail_img_download,dianzhan_img,pl_img,weiz_img,line_view;
	private TextView indicator,pager_num,content_tx,pl_user_name,pl_number, zhan_number ,date_text,weizi_id;
	private ArrayList<ShareBeanFound> shareBeanListFounds;
	/**
	 * The entry whose details fill the info panel. onPageSelected and ImagePagerAdapter.getItem
	 * assign it; the praise, save, comment, profile and map actions read it.
	 */
	private ShareBeanFound shareBeanListFound;
	private LinearLayout content_linearlayout,share_lin;
	private int pagerPosition;
	/**
	 * Built only by the share_btn click, and read by the weixing, pengyouquan, weibo, QQ zone and
	 * QQ friend share buttons.
	 */
	private QwqShareBean qShareBean;
	private View view_di;
	private TextView weixing_share,pengyouquan_share,weibo_share,QQ_kongjian_share,QQ_haoyou_share;
	private ImageView date_img;
	/**
	 * Slide-in and slide-out animations for share_lin, built by initAnimation and used by setui,
	 * the view_di click and onKeyDown.
	 */
	private TranslateAnimation mShowAction,mHiddenAction;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_image_detail_pager);
		// Two worker threads serve the web-service calls made through doInBackgroud; onDestroy
		// shuts them down.
		executorService = Executors.newFixedThreadPool(2);
		// The start index and the list of ShareBeanFound come from the "pagerPosition" and "datas"
		// extras; onCreate reads no other keys.
		pagerPosition = getIntent().getIntExtra("pagerPosition", 0);
		shareBeanListFounds = (ArrayList<ShareBeanFound>) getIntent().getSerializableExtra("datas");

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), shareBeanListFounds);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);

		// Starts at "1 of count"; onPageSelected rewrites this text from the selected position.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);

		pager_num = (TextView) findViewById(R.id.pager_num);
		content_linearlayout = (LinearLayout) findViewById(R.id.content_linearlayout);
		pl_user_head_img = (ImageView) findViewById(R.id.pl_user_head_img);
		pl_user_name = (TextView) findViewById(R.id.pl_user_name);
		content_tx = (TextView) findViewById(R.id.content_tx);
		pl_number = (TextView) findViewById(R.id.pl_number);
		zhan_number = (TextView) findViewById(R.id.zhan_number);
		date_text = (TextView) findViewById(R.id.date_text);
		date_img=(ImageView) findViewById(R.id.date_img);
		weizi_id = (TextView) findViewById(R.id.weizi_id);
		weiz_img=(ImageView) findViewById(R.id.weiz_img);
		weizi_id.setOnClickListener(this);
		weiz_img.setOnClickListener(this);
		line_view=(ImageView) findViewById(R.id.line_view);
		dianzhan_img=(ImageView) findViewById(R.id.dianzhan_img);
		dianzhan_img.setOnClickListener(this);
		pl_img=(ImageView) findViewById(R.id.pl_img);
		pl_img.setOnClickListener(this);
		pl_user_head_img.setOnClickListener(this);
		find_detail_img_download = (ImageView) findViewById(R.id.find_detail_img_download);
		find_detail_img_download.setOnClickListener(this);
		// Attached before setCurrentItem, so a jump to a start page other than the first fires
		// onPageSelected and fills the panel for that entry.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				
				// Shows the page as a one-based fraction; for example, the third of ten entries
				// reads "3/10".
				pager_num.setText(new StringBuilder().append(mPager.getCurrentItem() + 1).append("/").append(shareBeanListFounds.size()).toString());
				// Stops any video that is still playing from the page being left.
				JCVideoPlayer.releaseAllVideos();
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				shareBeanListFound = shareBeanListFounds.get(mPager.getCurrentItem());
				content_tx.setText(shareBeanListFound.fp_content);
				pl_number.setText(shareBeanListFound.discussCnt+"");
				zhan_number.setText(shareBeanListFound.praiseCnt+"");
				date_text.setText(shareBeanListFound.fp_time);
				// Without friend data, the panel hides the author and also every like and comment
				// control. In that case the profile, comment and like clicks cannot be reached.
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
					imageLoader.displayImage(MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar), pl_user_head_img, DisplayImageOptionsConstant.getOptions_round(
							MyImagePagerActivity2.this));
					if (shareBeanListFound.friends.friend_nickname!=null ) {
						pl_user_name.setText(shareBeanListFound.friends.friend_nickname);
					}else{
						pl_user_name.setText("");
					}
					// islikeOrcomment decides whether the comment and like icons and their counts
					// are shown for a post that has an author.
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
				// Location is hidden only when both latitude and longitude are empty. If either
				// one is present, the address is shown, or the fixed unknown-location text when
				// the address is null or "".
				if(StringUtil.isEmpty(shareBeanListFound.fp_latitude) && StringUtil.isEmpty(shareBeanListFound.fp_longitude)){
					weizi_id.setVisibility(View.GONE);
					weiz_img.setVisibility(View.GONE);
				}else{
					weizi_id.setVisibility(View.VISIBLE);
					weiz_img.setVisibility(View.VISIBLE);
					if(shareBeanListFound.fp_address!=null && ! "".equals(shareBeanListFound.fp_address)){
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
				// A post with no wapurl has nothing to link to, so the share button is hidden.
				if(StringUtil.isEmpty(shareBeanListFound.wapurl)){
					share_btn.setVisibility(View.GONE);
				}else{
					share_btn.setVisibility(View.VISIBLE);
				}
				// The download icon appears only for posts with no fp_video. saveImg copies the
				// cached image file.
				if(StringUtil.isEmpty(shareBeanListFound.fp_video)){
					find_detail_img_download.setVisibility(View.VISIBLE);
				}else{
					find_detail_img_download.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}
		});
		// A restored index from a saved state overrides the Intent's start position.
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		pager_num.setText(new StringBuilder().append(pagerPosition + 1).append("/").append(shareBeanListFounds.size()).toString());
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
		// Builds the share panel animations that setui, the view_di click and onKeyDown later
		// start.
		initAnimation();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// view_di is the backdrop shown with the share panel; tapping it closes the panel.
			case R.id.view_di:
				share_lin.startAnimation(mHiddenAction);
				share_lin.setVisibility(View.GONE);
				view_di.setVisibility(View.GONE);
				break;
			case R.id.weixing_share:
				// Each platform button first calls setui. The panel is open at this point, so the
				// call hides it, and then the share runs with the data that share_btn stored in
				// qShareBean.
				setui();
				ShareTools.shareToWeiXin(MyImagePagerActivity2.this, qShareBean.getWapurl(), 
						"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content(), false);
				break;
			case R.id.pengyouquan_share:
				setui();
				ShareTools.shareToWeiXin(MyImagePagerActivity2.this, qShareBean.getWapurl(), 
						"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content(), true);//发朋友圈
				break;
			case R.id.weibo_share:
				setui();
				// For Weibo, the activity is set as the listener on the SinaWeibo platform and as
				// the OnekeyShare callback. The share is sent only when the wapurl is non-empty.
				Platform sina = ShareSDK.getPlatform(MyImagePagerActivity2.this, SinaWeibo.NAME);
				sina.setPlatformActionListener(MyImagePagerActivity2.this);
				if (qShareBean.getWapurl() != null && ! "".equals(qShareBean.getWapurl())) {
					OnekeyShare oks = new OnekeyShare();
					oks.setCallback(MyImagePagerActivity2.this);
					ShareTools.shareToWeiBo(oks, MyImagePagerActivity2.this, sina.getName(), false, qShareBean.getWapurl(), "【趣户外】精彩发现", qShareBean.getFp_img());
				}
				break;
			case R.id.QQ_kongjian_share: 
				setui();//qq空间
				ShareTools.shareToQzone(MyImagePagerActivity2.this, qShareBean.getWapurl(), "【趣户外】精彩发现", 
						qShareBean.getFp_img(), qShareBean.getFp_content());
				break;
			case R.id.QQ_haoyou_share:
				setui();//qq好友
				ShareTools.shareToQQ(MyImagePagerActivity2.this, qShareBean.getWapurl(), "【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content());
				break;
			case R.id.black_btn:
				this.finish();
				break;
			// Copies the current page's content, type, wapurl, video and image into a new
			// QwqShareBean before toggling the panel. The platform buttons depend on this step
			// having run first.
			case R.id.share_btn:
				ShareBeanFound mshareBeanListFound = shareBeanListFounds.get(mPager.getCurrentItem());
				qShareBean = new QwqShareBean();
				qShareBean.setFp_content(mshareBeanListFound.fp_content);
				qShareBean.setFp_type(mshareBeanListFound.fp_type);
				qShareBean.setWapurl(mshareBeanListFound.wapurl);
				qShareBean.setFp_video(mshareBeanListFound.fp_video);
				qShareBean.setFp_img(mshareBeanListFound.fp_img);
				System.out.println(mshareBeanListFound);
				setui();
				break;
			case R.id.pl_user_head_img:// 好友头像
				// Opens the author's profile only when friend data exists and the user id is
				// non-zero.
				if(shareBeanListFound.friends!=null && 0 != shareBeanListFound.friends.friend_userid){
					Intent intent=new Intent(MyImagePagerActivity2.this, PeopleDetailedActivity.class);
					intent.putExtra("darenUserid", shareBeanListFound.friends.friend_userid);
					startActivity(intent);
				}
				break;
			case R.id.pl_img:// 评论图标
				Intent pintent = new Intent( MyImagePagerActivity2.this, ShareCommentListActivity.class);
				pintent.putExtra("fp_id", shareBeanListFound.fp_id);
				// Request code 16 is matched in onActivityResult, which updates the comment count
				// when the list returns.
				startActivityForResult(pintent, 16);
				break;
			case R.id.dianzhan_img:// 点赞图标
				// Liking needs a logged-in user; without user info the login screen is opened
				// instead.
				if (AppConfig.getUserInfo() != null) {
					praiseFind();
				}else{
					Intent lintent = new Intent(MyImagePagerActivity2.this, LoginActivity.class);
					startActivity(lintent);
				}
				break;
			case R.id.find_detail_img_download:
				SelectDialog selectDialog = new SelectDialog(this);
				selectDialog.setItem("保存至本地");
				selectDialog.setTitle("保存图片");
				selectDialog.setOnDialogClickListener(new OnDialogItemClickListener()
				{
					@Override
					public void click(int item)
					{
						// 存储图片至指定路径
						saveImg();
					}
				});
				break;
			case R.id.weizi_id:
			case R.id.weiz_img:
				// Both the address text and the pin icon open the map details, but only when the
				// entry's isseeMap flag is set.
				if(shareBeanListFound.isseeMap){
					Intent intent=new Intent(MyImagePagerActivity2.this, MapShareDetailsActivity.class);
					intent.putExtra("fp_id", shareBeanListFound.fp_id);
					startActivity(intent);
				}
				break;
		}
	}

	// 切换分享面板的显示与隐藏（带动画）
	public void setui()
	{
		// Toggles the panel: VISIBLE becomes GONE with the slide-out, and GONE becomes VISIBLE
		// with the slide-in. view_di follows the panel. An INVISIBLE panel matches neither branch
		// and is left alone.
		int vi = share_lin.getVisibility();
		if (vi == android.view.View.VISIBLE)
		{
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		}
		else if (vi == android.view.View.GONE)
		{
			share_lin.startAnimation(mShowAction);
			share_lin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stores the pager's current index under STATE_POSITION so that onCreate can restore the
		// same page.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Builds one detail fragment per ShareBeanFound. FragmentStatePagerAdapter keeps the state of
	 * pages that scroll out of range and rebuilds them through getItem.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ArrayList<ShareBeanFound> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<ShareBeanFound> fileList)
		{
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			// A null list yields zero pages instead of an exception.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			// Before creating a fragment, the adapter refreshes the info panel from the entry at
			// the pager's current item. This mirrors onPageSelected and covers the start page,
			// where no page change fires.
			shareBeanListFound = shareBeanListFounds.get(mPager.getCurrentItem());
			content_tx.setText(shareBeanListFound.fp_content);
			pl_number.setText(shareBeanListFound.discussCnt+"");
			zhan_number.setText(shareBeanListFound.praiseCnt+"");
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
				imageLoader.displayImage(MyURL.getImageUrl(shareBeanListFound.friends.friend_avatar), pl_user_head_img, DisplayImageOptionsConstant.getOptions_round(
						MyImagePagerActivity2.this));
				if (shareBeanListFound.friends.friend_nickname!=null ) {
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
			if(StringUtil.isEmpty(shareBeanListFound.fp_latitude) && StringUtil.isEmpty(shareBeanListFound.fp_longitude)){
				weizi_id.setVisibility(View.GONE);
				weiz_img.setVisibility(View.GONE);
			}else{
				weizi_id.setVisibility(View.VISIBLE);
				weiz_img.setVisibility(View.VISIBLE);
				if(shareBeanListFound.fp_address!=null && ! "".equals(shareBeanListFound.fp_address)){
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
			if(StringUtil.isEmpty(shareBeanListFound.fp_video)){
				find_detail_img_download.setVisibility(View.VISIBLE);
			}else{
				find_detail_img_download.setVisibility(View.GONE);
			}
			// The fragment for this position gets the application context and the entry at that
			// position in fileList.
			return MyImageDetailFragment2.newInstance(getApplicationContext(),fileList.get(position));
		}
	}


	/**
	 * 点赞
	 */
	private void praiseFind()
	{
		// The progress dialog stays up until the callback, which closes it on both the success and
		// the failure branch.
		showProgressDialog("数据提交中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", shareBeanListFound.fp_id);
		params.put("type", "0");
		// The request sends the entry id, type "0" and the logged-in user's id to addPraise on the
		// discAndPraise service.
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		 getResultByWebServiceNoCache("discAndPraise", "addPraise",params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				// Code 0 means success. The reply message is JSON, and praiseFlg is read from the
				// first element of its resultList array.
				if (result.getCode() == 0) {
					ShareBeanFound mshareBeanListFound = shareBeanListFounds.get(mPager.getCurrentItem());
					closeDialog();
					JSONObject josn = JSON.parseObject(result.getMsg());
					String flg = josn.getJSONArray("resultList").getJSONObject(0).getString("praiseFlg");
					// A praiseFlg of "1" adds a like, and any other value removes one. For
					// example, a count of 4 becomes 5 or 3. The count is changed on the list
					// entry, so it persists when the user leaves the page and returns.
					if ("1".equals(flg)) {
						mshareBeanListFound.praiseCnt++;
						zhan_number.setText(mshareBeanListFound.praiseCnt+"");
					} else {
						mshareBeanListFound.praiseCnt--;
						zhan_number.setText(mshareBeanListFound.praiseCnt+"");
						// RESULT_OK is set only when a like is removed, which tells the caller
						// that the data changed.
						MyImagePagerActivity2.this.setResult(RESULT_OK);
					}
				}else{
					closeDialog();
					T.showShort(MyImagePagerActivity2.this, result.getMsg());
				}
			}
		});
	}

	/**
	 * 保存图片至指定路径
	 */
	private void saveImg()
	{
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonText("确定", "取消");

		// 去DiscCache目录找缓存图片
		DiscCacheAware discCache = imageLoader.getDiscCache();
		File reservedFile;
		// Finds the cache key: for content_type 2 the fp_img value is used as is, and otherwise it
		// first passes through MyURL.getImageUrl. The key has to match the URL the image was
		// loaded with, or the disc cache returns a different file.
		if(shareBeanListFound.content_type == 2){
			reservedFile = discCache.get(shareBeanListFound.fp_img);	
		}else{
			reservedFile = discCache.get(MyURL.getImageUrl(
					shareBeanListFound.fp_img));
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try
		{
			inBuff = new BufferedInputStream(new FileInputStream(reservedFile));
			// A millisecond timestamp makes the file name unique for each save, for example
			// QHW_1700000000000.jpg.
			String fileName = "QHW_" + (new Date()).getTime() + ".jpg";
			outBuff = new BufferedOutputStream(new FileOutputStream(
					new File(AppConfig.getSd_img_download(), fileName)));

			// Copies the file in 5 KB chunks until read returns -1 at the end of the file.
			byte[] b = new byte[5 * 1024];
			int len;
			while ((len = inBuff.read(b)) != -1)
			{
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
			dialog.setContent("保存成功!\n已保存至:\n/quhuwai/download/" + fileName);

			// Asks the media scanner to index the new file so that it appears in the gallery.
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(AppConfig.getSd_img_download()
					+ "/" + fileName));
			intent.setData(uri);
			sendBroadcast(intent);

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			dialog.setContent("保存失败");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			dialog.setContent("保存失败");
		}
		finally
		{
			// Both streams are closed whether the copy succeeded or not. An error while closing is
			// only printed.
			try
			{
				if (inBuff != null)
				{
					inBuff.close();
				}
				if (outBuff != null)
				{
					outBuff.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// The same dialog reports either the saved path or the failure text that the catch blocks
		// set.
		dialog.show();
	}
	public void initAnimation() {

		// Slide-in: the panel moves from one full height below its place up to its place, over 500
		// ms.
		mShowAction = new TranslateAnimation(

				Animation.RELATIVE_TO_SELF,

				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, 1.0f,

				Animation.RELATIVE_TO_SELF, 0.0f);

		mShowAction.setDuration(500);

		// Slide-out: the panel moves from its place down by its full height. The 10 ms duration
		// makes it almost instant.
		mHiddenAction = new TranslateAnimation(

				Animation.RELATIVE_TO_SELF,

				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, 1.0f);

		mHiddenAction.setDuration(10);
	}
	/**
	 * Runs the SOAP-style call on the executor with caching off, then posts the Result back to the
	 * main-thread Handler. Because of that, wcb.callBack can update views directly.
	 */
	protected void getResultByWebServiceNoCache(final String className, final String methodName, final Map<String, Object> params, final int timeOut, final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className, methodName, params, timeOut, false);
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
	 * Once onDestroy has called shutdownNow, execute throws a RejectedExecutionException. It is
	 * caught here and only printed.
	 */
	protected void doInBackgroud(Runnable runnable) {
		try {
			executorService.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doInForeground(Runnable runnable) {
		try {
			ForegroundHd.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts any call still running, so a pending web-service callback may
		// never reach the UI.
		executorService.shutdownNow();
		JCVideoPlayer.releaseAllVideos();
	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Videos are released whenever the activity leaves the foreground, not only on destroy.
	    JCVideoPlayer.releaseAllVideos();
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// 取消分享的提示
		Message msg = new Message();
		// Codes 7, 8 and 9 (success, failure, cancel) are turned into toasts by wHandler.
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 分享失败的提示
		 Message msg = new Message();
		 msg.what = 8;
		 wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		 // 分享成功的提示
		 Message msg = new Message();
		 msg.what = 7;
		 wHandler.sendMessage(msg);
	}
	/**
	 * Turns the ShareSDK result codes into toasts on the main thread; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler wHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7:
				T.showToastMsgText(MyImagePagerActivity2.this, "分享成功");
				break;
			case 8:
				T.showToastMsgText(MyImagePagerActivity2.this, "分享失败");
				break;
			case 9:
				T.showToastMsgText(MyImagePagerActivity2.this, "取消分享");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onSucceed(MyLocationData bdLocation) {
		
	}
	@Override
	public void click(int positon, long fpId, long replyto, String content) {
		
	}
	@Override
	public void onFailure() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the share panel is open, any key closes it. In that case super.onKeyDown is
		// skipped, so Back does not finish the activity.
		boolean is = true;
		int vi = share_lin.getVisibility();
		if (vi == android.view.View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			is = false;
		}
		if (is) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShareCommentListActivity returns result code 15 with the new comment count as a string
		// in "plSize". The count is parsed into the current entry and shown in the panel.
		if (requestCode == 16 && resultCode == 15 && data != null) {
			String plSize = data.getStringExtra("plSize");
			shareBeanListFound.discussCnt=Integer.parseInt(plSize);
			pl_number.setText(plSize);
		}
	}
	private AlertDialog progressDialog;
	/**
	 * Any dialog that is showing is closed and dropped first, so each call builds a new dialog.
	 * The title view is looked up after show(), once the custom layout has been set on the
	 * dialog's window.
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
				progressDialogtitle = (TextView) window.findViewById(R.id.base_progress_title);
			}
			progressDialogtitle.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private TextView progressDialogtitle;
	@Override
	public boolean handleMessage(Message msg) {

		// Handler.Callback path keyed on arg1: 1 success, 2 failure, 3 cancel. Returning false
		// leaves the message to the handler's own handleMessage as well.
		switch (msg.arg1) {
			case 1: {
				Toast.makeText(this, "分享成功", 10000).show();
			}
				break;
			case 2: {
				Toast.makeText(this, "分享失败", 10000).show();
			}
			break;
			case 3: {
				Toast.makeText(this, "分享取消", 10000).show();
			}
			break;
		}
		return false;
	}
	protected void closeDialog() {
		// The field is cleared after dismissing, so showProgressDialog treats the next call as
		// starting from no dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
