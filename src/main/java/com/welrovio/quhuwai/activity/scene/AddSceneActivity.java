/*
 * Screen for posting a video "scene" for a destination: it takes the local video path and
 * destination from the launching intent, shows the video's first frame in a box sized to the
 * video's aspect ratio, and looks up the device location on start. The user can re-run the
 * location lookup or clear it, and the isSubmitAddress flag decides whether submitData sends the
 * location. Submitting runs three steps in order: upload the video through OSSHelper, then the
 * cover image, then post the form to the web service. The progress dialog shows 0–75 for the
 * video, 75–95 for the image and 100 on success. Fields such as mediaWidth, uploadVideoPath,
 * uploadImg and the address values are filled by earlier steps and read by submit.
 */
package com.welrovio.quhuwai.activity.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.lansosdk.videoeditor.MediaInfo;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.sp.VideoActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.CommonProgressDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddSceneActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView address_name;
	private Button actionbar_right;
	private RelativeLayout rl_address;
	private ImageView iv_img,iv_img1;
	private View view;
	private ImageView iv_delete; //删除定位
	private ImageView video_default_img;
	private RelativeLayout relative;
	private TextView content_tx;
	private MyLocation myLocation;
	private String localpath = "";
	private int mediaWidth;
	private int mediaHeight;
	private String uploadVideoPath = "";
	private String latitude = "";
	private String longitude = "";
	private int windowWidth;
	//提交数据进度框
	private CommonProgressDialog mDialog;
	
	private int cityid;
	private boolean isSubmitAddress =true;//是否提交位置
	
	private String address;
	private String uploadImg;
	private String localImg;
	
	private String destination_name="";
	private MediaMetadataRetriever media;
	private int destination_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qw_addbsj);
		mContext = this;
		destination_id = getIntent().getIntExtra("destination_id", 0);
		destination_name = getIntent().getStringExtra("destination_name");
		localpath = getIntent().getStringExtra("localpath");
		// The cover image path is the video path with its last four characters replaced by ".png",
		// e.g. "/a/b.mp4" becomes "/a/b.png". A missing "localpath" extra makes this line throw a
		// NullPointerException.
		localImg = localpath.substring(0, localpath.length() - 4) + ".png";
		media = new MediaMetadataRetriever();
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Screen width minus 16dp. This is both the preview box width and the largest height it
		// may take.
		windowWidth = wm.getDefaultDisplay().getWidth()-DensityUtils.dp2px(mContext, 16);
		
		mDialog = new CommonProgressDialog(this);
		mlocation();
		initview();
	}

	private void initview() {

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		view = findViewById(R.id.view);
		iv_delete= (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		address_name = (TextView) findViewById(R.id.address_name);
		video_default_img = (ImageView) findViewById(R.id.video_default_img);
		content_tx = (TextView) findViewById(R.id.content_tx);
		relative = (RelativeLayout) findViewById(R.id.relative);
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		relative.setOnClickListener(this);
		if (!"".equals(localpath)) {
			video_default_img.setVisibility(View.VISIBLE);
			media.setDataSource(localpath);
			Bitmap bitmap = media.getFrameAtTime();
			video_default_img.setImageBitmap(bitmap);
			getMediaInfo(localpath);
			ViewGroup.LayoutParams params = relative.getLayoutParams();
			params.width = windowWidth;
			// The height keeps the video's aspect ratio. With windowWidth 1000, a 1920x1080 video
			// gives 562, while a 1080x1920 video gives 1777 and is capped to 1000. If no video
			// track was found, both sizes stay 0: 1000/0.0*0 is NaN, which casts to 0, so the last
			// branch falls back to a square box.
			int scaledHeight = (int) (((double)windowWidth / mediaWidth) * mediaHeight);
			if (scaledHeight > windowWidth) {
				params.height = windowWidth;
			} else if (scaledHeight > 0){
				params.height = scaledHeight;
			} else {
				params.height = windowWidth;
			}
			relative.setLayoutParams(params);
		}
	}
	
	@SuppressLint("NewApi")
	public void getMediaInfo(String path) {  
		try {  
			MediaExtractor extractor = new MediaExtractor();  
			extractor.setDataSource(path);  
			// Each video track overwrites the sizes, so the last video track wins. On IOException
			// they keep their previous values, 0 at first.
			for (int i = 0; i < extractor.getTrackCount(); i++) {  
				MediaFormat eFormat = extractor.getTrackFormat(i);  
				String mime = eFormat.getString(MediaFormat.KEY_MIME);  
				if (mime.startsWith("video/")) {  
					mediaWidth = eFormat.getInteger(MediaFormat.KEY_WIDTH);  
					mediaHeight = eFormat.getInteger(MediaFormat.KEY_HEIGHT);  
				}  
			}  
		} catch (IOException e) {  
			e.printStackTrace();  
		}

		// The duration read here goes to standard output only; submit sends media_time as a fixed
		// 0.
		MediaInfo mMediaInfo = new MediaInfo(path);  //媒体信息
		mMediaInfo.prepare();
		float duration = mMediaInfo.aDuration;
		System.out.println(duration);


	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_right://提交数据
			submitData();
			break;
			
		case R.id.relative:
			// Tapping the preview box opens VideoActivity with the local file path in the "path"
			// extra.
			Intent intent = new Intent(mContext,VideoActivity.class);
			intent.putExtra("path", localpath);
			startActivity(intent);
			break;
			
		case R.id.rl_address://重新定位
			// Re-enables sending the location, which may have been switched off by clearing or by
			// a failed lookup, then asks for a new fix.
			isSubmitAddress = true;
			address_name.setText("正在定位中...");
			mlocation();
			break;
			
		case R.id.iv_delete://删除定位
			address_name.setText("显示定位地点");
			address_name.setTextColor(Color.parseColor("#b6b6b6"));
			iv_img.setVisibility(View.VISIBLE);
			iv_img1.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
			// Clearing makes submitData send empty address, latitude and longitude, but the
			// displayed location is not discarded; tapping rl_address turns it back on.
			isSubmitAddress = false;
			break;

		}
	}
	
	private void submitData(){
		// The address values are taken from the latest location at submit time, not when the fix
		// arrives. cityid is not reset in the other branches, so it keeps any earlier value, 0 at
		// first.
		if (isSubmitAddress ) {
			if (myLocation != null) {
				address = myLocation.getAddress();
				latitude = "" + myLocation.getLatitude();
				longitude = "" + myLocation.getLongitude();
				MyLocation city = LocationDAO.findByCityName(mContext, myLocation.getCity());
				if (city != null) {
					cityid= city.getDist_id();
				}
			} else {
				address = "";
				latitude = "";
				longitude = "";
			}
		}else {
			address = "";
			latitude = "";
			longitude = "";
		}
		// Both checks run before any upload, so an empty path or blank text never opens the
		// progress dialog.
		if ("".equals(localpath)) {
			showMsgDialog("提示信息", "请添加视频", null);
		}else if ("".equals(content_tx.getText().toString().trim())) {
			showMsgDialog("提示信息", "请添加文字", null);
		}else {
			mDialog.show();
			mDialog.setType(1);
			uploadVidoFileByIndex(localpath);
		}
	}
	
	/** 
	 * 单个视频上传
	 */
	private void uploadVidoFileByIndex(String vidoPath) {
		OSSHelper.instance().uploadVideo(vidoPath,
				new WzUploadCallBack() {
					@Override
					public void uploading(long currentSize, long totalSize) {
						// Integer percent scaled to the first three quarters of the bar, e.g. 50
						// of 200 bytes gives 25, then 18.75, then 18. The percent uses long
						// division, so a totalSize of 0 throws ArithmeticException.
						float progress = ((float) (currentSize * 100 / totalSize)) * 3 / 4;
						int progressValue = (int) progress;
						mDialog.setProgress( progressValue);
					}

					@Override
					public void uploadOk(String result, int width, int height) {
						if (result != null) {
							// The cover image upload starts only after the video URL is stored. A
							// null result ends the chain with the dialog still showing.
							uploadVideoPath = result;
							//上传视频封面图
							uploadFileByIndex();
						}
					}

					@Override
					public void uploadFailure(String errcode, String errorMsg) {
						// The dialog work is handed to doInForeground. Confirming the retry calls
						// submitData again, which re-reads the location and uploads the video from
						// the start.
						doInForeground(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								closeDialog();
								final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
								confirmDialog.setContent("数据提交失败!请重新提交！");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
									@Override
									public void onConfirm() {
										submitData();
									}
									
									@Override
									public void onCancel() {
									}
								});
								
							}
						});
					}
				});
	}
	
	/**
	 * 单个图片上传
	 */
	private void uploadFileByIndex() {
		OSSHelper.instance().uploadImg(localImg, new WzUploadCallBack() {
			
			@Override
			public void uploading(long currentSize, long totalSize) {
				// Adds 0–20 on top of 75, so the bar tops out at 95 until the server accepts the
				// post; e.g. 60% gives 12, shown as 87.
				int progress = (int) (((float) (currentSize * 100 / totalSize)) / 5);
				mDialog.setProgress( 75+progress);
			}
			
			@Override
			public void uploadOk(String result, int width, int height) {
				String urlstr = result;
				if (urlstr != null) {
					uploadImg = urlstr;
					submit();
				}
			}
			
			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				// Confirming the retry repeats only the image upload, so the stored
				// uploadVideoPath is reused.
				closeDialog();
				mDialog.dismiss();
				final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("数据提交失败!请重新提交！");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						uploadFileByIndex();
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
		});
	}
	
	protected void submit() {
		// The media sizes come from getMediaInfo. The address, latitude, longitude and cityid come
		// from submitData. The altitude, media type, scene type and media time are fixed values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", AppConfig.getUserInfo().getUser_id());
		params.put("destination_id", destination_id);
		params.put("scene_content", content_tx.getText().toString().trim());
		params.put("scene_video", uploadVideoPath);
		params.put("scene_img", uploadImg);
		params.put("media_width", mediaWidth);
		params.put("media_height", mediaHeight);
		params.put("scene_address", address);
		params.put("scene_longi", longitude);
		params.put("scene_lati", latitude);
		params.put("scene_alti", 0);
		params.put("city_id", cityid);
		params.put("media_type", 1);
		params.put("scene_type", 1);
		params.put("media_time", 0);
		params.put("scene_title", destination_name);
		
		// Posts to function "func_sub1102" of service "qhw1001" with the submit timeout from
		// AppConfig.
		getResultByWebService("qhw1001", "func_sub1102", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// 关闭进度条对话框
						closeDialog();
						// Success needs both a transport code of 0 and a "resultCode" of "0"
						// inside the JSON message. On success, AppKey.isRefreshBsj is set to true
						// and the screen closes. Any other code shows the returned message as a
						// toast.
						if (result.getCode() == 0) {
							String resultcude = JSON.parseObject(result.getMsg()).getString("resultCode");
							if ("0".equals(resultcude)) {
								mDialog.setProgress(100);
								mDialog.dismiss();
								closeDialog();
								AppKey.isRefreshBsj = true;
								finish();
							} else {
								mDialog.dismiss();
								T.showToastMsgText(mContext, "数据提交失败!请重新提交！");
							}
						} else {
							closeDialog();
							mDialog.dismiss();
							//数据提交失败
							T.showToastMsgText(mContext,result.getMsg());
						}

					}
				});
	}
	
	/**
	 * 获取位置
	 */
	public void mlocation() {
		// onCreate calls this before initview binds the views, and rl_address calls it again
		// later.
		LocationHelper.instance().getLocation(new LocationCallBack() {

			@Override
			public void onSuccess(BDLocation location) {
				//坐标
				myLocation = new MyLocation();
				myLocation.setCity(location.getCity());
				myLocation.setLatitude(location.getLatitude());
				myLocation.setLongitude(location.getLongitude());
				location.getAddrStr();
				
				if(location.hasAddr()){
					// The city, street and street number are joined with no separator, e.g. city
					// "Hangzhou", street "Wensan Rd" and number "90" give "HangzhouWensan Rd90".
					// If none of the three is present, the fixed unknown-location text is used
					// instead.
					String adddstr="";
					if(location.getCity()!=null){
						adddstr = location.getCity();
					}
					if(location.getStreet()!=null){
						adddstr = adddstr + location.getStreet();
					}
					if(location.getStreetNumber()!=null){
						adddstr = adddstr + location.getStreetNumber();
					}
					if(!"".equals(adddstr)){
						myLocation.setAddress(adddstr);
					}else{
						myLocation.setAddress("未知位置");
					}
				}else {
					myLocation.setAddress("未知位置");
				}

				// This skips the view updates when the callback arrives before initview has bound
				// the views.
				if (address_name != null) {
					if (myLocation != null) {
						if (myLocation.getAddress() != null
								&& !"".equals(myLocation.getAddress())) {
							address_name.setText(myLocation.getAddress());
							address_name.setTextColor(Color.parseColor("#f7b74d"));
							iv_img.setVisibility(View.INVISIBLE);
							iv_img1.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
							iv_delete.setVisibility(View.VISIBLE);
						} else {
							
							address_name.setText("显示定位地点");
							address_name.setTextColor(Color.parseColor("#b6b6b6"));
							iv_img.setVisibility(View.VISIBLE);
							iv_img1.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							iv_delete.setVisibility(View.GONE);
						}
					} else {
						isSubmitAddress = false;
						address_name.setText("显示定位地点");
						address_name.setTextColor(Color.parseColor("#b6b6b6"));
						iv_img.setVisibility(View.VISIBLE);
						iv_img1.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						iv_delete.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail(int code) {
				// Sending the location stays off until the user taps rl_address to look it up
				// again.
				isSubmitAddress = false;
				address_name.setText("定位失败");
				address_name.setTextColor(Color.parseColor("#b6b6b6"));
				iv_img.setVisibility(View.VISIBLE);
				iv_img1.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
			}
		});
	}
}
