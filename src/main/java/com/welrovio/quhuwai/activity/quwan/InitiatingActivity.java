/*
 * Collects the form for a new outing activity (title, start date, meeting city, day count,
 * permission, category, text, one or more images and an optional video), uploads the images, then
 * sends everything to the "hwq"/"addActivity" web service. The submit button validates the fields
 * and calls commitImage, which starts uploadFileByIndex for each image without a remote URL. Each
 * upload callback posts to mHandler, which calls trySubmit; trySubmit waits until no image is
 * still uploading and then calls addFindSubmit once. nativePaths, netUrls and stateMap are shared
 * by the grid adapter, the upload callbacks and the submit logic. They are saved in
 * onSaveInstanceState and restored in onCreate. On a successful reply the screen opens the
 * activity details, stores a local record and finishes.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.MGridViewImageAdapter;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 去玩-发起界面
 */
public class InitiatingActivity extends SelectImageActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Request code passed to selectImage; onActivityResult matches it and hands the picked image
	 * to addAccredit.
	 */
	public final int SELECT_IMAGE = 2645648;
	/**
	 * Request code for SelectLocationActivity; its result carries the chosen MyLocation under the
	 * "city" extra.
	 */
	public final int REQ_CHOOSE_CITY = 4097;

	private Context mContext;
	private GridView quhuwai_image_gv;
	private MGridViewImageAdapter adapter;
	private Button actionbar_right;
	private EditText hd_title_tx, content_tx;
	private TextView start_date_id;
	private RelativeLayout ship_re;
	
	private VideoView videoView;
	private ImageButton zm_logo_item_close;
	private ImageView video_default_img;
	
	private DatePickerDialog datePickerDialog;
	/**
	 * Snapshots of the form text, taken when submit is pressed; addFindSubmit sends these
	 * snapshots, not the live field contents.
	 */
	private String hd_title_str, start_date, content_str;
	//添加视频后生成的地址
	private String uploadVideopsth = "";
    /**
     * Local video file path returned by the video screen; used for playback, the first-frame
     * thumbnail and deletion.
     */
    private String localpath;
    private TextView hdfl_tx,hdqx_tx;
    private TextView hdts_title_tx;
    private RelativeLayout hdfl_re_id,hdqx_re_id,hdts_title;
    private ImageView img_start;
    private RelativeLayout relative;
    private MediaMetadataRetriever media;
    //视频的宽高
    private int videoWidth,videoHeight;
    /**
     * Overwritten by every successful image upload, so the submission sends the size of whichever
     * image finished last.
     */
    private int imgWidth, imgHeight;

    /**
     * Meeting city; a null value blocks submission, and its parent and district ids become
     * provinceId and cityId.
     */
    private MyLocation loc;
    private FindInfoNative infoNative;
    private long nativeFindId;
    /**
     * trySubmit reads voiceState only when isHaveRecord is true, using the same 5 and 7 meanings
     * as the stateMap entries.
     */
    private int voiceState;
    private int selectType = 0;
    private boolean isHaveRecord = false;
    /**
     * Upload state per local image path: 5 is set when an upload starts, 6 on success and 7 on
     * failure; the adapter receives this map too.
     */
    private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
    /**
     * Local path mapped to the remote URL from the upload; a non-empty entry is how commitImage
     * knows an image needs no new upload.
     */
    private HashMap<String, String> netUrls = new HashMap<String, String>();
    /**
     * Ordered list of compressed local image files; indexes from the adapter callbacks point into
     * this list.
     */
    private ArrayList<String> nativePaths = new ArrayList<String>();
    
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read back in onCreate, so the picked images and finished
		// uploads survive the activity being recreated.
		outState.putSerializable("nativePaths", nativePaths);
		outState.putSerializable("netUrls", netUrls);
		outState.putSerializable("stateMap", stateMap);
		outState.putSerializable("infoNative", infoNative);
		outState.putInt("voiceState", voiceState);
		outState.putInt("selectType", selectType);
		outState.putLong("nativeFindId", nativeFindId);
		outState.putBoolean("isHaveRecord", isHaveRecord);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiating);
		media = new MediaMetadataRetriever();
		mContext = this;
		jihedi = (LinearLayout) findViewById(R.id.jihedi);
		jihedi_text = (TextView) findViewById(R.id.jihedi_text);
		jihedi.setOnClickListener(this);
		lo();	
		hd_title_tx = (EditText) findViewById(R.id.hd_title_tx);
		hd_title_tx.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		content_tx = (EditText) findViewById(R.id.content_tx);
		
		start_date_id = (TextView) findViewById(R.id.start_date_id);
		start_date_id.setOnClickListener(this);
		
		quhuwai_image_gv = (GridView) findViewById(R.id.quhuwai_image_gv);
		// Defaults to -1 when the extra is absent; a saved state overrides it below.
		nativeFindId = getIntent().getLongExtra("nativeFindId", -1L);

		// Restoring has to happen before the adapter is built, because the adapter is handed these
		// list and map objects and later code changes them in place.
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>) savedInstanceState
					.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>) savedInstanceState
					.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>) savedInstanceState
					.getSerializable("stateMap");
			infoNative = (FindInfoNative) savedInstanceState
					.getSerializable("infoNative");
			voiceState = savedInstanceState.getInt("voiceState");
			selectType = savedInstanceState.getInt("selectType");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
			isHaveRecord = savedInstanceState.getBoolean("isHaveRecord");
		}
		adapter = new MGridViewImageAdapter(this, nativePaths, stateMap, 1, 1);
		quhuwai_image_gv.setAdapter(adapter);

		adapter.setOnAddButtonClickListener(new MGridViewImageAdapter.OnAddButtonClickListener() {
			
			@Override
			public void onupdate(int index) {
				
			}
			
			@Override
			public void onRetry(int i) {
				// Retries only the upload at that index, which puts its state back to 5.
				uploadFileByIndex(i);
			}

			@Override
			public void onDelete(int i) {
				// Removes the file, its state and its URL before the list entry, because each of
				// those steps looks the path up through nativePaths.get(i).
				File file = new File(nativePaths.get(i));
				if (file.exists()) {
					file.delete();
				}
				stateMap.remove(nativePaths.get(i));
				if (netUrls.containsKey(nativePaths.get(i))) {
					netUrls.remove(nativePaths.get(i));
				}
				nativePaths.remove(i);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onClick() {
				// The picked image comes back through onActivityResult with SELECT_IMAGE.
				selectImage(SELECT_IMAGE, 1);
			}
		});
		
		hdts_title_tx = (TextView) findViewById(R.id.hdts_title_tx);

		hdqx_re_id = (RelativeLayout) findViewById(R.id.hdqx_re_id);
		hdqx_tx = (TextView) findViewById(R.id.hdqx_tx);
		hdqx_re_id.setOnClickListener(this);

		hdfl_re_id = (RelativeLayout) findViewById(R.id.hdfl_re_id);
		hdfl_tx = (TextView) findViewById(R.id.hdfl_tx);
		hdfl_re_id.setOnClickListener(this);
		
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		img_start = (ImageView) findViewById(R.id.img_start);
		relative = (RelativeLayout) findViewById(R.id.relative);
		videoView = (VideoView) findViewById(R.id.videoView);
		zm_logo_item_close = (ImageButton) findViewById(R.id.zm_logo_item_close);
		video_default_img = (ImageView) findViewById(R.id.video_default_img);
		zm_logo_item_close.setOnClickListener(this);
		relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the video area toggles playback; the thumbnail is hidden once playback
				// starts and the play icon shows only while paused.
				if (videoView.isPlaying()) {
					videoView.pause();
					img_start.setVisibility(View.VISIBLE);
				} else {
					videoView.start();
					video_default_img.setVisibility(View.GONE);
					img_start.setVisibility(View.GONE);
				}
			}
		});
		ship_re = (RelativeLayout) findViewById(R.id.ship_re);
		ship_re.setOnClickListener(this);
		hdts_title = (RelativeLayout) findViewById(R.id.hdts_title);
		hdts_title.setOnClickListener(this);
	}
	private TextView jihedi_text;
	private LinearLayout jihedi;		// 集合地
	
	public void lo() {
		LocationHelper.instance().getLocation(new LocationCallBack() {
			@Override
			public void onSuccess(BDLocation location) {
				// The location built from BDLocation is replaced below by the local table's record
				// for that city name, so loc becomes null and the failure text shows whenever the
				// city is not in that table.
				loc = new MyLocation();
				loc.setCity(location.getCity());
				loc.setLatitude(location.getLatitude());
				loc.setLongitude(location.getLongitude());
				loc.setAddress(location.getAddrStr());
				jihedi_text.setText(location.getCity());
				
				String cityname = location.getCity();
				loc = LocationDAO.findByCityName(InitiatingActivity.this, cityname);
				
				if (loc == null) {
					jihedi_text.setText("城市定位失败!");
				}
			
			}

			@Override
			public void onFail(int code) {
				jihedi_text.setText("城市定位失败!");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three checks are independent; request code 2 belongs to the video screen opened from
		// ship_re.
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE) {
			addAccredit(data);
		}
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_CHOOSE_CITY) {
			// Replaces any city found by lo() with the one the user picked.
			loc = (MyLocation) data.getSerializableExtra("city");
			jihedi_text.setText(loc.getCity());
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			// path is the remote video address later sent as videoUrl, while localpath is the file
			// on the device.
			String path = data.getStringExtra("path");
			localpath = data.getStringExtra("localpath");
			videoWidth = data.getIntExtra("videoWidth", 0);
			videoHeight = data.getIntExtra("videoHeight", 0);
			zm_logo_item_close.setVisibility(View.VISIBLE);
			relative.setVisibility(View.VISIBLE);
			video_default_img.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			img_start.setVisibility(View.VISIBLE);
			videoView.setVideoPath(localpath);
            videoView.requestFocus();  
            uploadVideopsth = path;
            // The first frame of the local file serves as the thumbnail until playback starts.
            media.setDataSource(localpath);
            Bitmap bitmap = media.getFrameAtTime();
            video_default_img.setImageBitmap(bitmap);
		}
	}

	private void addAccredit(Intent data) {
		// Only the first file of the inherited imageFiles list is used; an empty or null list just
		// shows a failure toast.
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (imageFiles.get(0).exists()) {
					
					// The new name is the last path segment with a prefix, e.g.
					// "/sdcard/DCIM/a.jpg" becomes "small_a.jpg" inside the app image directory.
					String[] paths = imageFiles.get(0).getAbsolutePath()
							.split("/");
					String filename = paths[paths.length - 1];

					String newFileName = AppConfig.getSd_img_sys()
							.getAbsolutePath() + "/small_" + filename;
					
					// Decodes a copy scaled to fit 1080 by 1080 before rotating it by the degree
					// read from the original file.
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 1080, 1080);
					// 对bitmap 进行旋转校正
					int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree, bitmap);

					// Writes JPEG at quality 100; the path joins nativePaths only if compress
					// returns true, and any exception shows the same retry toast.
					boolean compress = bitmap.compress(
							Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(newFileName));
					if (compress) {
						nativePaths.add(newFileName);
					} else {
						T.showShort(this, "图片获取失败、请再试一次");
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "图片获取失败、请再试一次");
			}
		} else {
			T.showShort(this, "图片获取失败");
		}
	}

	/**
	 * Starts at 1 to match the day dialog's preset option; the day dialog sets 1 to 10, or 11 for
	 * its last, more-than-ten option.
	 */
	int actDdays  = 1 ;//发活动天数
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Checks run in order title, date, city, days, permission, category; the first failure
			// shows a dialog and stops, and only a fully filled form reaches commitImage.
			hd_title_str = hd_title_tx.getText().toString().trim();
			start_date = start_date_id.getText().toString().trim();
			content_str = content_tx.getText().toString().trim();
			if (hd_title_str.isEmpty()) {
				showMsgDialog("提示", "请输入活动标题!", null);
				break;
			}
			if (start_date.isEmpty()) {
				showMsgDialog("提示", "请选择开始日期!", null);
				break;
			}
		
			if (loc==null) {
				showMsgDialog("提示", "请选择活动起点!", null);
				break;
			}
			if ("".equals(hdts_title_tx.getText().toString())) {
				showMsgDialog("提示", "请输入活动天数!", null);
				break;
			}
			if (hdqx_tx.getText().toString().isEmpty()) {
				showMsgDialog("提示", "请选择活动权限!", null);
				break;
			}
			if (hdfl_tx.getText().toString().isEmpty()) {
				showMsgDialog("提示", "请选择活动分类!", null);
				break;
			}
			commitImage();
			break;
		case R.id.start_date_id:
			// The date dialog is built once with today's date; later taps reuse it, and mFired is
			// reset before each show so onDateSet acts on only its first callback.
			if(datePickerDialog == null) {
				Time time = new Time("GMT+8");
		        time.setToNow(); 
		        int year = time.year;
		        int month = time.month;
		        int monthDay = time.monthDay;
				Calendar d = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				d.setTime(myDate);
				int year1 = d.get(Calendar.YEAR);
				int month1 = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year1, month1, day);
				mFired = false;
			}
			else{
				mFired = false;
			}
			datePickerDialog.show();
			break;
		case R.id.jihedi:
			startActivityForResult(new Intent(mContext, SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		case R.id.hdfl_re_id:
			// Each tap builds a new category dialog; its listener maps the chosen label to
			// clubTypeValue 1 to 8, and an unmatched label keeps the previous value while still
			// updating the text.
			ChangeAddressDialog mChangehdfl = 
					new ChangeAddressDialog(mContext, "hdfl", 0);
			mChangehdfl.setAddress("自驾");
			mChangehdfl.show();
			mChangehdfl.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				
				@Override
				public void onClick(String province) {
					if ("其他".equals(province)) {
						clubTypeValue = 1;
					} else if ("自驾".equals(province)) {
						clubTypeValue = 2;
					} else if ("旅行".equals(province)) {
						clubTypeValue = 3;
					} else if ("摄影".equals(province)) {
						clubTypeValue = 4;
					} else if ("拓展".equals(province)) {
						clubTypeValue = 5;
					} else if ("亲子".equals(province)) {
						clubTypeValue = 6;
					} else if ("骑行".equals(province)) {
						clubTypeValue = 7;
					} else if ("登山".equals(province)) {
						clubTypeValue = 8;
					}
					hdfl_tx.setText(province);
				}
			});
			break;
		case R.id.hdqx_re_id:
			// Permission labels map to clubPermissionValue 0 or 1; until a label is picked the
			// field keeps its default of 0.
			ChangeAddressDialog mChangeqx = 
			new ChangeAddressDialog(mContext, "hdqx", 0);
			mChangeqx.setAddress("粉丝参与");
			mChangeqx.show();
			mChangeqx.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				
				@Override
				public void onClick(String province) {
					if ("粉丝参与".equals(province)) {
						clubPermissionValue = 0;
					}else if("审核参与".equals(province)){
						clubPermissionValue = 1;
					}
					hdqx_tx.setText(province);
				}
			});
			break;
		case R.id.hdts_title:
			// Day labels map to actDdays 1 to 11, and the text view shown afterwards is what the
			// submit check tests for emptiness.
			ChangeAddressDialog mChangehdts = 
			new ChangeAddressDialog(mContext, "hdts", 0);
			mChangehdts.setAddress("1天");
			mChangehdts.show();
			mChangehdts.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				
				@Override
				public void onClick(String province) {
					if ("1天".equals(province)) {
						actDdays = 1;
					}else if("2天".equals(province)){
						actDdays = 2;
					}else if ("3天".equals(province)) {
						actDdays = 3;
					}else if ("4天".equals(province)) {
						actDdays = 4;
					}else if ("5天".equals(province)) {
						actDdays = 5;
					}else if ("6天".equals(province)) {
						actDdays = 6;
					}else if ("7天".equals(province)) {
						actDdays = 7;
					}else if ("8天".equals(province)) {
						actDdays = 8;
					}else if ("9天".equals(province)) {
						actDdays = 9;
					}else if ("10天".equals(province)) {
						actDdays = 10;
					}else if ("10天以上".equals(province)) {
						actDdays = 11;
					}
					hdts_title_tx.setText(province);
				}
			});
			break;
			
		case R.id.ship_re:
			// Request code 2 is matched in onActivityResult to show and record the chosen video.
			Intent intent = new Intent(this,VideoNewActivity.class);
			intent.putExtra("source", "1");
			intent.putExtra("isupdate", 3);
			startActivityForResult(intent, 2);
			break;
		case R.id.zm_logo_item_close:
			// Confirming calls deleteFile on the local video, which also hides the video views and
			// clears uploadVideopsth.
			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        	confirmDialog.setContent("确定删除视频！");
        	confirmDialog.setButtonText("确定", "取消");
        	confirmDialog.show();
        	confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
        		
        		@Override
        		public void onConfirm() {
        			deleteFile(new File(localpath));
        		}
        		
        		@Override
        		public void onCancel() { 
        			
        		} 
        	});
        	
			
			break;
		default:
			break;
		}
	}

	/**
	 * 删除文件（或目录）并隐藏视频控件
	 */
	public void deleteFile(File file) {
		// Deletes directories recursively; the views are hidden and uploadVideopsth cleared only
		// when the given path exists.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			// For a directory this runs after its children are deleted, since a non-empty
			// directory cannot be removed.
			file.delete();
			zm_logo_item_close.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
			img_start.setVisibility(View.GONE);
			relative.setVisibility(View.GONE);
			video_default_img.setVisibility(View.GONE);
			uploadVideopsth = "";
		}
	}
	

	/**
	 * 按下标上传图片
	 */
	@SuppressWarnings("deprecation")
	private void uploadFileByIndex(final int i) {
		// The path is read once here so the callbacks still refer to the right image even if
		// deletions shift indexes later.
		final String path = nativePaths.get(i);
		// trySubmit waits while any entry is 5, so this must be set before the upload starts.
		stateMap.put(path, 5);
		// The callbacks use the path taken here, and skip the maps if that image was deleted
		// while its upload was running.
		OSSHelper.instance().uploadImg(path,
				new WzUploadCallBack() {

					@Override
					public void uploading(long currentSize, long totalSize) {
					}

					@Override
					public void uploadOk(String result, int oriWidth, int oriHeight) {
						// A null result counts as failure: state 7, the grid redrawn and message 2
						// sent to offer a retry.
						if (result != null) {
							if (nativePaths.contains(path)) {
								imgWidth = oriWidth;
								imgHeight = oriHeight;
								netUrls.put(path, result);
								stateMap.put(path, 6);
							}
						} else {
							closeDialog();
							if (nativePaths.contains(path)) {
								stateMap.put(path, 7);
							}
							adapter.notifyDataSetChanged();
						}
						// Submission goes through mHandler so trySubmit runs on the thread that
						// created the handler. Every finished upload tries to submit, and only the
						// first call that finds no path still at 5 gets through.
						Message msg = new Message();
						msg.what = result != null ? 1 : 2;
						mHandler.sendMessage(msg);
					}

					@Override
					public void uploadFailure(String errcode, String errorMsg) {
						closeDialog();
						if (nativePaths.contains(path)) {
							stateMap.put(path, 7);
						}
						adapter.notifyDataSetChanged();
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
		// Redraws the grid so the tile shows its uploading state at once.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 尝试提交
	 */
	@SuppressWarnings("unused")
	private void trySubmit() {
		// Example with three images: states 6, 6, 5 return early; when the last one reaches 6 the
		// next call submits, while any 7 blocks submission.
		boolean isError = false;
		if (isHaveRecord) {
			if (voiceState == 5) {
				return;
			}

			if (voiceState == 7) {
				isError = true;
			}
		}

		// Returns at the first entry still at 5, even if an entry at 7 was already seen.
		for (String key : stateMap.keySet()) {
			if (stateMap.get(key).equals(5)) {
				return;
			}

			if (stateMap.get(key).equals(7)) {
				isError = true;
			}
		}

		// isSubmitting lets addFindSubmit run only once per commitImage round, because several
		// uploads can finish and call this.
		if (!isError && !isSubmitting) {
			isSubmitting = true;
			addFindSubmit();
		}
	}
	private boolean isSubmitting;
	/**
	 * addFindSubmit declares its own local strurls, so this field is not what gets sent.
	 */
	String strurls = "";
	private int clubPermissionValue;
	private int clubTypeValue;
	/**
	 * 添加数据到服务器
	 */
	private void addFindSubmit() {
		if (AppConfig.getUserInfo() != null) {
			StringBuffer imgLoc=new StringBuffer("");
			// Joins the URLs with commas in HashMap order, not picture order; e.g. "u1,u2," loses
			// its trailing comma below to become "u1,u2".
			for (String key : netUrls.keySet()) 
				imgLoc.append(netUrls.get(key)+",");
			
			String strurls;
			// Text is required only when no video was added.
			if ("".equals(uploadVideopsth) && "".equals(content_str)) {
				showMsgDialog("提示", "活动内容不能为空", new BaseCallBack() {
					@Override
					public void callBack() {
					}				});
				return;
			}else {
				if (imgLoc.length() > 0) {
					strurls = imgLoc.toString().substring(0,imgLoc.length() - 1);
				}else {
					strurls = imgLoc.toString();
				}
			}
			Map<String, Object> params = new HashMap<String, Object>();
			// onClick refuses to submit without loc, so the 0 fallbacks apply only if loc changes
			// afterwards.
			params.put("provinceId", loc != null ? loc.getParent_id(): 0);
			params.put("cityId", loc != null ? loc.getDist_id(): 0);
			params.put("createrId", AppConfig.getUserInfo().getUser_id());
			params.put("createrType", 2);
			params.put("title", hd_title_str);
			params.put("type", clubTypeValue);
			params.put("permission", clubPermissionValue);
			params.put("content", content_str);
			params.put("coverImg",strurls);
			params.put("videoUrl", uploadVideopsth);
			params.put("contact", "");
			params.put("stdate", start_date);
			params.put("enddate", "");
			params.put("actDday", actDdays);
			params.put("imgWidth", imgWidth);
			params.put("imgHeight",imgHeight);
			params.put("videoWidth",videoWidth);
			params.put("videoHeight",videoHeight);

			// A success needs both code 0 and resultCode "0"; then the first resultList entry
			// supplies the new activity's fields, the details screen opens, a local record is
			// added and this screen finishes.
			getResultByWebServiceNoCache("hwq", "addActivity", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
						if (baseJson.getResultCode().equals("0")) {				
							JSONObject jsonObject = JSON.parseObject(result.getMsg());
							String resultList = jsonObject.getString("resultList");
							JSONArray jsonArray = JSON.parseArray(resultList);
							String act_id  =  jsonArray.getJSONObject(0).getString("act_id");
							long act_ids = Long.parseLong(act_id);
							String act_title = jsonArray.getJSONObject(0).getString("act_title");
							String act_cover = jsonArray.getJSONObject(0).getString("act_cover");
							String act_stdate = jsonArray.getJSONObject(0).getString("act_stdate");
							String city_id = jsonArray.getJSONObject(0).getString("city_id");
							String group_id = jsonArray.getJSONObject(0).getString("group_id");
							String act_day = jsonArray.getJSONObject(0).getString("act_day");
							Intent  intent = new Intent(mContext,QuWanDetailsActivity.class);
							intent.putExtra("act_id", act_ids);
							startActivity(intent);
							int cityId = 0;
							int actDay = 0;
							// A missing or empty city_id or act_day is stored as 0 instead of
							// being parsed.
							if (city_id != null && !"".equals(city_id)) {
								cityId = Integer.parseInt(city_id);
							}
							if (act_day != null && !"".equals(act_day)) {
								actDay = Integer.parseInt(act_day);
							}
							MyAtcivityBean myAtcivityBean = new MyAtcivityBean();
							myAtcivityBean.act_id  = act_ids;
							myAtcivityBean.act_title = act_title;
							myAtcivityBean.act_day = actDay;
							myAtcivityBean.act_cover = act_cover;
							myAtcivityBean.user_id = AppConfig.getUserInfo().getUser_id();
							myAtcivityBean.act_stdate = act_stdate;
							myAtcivityBean.city_id = cityId;
							myAtcivityBean.group_id = group_id;
							MyActivityDAO.getInstance().add(myAtcivityBean);
							finish();
						}else {
							T.showShort(mContext,baseJson.getMessage() );
						}
						closeDialog();
					} else {
						closeDialog();
						T.showShort(mContext, result.getMsg());
					}	
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		// Message 1 tries to submit; message 2 asks whether to retry, and retrying calls
		// commitImage, which uploads again only the images that have no URL.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				trySubmit();
				break;
			case 2:
				showConfirmDialog("提示", "图片上传失败!是否重新上传", new BaseCallBack() {
					@Override
					public void callBack() {
						commitImage();
					}
				});
				break;
			}
		};
	};


	private void commitImage() {
		// At least one image is required before anything is uploaded or submitted.
		if (nativePaths.size() == 0) {
			showMsgDialog("提示", "请选择上传图片！", null);
		} else {
			showProgressDialog("数据提交中。。");
			// Cleared so this round may submit once; trySubmit sets it again.
			isSubmitting = false;
			if (NetUtils.isNetworkConnected(this)) {
				boolean isUpdate = true;
				// isUpdate stays true only if every image already has a URL; then trySubmit runs
				// at once and the loop below starts no uploads.
				for (String path : nativePaths) {
					String url = netUrls.get(path);
					if (!TextUtils.isEmpty(url)) {
						continue;
					} else {
						isUpdate = false;
						break;
					}
				}

				if (isUpdate) {
					trySubmit();
				}

				// Starts an upload for every image without a URL, including those left at 7 by an
				// earlier failure.
				if (nativePaths.size() > 0) {
					for (int i = 0; i < nativePaths.size(); i++) {
						String url = netUrls.get(nativePaths.get(i));
						if (!TextUtils.isEmpty(url)) {
							continue;
						} else {
							uploadFileByIndex(i);
						}
					}
				}
			} else {
				closeDialog();
				T.showToastMsgText(this, "无网络");
			}
		}
	}
	
	/**
	 * Set by the first onDateSet after each show and cleared before the next show, so extra
	 * callbacks for the same show are ignored.
	 */
	boolean mFired;

	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if(!mFired){
			mFired = true;
			// Converts today, the chosen day and the limit from DateUtil.getNextDayTo30 to longs;
			// the chosen date is accepted only if it lies between today and that limit, both ends
			// included.
			Calendar instance = Calendar.getInstance();
			instance.set(year, monthOfYear, dayOfMonth);
			String nowdate = DateUtil.getCurrentTime("yyyy-MM-dd");
			long nowtime = DateUtil.getdatelong(nowdate);//系统当前时间
			long start_times = DateUtil.getdatelong(AppConstant.sdf_calender.format(instance.getTime()));//活动开始时间
			long data_nextmonth = DateUtil.getNextDayTo30(nowdate);
			
			// An out-of-range date leaves the previous text unchanged and shows one of the two
			// messages below.
			if (nowtime <= start_times && start_times <= data_nextmonth) {
				start_date_id.setText(AppConstant.sdf_calender.format(instance.getTime()));
			}
			if (start_times > data_nextmonth) {
				showMsgDialog("提示", "活动开始时间请在一个月之内!", null);
			}
			if (nowtime > start_times) {
				showMsgDialog("提示", "开始时间必须大于当前时间!", null);
			}
		}
	}
}
