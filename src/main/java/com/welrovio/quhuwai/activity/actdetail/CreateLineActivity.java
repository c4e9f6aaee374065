/*
 * Collects the fields for a new route posting (title, start and sign-up end dates, start city, day
 * count, category, head limit, price, cover image, optional video, and up to nine numbered detail
 * slots that each hold an image and text), checks them, uploads the images and posts everything to
 * a web service. Pressing the action-bar button validates the form and calls commitImage. That
 * uploads the cover through OSSHelper, and mHandler then calls uploadLdFile, which uploads each
 * slot image, fills ld_uploads and, through ld_upload_check, calls addFindSubmit once every slot
 * is marked done. Slot state is shared across postions, loacLdBeans and ld_uploads, all keyed by
 * slot number 1 to 9. pl_pos remembers which slot a pending camera or album result belongs to.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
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
import com.welrovio.quhuwai.bean.jsonObj.LdBean;
import com.welrovio.quhuwai.bean.jsonObj.LoaclostLdBean;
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
import com.welrovio.quhuwai.util.SortComparator;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.AddAndSubText;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.views.picview.PictureViewActivity;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 创建活动
 */
public class CreateLineActivity extends SelectImageActivity implements View.OnClickListener {

	private Button actionbar_right;
	private EditText hd_title_tx;
	private EditText et_text1;
	private EditText et_text2;
	private EditText et_text3;
	private EditText et_text4;
	private EditText et_text5;
	private EditText et_text6;
	private EditText et_text7;
	private EditText et_text8;
	private EditText et_text9;
	private EditText et_nitoce;
	private EditText content_tx;
	private EditText price;
	private EditText contact_information;
	/**
	 * Read from the title box only when the submit button is pressed; addFindSubmit sends it as
	 * act_title.
	 */
	private String hd_title_str;
	/**
	 * Holds the picker text until submit, then the DateUtil.formatDateTimeNotime3 result of that
	 * text with " 00:00" appended; this converted value is what the server receives.
	 */
	private String start_date;
	private String end_date;
	private String content_str;
	private String contactInformation;
	/**
	 * Local path of the compressed cover JPEG written by addAccredit; commitImage refuses to start
	 * uploading while it is null or empty, and the cover-delete confirmation resets it to "".
	 */
	private String fm_img_path;
	/**
	 * Start city, taken from the LocationDAO lookup in lo() or from SelectLocationActivity; submit
	 * is blocked while it is null, and addFindSubmit reads parent_id and dist_id from it as the
	 * province and city ids.
	 */
	private MyLocation loc;
	private TextView start_date_id;
	private TextView end_date_id;
	private ImageView default_img;
	private ImageButton delete_img;
	private ImageView add_img;
	private ImageView img_start;
	private RelativeLayout relative;
	private RelativeLayout hdfl_re_id;
	private TextView hdfl_tx;
	private TextView jihedi_text;
	private RelativeLayout ship_re;
	private RelativeLayout hdts_title;
	private LinearLayout jihedi;
	private TextView hdts_title_tx;
	private ImageButton zm_logo_item_close;
	private VideoView videoView;
	private ImageView video_default_img;
	private LinearLayout linearLayout1;
	private DatePickerDialog datePickerDialog;
	private DatePickerDialog enddatePickerDialog;
	/**
	 * Category code set by the category dialog: the eight labels map to 1 through 8 in the order
	 * they are tested; it stays 0 until a listed label is picked.
	 */
	private int clubTypeValue;
	String strurls = "";
	private AddAndSubText samrtText;
	private RelativeLayout quhuwai_image_gv;
	/**
	 * Path string returned by VideoNewActivity for the main video and sent as act_video; "" means
	 * no video, and deleteFile puts it back to "".
	 */
	private String uploadVideopsth = "";
	/**
	 * Remote cover address returned by the cover upload; sent as act_cover.
	 */
	private String fm_upload_img_path;
	/**
	 * Local file of the main video, used for the preview, the first-frame thumbnail, the dimension
	 * probe in getMediaInfo and the existence check in deleteFile.
	 */
	private String localpath;
	/**
	 * One retriever created in onCreate and reused for every first-frame grab, both for the main
	 * video and for slot videos.
	 */
	private MediaMetadataRetriever media;
	/**
	 * Set by getMediaInfo from the video track; stays 0 when no video was chosen or the probe
	 * failed, and is sent as video_width.
	 */
	private int videoWidth;
	private int videoHeight;
	private int fm_width;
	private int fm_height;
	/**
	 * Day count sent as act_days: 1 to 10 from the matching labels and 11 for the open-ended
	 * label; starts at 1.
	 */
	int actDdays = 1;
	/**
	 * Completion flag for slot uploads: set true after each slot finishes and cleared by
	 * ld_upload_check whenever any slot is still pending, so addFindSubmit runs only when it
	 * survives the check.
	 */
	private boolean isupload;
	/**
	 * Payload records, one per visible slot, carrying the remote image address, size and text;
	 * addFindSubmit serializes them into contentJson.
	 */
	private List<LdBean> ld_uploads;
	/**
	 * Local records, one per visible slot, holding the compressed image path in fp_img and, in
	 * state, whether the slot has finished uploading.
	 */
	private List<LoaclostLdBean> loacLdBeans;
	private LinearLayout add_item_img;
	private LayoutInflater inflater;
	/**
	 * Each of the nine slot views is inflated once in initXCVieww and reused: addLdView attaches
	 * it and the close button detaches it, so old content survives until addLdView resets it.
	 */
	private View item1;
	private View item2;
	private View item3;
	private View item4;
	private View item5;
	private View item6;
	private View item7;
	private View item8;
	private View item9;
	private TextView ld_clean_del;
	private ImageView ld_del_btn;
	private ImageView img1;
	private Button imgBtn1;
	private ImageView img2;
	private Button imgBtn2;
	private ImageView img3;
	private Button imgBtn3;
	private ImageView img4;
	private Button imgBtn4;
	private ImageView img5;
	private Button imgBtn5;
	private ImageView img6;
	private Button imgBtn6;
	private ImageView img7;
	private Button imgBtn7;
	private ImageView img8;
	private Button imgBtn8;
	private ImageView img9;
	private Button imgBtn9;
	private ImageView img_c1;
	private ImageView img_c2;
	private ImageView img_c3;
	private ImageView img_c4;
	private ImageView img_c5;
	private ImageView img_c6;
	private ImageView img_c7;
	private ImageView img_c8;
	private ImageView img_c9;
	/**
	 * Slot number (1 to 9) that the next camera or album result is written to; set before the
	 * picker is launched because the result arrives in a separate callback.
	 */
	private int pl_pos;
	/**
	 * Slot numbers currently shown; size 9 hides the add button, size 0 hides the delete-mode
	 * controls, and add always takes the lowest number not in this list.
	 */
	private List<Integer> postions;
	/**
	 * Files from the last camera or album pick for a slot; only element 0 is processed by
	 * ld_addAccredit.
	 */
	public ArrayList<File> ld_imageFiles;
	private LinearLayout layout;
	/**
	 * Request code for the cover picker started by selectImage; its result is handled by
	 * addAccredit.
	 */
	public final int SELECT_IMAGE = 2645648;
	/**
	 * Request code 4097 for SelectLocationActivity; the chosen city comes back in the "city"
	 * extra.
	 */
	public final int REQ_CHOOSE_CITY = 0x1001;
	private Context mContext;
	
	/**
	 * Passed as both album limits so the album returns at most one image per slot.
	 */
	private int LD_FX_MAX_IMAGE_SIZE = 1;
	/**
	 * Request codes for the slot camera (80) and album (88); they must stay distinct from 2, 6, 7
	 * and the other codes checked in onActivityResult.
	 */
	public final int LD_SELECT_CAMERA = 80;
	public final int LD_SELECT_ALBUM = 88;
	/**
	 * Candidate slot numbers scanned from the lowest by the add button.
	 */
	private int[] max = {1,2,3,4,5,6,7,8,9};
	
	

	/**
	 * Only the superclass state is saved; slot lists, pl_pos and the chosen paths are not written
	 * to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the form; the three slot lists and pl_pos are created before initXCVieww and before
	 * any listener can fire, because every slot handler reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qk_1);
		isupload = false;
		ld_uploads = new ArrayList<LdBean>();
		postions = new ArrayList<Integer>();//记录已占位置
		loacLdBeans = new ArrayList<LoaclostLdBean>();
		pl_pos = 0;
		// A single MediaMetadataRetriever serves every later thumbnail; each use calls
		// setDataSource again first.
		media = new MediaMetadataRetriever();
		mContext = this;
		
		jihedi = (LinearLayout) findViewById(R.id.jihedi);
		jihedi_text = (TextView) findViewById(R.id.jihedi_text);
		jihedi.setOnClickListener(this);
		// Starts the location request at once, so the start-city label shows either the detected
		// city or the failure text before the user reaches it.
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
		et_nitoce = (EditText) findViewById(R.id.et_nitoce);
		start_date_id = (TextView) findViewById(R.id.start_date_id);
		start_date_id.setOnClickListener(this);
		end_date_id = (TextView) findViewById(R.id.end_date_id);
		end_date_id.setOnClickListener(this);
		quhuwai_image_gv = (RelativeLayout) findViewById(R.id.quhuwai_image_gv);
		quhuwai_image_gv.setOnClickListener(this);
		delete_img = (ImageButton) findViewById(R.id.delete_img);
		delete_img.setOnClickListener(this);
		add_img = (ImageView) findViewById(R.id.add_img);
		default_img = (ImageView) findViewById(R.id.default_img);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		price = (EditText) findViewById(R.id.price);
		contact_information = (EditText) findViewById(R.id.contact_information);
		samrtText = (AddAndSubText) findViewById(R.id.samrtText);
		// Both callbacks only log; the head limit itself is read from samrtText's text at submit
		// and parsed as an integer.
		samrtText.setAddOrSubListener(new AddAndSubText.AddOrSubListener() {
					
					@Override
					public void onSub() {
						Log.e("sub", "------------------------");
					}
					
					@Override
					public void onAdd() {
						Log.e("add", "+++++++++++++++++++++++++");
					}
				});
		hdts_title_tx = (TextView) findViewById(R.id.hdts_title_tx);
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
		// Tapping the preview toggles playback; the first-frame image is hidden once playback
		// starts so it doesn't cover the video, and the play icon comes back on pause.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// Inflates the nine slot views and wires their listeners; no slot is attached yet, slots
		// appear only through the add button and addLdView.
		initXCVieww();
		ld_del_btn = (ImageView) findViewById(R.id.ld_del_btn);
		ld_clean_del = (TextView) findViewById(R.id.ld_clean_del);
		ld_del_btn.setOnClickListener(this);
		ld_clean_del.setOnClickListener(this);
		
		// postions is always empty at this point, so the delete and finish-delete controls start
		// hidden.
		if(postions.size()==0){
			ld_del_btn.setVisibility(View.GONE);
			ld_clean_del.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Inflates nine copies of one item layout and keeps their views. Tapping a slot's placeholder
	 * opens the source dialog for that slot, the close button detaches the view and calls
	 * deleteView, and tapping the preview opens PictureViewActivity with request code 7. The add
	 * button calls addLdView with the lowest free number.
	 */
	public void initXCVieww() {
		inflater = LayoutInflater.from(this);
		layout = (LinearLayout) findViewById(R.id.m_listView1);
		// Inflated with a null parent so the item stays detached until addLdView adds it to
		// layout.
		item1 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img1 = (ImageView) item1.findViewById(R.id.create_item_img);
		imgBtn1 = (Button) item1.findViewById(R.id.create_item_close);
		img_c1 = (ImageView) item1.findViewById(R.id.img_item);
		et_text1 = (EditText) item1.findViewById(R.id.et_text);
		item2 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img2 = (ImageView) item2.findViewById(R.id.create_item_img);
		imgBtn2 = (Button) item2.findViewById(R.id.create_item_close);
		img_c2 = (ImageView) item2.findViewById(R.id.img_item);
		et_text2 = (EditText) item2.findViewById(R.id.et_text);
		item3 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img3 = (ImageView) item3.findViewById(R.id.create_item_img);
		imgBtn3 = (Button) item3.findViewById(R.id.create_item_close);
		img_c3 = (ImageView) item3.findViewById(R.id.img_item);
		et_text3 = (EditText) item3.findViewById(R.id.et_text);
		item4 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img4 = (ImageView) item4.findViewById(R.id.create_item_img);
		imgBtn4 = (Button) item4.findViewById(R.id.create_item_close);
		img_c4 = (ImageView) item4.findViewById(R.id.img_item);
		et_text4 = (EditText) item4.findViewById(R.id.et_text);
		item5 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img5 = (ImageView) item5.findViewById(R.id.create_item_img);
		imgBtn5 = (Button) item5.findViewById(R.id.create_item_close);
		img_c5 = (ImageView) item5.findViewById(R.id.img_item);
		et_text5 = (EditText) item5.findViewById(R.id.et_text);
		item6 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img6 = (ImageView) item6.findViewById(R.id.create_item_img);
		imgBtn6 = (Button) item6.findViewById(R.id.create_item_close);
		img_c6 = (ImageView) item6.findViewById(R.id.img_item);
		et_text6 = (EditText) item6.findViewById(R.id.et_text);
		item7 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img7 = (ImageView) item7.findViewById(R.id.create_item_img);
		imgBtn7 = (Button) item7.findViewById(R.id.create_item_close);
		img_c7 = (ImageView) item7.findViewById(R.id.img_item);
		et_text7 = (EditText) item7.findViewById(R.id.et_text);
		item8 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img8 = (ImageView) item8.findViewById(R.id.create_item_img);
		imgBtn8 = (Button) item8.findViewById(R.id.create_item_close);
		img_c8 = (ImageView) item8.findViewById(R.id.img_item);
		et_text8 = (EditText) item8.findViewById(R.id.et_text);
		item9 = inflater.inflate(R.layout.create_custom_photo_item, null);
		img9 = (ImageView) item9.findViewById(R.id.create_item_img);
		imgBtn9 = (Button) item9.findViewById(R.id.create_item_close);
		img_c9 = (ImageView) item9.findViewById(R.id.img_item);
		et_text9 = (EditText) item9.findViewById(R.id.et_text);
		add_item_img = (LinearLayout) findViewById(R.id.add_item_img);
		
		// Scans max in order and adds the first number missing from postions; for example with
		// postions {1, 2, 4} it adds slot 3, and with all nine present the loop finds nothing.
		add_item_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加
				for(int i=0;i<max.length;i++){//从小开始
					if(!postions.contains(max[i])){
						addLdView(max[i]);
						break;
					}
				}
			}
		});
		
		// Called here while postions is still empty.
		SortComparator.comparePoints(postions);
		
		// Each placeholder passes its fixed slot number, which setImgOrVideo stores in pl_pos for
		// the picker result.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImgOrVideo(1);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setImgOrVideo(2);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImgOrVideo(3);
			}
		});
		img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setImgOrVideo(4);
			}
		});
		img5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImgOrVideo(5);
			}
		});
		img6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setImgOrVideo(6);
			}
		});
		img7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImgOrVideo(7);
			}
		});
		img8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setImgOrVideo(8);
			}
		});
		img9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImgOrVideo(9);
			}
		});
		// Detaches the view first, then deleteView drops the slot's records from all three lists.
		imgBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item1);
				deleteView(1);
			}
		});
		imgBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item2);
				deleteView(2);
			}
		});
		imgBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item3);
				deleteView(3);
			}
		});
		imgBtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item4);
				deleteView(4);
			}
		});
		imgBtn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item5);
				deleteView(5);
			}
		});
		imgBtn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item6);
				deleteView(6);
			}
		});
		imgBtn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item7);
				deleteView(7);
			}
		});
		imgBtn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item8);
				deleteView(8);
			}
		});
		imgBtn9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(item9);
				deleteView(9);
			}
		});
		img_c1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 1);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==1){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		// Same preview handling as slot 1, looked up and reported with slot number 2.
		img_c2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 2);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==2){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 3);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==3){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 4);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==4){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 5);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==5){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 6);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==6){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 7);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==7){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		img_c8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 8);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==8){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
		// Same preview handling for slot 9; the last matching record wins, though each slot number
		// appears once while addLdView and deleteView keep the lists in step.
		img_c9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PictureViewActivity.class);
				intent.putExtra("index", 9);
				String imagePath = "";
				for(LoaclostLdBean ldBean:loacLdBeans){
					if(ldBean.index==9){
						imagePath = ldBean.fp_img;
					}
				}
				if(!imagePath.equals("")){
					String img = "file://" + imagePath;
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(img);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 1);
					startActivityForResult(intent, 7);
				}
			}
		});
	}
	
	/**
	 * Removes slot index from the local and payload lists and from postions, then updates the add
	 * button and, when no slots remain, leaves delete mode by hiding every close button.
	 */
	public void deleteView(int index){
		// Walks from the end and stops at the first match, since each slot number is present at
		// most once per list.
		for (int i = loacLdBeans.size() - 1; i >= 0; i--) {
			LoaclostLdBean mlBean = loacLdBeans.get(i);
			if (mlBean != null && index == mlBean.index) {
				loacLdBeans.remove(i);
				break;
			}
		}
		for (int j = ld_uploads.size() - 1; j >= 0; j--) {
			LdBean ldBean = ld_uploads.get(j);
			if (ldBean != null && index == ldBean.index) {
				ld_uploads.remove(j);
				break;
			}
		}
		// Wrapped as Integer so List.remove(Object) removes by value; with postions [1, 3],
		// deleting slot 3 removes the value 3, whereas remove(3) would be read as a list position
		// and throw.
		postions.remove(new Integer(index));
		SortComparator.comparePoints(postions);
		SortComparator.compareProject(loacLdBeans);
		SortComparator.compareUploadProject(ld_uploads);
		// Same visibility rule as addLdView: the add button is hidden only when all nine slots are
		// present.
		if(postions.size()==9){
			add_item_img.setVisibility(View.GONE);
		}else{
			add_item_img.setVisibility(View.VISIBLE);
		}
		// With no slots left, delete mode is closed and every close button hidden, so the next
		// added slot starts in normal mode.
		if(postions.size()==0){
			ld_clean_del.setVisibility(View.GONE);
			ld_del_btn.setVisibility(View.GONE);
			imgBtn1.setVisibility(View.GONE);
			imgBtn2.setVisibility(View.GONE);
			imgBtn3.setVisibility(View.GONE);
			imgBtn4.setVisibility(View.GONE);
			imgBtn5.setVisibility(View.GONE);
			imgBtn6.setVisibility(View.GONE);
			imgBtn7.setVisibility(View.GONE);
			imgBtn8.setVisibility(View.GONE);
			imgBtn9.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Attaches the reused view for index, records the number in postions and creates a fresh
	 * record in both slot lists. It then resets the placeholder, preview and text, because a view
	 * removed earlier still carries its old image and text.
	 */
	public void addLdView(int index){
		switch (index) {
		case 1:
			layout.addView(item1);
			postions.add(index);
			LoaclostLdBean ldBean1 = new LoaclostLdBean();
			ldBean1.index =index;
			loacLdBeans.add(ldBean1);
			LdBean locBean1 = new LdBean();
			locBean1.index = index;
			ld_uploads.add(locBean1);
			img1.setVisibility(View.VISIBLE);
			img_c1.setVisibility(View.GONE);
			et_text1.setText("");
			break;
		case 2:
			layout.addView(item2);
			postions.add(index);
			LoaclostLdBean ldBean2 = new LoaclostLdBean();
			ldBean2.index =index;
			loacLdBeans.add(ldBean2);
			LdBean locBean2 = new LdBean();
			locBean2.index = index;
			ld_uploads.add(locBean2);
			img2.setVisibility(View.VISIBLE);
			img_c2.setVisibility(View.GONE);
			et_text2.setText("");
			break;
		case 3:
			layout.addView(item3);
			postions.add(index);
			LoaclostLdBean ldBean3 = new LoaclostLdBean();
			ldBean3.index =index;
			loacLdBeans.add(ldBean3);
			LdBean locBean3 = new LdBean();
			locBean3.index = index;
			ld_uploads.add(locBean3);
			img3.setVisibility(View.VISIBLE);
			img_c3.setVisibility(View.GONE);
			et_text3.setText("");
			break;
		case 4:
			layout.addView(item4);
			postions.add(index);
			LoaclostLdBean ldBean4 = new LoaclostLdBean();
			ldBean4.index =index;
			loacLdBeans.add(ldBean4);
			LdBean locBean4 = new LdBean();
			locBean4.index = index;
			ld_uploads.add(locBean4);
			img4.setVisibility(View.VISIBLE);
			img_c4.setVisibility(View.GONE);
			et_text4.setText("");
			break;
		case 5:
			layout.addView(item5);
			postions.add(index);
			LoaclostLdBean ldBean5 = new LoaclostLdBean();
			ldBean5.index =index;
			loacLdBeans.add(ldBean5);
			LdBean locBean5 = new LdBean();
			locBean5.index = index;
			ld_uploads.add(locBean5);
			img5.setVisibility(View.VISIBLE);
			img_c5.setVisibility(View.GONE);
			et_text5.setText("");
			break;
		case 6:
			layout.addView(item6);
			postions.add(index);
			LoaclostLdBean ldBean6 = new LoaclostLdBean();
			ldBean6.index =index;
			loacLdBeans.add(ldBean6);
			LdBean locBean6 = new LdBean();
			locBean6.index = index;
			ld_uploads.add(locBean6);
			img6.setVisibility(View.VISIBLE);
			img_c6.setVisibility(View.GONE);
			et_text6.setText("");
			break;
		case 7:
			layout.addView(item7);
			postions.add(index);
			LoaclostLdBean ldBean7 = new LoaclostLdBean();
			ldBean7.index =index;
			loacLdBeans.add(ldBean7);
			LdBean locBean7 = new LdBean();
			locBean7.index = index;
			ld_uploads.add(locBean7);
			img7.setVisibility(View.VISIBLE);
			img_c7.setVisibility(View.GONE);
			et_text7.setText("");
			break;
		case 8:
			layout.addView(item8);
			postions.add(index);
			LoaclostLdBean ldBean8 = new LoaclostLdBean();
			ldBean8.index =index;
			loacLdBeans.add(ldBean8);
			LdBean locBean8 = new LdBean();
			locBean8.index = index;
			ld_uploads.add(locBean8);
			img8.setVisibility(View.VISIBLE);
			img_c8.setVisibility(View.GONE);
			et_text8.setText("");
			break;
		case 9:
			layout.addView(item9);
			postions.add(index);
			LoaclostLdBean ldBean9 = new LoaclostLdBean();
			ldBean9.index =index;
			loacLdBeans.add(ldBean9);
			LdBean locBean9 = new LdBean();
			locBean9.index = index;
			ld_uploads.add(locBean9);
			img9.setVisibility(View.VISIBLE);
			img_c9.setVisibility(View.GONE);
			et_text9.setText("");
			break;

		default:
			break;
		}
		// Passes the three lists to SortComparator after each add, the same calls deleteView makes
		// after a removal.
		SortComparator.comparePoints(postions);
		SortComparator.compareProject(loacLdBeans);
		SortComparator.compareUploadProject(ld_uploads);
		// At nine slots every number in max is taken, so the add button is hidden.
		if(postions.size()==9){
			add_item_img.setVisibility(View.GONE);
		}else{
			add_item_img.setVisibility(View.VISIBLE);
		}
		// If delete mode is active (the finish-delete control visible) it is left alone; otherwise
		// the delete button is shown because at least one slot exists.
		if(postions.size() > 0){
			if(ld_clean_del.getVisibility()!=View.VISIBLE){
				ld_del_btn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows a camera or album choice for slot pos. pl_pos is set before the picker starts because
	 * the result comes back through onActivityResult, which has no other way to know the slot.
	 */
	public void setImgOrVideo(final int pos) {
		final SelectDialog selectDialog=new SelectDialog(CreateLineActivity.this);
		selectDialog.setTitle("请选择");
		selectDialog.setItem("拍照","相册");
		selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			
			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					pl_pos = pos;
					Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// A new file under AppConfig.getSd_img() named from AppConstant.sdf of now
					// plus the current milliseconds; the list is replaced so ld_addAccredit reads
					// this file after capture.
					File imageFile = new File(AppConfig.getSd_img(), "/huq_" + AppConstant.sdf.format(new Date()) + "_" + System.currentTimeMillis() + ".jpg");
					ld_imageFiles = new ArrayList<File>();
					ld_imageFiles.add(imageFile);
					// The authority is the package name plus ".fileprovider", which must match the
					// FileProvider declared for the app; the camera writes its output to this Uri.
					Uri imguri = FileProvider.getUriForFile(CreateLineActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, LD_SELECT_CAMERA);
					break;
				case 1://相册
					Intent xcintent = new Intent(mContext, ImageBucketChooseActivity.class);
					// Both limits are 1, so the album returns a single path in the "paths" extra
					// handled under LD_SELECT_ALBUM.
					xcintent.putExtra("can_add_image_size", LD_FX_MAX_IMAGE_SIZE);
					xcintent.putExtra("numbe", LD_FX_MAX_IMAGE_SIZE);
					pl_pos = pos;
					startActivityForResult(xcintent, LD_SELECT_ALBUM);
					break;
				case 2:
					Intent intent = new Intent(mContext,VideoNewActivity.class);
					intent.putExtra("source", "1");
					intent.putExtra("isupdate", 3);
					intent.putExtra("pos", pos);
					startActivityForResult(intent, 6);
					break;
				}
				
			}
		});
	}

	/**
	 * Requests a location from LocationHelper. On success the city name is shown, then loc is
	 * replaced by the LocationDAO record for that name, so only a city found in the local database
	 * counts; when none is found, or on failure, the label shows the failure text and loc is left
	 * null or unset, which blocks submit.
	 */
	public void lo() {
		LocationHelper.instance().getLocation(new LocationCallBack() {
			@Override
			public void onSuccess(BDLocation location) {
				loc = new MyLocation();
				loc.setCity(location.getCity());
				loc.setLatitude(location.getLatitude());
				loc.setLongitude(location.getLongitude());
				loc.setAddress(location.getAddrStr());
				jihedi_text.setText(location.getCity());
				String cityname = location.getCity();
				loc = LocationDAO.findByCityName(CreateLineActivity.this,cityname);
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
	 * Dispatches picker results by request code: cover image, city, main video (2), slot video
	 * (6), slot camera, slot album and the image viewer (7).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cover image picked through selectImage; addAccredit processes the file list held by the
		// parent class.
		if (resultCode == RESULT_OK && requestCode == SELECT_IMAGE) {
			addAccredit(data);
		}
		if (resultCode == RESULT_OK && requestCode == REQ_CHOOSE_CITY) {
			// Reads the chosen city from the "city" extra; data must be non-null here.
			loc = (MyLocation)data.getSerializableExtra("city");
			jihedi_text.setText(loc.getCity());		
		}
		// Main video: "path" is kept for submission and "localpath" drives the dimension probe,
		// the preview and the first-frame thumbnail; getMediaInfo runs first so videoWidth and
		// videoHeight are set before any submit.
		if (resultCode == RESULT_OK && requestCode == 2) {
			if(data!=null){
				String path = data.getStringExtra("path");
				localpath = data.getStringExtra("localpath");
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
				Bitmap bitmap = media.getFrameAtTime();
				video_default_img.setImageBitmap(bitmap);
			}

		}
		// Shows the first frame of the returned slot video in the slot preview named by "pos"; a
		// pos of 0 or outside 1 to 9 matches no case.
		if (resultCode == RESULT_OK && requestCode == 6) {
			if(data!=null){
				String ld_localpath = data.getStringExtra("localpath");
				int pos = data.getIntExtra("pos", 0);
				media.setDataSource(ld_localpath);
				Bitmap bitmap = media.getFrameAtTime();
				switch (pos) {
				case 1:
					img1.setVisibility(View.GONE);
					img_c1.setVisibility(View.VISIBLE);
					img_c1.setImageBitmap(bitmap);
					break;
				case 2:
					img2.setVisibility(View.GONE);
					img_c2.setVisibility(View.VISIBLE);
					img_c2.setImageBitmap(bitmap);
					break;
				case 3:
					img3.setVisibility(View.GONE);
					img_c3.setVisibility(View.VISIBLE);
					img_c3.setImageBitmap(bitmap);
					break;
				case 4:
					img4.setVisibility(View.GONE);
					img_c4.setVisibility(View.VISIBLE);
					img_c4.setImageBitmap(bitmap);
					break;
				case 5:
					img5.setVisibility(View.GONE);
					img_c5.setVisibility(View.VISIBLE);
					img_c5.setImageBitmap(bitmap);
					break;
				case 6:
					img6.setVisibility(View.GONE);
					img_c6.setVisibility(View.VISIBLE);
					img_c6.setImageBitmap(bitmap);
					break;
				case 7:
					img7.setVisibility(View.GONE);
					img_c7.setVisibility(View.VISIBLE);
					img_c7.setImageBitmap(bitmap);
					break;
				case 8:
					img8.setVisibility(View.GONE);
					img_c8.setVisibility(View.VISIBLE);
					img_c8.setImageBitmap(bitmap);
					break;
				case 9:
					img9.setVisibility(View.GONE);
					img_c9.setVisibility(View.VISIBLE);
					img_c9.setImageBitmap(bitmap);
					break;
				}
			}
			
		}
		// The camera branch does not check resultCode; if the target file was not written,
		// ld_addAccredit does nothing because the existence check fails.
		if(requestCode==LD_SELECT_CAMERA){
			ld_addAccredit(LD_SELECT_CAMERA);
		}else if (requestCode == LD_SELECT_ALBUM && data != null) {
			// Rebuilds the file list from the returned paths, skipping null entries; only the
			// first file is processed afterwards.
			ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("paths");
			ld_imageFiles = new ArrayList<File>();
			for (int i = 0; i < list.size(); i++) {
				String filePath = list.get(i);
				if (filePath != null) {
					File imageF = new File(filePath);
					ld_imageFiles.add(imageF);
				}
			}
			ld_addAccredit(LD_SELECT_ALBUM);
		}
		// When PictureViewActivity ends with result code 7, the slot named by "index" loses its
		// local image path and goes back to the placeholder; an index of 0 (extra missing) changes
		// nothing.
		if(requestCode == 7 && resultCode == 7){
			if(data!=null){
				int index = data.getIntExtra("index", 0);
				for (int i = loacLdBeans.size() - 1; i >= 0; i--) {
					LoaclostLdBean mlBean = loacLdBeans.get(i);
					if (mlBean != null && index == mlBean.index) {
						mlBean.fp_img = "";
						break;
					}
				}
				if(index!=0){
					switch (index) {
					case 1:
						img1.setVisibility(View.VISIBLE);
						img_c1.setVisibility(View.GONE);
						break;
					case 2:
						img2.setVisibility(View.VISIBLE);
						img_c2.setVisibility(View.GONE);
						break;
					case 3:
						img3.setVisibility(View.VISIBLE);
						img_c3.setVisibility(View.GONE);
						break;
					case 4:
						img4.setVisibility(View.VISIBLE);
						img_c4.setVisibility(View.GONE);
						break;
					case 5:
						img5.setVisibility(View.VISIBLE);
						img_c5.setVisibility(View.GONE);
						break;
					case 6:
						img6.setVisibility(View.VISIBLE);
						img_c6.setVisibility(View.GONE);
						break;
					case 7:
						img7.setVisibility(View.VISIBLE);
						img_c7.setVisibility(View.GONE);
						break;
					case 8:
						img8.setVisibility(View.VISIBLE);
						img_c8.setVisibility(View.GONE);
						break;
					case 9:
						img9.setVisibility(View.VISIBLE);
						img_c9.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Compresses the first picked file for slot pl_pos. It decodes it within 720x720 bounds,
	 * rotates it by the angle BMapUtil reads from the file, and writes a quality-100 JPEG prefixed
	 * "small_" into AppConfig.getSd_img_sys(). On success it stores that path in the slot's record
	 * and shows the bitmap; otherwise it shows a toast.
	 */
	private void ld_addAccredit(int source) {
		if (ld_imageFiles != null && ld_imageFiles.size() > 0) {
			try {
				if (ld_imageFiles.get(0).exists()) {
					// The file name is the last '/' segment; for example ".../huq_a_1.jpg" becomes
					// "small_huq_a_1.jpg" in the system image directory.
					String[] split = ld_imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/" + "small_" + filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(ld_imageFiles.get(0).getAbsolutePath(),
							720, 720);
					int degree = BMapUtil.readPictureDegree(ld_imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree, bitmap);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(newFileName));
					if (compress) {
						// Only records whose index equals pl_pos get the path; if that slot was
						// removed while the picker was open, no record changes but the preview is
						// still set.
						for (LoaclostLdBean ldBean : loacLdBeans) {
							if (ldBean.index == pl_pos) {
								ldBean.fp_img = newFileName;
							}
						}
						switch (pl_pos) {
						case 1:
							img1.setVisibility(View.GONE);
							img_c1.setVisibility(View.VISIBLE);
							img_c1.setImageBitmap(bitmap);
							break;
						case 2:
							img2.setVisibility(View.GONE);
							img_c2.setVisibility(View.VISIBLE);
							img_c2.setImageBitmap(bitmap);
							break;
						case 3:
							img3.setVisibility(View.GONE);
							img_c3.setVisibility(View.VISIBLE);
							img_c3.setImageBitmap(bitmap);
							break;
						case 4:
							img4.setVisibility(View.GONE);
							img_c4.setVisibility(View.VISIBLE);
							img_c4.setImageBitmap(bitmap);
							break;
						case 5:
							img5.setVisibility(View.GONE);
							img_c5.setVisibility(View.VISIBLE);
							img_c5.setImageBitmap(bitmap);
							break;
						case 6:
							img6.setVisibility(View.GONE);
							img_c6.setVisibility(View.VISIBLE);
							img_c6.setImageBitmap(bitmap);
							break;
						case 7:
							img7.setVisibility(View.GONE);
							img_c7.setVisibility(View.VISIBLE);
							img_c7.setImageBitmap(bitmap);
							break;
						case 8:
							img8.setVisibility(View.GONE);
							img_c8.setVisibility(View.VISIBLE);
							img_c8.setImageBitmap(bitmap);
							break;
						case 9:
							img9.setVisibility(View.GONE);
							img_c9.setVisibility(View.VISIBLE);
							img_c9.setImageBitmap(bitmap);
							break;
						}
					} else {
						T.showShort(this, "图片获取失败、请再试一次");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(mContext, "图片获取失败、请再试一次");
			}

		} else {
			T.showShort(mContext, "图片获取失败");
		}
	}

	/**
	 * Opens the file with MediaExtractor and copies width and height from each track whose MIME
	 * type starts with "video/", so the last video track wins; on IOException the previous values
	 * remain.
	 */
	@SuppressLint("NewApi")
	public void getMediaInfo(String path) {
		try {
			MediaExtractor extractor = new MediaExtractor();
			extractor.setDataSource(path);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat eFormat = extractor.getTrackFormat(i);
				if (eFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
					videoWidth = eFormat.getInteger(MediaFormat.KEY_WIDTH);
					videoHeight = eFormat.getInteger(MediaFormat.KEY_HEIGHT);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cover version of ld_addAccredit: it processes the first file of the parent's imageFiles
	 * within 1080x1080 bounds, stores the result in fm_img_path and swaps the add icon for the
	 * image and delete button. It makes the cover area unclickable so no second cover can be
	 * picked until the current one is deleted.
	 */
	private void addAccredit(Intent data) {
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (imageFiles.get(0).exists()) {
					String[] paths = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = paths[paths.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/" + "small_" + filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(),
							1080, 1080);
					int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
					bitmap = BMapUtil.rotaingImageView(degree, bitmap);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(newFileName));
					if (compress) {
						fm_img_path = newFileName;
						default_img.setImageBitmap(bitmap);
						quhuwai_image_gv.setClickable(false);
						default_img.setVisibility(View.VISIBLE);
						add_img.setVisibility(View.INVISIBLE);
						delete_img.setVisibility(View.VISIBLE);
					} else {
						T.showShort(this, "图片获取失败、请再试一次");
					}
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
	 * Handles every click wired to this activity: submit, pickers, dialogs, deletions and entering
	 * or leaving slot delete mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			hd_title_str = hd_title_tx.getText().toString().trim();
			start_date = start_date_id.getText().toString().trim();
			end_date = end_date_id.getText().toString().trim();
			contactInformation = contact_information.getText().toString().trim();

			// Dates are converted only when present, so an empty field stays "" and fails the
			// checks below.
			if (!StringUtil.isEmpty(start_date)) {
				start_date = DateUtil.formatDateTimeNotime3(start_date + " 00:00");
			}
			if (!StringUtil.isEmpty(end_date)) {
				end_date = DateUtil.formatDateTimeNotime3(end_date + " 00:00");
			}
			content_str = content_tx.getText().toString().trim();
			// 线路标题
			if (hd_title_str.isEmpty()) {
				showMsgDialog("提示", "请输入线路标题!", null);
			}
			// 活动开始日期
			else if (start_date.isEmpty()) {
				showMsgDialog("提示", "请选择开始日期!", null);
			}
			// 报名截止日期
			else if (end_date.isEmpty()) {
				showMsgDialog("提示", "请选择报名截止日期!", null);
			}

			else if (loc==null) {
				showMsgDialog("提示", "请选择线路起点!", null);
			}
			else if("".equals(hdts_title_tx.getText().toString())) {
				showMsgDialog("提示", "请输入线路天数!", null);
			}
			else if (hdfl_tx.getText().toString().isEmpty()) {
				showMsgDialog("提示", "请选择线路分类!", null);
			} else if (Integer.parseInt(samrtText.getText().toString().trim()) <= 0) {
				showMsgDialog("提示", "人数上限至少一个人", null);
			} else if (price.getText().toString().trim().isEmpty()) {
				showMsgDialog("提示", "请输入费用", null);
			} else {
				// Reached only when every check passes; the price is parsed later in
				// addFindSubmit.
				commitImage();
			}

			break;
		case R.id.hdfl_re_id:
			// Category dialog preset to one label; the selected label is shown as typed, and a
			// label outside the eight tested ones leaves clubTypeValue unchanged.
			ChangeAddressDialog mChangehdfl = new ChangeAddressDialog(mContext, 
					"hdfl", 0);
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
		case R.id.quhuwai_image_gv:
			// Starts the parent's image picker for one cover image; the result comes back as
			// SELECT_IMAGE.
			selectImage(SELECT_IMAGE, 1, 1);
			break;
		case R.id.start_date_id:
				// The dialog is built once, with today's date from Calendar, and reused. mFired is
				// cleared before every show so the start listener accepts exactly one onDateSet
				// per showing.
				if (datePickerDialog == null) {
					Time time = new Time("GMT+8");
					time.setToNow();
					int timeYear = time.year;
					int timeMonth = time.month;
					int monthDay = time.monthDay;
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					Date myDate = new Date();
					calendar.setTime(myDate);
					int calendarYear = calendar.get(Calendar.YEAR);
					int calendarMonth = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					datePickerDialog = new DatePickerDialog(this,
							DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, start_dateSet, calendarYear, calendarMonth, day);
					mFired = false;
				} else {
					mFired = false;
				}
				datePickerDialog.show();
			break;
		case R.id.hdts_title:
			// Day-count dialog preset to one day; for example choosing "3天" sets actDdays to 3,
			// and the open-ended label sets 11.
			ChangeAddressDialog mChangehdts = new ChangeAddressDialog(mContext, 
					"hdts", 0);
			mChangehdts.setAddress("1天");
			mChangehdts.show();
			mChangehdts.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				@Override
				public void onClick(String province) {
					if ("1天".equals(province)) {
						actDdays = 1;
					} else if ("2天".equals(province)) {
						actDdays = 2;
					} else if ("3天".equals(province)) {
						actDdays = 3;
					} else if ("4天".equals(province)) {
						actDdays = 4;
					} else if ("5天".equals(province)) {
						actDdays = 5;
					} else if ("6天".equals(province)) {
						actDdays = 6;
					} else if ("7天".equals(province)) {
						actDdays = 7;
					} else if ("8天".equals(province)) {
						actDdays = 8;
					} else if ("9天".equals(province)) {
						actDdays = 9;
					} else if ("10天".equals(province)) {
						actDdays = 10;
					} else if ("10天以上".equals(province)) {
						actDdays = 11;
					}
					
					hdts_title_tx.setText(province);
				}
			});
			break;
		case R.id.jihedi:
			// Opens the city picker; its result replaces whatever lo() found.
			startActivityForResult(new Intent(mContext,
					SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		case R.id.ship_re:
			// Main video picker, answered under request code 2.
			Intent intent = new Intent(this,VideoNewActivity.class);
			intent.putExtra("source", "1");
			intent.putExtra("isupdate", 3);
			startActivityForResult(intent, 2);
			break;
		case R.id.zm_logo_item_close:
			// On confirm, deleteFile hides the video only when the local file still exists.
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
		case R.id.delete_img:// 删除封面图
			// On confirm, clears both the local and the uploaded cover paths, so commitImage will
			// again ask for a cover, and re-enables the cover picker.
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setContent("确定删除图片！");
			dialog.setButtonText("确定", "取消");
			dialog.show();
			dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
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
		case R.id.end_date_id:
				// End-date dialog, built once and reused like the start picker, with endFired
				// reset before each show.
				if (enddatePickerDialog == null) {
					Time time = new Time("GMT+8");
					time.setToNow();
					int timeYear = time.year;
					int timeMonth = time.month;
					int monthDay = time.monthDay;
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					Date myDate = new Date();
					calendar.setTime(myDate);
					int calendarYear = calendar.get(Calendar.YEAR);
					int calendarMonth = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					enddatePickerDialog = new DatePickerDialog(this,
							DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, end_dateSet, calendarYear, calendarMonth, day);
					endFired = false;
				} else {
					endFired = false;
				}
				enddatePickerDialog.show();
			break;
		// Enters delete mode: close buttons appear on all nine items, and those on detached items
		// cannot be seen because their views are not in the layout.
		case R.id.ld_del_btn:
			imgBtn1.setVisibility(View.VISIBLE);
			imgBtn2.setVisibility(View.VISIBLE);
			imgBtn3.setVisibility(View.VISIBLE);
			imgBtn4.setVisibility(View.VISIBLE);
			imgBtn5.setVisibility(View.VISIBLE);
			imgBtn6.setVisibility(View.VISIBLE);
			imgBtn7.setVisibility(View.VISIBLE);
			imgBtn8.setVisibility(View.VISIBLE);
			imgBtn9.setVisibility(View.VISIBLE);
			ld_clean_del.setVisibility(View.VISIBLE);
			ld_del_btn.setVisibility(View.GONE);
			break;
		case R.id.ld_clean_del:
			imgBtn1.setVisibility(View.GONE);
			imgBtn2.setVisibility(View.GONE);
			imgBtn3.setVisibility(View.GONE);
			imgBtn4.setVisibility(View.GONE);
			imgBtn5.setVisibility(View.GONE);
			imgBtn6.setVisibility(View.GONE);
			imgBtn7.setVisibility(View.GONE);
			imgBtn8.setVisibility(View.GONE);
			imgBtn9.setVisibility(View.GONE);
			// Leaving delete mode shows the delete button again only while slots exist.
			if(postions.size()>0){
				ld_del_btn.setVisibility(View.VISIBLE);
				ld_clean_del.setVisibility(View.GONE);
			}else{
				ld_del_btn.setVisibility(View.GONE);
				ld_clean_del.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Hides the video preview and clears uploadVideopsth so no video is submitted; the file stays
	 * on disk, and when it is already missing nothing changes.
	 */
	public void deleteFile(File file) {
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
	 * One-shot guard for end_dateSet, reset each time the end picker is shown.
	 */
	boolean endFired;
	/**
	 * 开始日期：不能晚于当前日期加30天，不能早于当前日期，也不能早于截止报名日期
	 */
	DatePickerDialog.OnDateSetListener start_dateSet = new DatePickerDialog.OnDateSetListener() {
		// Handles the first date reported per showing. It rejects dates beyond today plus 30 days
		// as computed by DateUtil.getNextDayTo30; for example, with today as day 0, day 31 is
		// refused. With no end date set the date must not be before today; with an end date set
		// the start must not be earlier than it.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			if (!mFired) {
				mFired = true;
				Calendar instance = Calendar.getInstance();
				// Only year, month and day are set; the value is formatted with sdf_calender and
				// parsed back with getdatelong, so comparisons use the formatted text.
				instance.set(year, monthOfYear, dayOfMonth);
				// 记录当前日期
				String nowdate = DateUtil.getCurrentTime("yyyy-MM-dd");
				long nowtime = DateUtil.getdatelong(nowdate);
				// 记录选择日期
				long start_times = DateUtil.getdatelong(AppConstant.sdf_calender.format(instance.getTime()));
				// 记录当前日期加30天
				long data_nextmonth = DateUtil.getNextDayTo30(nowdate);
				
				if(start_times > data_nextmonth){
					//开始时间不能大于当前时间加30天
					showMsgDialog("提示", "线路开始时间请在一个月之内!", null);
				}else{
					if(StringUtil.isEmpty(end_date_id.getText().toString().trim())){
						if (nowtime > start_times) {
							showMsgDialog("提示", "开始时间必须大于当前时间!", null);
							
						} else {
							start_date_id.setText(AppConstant.sdf_calender.format(instance.getTime()));
						}
					}else{
						long end_times = DateUtil.getdatelong(end_date_id.getText().toString().trim());
						if(start_times < end_times){
							showMsgDialog("提示", "开始时间必须大于截至时间!", null);
						} else {
							start_date_id.setText(AppConstant.sdf_calender.format(instance.getTime()));
						}
					}
				}
			}
		}
	};
	
	/**
	 * 截止报名日期：必须早于开始日期
	 */
	DatePickerDialog.OnDateSetListener end_dateSet = new DatePickerDialog.OnDateSetListener() {
		// Handles the first date per showing and requires a start date first. The end date is
		// accepted only when strictly earlier than the start, so with start day 10, day 9 is
		// accepted and day 10 refused.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (!endFired) {
				endFired = true;
				Calendar instance = Calendar.getInstance();
				instance.set(year, monthOfYear, dayOfMonth);
				String starttime = start_date_id.getText().toString().trim();
				if(StringUtil.isEmpty(starttime)){
					showMsgDialog("提示", "请先选择开始日期!", null);
				}else{
					long start_times = DateUtil.getdatelong(starttime);
					long end_times = DateUtil.getdatelong(AppConstant.sdf_calender.format(instance.getTime()));
					if(end_times < start_times){
						end_date_id.setText(AppConstant.sdf_calender.format(instance.getTime()));
					}else{
						showMsgDialog("提示", "截止报名日期应该小于开始日期!", null);
					}
				}

			}
		}
	};
	/**
	 * One-shot guard for start_dateSet, reset each time the start picker is shown.
	 */
	boolean mFired;

	/**
	 * Uploads the cover through OSSHelper. Success stores the remote address and size (only when
	 * the result is non-null) and posts message 1; failure closes the progress dialog and posts 2.
	 * Both go through mHandler so the follow-up runs on the thread that created it.
	 */
	private void uploadFileByIndex() {
		OSSHelper.instance().uploadImg(fm_img_path, new WzUploadCallBack() {

			@Override
			public void uploadOk(String result, int width, int height) {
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
				closeDialog();
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}

			@Override
			public void uploading(long currentSize, long totalSize) {}
		});
	}
	/**
	 * Created with the no-argument constructor during activity construction, so messages run on
	 * the main thread: 1 continues with slot uploads, 2 offers a cover-upload retry, 4 offers a
	 * slot-upload retry.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				 uploadLdFile();
				break;
			case 2:
				showConfirmDialog("提示", "图片上传失败!是否重新上传", new BaseCallBack() {
				
					@Override
					public void callBack() {
						uploadFileByIndex();
					}
				});
				break;
			case 3:
				for (LoaclostLdBean ldBean : loacLdBeans) {
					if (!ldBean.state)
						isupload = false;
				}
				if(isupload){
					addFindSubmit();
				}
				break;
			case 4:
				showConfirmDialog("提示", "图片上传失败!是否重新上传", new BaseCallBack() {
				
					@Override
					public void callBack() {
						uploadLdFile();
					}
				});
				break;
			}
		};
	};
	/**
	 * With no slots it submits at once. Otherwise, for each slot, a slot without an image gets a
	 * text-only payload and is marked done, a slot with an image not yet done is uploaded and
	 * filled in on success, and a slot already done only triggers a check. Because every finished
	 * slot calls ld_upload_check, the last one to finish starts the submit, and a retry after
	 * failure skips slots already marked done.
	 */
	private void uploadLdFile() {
		if (loacLdBeans.size() == 0) {
			addFindSubmit();
		} else {
			for (final LoaclostLdBean bean : loacLdBeans) {
				if (StringUtil.isEmpty(bean.fp_img)) {
					for(LdBean ldBean2:ld_uploads){
						if(ldBean2.index == bean.index){
							ldBean2.fp_img = "";
							ldBean2.fp_latitude = "";
							ldBean2.fp_video = "";
							ldBean2.fp_longitude = "";
							ldBean2.fp_tag = "";
							ldBean2.media_height = 0;
							ldBean2.media_width = 0;
							switch (bean.index) {
							case 1:
								ldBean2.fp_content = et_text1.getText().toString().trim();
								break;
							case 2:
								ldBean2.fp_content = et_text2.getText().toString().trim();
								break;
							case 3:
								ldBean2.fp_content = et_text3.getText().toString().trim();
								break;
							case 4:
								ldBean2.fp_content = et_text4.getText().toString().trim();
								break;
							case 5:
								ldBean2.fp_content = et_text5.getText().toString().trim();
								break;
							case 6:
								ldBean2.fp_content = et_text6.getText().toString().trim();
								break;
							case 7:
								ldBean2.fp_content = et_text7.getText().toString().trim();
								break;
							case 8:
								ldBean2.fp_content = et_text8.getText().toString().trim();
								break;
							case 9:
								ldBean2.fp_content = et_text9.getText().toString().trim();
								break;
							}
							// isupload is set true just before the check so it stays true only if
							// no other slot is pending.
							isupload = true;
							bean.state = true;
							ld_upload_check();
						}
					}
				} else {
					if (!bean.state) {
						OSSHelper.instance().uploadImg(bean.fp_img, new WzUploadCallBack() {

							@Override
							public void uploadOk(String result, int width, int height) {
								if (result != null) {
									for (LdBean ldBean : ld_uploads) {
										if (ldBean.index == bean.index) {
											ldBean.fp_img = result;
											ldBean.fp_latitude = "";
											ldBean.fp_video = "";
											ldBean.fp_longitude = "";
											ldBean.fp_tag = "";
											ldBean.media_height = height;
											ldBean.media_width = width;
											switch (bean.index) {
											case 1:
												ldBean.fp_content = et_text1.getText().toString().trim();
												break;
											case 2:
												ldBean.fp_content = et_text2.getText().toString().trim();
												break;
											case 3:
												ldBean.fp_content = et_text3.getText().toString().trim();
												break;
											case 4:
												ldBean.fp_content = et_text4.getText().toString().trim();
												break;
											case 5:
												ldBean.fp_content = et_text5.getText().toString().trim();
												break;
											case 6:
												ldBean.fp_content = et_text6.getText().toString().trim();
												break;
											case 7:
												ldBean.fp_content = et_text7.getText().toString().trim();
												break;
											case 8:
												ldBean.fp_content = et_text8.getText().toString().trim();
												break;
											case 9:
												ldBean.fp_content = et_text9.getText().toString().trim();
												break;
											}
											bean.state = true;
										}
									}
								}
								// Also runs when result is null; in that case the slot's state
								// stays false, so the check clears isupload and nothing is
								// submitted.
								isupload = true;
								ld_upload_check();
							}

							@Override
							public void uploadFailure(String errcode, String errorMsg) {
								// Closes the progress dialog and posts 4, which offers to rerun
								// uploadLdFile.
								closeDialog();
								Message msg = new Message();
								msg.what = 4;
								mHandler.sendMessage(msg);
							}

							@Override
							public void uploading(long currentSize, long totalSize) {}
						});
					} else {
						ld_upload_check();
					}
				}
			}
		}
	}

	/**
	 * Clears isupload if any slot's state is false and calls addFindSubmit only when all are done;
	 * with three slots of which two are done, nothing is submitted.
	 */
	public void ld_upload_check() {
		Iterator<LoaclostLdBean> iter = loacLdBeans.iterator();
		LoaclostLdBean user;
		while (iter.hasNext()) {
			user = iter.next();
			if (!user.state)
				isupload = false;
		}
		if(isupload){
			addFindSubmit();
		}
	}

	/**
	 * Builds the content JSON from the slot payloads, gathers every form value into a parameter
	 * map and posts it to the web service. On success it saves a summary record through
	 * MyActivityDAO and closes the screen; on a service error it marks every slot not done so the
	 * next submit uploads their images again.
	 */
	private void addFindSubmit() {
		// 内容json
		List<LdBean> ld_contents = new ArrayList<LdBean>(ld_uploads);
		// Walks backward so removing an entry does not shift entries still to be visited; a slot
		// with neither text nor image is left out of contentJson.
		for (int j = ld_contents.size() - 1; j >= 0; j--) {
			LdBean ldBean = ld_contents.get(j);
			if (StringUtil.isEmpty(ldBean.fp_content) && StringUtil.isEmpty(ldBean.fp_img)) {
				ld_contents.remove(ldBean);
			}
		}
		String jsonString2 = "";
		// With no remaining entries contentJson is sent as "".
		if (ld_contents.size() > 0) {
			jsonString2 = JSON.toJSONString(ld_contents);
		}

		// Nothing is sent when no user is logged in.
		if (AppConfig.getUserInfo() != null) {
			// The price must be a whole number; text such as "12.5" throws NumberFormatException
			// here, after all uploads have finished.
			int act_cost = Integer.parseInt(price.getText().toString().trim());

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", AppConfig.getUserInfo().getUser_id());//用户Id
			// Both ids fall back to 0 when loc is null.
			params.put("province_id", loc!=null?loc.getParent_id():0);//省份ID
			params.put("city_id", loc!=null?loc.getDist_id():0);//城市ID
			params.put("act_title", hd_title_str);//活动标题
			params.put("act_key", "");//关键字
			params.put("act_cover", fm_upload_img_path);//活动封面地址
			params.put("img_width", fm_width);//活动封面宽度
			params.put("img_height", fm_height);//活动封面高度
			params.put("act_toplimit", samrtText.getText().toString().trim());//人数上限
			params.put("act_cost", act_cost);//线路费用
			params.put("act_stdate", start_date);//开始日期
			params.put("act_enddate", end_date);//截止报名时间
			params.put("act_days", actDdays);//线路天数
			params.put("act_type", clubTypeValue);//线路类型
			params.put("act_permission", "");//权限设置
			params.put("contentJson", jsonString2);//详情
			params.put("act_tips", et_nitoce.getText().toString().trim());//活动提醒
			params.put("act_video", uploadVideopsth);// 线路视频
			params.put("video_width", videoWidth);//视频宽
			params.put("video_height", videoHeight);//视频高
			params.put("act_cost_profile", content_str);//线路费用说明
			params.put("act_contact", contactInformation);//线路联系方式
			getResultByWebServiceNoCache("qhw2001", "func_sub2103", params, AppConfig.SUBMIT_TIME_OUT,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							// A transport-level code of 0 is followed by a second check of
							// resultCode inside the response body.
							if (result.getCode() == 0) {
								// 创建成功后保存到本地并关闭页面
								BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
								if ("0".equals(baseJson.getResultCode())) {
									JSONObject jsonObject = JSON.parseObject(result.getMsg());
									String resultList = jsonObject.getString("resultList");
									JSONArray jsonArray = JSON.parseArray(resultList);
									// Reads the first element of resultList for the new id and
									// summary fields; act_id must be numeric for Long.parseLong.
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
									// Missing or empty city_id and act_day leave 0 in the saved
									// record.
									if(city_id!=null && !"".equals(city_id)){
										cityId = Integer.parseInt(city_id);
									}
									if(act_day!=null && !"".equals(act_day)){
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
									MyActivityDAO.getInstance().add(myAtcivityBean);
									finish();
								} else {
									T.showShort(mContext, baseJson.getMessage());
								}
								closeDialog();
							} else {
								closeDialog();
								// Marks every slot not done so a later submit starts the slot
								// uploads from scratch.
								for (LoaclostLdBean bean : loacLdBeans) {
									bean.state = false;
								}
								T.showShort(mContext, result.getMsg());
							}
						}
					});
		}
	}

	/**
	 * Start of the submit chain: a cover is required and so is a network connection; only then is
	 * the progress dialog shown and the cover upload started, which leads on to the slot uploads
	 * and the final post.
	 */
	private void commitImage() {
		if (!StringUtil.isEmpty(fm_img_path)) {
			if (NetUtils.isNetworkConnected(this)) {
				showProgressDialog("数据提交中。。");
				uploadFileByIndex();
			} else {
				T.showToastMsgText(this, "无网络");
			}
		} else {
			T.showToastMsgText(this, "请选择封面图");
		}
	}
}
