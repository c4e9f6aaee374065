/*
 * Collects the fields for publishing an outdoor route: title, start date, start city, day count,
 * category, a required cover image and an optional video. Submitting first checks the fields, then
 * `commitImage` uploads the cover through `OSSHelper`. The upload callback posts message 1 or 2 to
 * `mHandler`. Message 1 makes `addFindSubmit` send the form to the web service; message 2 offers
 * to retry the upload. Picker screens, dialogs and the location callback fill shared fields such
 * as `loc`, `actDdays`, `clubTypeValue`, `fm_img_path`, `fm_upload_img_path` and
 * `uploadVideopsth`, and the submit step reads them all. On success the returned activity is saved
 * locally and the screen finishes.
 */
package com.welrovio.quhuwai.activity.actdetail;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *@说明 发布活动
 */
public class PublishActivityActivity extends SelectImageActivity implements View.OnClickListener{
	private Context mContext;
	private RelativeLayout hdfl_re_id;
	private TextView hdfl_tx;
	private TextView start_date_id;
	private EditText hd_title_tx;
	private RelativeLayout hdts_title;
	private TextView hdts_title_tx;
	private Button actionbar_right;
	private DatePickerDialog datePickerDialog;
	private DatePickerDialog enddatePickerDialog;
	/**
	 * Local path of the compressed cover written by `addAccredit`. `commitImage` refuses to submit
	 * while it is null or empty, and the delete-confirm action clears it.
	 */
	private String fm_img_path;
	/**
	 * Remote cover path set by the upload callback when it returns a non-null result, and sent as
	 * `act_cover`.
	 */
	private String fm_upload_img_path;
	/**
	 * Image size reported by the upload callback, sent as `img_width` and `img_height`.
	 */
	private int fm_width;
	private int fm_height;
	private String hd_title_str;
	private RelativeLayout quhuwai_image_gv;
	/**
	 * Filled only on submit, from the date label, and reformatted by `DateUtil` when that label is
	 * not empty.
	 */
	private String start_date;
	/**
	 * Request code passed to `selectImage` and matched in `onActivityResult` to route the picked
	 * file to `addAccredit`.
	 */
	public final int SELECT_IMAGE = 2645648;
	/**
	 * Request code for the city screen; its result replaces `loc`.
	 */
	public final int REQ_CHOOSE_CITY = 4097;
	private ImageButton delete_img;
	private ImageView add_img;
	private ImageView default_img;
	private LinearLayout jihedi;
	private TextView  jihedi_text;
	private LayoutInflater inflater;
	/**
	 * Start location. While it is null, submission is blocked. At submit it supplies `parent_id`
	 * and `dist_id` as `province_id` and `city_id`.
	 */
	private MyLocation loc;
	private RelativeLayout ship_re;//视频
	/**
	 * Value of the "path" extra from the video screen, sent as `act_video`. It stays empty when no
	 * video was chosen or after the video is removed.
	 */
	private String uploadVideopsth = "";
	/**
	 * A single retriever created in `onCreate` and reused to grab a preview frame for each chosen
	 * video.
	 */
	private MediaMetadataRetriever media;
	private RelativeLayout relative;
	private VideoView videoView;
	private ImageButton zm_logo_item_close;
	private ImageView video_default_img;
	/**
	 * Local video file, used for playback, size probing and the existence check in `deleteFile`.
	 */
	private String localpath;
	/**
	 * Filled by `getMediaInfo` from the video track and sent as `video_width` and `video_height`.
	 * Both stay 0 until a video with a video track is read.
	 */
	private int videoWidth;
	private int videoHeight;
	private ImageView img_start;
	/**
	 * Category code from 1 to 8, set by the category dialog. It stays 0 until a label in that
	 * dialog is picked.
	 */
	private int clubTypeValue;
	boolean endFired;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wz_qk_2);
        // Created once so every video result reuses the same retriever.
        media = new MediaMetadataRetriever();
        mContext = this;
        jihedi = (LinearLayout) findViewById(R.id.jihedi);
        jihedi_text = (TextView) findViewById(R.id.jihedi_text);
        jihedi.setOnClickListener(this);
        // Location is requested at creation so the start city can be filled before the user opens
        // the city screen.
        lo();
        hd_title_tx = (EditText) findViewById(R.id.hd_title_tx);
        hd_title_tx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        start_date_id = (TextView) findViewById(R.id.start_date_id);
        start_date_id.setOnClickListener(this);
        
        quhuwai_image_gv = (RelativeLayout) findViewById(R.id.quhuwai_image_gv);
        quhuwai_image_gv.setOnClickListener(this);
        delete_img = (ImageButton) findViewById(R.id.delete_img);
        delete_img.setOnClickListener(this);
        add_img = (ImageView) findViewById(R.id.add_img);
        default_img = (ImageView) findViewById(R.id.default_img);
        
        hdts_title_tx = (TextView) findViewById(R.id.hdts_title_tx);
        
        hdfl_re_id = (RelativeLayout) findViewById(R.id.hdfl_re_id);
        hdfl_tx = (TextView) findViewById(R.id.hdfl_tx);
        hdfl_re_id.setOnClickListener(this);
        
        actionbar_right = (Button) findViewById(R.id.actionbar_right);
        actionbar_right.setOnClickListener(this);
        
        //****视频*****************************************
        img_start = (ImageView) findViewById(R.id.img_start);
        
        relative = (RelativeLayout) findViewById(R.id.relative);
        videoView = (VideoView) findViewById(R.id.videoView);
        zm_logo_item_close = (ImageButton) findViewById(R.id.zm_logo_item_close);
        video_default_img = (ImageView) findViewById(R.id.video_default_img);
        zm_logo_item_close.setOnClickListener(this);
        // Tapping the video area toggles playback. Pausing brings back the play icon; starting
        // hides both the poster frame and the icon.
        relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(videoView.isPlaying()){
					videoView.pause();
					img_start.setVisibility(View.VISIBLE);
			     }else{
			    	 videoView.start();//开始播放视频
					 video_default_img.setVisibility(View.GONE);
					 img_start.setVisibility(View.GONE);
			     }
			}
		});
        ship_re = (RelativeLayout) findViewById(R.id.ship_re);
        ship_re.setOnClickListener(this);
        //****视频********************************************
        hdts_title = (RelativeLayout) findViewById(R.id.hdts_title);
        hdts_title.setOnClickListener(this);
    }
    
    /**
     * Builds a `MyLocation` from the fix, then replaces it with the record `LocationDAO` returns
     * for that city name, so `loc` carries the stored ids used at submit. If no record matches,
     * `loc` becomes null and the label shows the failure text, so the city must then be picked by
     * hand.
     */
    public void lo(){
        LocationHelper.instance().getLocation(new LocationCallBack() {
			
			@Override
			public void onSuccess(BDLocation location) {
				loc = new MyLocation();
				loc.setCity(location.getCity());
				loc.setLatitude(location.getLatitude());
				loc.setLongitude(location.getLongitude());
				loc.setAddress(location.getAddrStr());
				jihedi_text.setText(location.getCity());
				String  cityname = location.getCity();
				//根据城市名称查询数据 
				loc = LocationDAO.findByCityName(PublishActivityActivity.this,cityname);
				if(loc==null){
					jihedi_text.setText("城市定位失败!");
				}
				
			}
			
			@Override
			public void onFail(int code) {
				jihedi_text.setText("城市定位失败!");
				
			}
		});
    }
    
	/**
	 * Each branch runs only when the result code is `RESULT_OK`. Branches are matched by request
	 * code: image picker, city screen, and code 2 from the video screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK&& requestCode==SELECT_IMAGE){
			addAccredit(data);
		}
		if(resultCode == RESULT_OK&& requestCode==REQ_CHOOSE_CITY){
			// The city screen returns a serialized `MyLocation` under "city", which overrides any
			// located city.
			loc = (MyLocation) data.getSerializableExtra("city");
			jihedi_text.setText(loc.getCity());
		}
		 // 2 is the request code used when the video area starts `VideoNewActivity`.
		 if(resultCode == RESULT_OK&& requestCode==2){
			if (data != null) {
				// "path" is kept for the upload field, while "localpath" drives playback, size
				// probing and the preview frame.
				String path = data.getStringExtra("path");
				localpath=data.getStringExtra("localpath");
				getMediaInfo(localpath);
				zm_logo_item_close.setVisibility(View.VISIBLE);
				relative.setVisibility(View.VISIBLE);
				video_default_img.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				img_start.setVisibility(View.VISIBLE);
				videoView.setVideoPath(localpath);
			    videoView.requestFocus();
			    uploadVideopsth = path;
				media.setDataSource(localpath);
				// `getFrameAtTime()` with no argument returns a representative frame, shown as a
				// poster until playback starts.
				Bitmap bitmap = media.getFrameAtTime(); // 获得视频帧的Bitmap对象
				video_default_img.setImageBitmap(bitmap);
			 }
		  }
	}
	@SuppressLint("NewApi")
	public void getMediaInfo(String path){
		try {
			MediaExtractor extractor = new MediaExtractor();
			extractor.setDataSource(path);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat eFormat = extractor.getTrackFormat(i);
				String mime = eFormat.getString(MediaFormat.KEY_MIME);
			    if (mime.startsWith("video/")) {
			    	videoWidth = eFormat.getInteger(MediaFormat.KEY_WIDTH); 
			        videoHeight = eFormat.getInteger(MediaFormat.KEY_HEIGHT); 
			    }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the first file in `imageFiles` (held by the parent class). It decodes the file with
	 * 1080 by 1080 as size arguments and rotates it by the angle `BMapUtil` reads from the
	 * picture. It then writes a JPEG into the app image directory under the name "small_" plus the
	 * original file name. Example: ".../DCIM/IMG_1.jpg" becomes "<sd_img_sys>/small_IMG_1.jpg".
	 */
	private void addAccredit(Intent data) {
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (imageFiles.get(0).exists()) {
					String[] paths = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = paths[paths.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath()+"/small_" + filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(),1080, 1080);
					int	degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree,bitmap);
					// Quality 100 keeps the JPEG at its highest setting; any size reduction comes
					// from the decode step.
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,new FileOutputStream(newFileName));
					if(compress){
						fm_img_path = newFileName;//存储图片本地链接地址
						default_img.setImageBitmap(bitmap);
						// The picker area is disabled while a cover exists; deleting the cover
						// turns it back on.
						quhuwai_image_gv.setClickable(false);
						default_img.setVisibility(View.VISIBLE);
						add_img.setVisibility(View.INVISIBLE);
						delete_img.setVisibility(View.VISIBLE);
					}else{
						T.showShort(PublishActivityActivity.this, "图片获取失败、请再试一次");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(PublishActivityActivity.this, "图片获取失败、请再试一次");
			}
		} else {
			T.showShort(PublishActivityActivity.this, "图片获取失败");
		}
	}
	
	
	/***
	 * 点击事件
	 */
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//活动天数
		case R.id.hdts_title:
			// Maps the labels "1天" to "10天" to `actDdays` 1 to 10, and "10天以上" to 11. An unmatched
			// label leaves `actDdays` unchanged but is still shown.
			ChangeAddressDialog  mChangehdts = new ChangeAddressDialog(mContext,"hdts",0);
			mChangehdts.setAddress("1天");
			mChangehdts.show();
			mChangehdts.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				@Override
				public void onClick(String province) {
					if("1天".equals(province)){
						actDdays = 1;
					}else if("2天".equals(province)){
						actDdays = 2;
					}else if("3天".equals(province)){
						actDdays = 3;
					}else if("4天".equals(province)){
						actDdays = 4;
					}else if("5天".equals(province)){
						actDdays = 5;
					}else if("6天".equals(province)){
						actDdays = 6;
					}else if("7天".equals(province)){
						actDdays = 7;
					}else if("8天".equals(province)){
						actDdays = 8;
					}else if("9天".equals(province)){
						actDdays = 9;
					}else if("10天".equals(province)){
						actDdays = 10;
					}else if("10天以上".equals(province)){
						actDdays = 11;
						}
					hdts_title_tx.setText(province);
				    }
			});
			break;
		case R.id.delete_img:
			final ConfirmDialog  dialog = new ConfirmDialog(mContext);
			dialog.setContent("确定删除图片！"); 
			dialog.setButtonText("确定","取消");
			dialog.show();
			dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				
				@Override
				public void onConfirm() {
					// Clears both the local and uploaded cover paths, so a later submit asks for a
					// new cover.
					fm_img_path = "";
					fm_upload_img_path = "";
					quhuwai_image_gv.setClickable(true);
					default_img.setVisibility(View.INVISIBLE);
					add_img.setVisibility(View.VISIBLE);
					delete_img.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			break;
		case R.id.jihedi:
			startActivityForResult(new Intent(mContext,SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
         //提交发布
		 case R.id.actionbar_right:
			// Checks run in order: title, date, location, days label, category label. The first
			// failure shows a message and breaks out before any upload.
			hd_title_str  = hd_title_tx.getText().toString().trim();
			start_date = start_date_id.getText().toString().trim();
			if (!StringUtil.isEmpty(start_date)) {
				// A midnight time is appended to the picked date text before `DateUtil` reformats
				// it for the request.
				start_date=DateUtil.formatDateTimeNotime3(start_date+" 00:00");
			}
			if (hd_title_str.isEmpty()) {
				showMsgDialog("提示", "请输入线路标题!", null);
				break;
			}
			if(start_date.isEmpty()){
				showMsgDialog("提示", "请选择开始日期!", null);
				break;
			}
			if(loc==null){
				showMsgDialog("提示", "请选择线路起点!", null);
				break;
			}
			// The check reads the label text rather than `actDdays`, so the default value of 1 is
			// sent only once the label has text.
			if("".equals(hdts_title_tx.getText().toString())){
				showMsgDialog("提示", "请输入线路天数!", null);
				break;
			}
			if(hdfl_tx.getText().toString().isEmpty()){
				showMsgDialog("提示", "请选择线路分类!", null);
				break;
			}
			commitImage();
			break;
		 //开始日期选择
		 case R.id.start_date_id:
			// The dialog is built once, set to today's date from a China-locale Calendar, and
			// reused afterwards. `mFired` is reset before each show so that the next date pick is
			// accepted.
			if (datePickerDialog == null) {
				Time time1 = new Time("GMT+8");
				time1.setToNow();
				int year1 = time1.year;
				int month1 = time1.month;
				int day1 = time1.monthDay;
				
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				calendar.setTime(myDate);
				int year = calendar.get(Calendar.YEAR); //年
				int month = calendar.get(Calendar.MONTH); //月
				int day = calendar.get(Calendar.DAY_OF_MONTH); //日
				datePickerDialog = new DatePickerDialog(this,DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, start_dateSet, year, month, day);
				mFired = false;
			} else {
				mFired = false;
			}
			datePickerDialog.show();
			break;
		 //删除视频
		 case R.id.zm_logo_item_close:
			// On confirm, `deleteFile` hides the video views and clears `uploadVideopsth`, but
			// only if the file at `localpath` still exists.
			ConfirmDialog  confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setContent("确定删除视频！"); 
			confirmDialog.setButtonText("确定","取消");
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
		 case R.id.ship_re:
			    // The video screen is started with source "1" and isupdate 3; its result comes
			    // back under request code 2.
			    Intent intent = new Intent(this, VideoNewActivity.class);
				intent.putExtra("source", "1");
				intent.putExtra("isupdate", 3);
		        startActivityForResult(intent, 2);
			break;
		 case R.id.quhuwai_image_gv:
			 // The picked image returns through `onActivityResult` under `SELECT_IMAGE` and is
			 // processed by `addAccredit`.
			 selectImage(SELECT_IMAGE, 1, 2);
			break;
		 case R.id.hdfl_re_id:
			// 选择分类
			ChangeAddressDialog  mChangehdfl = new ChangeAddressDialog(mContext,"hdfl",0);
			mChangehdfl.setAddress("自驾");
			mChangehdfl.show();
			mChangehdfl.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				 @Override
				public void onClick(String province) {
					// Maps the labels to codes: 其他=1, 自驾=2, 旅行=3, 摄影=4, 拓展=5, 亲子=6, 骑行=7, 登山=8.
					// Any other label leaves `clubTypeValue` unchanged but still fills the label.
					if("其他".equals(province)){
						clubTypeValue = 1;
					}else if("自驾".equals(province)){
						clubTypeValue = 2;
					}else if("旅行".equals(province)){
						clubTypeValue = 3;
					}else if("摄影".equals(province)){
						clubTypeValue = 4;
					}else if("拓展".equals(province)){
						clubTypeValue = 5;
					}else if("亲子".equals(province)){
						clubTypeValue = 6;
					}else if("骑行".equals(province)){
						clubTypeValue = 7;
					}else if("登山".equals(province)){
						clubTypeValue = 8;
					}
					hdfl_tx.setText(province);
				    }
			});
			 break;
		 default:
			break;
		}
	}
	/**
	 * 隐藏视频并清空上传路径
	 */
	public   void deleteFile(File file) {
	    	// If the file is gone, nothing is hidden and `uploadVideopsth` keeps its value.
	    	if (file.exists()) {  
	    		zm_logo_item_close.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				img_start.setVisibility(View.GONE);
				relative.setVisibility(View.GONE);
				video_default_img.setVisibility(View.GONE);
				uploadVideopsth = "";
	    	 }  
	     }
	
	/**
	 *@说明 上传封面图
	 */
	String strurls = "";
	private void uploadFileByIndex() {
		// Both callbacks send a `Message` to `mHandler` instead of touching the UI directly.
		// `what` 1 means uploaded and 2 means failed.
		OSSHelper.instance().uploadImg(fm_img_path, new WzUploadCallBack() {
			public void uploading(long currentSize, long totalSize) {

			}

			@Override
			public void uploadOk(String result, int width,int height) {
				// A null result still posts message 1, so the submit goes ahead with the previous
				// `fm_upload_img_path`.
				if (result != null) {
					fm_upload_img_path = result;
					fm_width = width;
					fm_height = height;
				}
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				// Closes the progress dialog before the retry prompt appears.
				PublishActivityActivity.this.closeDialog();
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 *提交数据
	 */
	int actDdays = 1;
	/**
	 * Runs only when user info is present. A null `loc` sends 0 for both province and city.
	 * `act_key`, `act_enddate`, `act_permission` and `contentJson` are always sent empty. The
	 * service is called by the names "qhw2001" and "func_sub2203" with the submit timeout.
	 */
	private void addFindSubmit() {
		if (AppConfig.getUserInfo() != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", AppConfig.getUserInfo().getUser_id());
			params.put("province_id", (loc != null ? loc.getParent_id() : 0));
			params.put("city_id", (loc != null ? loc.getDist_id() : 0));
			params.put("act_title", hd_title_str);
			params.put("act_key", "");
			params.put("act_cover", fm_upload_img_path);
			
			params.put("img_width", fm_width);
			params.put("img_height", fm_height);
			params.put("act_stdate", start_date);
			params.put("act_enddate", "");
			params.put("act_days", actDdays);
			params.put("act_type", clubTypeValue);
			params.put("act_permission", "");
			params.put("contentJson","");
			params.put("act_video", uploadVideopsth);
			params.put("video_width", videoWidth);
			params.put("video_height", videoHeight);
			getResultByWebServiceNoCache("qhw2001", "func_sub2203", params,com.welrovio.quhuwai.constant.AppConfig.SUBMIT_TIME_OUT,
					new WebServiceCallBack() {
						
						@Override
						public void callBack(Result result) {
							// A `Result` code of 0 means the call went through; the body's
							// `resultCode` of "0" means the activity was accepted. Any other
							// `resultCode` shows the body's message instead.
							if (result.getCode() == 0) {
								BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
								if ("0".equals(baseJson.getResultCode())) {
									JSONObject jsonObject = JSON.parseObject(result.getMsg());
									String resultList = jsonObject.getString("resultList");
									JSONArray jsonArray = JSON.parseArray(resultList);
									// Reads only the first element of `resultList`; its fields
									// become the locally stored `MyAtcivityBean`.
									String act_id = jsonArray.getJSONObject(0).getString("act_id");
									long act_ids = Long.parseLong(act_id);
									String act_title = jsonArray.getJSONObject(0).getString("act_title");
									String act_cover = jsonArray.getJSONObject(0).getString("act_cover");
									String act_stdate = jsonArray.getJSONObject(0).getString("act_stdate");
									String city_id = jsonArray.getJSONObject(0).getString("city_id");
									String group_id = jsonArray.getJSONObject(0).getString("group_id");
									String act_day = jsonArray.getJSONObject(0).getString("act_day");
									int cityId = 0;
									int actDay = 0;
									// An empty or null city or day value becomes 0 rather than
									// being parsed.
									if(city_id!=null&&!"".equals(city_id)){
										cityId = Integer.parseInt(city_id);
									}
									if(act_day!=null&&!"".equals(act_day)){
										actDay = Integer.parseInt(act_day);
									}
									MyAtcivityBean myAtcivityBean = new MyAtcivityBean();
									myAtcivityBean.act_id = act_ids;
									myAtcivityBean.act_title = act_title;
									myAtcivityBean.act_day = actDay;
									myAtcivityBean.act_cover = act_cover;
									myAtcivityBean.user_id = AppConfig.getUserInfo().getUser_id();
									myAtcivityBean.act_stdate = act_stdate;
									myAtcivityBean.city_id = cityId;
									myAtcivityBean.group_id = group_id;
									// The local record is written before `finish()`, so the user's
									// activity list can show it without another server call.
									MyActivityDAO.getInstance().add(myAtcivityBean);
									finish();
								} else {
									T.showShort(mContext,baseJson.getMessage());
								}
								closeDialog();
							} else {
								closeDialog();
								T.showShort(mContext, "连接失败");
							}
						}
					});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addFindSubmit();
				break;
			case 2:
				PublishActivityActivity.this.showConfirmDialog("提示",
						"图片上传失败!是否重新上传",new BaseCallBack() {
							public void callBack() {
								uploadFileByIndex();
							}
						});
				break;
			}
		}
	};

	/**
	 * Set by the first `onDateSet` after each show, so only one date per opening reaches the
	 * label.
	 */
	boolean mFired;
	DatePickerDialog.OnDateSetListener start_dateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year,int month, int dayOfMonth) {
			// 两次回调的问题
			if (!mFired) {
				mFired = true;
				Calendar c = Calendar.getInstance();
				c.set(year, month, dayOfMonth);

				DateUtil.getCurrentTime("yyyy-MM-dd");

				// The label text written here is what the submit step reads back as `start_date`.
				start_date_id.setText(AppConstant.sdf_calender.format(c.getTime()));		
			}

		}
	};
	
	/**
	 * The cover is mandatory. The progress dialog opened here is closed either by the submit
	 * callback or by the upload failure path.
	 */
	private void commitImage() {
		if(StringUtil.isEmpty(fm_img_path)){
			T.showToastMsgText(this,"请选择封面图");
		}else{
			showProgressDialog("数据提交中。。");
			uploadFileByIndex();
		}
	}
	
}
