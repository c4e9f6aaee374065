/*
 * Shows a user's shared items in a pull-to-refresh list headed by an avatar banner, loading them
 * page by page from the "huwaiq" getShares web call. The viewed user comes from the "userId"
 * intent extra and falls back to the signed-in user's id. Each onStart fetches the page held in
 * shareCurrentpager. The callback records the returned user, fills or extends sharelist, and
 * advances the page only after a full page of 15. Tapping an item opens ShareDetailActivity with
 * that item's fields.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.ShareAdapter;
import com.welrovio.quhuwai.bean.ShareResult;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.bean.UserSelf;
import com.welrovio.quhuwai.bean.jsonObj.SharesJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享界面
 *
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener{
	TextView share_tv_title;
	ImageButton share_title_back;
	RelativeLayout share_layout_right;
	PullToRefreshListView share_listview;
	ShareAdapter shareAdapter;
	List<Shares> sharelist;
	ImageLoader imageLoader;// 图片加载对象
	DisplayImageOptions options;
	
	/**
	 * Id of the user whose shares are listed; it equals myId when the intent carries no "userId"
	 * extra, and setAvatar treats that as viewing one's own page.
	 */
	long userId;
	private ImageView hwq_friend_user_head_img;
	private View hwq_friend_backgroud_layout;
	/**
	 * Signed-in user's id; it stays 0 while user info is unavailable.
	 */
	long  myId;
	/**
	 * Profile returned with the latest page; setAvatar reads its avatar and name when another
	 * user's page is shown.
	 */
	UserSelf userSelf;
	
	/**
	 * Advanced only when a page returns exactly 15 items, so a short page is requested again on
	 * the next load.
	 */
	int shareCurrentpager = 0;//分享，默认第一页
	/**
	 * Number of items the last short page appended, e.g. 7 after a page of 7; the next load of
	 * that same page removes those 7 first. It is 0 after a full page.
	 */
	private int lastShortPageSize = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		if(AppConfig.getUserInfo()!=null){
			myId = AppConfig.getUserInfo().getUser_id();
		}
		// A missing extra yields myId, so the screen shows the signed-in user's own shares.
		userId = getIntent().getLongExtra("userId", myId);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from ShareDetailActivity, so the current page is
		// requested again each time.
		getShareFootpoint();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list's adapter leaves the notice center with the screen.
		NoticeCenter.Instance().RemoveDelegate(shareAdapter);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		imageLoader = ImageLoader.getInstance();
		options = DisplayImageOptionsConstant.getOptions_square(this);
		
		share_tv_title = (TextView) findViewById(R.id.share_tv_title);
		share_title_back = (ImageButton) findViewById(R.id.share_title_back);
		share_title_back.setOnClickListener(this);
		
		share_layout_right = (RelativeLayout) findViewById(R.id.share_layout_right);
		share_layout_right.setOnClickListener(this);
		
		share_listview = (PullToRefreshListView) findViewById(R.id.share_listview);
		hwq_friend_backgroud_layout =LayoutInflater.from(this).inflate(R.layout.hwq_friend_backgroud_layout, null);
		hwq_friend_user_head_img = (ImageView) hwq_friend_backgroud_layout.findViewById(R.id.hwq_friend_user_head_img);
		//添加背景头
		share_listview.getRefreshableView().addHeaderView(hwq_friend_backgroud_layout,"", false);
		
		sharelist = new ArrayList<Shares>();
		shareAdapter = new ShareAdapter(sharelist, this);
		// The adapter holds this same sharelist, so the callback's in-place changes followed by
		// notifyDataSetChanged refresh the view.
		share_listview.setAdapter(shareAdapter);
		//分享列表监听
		shareAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShareActivity.this,ShareDetailActivity.class);
				// position is used directly as an index into sharelist.
				intent.putExtra("fpId", sharelist.get(position).fp_id);
				intent.putExtra("fp_content", sharelist.get(position).fp_content);
				intent.putExtra("fp_type", sharelist.get(position).fp_type);
				intent.putExtra("time_length", sharelist.get(position).time_length);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置头像
	 */
	private void setAvatar() {
		// Equal ids mean the user's own page: the avatar comes from the stored user info and the
		// title is left unchanged. Other users need userSelf with an avatar, and their name also
		// becomes the title.
		if(myId==userId){//本人
			imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()), hwq_friend_user_head_img,options);
		}else{//个人
			if(userSelf!=null&&userSelf.avatar!=null){//好友
				imageLoader.displayImage(MyURL.getImageUrl(userSelf.avatar), hwq_friend_user_head_img,options);
				share_tv_title.setText(NameUtil.getName(userSelf));
			}
		}
	}
	
	/**
	 * 获取好友分享(个人分享)
	 */
	private void getShareFootpoint() {
		// Covers the case where user info was missing in onCreate; the id is read here only if
		// user info is present now.
		if(myId==0 && AppConfig.getUserInfo()!=null){
			myId = AppConfig.getUserInfo().getUser_id();
		}
		// pageNo is the zero-based page taken from shareCurrentpager.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("myId", myId);
		params.put("pageNo", shareCurrentpager);
		getResultByWebService("huwaiq", "getShares", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							SharesJson sharesJson = JSON.parseObject(result.getMsg(), SharesJson.class);
							if (sharesJson != null&& sharesJson.getResultCode()
									.equals("0")) {
								if(sharesJson.getResultList()!=null && sharesJson.getResultList().size()>0){
									// Only the first result entry is read.
									ShareResult sharesResult = sharesJson.getResultList().get(0);
									if(sharesResult.userSelf!=null){
										userSelf = sharesResult.userSelf;
										if(userSelf.avatar!=null && !userSelf.avatar.isEmpty()){
											setAvatar();
										}
									}
									if(sharesResult.shares!=null&&sharesResult.shares.size()>0){
										// Page 0 replaces the list, while later pages append to
										// it; a reloaded short last page replaces its earlier copy.
										if(shareCurrentpager==0){
											sharelist.clear();
										}else{
											sharelist.subList(sharelist.size()-lastShortPageSize, sharelist.size()).clear();
										}
										sharelist.addAll(sharesResult.shares);
										// Example: after 15 items from page 0, shareCurrentpager
										// is 1. A page of 7 then gives 22 items and
										// lastShortPageSize 7. Reloading page 1 with 9 items
										// removes indexes 15 to 21 and appends 9, leaving 24 items
										// and lastShortPageSize 9. A full page sets 0, so the next
										// subList clear removes nothing.
										lastShortPageSize = sharesResult.shares.size()<15 ? sharesResult.shares.size() : 0;
										shareAdapter.notifyDataSetChanged();
									}
									// Fewer than 15 items, including an empty page, marks the end:
									// the pull labels change and the page index stays put. A null
									// shares list changes neither.
									if(sharesResult.shares!=null && sharesResult.shares.size()<15){
										share_listview.setPullLabel("没有更多");
						    			share_listview.setRefreshingLabel("没有更多");
						    			share_listview.setReleaseLabel("没有更多");
									}else if(sharesResult.shares!=null && sharesResult.shares.size()==15){
										shareCurrentpager++;
						            }
									// The refresh indicator is closed 300 ms later, and only on
									// this path, where the result list is non-empty.
									delayedExecute(300, new Runnable(){
										@Override
										public void run() {
											share_listview.onRefreshComplete();
										}
									});
								}
							}else{
								// Falls back to the raw response text when the JSON parsed to
								// null.
								T.showShort(ShareActivity.this,sharesJson != null ? sharesJson.getMessage() : result.getMsg());
							}
						} else {
							T.showShort(ShareActivity.this,result.getMsg());
						}
					}
				});
	}
}
