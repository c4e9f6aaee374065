/*
 * Shows a paged, pull-to-refresh list of scenes for the destination given by the destination_id
 * and destination_name extras. initData requests pages of 10 for the current pagenumber, and its
 * callback replaces the list on "first" or "down" loads or appends on "more" loads. Scrolling to
 * rest on the last row shows a footer and loads the next page, and one second after any reply a
 * handler message removes the footer. Tapping a row opens a detail screen chosen by scene_type.
 * The add button sends logged-in users to VideoNewActivity; a returned image is scaled, rotated,
 * saved as a "small_" copy and handed to AddSceneActivity2.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.BSJHorizontalAdapter2;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.bean.qw.RealscenesBeanJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.activity.scene.AddSceneActivity2;
import com.welrovio.quhuwai.activity.scene.RouteDetailActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity4;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity5;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity6;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地实景列表
 * */
public class wzkj_w_16 extends BaseActivity implements View.OnClickListener{

	private SwipeRefreshLayout mSwipeRefreshWidget;
	private RecyclerView recycleview;//RecyclerView 
	private BSJHorizontalAdapter2 bsjAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * The adapter is built over this same list object, so initData updates it in place with
	 * clear/addAll and then notifies; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private List<RealscenesBean> bsgList;
	/**
	 * Starts at 1, is reset to 1 by pull-to-refresh, rises by one per scroll-to-end and falls back
	 * by one when a "more" page is empty. For example, if page 3 comes back empty it returns to 2.
	 */
	private int pagenumber=1;//显示页码
	private View footerView;
	private int destination_id;
	private String destination_name;
	/**
	 * Filled only from an album result, and addAccredit reads only its first element.
	 */
	public ArrayList<File> imageFiles;
	public final int SELECT_CAMERA=80;
	public final int SELECT_ALBUM=88;
	private int FX_MAX_IMAGE_SIZE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_w_16);
		// Inflated once and reused each time the footer is added, with full width and wrapped
		// height.
		footerView=inflater.inflate(R.layout.wz_qw_footer, null);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(params);
		// Defaults to 0 when the extra is absent; it is sent with every page request and forwarded
		// to the add screens.
		destination_id=getIntent().getIntExtra("destination_id", 0);
		destination_name=getIntent().getStringExtra("destination_name");
		initView();
		initData("first");
	}
	 
	
	/***
	 * 初始化控件
	 */
	private void initView(){
		ImageButton addbsj=(ImageButton) findViewById(R.id.ib_addbsj);
		addbsj.setOnClickListener(this);
		bsgList=new ArrayList<RealscenesBean>();
		recycleview=(RecyclerView) findViewById(R.id.hwq_list_id);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 before a "down" load makes the reply replace the whole
				// list.
				pagenumber=1;
				initData("down");
			}
		});
		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				 super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// mLayoutManager is assigned further down in initView, which runs before any
				// scroll event can arrive.
				int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
				int totalItemCount = mLayoutManager.getItemCount();
				 // Fires when scrolling comes to rest with the last row visible. Each time, it
				 // adds the footer, advances the page and requests more.
				 if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1)){
					bsjAdapter.addFooterView(footerView);
					bsjAdapter.notifyItemInserted(mLayoutManager.getItemCount());
					pagenumber++;
					initData("more");
				}
				
			}
		   
	    });
		recycleview.setHasFixedSize(true);//使RecyclerView保持固定的大小
		mLayoutManager=new LinearLayoutManager(this);
		recycleview.setLayoutManager(mLayoutManager);
		recycleview.setItemAnimator(new DefaultItemAnimator());
		recycleview.setItemAnimator(new DefaultItemAnimator());
		// The anonymous subclass routes row taps; every branch passes scene_img and scene_id.
		bsjAdapter=new BSJHorizontalAdapter2(wzkj_w_16.this, bsgList) {
			@Override
			public void ItemClick(int position,final RealscenesBean realscenesBean,View v) {
				
				Intent mIntent=new Intent();
				mIntent.putExtra("scene_img",realscenesBean.scene_img);
				mIntent.putExtra("scene_id",realscenesBean.scene_id);
				// Type 1 splits on user_id 18 (wzkj_w_17) versus any other user
				// (SceneDetailActivity4). Types 2 to 6 each map to one screen, and any other type
				// opens nothing.
				if(realscenesBean.scene_type==1){
					if(realscenesBean.user_id==18){
						mIntent.setClass(wzkj_w_16.this, wzkj_w_17.class);
						startActivity(mIntent);
					}else{
						mIntent.setClass(wzkj_w_16.this, SceneDetailActivity4.class);
						startActivity(mIntent);
					}
					
				}else if(realscenesBean.scene_type==2){
					mIntent.setClass(wzkj_w_16.this, wzkj_w_21.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type==3){
					mIntent.setClass(wzkj_w_16.this, wzkj_w_22.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type==4){
					mIntent.setClass(wzkj_w_16.this, RouteDetailActivity.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type==5){
					mIntent.setClass(wzkj_w_16.this, SceneDetailActivity5.class);
					startActivity(mIntent);
				}else if(realscenesBean.scene_type==6){
					mIntent.setClass(wzkj_w_16.this, SceneDetailActivity6.class);
					startActivity(mIntent);
				}
			}
		};
		recycleview.setAdapter(bsjAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_addbsj:
			// A null user from AppConfig is treated as not logged in.
			if(AppConfig.getUserInfo()==null){//未登录
				startActivity(new Intent(wzkj_w_16.this, LoginActivity.class));
			}else{
				Intent intent=new Intent(this,VideoNewActivity.class);
				intent.putExtra("source", "3");
				intent.putExtra("destination_id", destination_id);
				intent.putExtra("destination_name", destination_name);
				startActivityForResult(intent,2);
			}
			break;
		default:
			break;
		}
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// The camera branch runs whatever the resultCode or data, and works on whatever imageFiles
		// already holds.
		if(requestCode==SELECT_CAMERA){
			addAccredit(SELECT_CAMERA);
		}else if(requestCode==SELECT_ALBUM&&data!=null){
			// Null entries in "paths" are skipped, so imageFiles can be shorter than the returned
			// list.
			ArrayList<String> list=(ArrayList<String>) data.getSerializableExtra("paths");
			imageFiles=new ArrayList<File>();
			for(int i=0;i<list.size();i++){
				String filePath=list.get(i);
				if(filePath!=null){
					File imageF=new File(filePath);
					imageFiles.add(imageF);
				}
			}
			addAccredit(SELECT_ALBUM);
			
		}
	}

	/**
	 * Only the first image is processed. A null or empty list shows a failure toast, and a first
	 * file that no longer exists does nothing.
	 */
	private void addAccredit(int source){
		if(imageFiles!=null&&imageFiles.size()>0){
			try {
				if(imageFiles.get(0).exists()){
					// The new name is the last path segment with "small_" added in the app image
					// folder; for example, /sdcard/DCIM/a.jpg becomes small_a.jpg there.
					String[] split = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length-1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
					
					// The image is decoded within 720×720 bounds, turned by its recorded rotation
					// so the copy is upright, and written as JPEG at quality 100.
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 720, 720);
					int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree, bitmap);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(newFileName));
					// These stay 0 when the image has no usable GPS tags, and are sent only on the
					// album path.
					float latitude = 0;
					float longitude = 0;
					if(source==SELECT_CAMERA){
						Intent mIntenti = new Intent(wzkj_w_16.this, AddSceneActivity2.class);
						mIntenti.putExtra("imagePath", newFileName);
						mIntenti.putExtra("destination_id", destination_id);
						startActivityForResult(mIntenti, 5);
					}else if(source==SELECT_ALBUM){
						// 获取地理坐标
						try {
							// GPS tags are read from the original file, not from the re-encoded
							// copy.
							ExifInterface exifInterface = new ExifInterface(imageFiles.get(0).getPath());
							String attribute_lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							String ref_lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
							String attribute_lng = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String ref_lng = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
							// All four tags must be present; otherwise the coordinates stay 0.
							if ((attribute_lat != null) && (ref_lat != null) && (attribute_lng != null) && ref_lng != null) {
								latitude = StringUtil.convertRationalLatLonToFloat(attribute_lat, ref_lat);
								longitude = StringUtil.convertRationalLatLonToFloat(attribute_lng, ref_lng);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						Intent mIntenti = new Intent(wzkj_w_16.this, AddSceneActivity2.class);
						mIntenti.putExtra("imagePath", newFileName);
						mIntenti.putExtra("latitude", latitude);
						mIntenti.putExtra("longitude", longitude);
						// The album path adds msource 1 and the coordinates, while the camera path
						// sends neither.
						mIntenti.putExtra("msource", 1);
						mIntenti.putExtra("destination_id", destination_id);
						startActivityForResult(mIntenti, 5);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "图片获取失败、请再试一次");
			}
		}else{
			T.showShort(this, "图片获取失败");
		}
	}
	
	
	
	
	//获取数据
	private void initData(String type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("destination_id", destination_id);
		params.put("pageSize", 10);
		// The page number sent is whatever pagenumber holds at call time, so callers set it before
		// calling.
		params.put("pageNo", pagenumber);
		getResultByWebServiceNoCache("qhw1001", "func_sub1101", params,
				30000, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// A non-zero code shows a connection-failure toast and leaves the list
						// unchanged.
						if (result.getCode() == 0) {
							RealscenesBeanJson json = JSON.parseObject(
									result.getMsg(), RealscenesBeanJson.class);
							// A resultCode other than "0" also leaves the list untouched, but the
							// spinner is still stopped below.
							if ("0".equals(json.getResultCode())) {
								ArrayList<RealscenesBean> resultList = json.resultList;
								if (type.equals("first")) {//第一次加载
									bsgList.clear();
									bsgList.addAll(resultList);
									
									bsjAdapter.notifyDataSetChanged();
								} else if (type.equals("down")) {//下拉刷新
									bsgList.clear();
									bsgList.addAll(resultList);
									bsjAdapter.notifyDataSetChanged();
									mSwipeRefreshWidget.setRefreshing(false);
								} else if (type.equals("more")) {//上拉加载
									// An empty "more" page rolls pagenumber back, so the next
									// scroll to the end asks for the same page again.
									if (resultList.size() > 0) {
										bsgList.addAll(resultList);
										bsjAdapter.notifyDataSetChanged();
										mSwipeRefreshWidget.setRefreshing(false);
									}else{
										pagenumber--;
									}
								}
							}
						} else {
							T.showShort(wzkj_w_16.this, "连接失败");
							mSwipeRefreshWidget.setRefreshing(false);
						}
						// Runs for every reply: it stops the spinner, closes the dialog and
						// schedules footer removal one second later.
						mSwipeRefreshWidget.setRefreshing(false);
						closeDialog();
						mHandler2.sendEmptyMessageDelayed(1, 1000);
					}
				});

	}
	
	
	/**
	 * Created on the activity's thread, so the footer removal and adapter notify run on the UI
	 * thread; only message 1 does anything.
	 */
	Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bsjAdapter.removeFooterView();
				bsjAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	
	
}
