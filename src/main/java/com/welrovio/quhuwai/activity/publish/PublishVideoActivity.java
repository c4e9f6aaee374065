/*
 * Publishes a local video as a post with a cover image, an optional location and a type flag. The
 * video path arrives in the launching intent; a cover path is derived from it, and the video's
 * first frame and track size fill and size the preview. A location lookup runs at start and again
 * on demand, and its result is kept until submitting. Submitting goes in a fixed chain: upload the
 * video, then upload the cover image, then send the form with both returned addresses. Each step
 * starts only from the success callback of the one before.
 */
package com.welrovio.quhuwai.activity.publish;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.sp.VideoActivity2;
import com.welrovio.quhuwai.constant.AppConfig;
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

/**
 * 发布视频
 */
public class PublishVideoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CommonProgressDialog mDialog;
	private TextView content_tx;
	private Context mContext;
	/**
	 * Path of the video on the device, read from the "localpath" intent extra. Upload only starts
	 * when it is non-empty.
	 */
	private String localpath = "";
	private View view;
	private ImageView video_default_img;
	private RelativeLayout relative, rl_address;
	/**
	 * Display width minus 16dp, plus the video track's pixel size. The track size stays 0 if no
	 * video track is read.
	 */
	private int windowWidth, mediaHeight, mediaWidth;
	private MediaMetadataRetriever media;
	private CheckBox checked1, checked2;
	private TextView type1, type2;
	private ImageView play_id, iv_img, iv_img1, iv_delete;
	private TextView address_name;// 地址
	private MyLocation myLocation;
	/**
	 * Location values sent with the post. Latitude and longitude are kept as strings so that "no
	 * location" can be sent as empty strings.
	 */
	private String address, latitude, longitude;
	/**
	 * outtype is 1 or 2, set only by the check-box listener.
	 */
	private int cityid, outtype;
	private Button actionbar_right;
	/**
	 * uploadVideoPath holds the address returned by the video upload. Once it is set, a later
	 * submit skips the video upload and goes straight to the image upload.
	 */
	private String localImg, uploadVideoPath="", uploadImg;
	/**
	 * Cleared when the user deletes the address or location fails. Set again when the address row
	 * is tapped.
	 */
	private boolean isSubmitAddress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_hwq_fqvideo);
		mContext = this;
		localpath = getIntent().getStringExtra("localpath");
		// Swaps the last four characters for ".png", so "/x/clip.mp4" gives "/x/clip.png". This
		// needs a non-null path of at least four characters.
		localImg = localpath.substring(0, localpath.length() - 4) + ".png";
		media = new MediaMetadataRetriever();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(mContext, 16.0f);
		mDialog = new CommonProgressDialog(this);
		// Location is requested before the views are bound, so its success callback checks
		// address_name for null.
		mlocation();
		initview();

	}

	private void initview() {
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		view = findViewById(R.id.view);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		address_name = (TextView) findViewById(R.id.address_name);

		type1 = (TextView) findViewById(R.id.type1);
		type2 = (TextView) findViewById(R.id.type2);
		checked2 = (CheckBox) findViewById(R.id.checked2);
		checked1 = (CheckBox) findViewById(R.id.checked1);
		// The listener is attached before setChecked(true). That call fires onCheckedChanged, so
		// outtype starts at 1.
		checked1.setOnCheckedChangeListener(this);
		checked1.setVisibility(View.GONE);
		checked1.setChecked(true);
		checked1.setClickable(false);
		checked2.setOnCheckedChangeListener(this);
		checked2.setChecked(false);
		type1.setVisibility(View.GONE);
		video_default_img = (ImageView) findViewById(R.id.video_default_img);
		content_tx = (TextView) findViewById(R.id.content_tx);
		relative = (RelativeLayout) findViewById(R.id.relative);
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		relative.setOnClickListener(this);

		// A preview is built only when a path was given. Without one, the preview keeps its layout
		// size.
		if (!"".equals(localpath)) {
			video_default_img.setVisibility(View.VISIBLE);
			media.setDataSource(localpath);
			Bitmap bitmap = media.getFrameAtTime();
			video_default_img.setImageBitmap(bitmap);
			getMediaInfo(localpath);

			ViewGroup.LayoutParams params = relative.getLayoutParams();
			params.width = windowWidth;
			// The video height is scaled to the preview width. With a width of 1000 and a
			// 1920x1080 video: 1000/1920*1080 gives 562. A portrait 1080x1920 video gives 1777,
			// which is capped at 1000 so the preview is at most square.
			int scaledHeight = (int) ((double) windowWidth / mediaWidth * mediaHeight);
			if (scaledHeight > windowWidth) {
				params.height = windowWidth;
			} else if (scaledHeight > 0) {
				params.height = scaledHeight;
			} else {
				params.height = windowWidth;
			}
			relative.setLayoutParams(params);
		}
		play_id = (ImageView) findViewById(R.id.play_id);
	}

	@SuppressLint("NewApi")
	public void getMediaInfo(String path) {
		try {
			MediaExtractor extractor = new MediaExtractor();
			extractor.setDataSource(path);
			// Every track is checked, so with several video tracks the last one's size is kept. On
			// IOException the sizes stay at their previous values, 0 on first use.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat eFormat = extractor.getTrackFormat(i);
				if (eFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
					mediaWidth = eFormat.getInteger(MediaFormat.KEY_WIDTH);
					mediaHeight = eFormat.getInteger(MediaFormat.KEY_HEIGHT);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			submitData();
			break;
		case R.id.relative:
			Intent intent = new Intent(mContext, VideoActivity2.class);
			intent.putExtra("path", localpath);
			startActivity(intent);
			break;
		case R.id.rl_address:
			// Re-enables sending the address and restarts location. The row text shows a waiting
			// message until the callback replaces it.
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
			// Only the flag and views change. submitData reads this flag and sends an empty
			// location.
			isSubmitAddress = false;
			break;
		default:
			break;
		}
	}

	private void submitData() {
		// Type 1 is set on the dialog, whose progress runs 0 to 75 for the video and 75 to 95 for
		// the image. It is set to 100 on success.
		mDialog.show();
		mDialog.setType(1);
		play_id.setVisibility(View.GONE);

		if (isSubmitAddress) {
			if (myLocation != null) {
				address = myLocation.getAddress();
				latitude = myLocation.getLatitude() + "";
				longitude = myLocation.getLongitude() + "";
				// The city name is mapped to a local district id. If no match is found, cityid
				// keeps whatever value it already held.
				MyLocation location = LocationDAO.findByCityName(mContext, myLocation.getCity());
				if (location != null) {
					cityid = location.getDist_id();
				}
			} else {
				cityid = 0;
				address = "";
				latitude = "";
				longitude = "";
			}
		} else {
			cityid = 0;
			address = "";
			latitude = "";
			longitude = "";
		}

		if (("".equals(content_tx.getText().toString().trim()) && content_tx.getText().toString().trim() == null) || "".equals(localpath)) {
			T.showShort(mContext, "请添加文字或者视频！");
		} else {
			// A retry after a failed image upload or form submit reuses the uploaded video instead
			// of sending it again.
			if (!"".equals(uploadVideoPath)) {
				uploadFileByIndex();
			} else {
				uploadVidoFileByIndex(localpath);
			}
		}
	}

	private void uploadVidoFileByIndex(String vidoPath) {

		OSSHelper.instance().uploadVideo(vidoPath, new WzUploadCallBack() {

			@Override
			public void uploading(long currentSize, long totalSize) {
				// Maps upload bytes onto 0 to 75. Long division runs first, so 50 of 100 bytes
				// gives 50, then 37.5, then 37. totalSize must be nonzero, since long division by
				// zero throws.
				float progress = (float) (100 * currentSize / totalSize);
				int progressPercent = (int) (progress * 3 / 4);
				mDialog.setProgress(progressPercent);
			}

			@Override
			public void uploadOk(String result, int width, int height) {
				String urlstr = result;
				if (urlstr != null) {
					// The address is stored before the image upload starts, so a later failure
					// does not lose it.
					uploadVideoPath = urlstr;
					uploadFileByIndex();
				}
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				mDialog.dismiss();
				play_id.setVisibility(View.VISIBLE);
				// The dialog is built through doInForeground, while the image-failure path below
				// builds its dialog directly.
				doInForeground(new Runnable() {
					@Override
					public void run() {
						final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setContent("数据提交失败!请重新提交！");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

							@Override
							public void onConfirm() {
								// Confirming runs the whole submit again, re-reading the location
								// and text.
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

	private void uploadFileByIndex() {

		OSSHelper.instance().uploadImg(localImg, new WzUploadCallBack() {

			@Override
			public void uploading(long currentSize, long totalSize) {
				// Maps image bytes onto 0 to 20, added to 75. For 50 of 100 bytes: 100*50/100/5
				// gives 10, so progress shows 85.
				int progress = (int) (100 * currentSize / totalSize / 5);
				mDialog.setProgress(75 + progress);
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
				mDialog.dismiss();
				play_id.setVisibility(View.VISIBLE);
				final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("数据提交失败!请重新提交！");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

					@Override
					public void onConfirm() {
						// The retry repeats only the image upload, because the video address is
						// already stored.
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
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", AppConfig.getUserInfo().getUser_id());
		params.put("out_type", outtype);// 类型
		params.put("out_content", content_tx.getText().toString().trim());// 内容
		params.put("out_video", uploadVideoPath);// 视频地址
		params.put("out_img1", uploadImg);// 图片地址
		// This key is sent empty because the post carries a video, not a list of images.
		params.put("imgJsonStr", "");// 图片地址json 如果是视频 则为空
		// These are the track sizes read by getMediaInfo, not the cover image's size. The width
		// and height reported by the upload callbacks are not used.
		params.put("img_width", mediaWidth);// 图片视频宽
		params.put("img_height", mediaHeight);// 图片视频高
		params.put("out_address", address);// 地址
		params.put("city_id", cityid);// 城市id
		params.put("out_longitude", longitude);// 经度
		params.put("out_latitude", latitude);// 纬度
		params.put("out_altitude", 0);// 海拔高度
		getResultByWebService("qhw3001", "func_sub3001", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				closeDialog();
				// Success needs both the transport code 0 and resultCode "0" inside the JSON
				// message. Any other outcome shows a message and brings back the play icon so the
				// user can try again.
				if (result.getCode() == 0) {
					JSONObject resultJson = JSON.parseObject(result.getMsg());
					String resultcude = resultJson.getString("resultCode");
					if ("0".equals(resultcude)) {
						T.showToastMsgText(mContext, "发布成功");
						mDialog.setProgress(100);
						mDialog.dismiss();
						finish();
					} else {
						T.showToastMsgText(mContext, resultJson.getString("message"));
						mDialog.dismiss();
						play_id.setVisibility(View.VISIBLE);
					}

				} else {
					T.showToastMsgText(mContext, result.getMsg());
					mDialog.dismiss();
					play_id.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/**
	 * 
	 * 开启定位
	 */
	public void mlocation() {
		LocationHelper.instance().getLocation(new LocationCallBack() {
			@Override
			public void onSuccess(BDLocation location) {
				// A fresh MyLocation replaces the old one on every success. submitData reads only
				// the latest one.
				myLocation = new MyLocation();
				myLocation.setCity(location.getCity());
				myLocation.setLatitude(location.getLatitude());
				myLocation.setLongitude(location.getLongitude());
				location.getAddrStr();
				// The address is built from city, street and street number, skipping any that are
				// null. If none are present, or there is no address at all, the fixed
				// unknown-location text is used.
				if (location.hasAddr()) {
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
					} else {
						myLocation.setAddress("未知位置");
					}
				} else {
					myLocation.setAddress("未知位置");
				}

				if (address_name != null) {
					if (myLocation != null) {
						// The address set above is never empty, so in practice this branch shows
						// it and reveals the delete control.
						if (myLocation.getAddress() != null && !"".equals(myLocation.getAddress())) {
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
				// Failure only clears the flag. Any earlier myLocation stays, but it is not sent
				// unless the user taps the address row again.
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// checked1 is hidden and cannot be clicked, so this branch runs on the initial
		// setChecked(true) and when checked2 programmatically unchecks it.
		case R.id.checked1:
			if (isChecked) {
				checked1.setChecked(true);
				type1.setTextColor(Color.parseColor("#3499F7"));
				checked2.setChecked(false);
				type2.setTextColor(Color.parseColor("#999999"));
				outtype = 1;
			}
			break;
		// checked2 works as a toggle: checked means outtype 2, unchecked means 1. Calling
		// setChecked on the same box inside its own listener makes no further change, because its
		// state already matches.
		case R.id.checked2:
			if (isChecked) {
				checked2.setChecked(true);
				type2.setTextColor(Color.parseColor("#3499F7"));
				checked1.setChecked(false);
				type1.setTextColor(Color.parseColor("#999999"));
				outtype = 2;
			} else {
				checked2.setChecked(false);
				type2.setTextColor(Color.parseColor("#999999"));
				outtype = 1;
			}
			break;
		default:
			break;
		}
	}
}
