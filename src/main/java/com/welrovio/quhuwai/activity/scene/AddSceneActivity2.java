/*
 * Publishes one local scene image with its text and an optional location. On create it reads the
 * intent extras. When msource is 1 and both coordinates are nonzero, it converts them and
 * reverse-geocodes them; otherwise it asks LocationHelper for a fix. Either path fills myLocation
 * and updates the address row. Submitting uploads the image through OSSHelper, then posts the
 * image URL, its size, the text and, while isSubmitAddress is true, the location to web service
 * func_sub1102. A resultCode of "0" sets AppKey.isRefreshBsj, returns RESULT_OK and finishes.
 */
package com.welrovio.quhuwai.activity.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布播实景图片
 */
public class AddSceneActivity2 extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	private ImageView img_view;
	private TextView content_tx;
	private Button actionbar_right;
	private MyLocation myLocation;// 加载成功的位置信息
	private String address;// 地址
	private String latitudeStr;// 纬度
	private String longitudeStr;// 经度
	private int cityid;// 城市id
	private String imagePath;//本地上传图片路径
	/**
	 * Starts true and decides whether submit sends myLocation's address and coordinates or empty
	 * strings; the delete button and a failed fix clear it, and tapping the address row sets it
	 * again.
	 */
	private boolean isSubmitAddress = true;
	private String uploadImagePath;
	private int destination_id;//选择的目的地id
	private int msource;//入口来源，为 1 时使用传入的经纬度
	private ImageView iv_img, iv_img1, iv_delete;
	private TextView address_name;
	private RelativeLayout rl_address;
	private View view;
	private double latitude;
	private double longitude;
	private Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qw_addbs_img);
		mContext = this;
		msource = getIntent().getIntExtra("msource", 0);
		// The extras are read as floats and widened to double; a missing extra gives 0, which
		// initView treats as "no coordinates supplied".
		latitude = getIntent().getFloatExtra("latitude", 0.0f);
		longitude = getIntent().getFloatExtra("longitude", 0.0f);
		imagePath = getIntent().getStringExtra("imagePath");
		destination_id = getIntent().getIntExtra("destination_id", 0);
		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		view = findViewById(R.id.view);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		address_name = (TextView) findViewById(R.id.address_name);
		img_view = (ImageView) findViewById(R.id.img_view);
		img_view.setOnClickListener(this);
		content_tx = (TextView) findViewById(R.id.content_tx);
		Glides.instance.load(mContext, "file://"+imagePath, img_view);
		
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		
		// 判断是否有定位信息
		if(msource ==1){
			// A zero in either coordinate falls back to a live location fix, even when msource is
			// 1.
			if(latitude!=0.0 && longitude!=0.0){
				LatLng sourceLatLng = new LatLng(latitude, longitude);
				CoordinateConverter converter = new CoordinateConverter();
				// The given coordinates are declared as GPS and converted into the map SDK's
				// coordinate system before being used for the reverse geocode.
				converter.from(CoordinateConverter.CoordType.GPS);
				converter.coord(sourceLatLng);
				LatLng desLatLng = converter.convert();
				
				// 创建请求对象
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				
				// 发起反地理编码请求
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
				// myLocation keeps the unconverted values passed in, and those are what submit
				// sends; city and address stay unset until onGetReverseGeoCodeResult fills them.
				myLocation = new MyLocation();
				myLocation.setLatitude(latitude);
				myLocation.setLongitude(longitude);
			}else{
				mlocation();
			}
		}else{
			mlocation();
		}
	}
	// 定位
	 public void mlocation() {
		 LocationHelper.instance().getLocation(new LocationCallBack() {
	 		
	 		@Override
	 		public void onSuccess(BDLocation location) {
	 			// Each successful fix replaces myLocation with a new object, discarding any
	 			// earlier city or address.
	 			myLocation = new MyLocation();
	 			myLocation.setCity(location.getCity());
	 			myLocation.setLatitude(location.getLatitude());
	 			myLocation.setLongitude(location.getLongitude());
	 			location.getAddrStr();
	 			
	 			if(location.hasAddr()){
	 				// Builds the address by joining city, street and street number and skipping
	 				// null parts; e.g. city "A", street null and number "5" give "A5". An empty
	 				// result, or a fix without an address, becomes "未知位置".
	 				String adddstr = "";
	 				if (location.getCity() != null) {
	 					adddstr = location.getCity();
	 				}
	 				if (location.getStreet() != null) {
	 					adddstr = adddstr + location.getStreet();
	 				}
	 				if (location.getStreetNumber() != null) {
	 					adddstr = adddstr + location.getStreetNumber();
	 				}
	 				if (!"".equals(adddstr)) {
	 					myLocation.setAddress(adddstr);
	 				}else{
	 					myLocation.setAddress("未知位置");
	 				}
	 			}else{
	 				myLocation.setAddress("未知位置");
	 			}
	 			
	 			// A yellow address, the second icon and the delete button mark the location as
	 			// attached; the grey placeholder with the plain icon marks it as not attached.
	 			if(address_name!=null){
	 				
	 				if(myLocation != null){
	 					if (myLocation.getAddress() != null && !"".equals(myLocation.getAddress())) {
	 						address_name.setText(myLocation.getAddress());
	 						address_name.setTextColor(Color.parseColor("#f7b74d"));
	 						iv_img.setVisibility(View.INVISIBLE);
	 						iv_img1.setVisibility(View.VISIBLE);
	 						view.setVisibility(View.VISIBLE);
	 						iv_delete.setVisibility(View.VISIBLE);
	 					}else{
	 						address_name.setText("显示定位地点");
	 						address_name.setTextColor(Color.parseColor("#b6b6b6"));
	 						iv_img.setVisibility(View.VISIBLE);
	 						iv_img1.setVisibility(View.GONE);
	 						view.setVisibility(View.GONE);
	 						iv_delete.setVisibility(View.GONE);
	 					}
	 				}else{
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
	 			// A failed fix clears isSubmitAddress, so submit sends empty address and
	 			// coordinate fields.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:// 提交
			submitData();
			break;
		case R.id.rl_address:
			// Re-enables sending the address and starts a new fix; mlocation's callbacks then
			// replace the "locating" text.
			isSubmitAddress = true;
			address_name.setText("正在定位中...");
			mlocation();
			break;
		case R.id.iv_delete:
			address_name.setText("显示定位地点");
			address_name.setTextColor(Color.parseColor("#b6b6b6"));
			iv_img.setVisibility(View.VISIBLE);
			iv_img1.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
			// Only the display and the flag are reset; myLocation is kept, so tapping the row
			// again can attach a fresh fix.
			isSubmitAddress = false;
			break;
		// Opens the image viewer with a one-item list holding the local image path.
		case R.id.img_view:
			Intent intent = new Intent(mContext,ImagePagerActivity.class);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(imagePath);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", 1);
			mContext.startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	public void submitData() {
		// Without an image path it shows a one-button notice instead of uploading.
		if(!StringUtil.isEmpty(imagePath)){
			commitImage();
		}else{
			closeDialog();
			final ConfirmDialog  confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setContent("请选择播实景图片");
			confirmDialog.setButtonText("确定", "");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener(){
				@Override
				public void onConfirm() {
				}
				@Override
				public void onCancel() {
				}
			});
		}
		
	}
	/**
	 * 上传提交
	 */
	private void commitImage() {
		// The progress dialog stays open until the upload failure handler or the web-service
		// callback closes it.
		showProgressDialog("数据提交中。。");
		uploadFileByIndex();
	}
	private void uploadFileByIndex() {
		
		OSSHelper.instance().uploadImg(imagePath, new WzUploadCallBack() {
		
			/** 上传成功  */
			@Override
			public void uploadOk(String result,final int width,final int height) {
				String urlstr = result;// 图片地址
				// The uploaded image URL is stored for submit, which also receives the pixel width
				// and height reported by the upload.
				if (urlstr != null) {
					uploadImagePath = urlstr;
					submit(width,height);
				}
			}
			/**上传失败  */
			@Override
			public void uploadFailure(String errcode, final String errorMsg) {
				
				// 关闭对话框，切换到主线程上进行UI操作
				doInForeground(new Runnable() {
					
					@Override
					public void run() {
						closeDialog();
						final ConfirmDialog  confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setContent("数据提交失败!重新提交");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener(){
							@Override
							public void onConfirm() {
								// Confirming restarts from commitImage, which shows the progress
								// dialog again and uploads the same local file.
								commitImage();
							}
							@Override
							public void onCancel() {
								
							}
						});
					}
				});
			}
			@Override
			public void uploading(long currentSize, long totalSize) {
			}
		});
	}
	/**
	 * 提交，上传数据到服务器
	 */
	protected void submit(final int mediaWidth,final int mediaHeight) {
		// 判断是否提交地址
		if (isSubmitAddress) {
			// Coordinates become strings by concatenation, e.g. 30.5 gives "30.5". The city name
			// is matched through LocationDAO, and cityid keeps its previous value (0 at first)
			// when nothing matches.
			if (myLocation != null) {
				address = myLocation.getAddress();
				latitudeStr = myLocation.getLatitude() + "";
				longitudeStr = myLocation.getLongitude() + "";
				// 根据定位的城市名去匹配城市id
				MyLocation location = LocationDAO.findByCityName(mContext, 
						myLocation.getCity());
				if (location != null) {
					cityid = location.getDist_id(); // 城市id
				}
			} else {
				// Empty strings are sent when no location is attached, in both this branch and the
				// one below.
				address = "";
				latitudeStr = "";
				longitudeStr = "";
			}
		} else {
			address = "";
			latitudeStr = "";
			longitudeStr = "";
		}
		
		
		// 获取所需的参数
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries both the uploaded image URL and the user's text; scene_video is sent
		// empty because this screen posts only an image.
		params.put("user_id", AppConfig.getUserInfo().getUser_id());
		params.put("destination_id", destination_id);// 目的地id
		params.put("scene_content", content_tx.getText().toString().trim());// 内容
		params.put("scene_video", "");
		params.put("scene_img", uploadImagePath);// 单图
		params.put("media_width", mediaWidth);// 图片/视频的宽 像素
		params.put("media_height",mediaHeight);// 图片/视频的高 像素
		params.put("scene_address", address);// 地址
		params.put("scene_longi", longitudeStr);// 播实景的经度
	
		params.put("scene_lati", latitudeStr);// 播实景的纬度
		// Altitude is always sent as 0.
		params.put("scene_alti", 0);// 播实景的海拔
		params.put("city_id", cityid);// 城市id
		// Calls service qhw1001 / func_sub1102 with AppConfig.SUBMIT_TIME_OUT as the timeout.
		getResultByWebService("qhw1001", "func_sub1102", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						closeDialog();
						// Only a transport code of 0 together with resultCode "0" in the JSON
						// message finishes the screen; any other result just closes the progress
						// dialog and stays here.
						if (result.getCode() == 0) {
							String resultcude = JSON.parseObject(result.getMsg()).getString("resultCode");
							if("0".equals(resultcude)){
								// Sets the shared static flag AppKey.isRefreshBsj before returning
								// RESULT_OK to the caller.
								AppKey.isRefreshBsj = true;
								setResult(RESULT_OK);
								finish();
							}
						}
					}
				});

	}

	/**
	 * Created only on the msource 1 path with nonzero coordinates; its results arrive in
	 * onGetReverseGeoCodeResult.
	 */
	private GeoCoder mSearch;
	/**
	 * Static, so the most recent reverse-geocode result is shared across all instances of this
	 * activity.
	 */
	public static ReverseGeoCodeResult.AddressComponent addressDetail ;

	// 地理编码结果，未使用
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}
	// 地理位置反编码
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Fills the myLocation that initView created. A non-empty city sets both city and address
		// to city plus street; e.g. city "A" and street "B" give "AB". An empty city shows "未知位置"
		// and stores it as the city, which submit then looks up in LocationDAO.
		addressDetail = result.getAddressDetail();
		if(addressDetail !=null){
			address_name.setText(myLocation.getAddress());
			address_name.setTextColor(Color.parseColor("#f7b74d"));
			iv_img.setVisibility(View.INVISIBLE);
			iv_img1.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.VISIBLE);
			if(!"".equals(addressDetail.city)){
				myLocation.setCity(addressDetail.city);
				myLocation.setAddress(addressDetail.city + addressDetail.street);
				address_name.setText(addressDetail.city + addressDetail.street);
			}else{
				address_name.setText("未知位置");
				myLocation.setCity("未知位置");
			}
			
		}
	}


}
