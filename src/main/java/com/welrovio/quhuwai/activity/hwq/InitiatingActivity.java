/*
 * Collects a new outdoor activity's title, initiator, start and end dates, permission, category,
 * phone and content, plus picked images, then validates them, uploads each image and posts the
 * activity to the "huwaiq"/"addActivity" web service. Each picked image is tracked by its local
 * path in nativePaths, with stateMap holding its upload state (5 uploading, 6 done, 7 failed) and
 * netUrls its returned server URL. Every successful upload callback calls trySubmit, which waits
 * while any image is still uploading, then either submits or offers to save a local draft through
 * FindInfoDAO. The initiator list is rebuilt in onStart from a fixed personal entry followed by
 * the user's clubs. Picker dialogs report back through onSaveLocation and onSaveSelectedDate.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.SelectImageActivity;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter.OnAddButtonClickListener;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.MyClubBean;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.FindInfoDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dateview.widget.DateTimeSelectorDialogBuilder;
import com.welrovio.quhuwai.views.dateview.widget.DateTimeSelectorDialogBuilder.OnSaveListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.whereview.MWheelView;
import com.welrovio.quhuwai.views.whereview.widget.QwqFaQiRenDialogBuilder;
import com.welrovio.quhuwai.views.whereview.widget.QwqFaQiRenDialogBuilder.OnSaveLocationLister;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 启动活动  活动发布页面。
 */
public class InitiatingActivity extends SelectImageActivity implements OnClickListener,OnSaveListener, OnSaveLocationLister {
	public static String ANNOUNCE_DYNAMIC_SUCCESS = "ANNOUNCE_DYNAMIC_SUCCESS";
	/**
	 * City taken from QHWservice.currentCity at creation and read again just before submitting;
	 * its parent_id and dist_id are sent as provinceId and cityId.
	 */
	private MyLocation loc;
	private GridViewImageAdapter adapter;// 适配器
	private GridView quhuwai_image_gv;// 展示图片
	/**
	 * Keyed by local image path; the values use the same 5/6/7 codes as voiceState and are written
	 * by uploadFileByIndex.
	 */
	private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();// 状态
	/**
	 * Keyed by local image path; commitImage uploads again only those paths that have no non-empty
	 * entry here.
	 */
	private HashMap<String, String> netUrls = new HashMap<String, String>();// 上传后返回的网络图片地址列表
	/**
	 * Order matches the grid, so the indexes passed to the adapter callbacks index into this list.
	 */
	private ArrayList<String> nativePaths = new ArrayList<String>();// 本地图片地址列表
	private FindInfoNative infoNative;
	/**
	 * Copied from a loaded draft's type in setData and kept across recreation; it is not sent with
	 * the activity.
	 */
	private int selectType = 0;
	private Context mContext;	
	/**
	 * Defaults to -1 when the intent carries no draft id; setData runs only when this is greater
	 * than 0.
	 */
	private long nativeFindId;// 本地主键id。
	private EditText hd_title_tx;
	private TextView fqr_tx,start_date_id,end_date_id;
	private EditText phon_id,content_tx;
	private TextView actionbar_right;
	/**
	 * Trimmed snapshots taken when submit is clicked; addFindSubmit and saveFindToNative read
	 * these rather than the views.
	 */
	private String hd_title_str,fqr_str,start_date,end_date,phon_str,content_str;
	/**
	 * Both date builders are created on first click and reused afterwards, so each keeps its own
	 * listener view id.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilderStart;//日期栏
	private DateTimeSelectorDialogBuilder dialogBuilderEnd;//日期栏
	private View edit_lin_view;
	private RelativeLayout fqr_re_id,hdqx_re_id,hdfl_re_id;
	private LinearLayout faqiren_view;
	private TextView  fqr_view_ok_btn,fqr_view_clean_btn;
	private TextView hdqx_tx,hdfl_tx;
	private MWheelView mWheelView;
	/**
	 * All three builders report to onSaveLocation, which tells them apart by the tag string "fqr",
	 * "hdqx" or "hdfl" given at construction.
	 */
	public QwqFaQiRenDialogBuilder qiRenDialogBuilder,hdqxDialogBuilder,hdflDialogBuilder;
	/**
	 * Current initiator; its type "1" (club) or "2" (personal) decides createrId and createrType
	 * on submit.
	 */
	private MyClubBean myClubBean;
	/**
	 * Parallel to myClubBeans: the name at index i belongs to the bean at index i, so a dialog
	 * index maps straight back to a bean.
	 */
	private List<String> myclobnames=new ArrayList<String>();
	private List<MyClubBean> myClubBeans=new ArrayList<MyClubBean>();
	/**
	 * Shown in the permission dialog; setdalogPermissionValue maps the chosen name to
	 * clubPermissionValue.
	 */
	private String[] hdqxnames={"公开","粉丝参与"};
	/**
	 * Shown in the category dialog; setdalogTypevalue maps the chosen name to clubTypeValue.
	 */
	private String[] hdflnames={"自驾","徒步","骑游","登山","摄影","拓展","校园","亲子","其他"};
	private int clubPermissionValue; //0:公开   1: 粉丝参与
	private int clubTypeValue;     //1：自驾,2：徒步,3：骑游,4：登山,5：摄影,6：拓展,7：校园,8：亲子
	String strurls="";
	
	/**
	 * Read from the "clubid" extra with default 0, which equals the personal entry's club id, so
	 * with no extra the personal initiator is preselected.
	 */
	private long club_id;
	//语音部分。
	private int voiceState;// 5正在提交 6提交成功 7提交失败

	/**
	 * Set only by setData when a draft's voice file still exists; it gates both the saved record
	 * path and the voice check in trySubmit.
	 */
	private boolean isHaveRecord = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("nativePaths", nativePaths);
		outState.putSerializable("netUrls", netUrls);
		outState.putSerializable("stateMap", stateMap);
		outState.putSerializable("infoNative", infoNative);
		outState.putInt("voiceState", voiceState);
		outState.putInt("selectType", selectType);
		outState.putLong("nativeFindId", nativeFindId);
		outState.putBoolean("isHaveRecord", isHaveRecord);
		if (isHaveRecord) {
			outState.putString("record_path", getRecordFlie().getAbsolutePath());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		getMyClubData();//获取我的俱乐部
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiating);
		club_id=getIntent().getLongExtra("clubid", 0);
		mContext=this;
		loc=QHWservice.currentCity;
		hd_title_tx = (EditText) findViewById(R.id.hd_title_tx);
		fqr_tx = (TextView) findViewById(R.id.fqr_tx);
		phon_id = (EditText) findViewById(R.id.phon_id);
		content_tx = (EditText) findViewById(R.id.content_tx);
		content_tx.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		start_date_id = (TextView) findViewById(R.id.start_date_id);
		end_date_id = (TextView) findViewById(R.id.end_date_id);
		start_date_id.setOnClickListener(this);
		end_date_id.setOnClickListener(this);
		
		quhuwai_image_gv = (GridView) findViewById(R.id.quhuwai_image_gv);

		// Read from the intent first and replaced by the saved value when the activity is being
		// recreated.
		nativeFindId = getIntent().getLongExtra("nativeFindId", -1);
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>) savedInstanceState.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>) savedInstanceState.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>) savedInstanceState.getSerializable("stateMap");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
		}
		adapter = new GridViewImageAdapter(this, nativePaths, stateMap, 9);
		quhuwai_image_gv.setAdapter(adapter);
		// A draft is loaded only on a fresh start; after recreation the saved path list is used
		// instead, so draft paths are not added twice.
		if (savedInstanceState == null && nativeFindId > 0) {
			setData();
		}

		adapter.setOnAddButtonClickListener(new OnAddButtonClickListener() {
			@Override
			public void onClick() {
					selectImage(SELECT_IMAGE);// 选择图片的请求码
			}
			@Override
			public void onRetry(int index) {
				uploadFileByIndex(index);
			}
			@Override
			public void onDelete(int index) {
				File file = new File(nativePaths.get(index));
				if (file.exists()) {
					file.delete();
				}
				stateMap.remove(nativePaths.get(index));
				if (netUrls.containsKey(nativePaths.get(index))) {
					netUrls.remove(nativePaths.get(index));
				}
				nativePaths.remove(index);
				adapter.notifyDataSetChanged();

			}
		});
		// 发起人
		faqiren_view = (LinearLayout) findViewById(R.id.faqiren_view);
		fqr_re_id=(RelativeLayout) findViewById(R.id.fqr_re_id);
		fqr_re_id.setOnClickListener(this);
		//活动权限
		hdqx_re_id=(RelativeLayout) findViewById(R.id.hdqx_re_id);
		hdqx_tx = (TextView) findViewById(R.id.hdqx_tx);
		hdqx_re_id.setOnClickListener(this);
		//活动分类
		hdfl_re_id=(RelativeLayout) findViewById(R.id.hdfl_re_id);
		hdfl_tx = (TextView) findViewById(R.id.hdfl_tx);
		hdfl_re_id.setOnClickListener(this);
		fqr_view_ok_btn = (TextView) findViewById(R.id.fqr_view_ok_btn);
		fqr_view_clean_btn = (TextView) findViewById(R.id.fqr_view_clean_btn);
		fqr_view_ok_btn.setOnClickListener(this);
		fqr_view_clean_btn.setOnClickListener(this);
		// The inline initiator panel starts hidden; the initiator is chosen through the dialog
		// opened from fqr_re_id.
		faqiren_view.setVisibility(View.GONE);
		// 提交。
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		
		// Restores the remaining saved fields as well, including the loaded draft, voice state,
		// select type and record flag.
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>) savedInstanceState.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>) savedInstanceState.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>) savedInstanceState.getSerializable("stateMap");
			infoNative =(FindInfoNative) savedInstanceState.getSerializable("infoNative");
			voiceState = savedInstanceState.getInt("voiceState");
			selectType = savedInstanceState.getInt("selectType");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
			isHaveRecord = savedInstanceState.getBoolean("isHaveRecord");
		}
	}
	/**
	 * Builds the initiator list with a personal entry (type "2", club id 0) at index 0 and appends
	 * the server's clubs marked type "1". myClubBean falls back to the personal entry when still
	 * null, so an initiator exists before the server answers.
	 */
	private void getMyClubData(){
		myclobnames.clear();
		myClubBeans.clear();
		MyClubBean personalBean=new MyClubBean();
		personalBean.setClub_name("个人");
		personalBean.setType("2");
		personalBean.setClub_id(0);
		myclobnames.add("个人");
		myClubBeans.add(personalBean);
		if (myClubBean == null) {
			myClubBean=personalBean;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("club", "getMyClub", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Two levels of success: getCode 0 for the call itself and resultCode "0" inside
				// the body; a body with another resultCode changes nothing and shows no message.
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if (baseJson.getResultCode().equals("0")) {
						String resultList = JSON.parseObject(result.getMsg()).getString("resultList");
						List<MyClubBean>  mlistClubBeans = JSON.parseObject(resultList,
								new TypeReference<List<MyClubBean>>() {
								});
						myClubBeans.addAll(mlistClubBeans);
						for (MyClubBean mClubBean:mlistClubBeans) {
							mClubBean.setType("1");
							myclobnames.add(mClubBean.getClub_name());
						}
						// Picks the last entry whose club id equals club_id, falling back to index
						// 0; for example club_id 0 selects the personal entry, and a club matching
						// the third entry selects index 2.
						int index = 0;
						for (int i = 0; i <myClubBeans.size(); i++) {
							if (myClubBeans.get(i).getClub_id()==club_id) {
								index = i;
							}
						}
						myClubBean=myClubBeans.get(index);
						fqr_tx.setText(myClubBeans.get(index).getClub_name());
					}
				
				} else {
					T.showShort(mContext, result.getMsg());
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SELECT_IMAGE must match the request code passed to selectImage in the add-button listener, or
		// picked images are ignored.
		if (Activity.RESULT_OK == resultCode &&( SELECT_IMAGE == requestCode)) {
			addAccredit();// 添加一个图片
		}
	}
	@SuppressWarnings({ "unchecked", "unused" })
	private void addAccredit() {
		File imageFile = this.imageFile;
		try {
			if (imageFile != null && imageFile.exists()) {
				// The file name is the last "/" segment of the absolute path, so ".../IMG_1.jpg"
				// becomes "small_IMG_1.jpg".
				String[] split = this.imageFile.getAbsolutePath().split("/");
				String filename = split[split.length - 1];
				String newFileName = AppConstant.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
				Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(this.imageFile.getAbsolutePath(), 720, 1280);
				boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(newFileName));
				if (compress) {
					nativePaths.add(newFileName);
				} else {
					nativePaths.add(this.imageFile.getAbsoluteFile().toString());
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			
			/*"hd_title_tx": 活动标题,
            "fqr_tx": 发起人 ,
			"start_date_id": 活动开始时间,
            "end_date_id": 活动结束时间,
            "phon_id": 电话号码,
			"content_tx" : 内容 ，*/
			hd_title_str=hd_title_tx.getText().toString().trim();
			fqr_str=fqr_tx.getText().toString().trim();
			start_date=start_date_id.getText().toString().trim();
			end_date=end_date_id.getText().toString().trim();
			phon_str=phon_id.getText().toString().trim();
			content_str=content_tx.getText().toString().trim();
			if (hd_title_str.isEmpty()){
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请输入活动标题!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
					@Override
					public void onConfirm() {
					}
					@Override
					public void onCancel() {
					}
				});
			}
			else {
					if (fqr_str.isEmpty()) {
						ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setContent("请选择发起人!");
						confirmDialog.setButtonText("确定", "取消");
						confirmDialog.show();
						confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
							@Override
							public void onConfirm() {
							}
							@Override
							public void onCancel() {
							}
						});
					}
					else {
						if (start_date.isEmpty()) {
							ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
							confirmDialog.setContent("请选择开始日期!");
							confirmDialog.setButtonText("确定", "取消");
							confirmDialog.show();
							confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
								@Override
								public void onConfirm() {
								}
								@Override
								public void onCancel() {
								}
							});
						}
						else {
							if (end_date.isEmpty()) {
								ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
								confirmDialog.setContent("请选择结束日期!");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
									@Override
									public void onConfirm() {
									}
									@Override
									public void onCancel() {
									}
								});
							}
							else {
								if(hdqx_tx.getText().toString().isEmpty()){
									ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
									confirmDialog.setContent("请选择活动权限!");
									confirmDialog.setButtonText("确定", "取消");
									confirmDialog.show();
									confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
										@Override
										public void onConfirm() {
										}
										@Override
										public void onCancel() {
										}
									});
									
								}else{
									if (hdfl_tx.getText().toString().isEmpty()) {
										ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
										confirmDialog.setContent("请选择活动分类!");
										confirmDialog.setButtonText("确定", "取消");
										confirmDialog.show();
										confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
											@Override
											public void onConfirm() {
											}
											@Override
											public void onCancel() {
											}
										});
									}else {

										// matches() requires the whole trimmed phone text to fit
										// AppConstant.pattern, not just part of it.
										Matcher m = AppConstant.pattern.matcher(phon_str);
										if (!m.matches()) {
											ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
											confirmDialog.setContent("请输入正确的电话号码!");
											confirmDialog.setButtonText("确定", "取消");
											confirmDialog.show();
											confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
												@Override
												public void onConfirm() {
												}
												@Override
												public void onCancel() {
												}
											});
										}else {
											if (content_str.toString().isEmpty()) {
												ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
												confirmDialog.setContent("请填写活动内容!");
												confirmDialog.setButtonText("确定", "取消");
												confirmDialog.show();
												confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
													@Override
													public void onConfirm() {
													}
													@Override
													public void onCancel() {
													}
												});
											}else {
												commitImage();
											}
										}

									}
								}
							}
						}
					}
			}
			break;
		//发起人
		case R.id.fqr_re_id:
			// Preselects the initiator whose club id equals club_id, with index 0 when none
			// matches; the dialog is rebuilt on every click so it shows the latest club list.
			int index = 0;
			for (int i = 0; i <myClubBeans.size(); i++) {
				if (myClubBeans.get(i).getClub_id() == club_id) {
					index = i;
				}
			}
			String[] ss=myclobnames.toArray(new String[myclobnames.size()]);
			String[] clubarray =  myclobnames.toArray(new String[myclobnames.size()]);
			System.out.println(clubarray.length);
			qiRenDialogBuilder = new QwqFaQiRenDialogBuilder(this, R.style.dialog_untran, clubarray,index,"fqr");
			qiRenDialogBuilder.setOnSaveLocationLister(this);
			 qiRenDialogBuilder.show();
			break;
		case R.id.start_date_id:
			if (dialogBuilderStart == null) {
				dialogBuilderStart = DateTimeSelectorDialogBuilder.getInstance_2(this);
				dialogBuilderStart.setOnSaveListener(InitiatingActivity.this,R.id.start_date_id);
			}
			dialogBuilderStart.show();
			break;
		case R.id.end_date_id:
			// The end picker opens only after a start date is shown, because onSaveSelectedDate
			// compares the chosen end against the start text.
			if(!TextUtils.isEmpty(start_date_id.getText())){				
				if (dialogBuilderEnd == null) {
					dialogBuilderEnd = DateTimeSelectorDialogBuilder.getInstance_2(this);
					dialogBuilderEnd.setOnSaveListener(InitiatingActivity.this,R.id.end_date_id);
				}
				dialogBuilderEnd.show();
			}
			else {
				Toast.makeText(this, "请填写开始日期", Toast.LENGTH_SHORT).show();
			}
			break;
			//活动权限
	    case R.id.hdqx_re_id:
	    	// Permission and category dialogs are created once with initial index 0 and reused.
	    	if (hdqxDialogBuilder == null) {
	    		hdqxDialogBuilder = new QwqFaQiRenDialogBuilder(this, R.style.dialog_untran, hdqxnames,0,"hdqx");
	    		hdqxDialogBuilder.setOnSaveLocationLister(this);
			}
	    	hdqxDialogBuilder.show();
			break;
			//活动分类
	    case R.id.hdfl_re_id:
	    	if (hdflDialogBuilder == null) {
	    		hdflDialogBuilder = new QwqFaQiRenDialogBuilder(this, R.style.dialog_untran, hdflnames,0,"hdfl");
	    		hdflDialogBuilder.setOnSaveLocationLister(this);
			}
	    	hdflDialogBuilder.show();
			break;
			
		case R.id.fqr_view_clean_btn:
			faqiren_view.setVisibility(View.GONE);
			break;
         case R.id.fqr_view_ok_btn:
			faqiren_view.setVisibility(View.GONE);
			mWheelView.getCurrentItem();
			break;
		default:
			break;
		}
	}
	private void setData() {
		// Loads the draft by nativeFindId and keeps only the comma-separated image paths whose
		// files still exist, so with "a.jpg,b.jpg" and b.jpg deleted only a.jpg is added. A voice
		// file that still exists is restored and marks isHaveRecord.
		infoNative = FindInfoDAO.getInstance().findById(nativeFindId);
		selectType = infoNative.getType();
		String[] paths = infoNative.getImgUrls().split(",");
		for (String path : paths) {
			if (new File(path).exists()) {
				nativePaths.add(path);
			}
		}
		String voiceUrl = infoNative.getVoiceUrl();
		if (voiceUrl != null && new File(voiceUrl).exists()) {
			setRecord(voiceUrl);// 设置音频。
			getPlayerRecord();// 获取播放控制器。
			player.getDuration();
			isHaveRecord = true;
		}
		adapter.notifyDataSetChanged();
	}

	private void uploadFileByIndex(int index) {
		// Marks the path as uploading (5) before sending, and the refresh at the end shows that
		// state at once. The path is captured as a final value so the callbacks find the right
		// image even if the list shifts meanwhile.
		final String path = nativePaths.get(index);
		stateMap.put(path, 5);
		RequestParams params = new RequestParams();
		params.addBodyParameter("img.img", new File(nativePaths.get(index)));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id() + "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				String urlstr = parseJson(result);
				// A path that was deleted during the upload leaves the maps untouched, but
				// trySubmit still runs.
				if (!nativePaths.contains(path)) {
				} else if (urlstr != null) {
					netUrls.put(path, urlstr);
					stateMap.put(path, 6);
				} else {
					stateMap.put(path, 7);
				}
				adapter.notifyDataSetChanged();
				trySubmit();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				if (nativePaths.contains(path)) {
					stateMap.put(path, 7);
				}
				adapter.notifyDataSetChanged();
				T.showShort(mContext, "图片上传失败");
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void trySubmit() {
		// Returns early while the voice or any image is still at 5, since the last finishing
		// upload calls this again. Otherwise any 7 leads to the draft prompt; for example {a:6,
		// b:7} prompts, while {a:6, b:5} waits.
		boolean isError = false;
		if (isHaveRecord) {
			if (voiceState == 5) {
				return;
			} else if (voiceState == 7) {
				isError = true;
			}
		}
		for (String str : stateMap.keySet()) {
			if (stateMap.get(str).equals(5)) {
				return;
			} else if (stateMap.get(str).equals(7)) {
				isError = true;
			}
		}
		if (isError) {
			isSavcToNative();// 询问是否保存草稿
		} else {
			addFindSubmit();// 提交活动
		}
	}

	private void isSavcToNative() {
		// Confirm stores a local draft and finishes the screen; cancel only closes the dialog and
		// keeps the form.
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonText("保存", "取消");
		confirmDialog.setContent("图片或语音上传失败 \n是否保存到本地?");
		confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onConfirm() {
				saveFindToNative();
			}
			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
	}

	private void addFindSubmit() {
		if (AppConfig.getUserInfo() != null) {
			StringBuffer imgLoc = new StringBuffer("");
			String strurls="";
			// Joins every uploaded URL with a trailing comma that is removed below, so u1 and u2
			// become "u1,u2"; HashMap iteration decides the order, not the order the images were
			// picked.
			for (String str : netUrls.keySet()) {
				imgLoc.append(netUrls.get(str) + ",");
			}
			try {
				if (player != null) {
					player.getDuration();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Stops before building the request when no city is known. loc is refreshed from the
			// live value here, so provinceId and cityId below are those of the current city.
			loc = QHWservice.currentCity;
			if (loc == null) {
				T.showShort(this, "定位失败!");
				return;
			}
			if (imgLoc.length() > 0) {
				 strurls = imgLoc.toString().substring(0, imgLoc.length() - 1);
			} else {
				strurls = imgLoc.toString();
			}
			
			// At least one uploaded image is required before the request is built.
			if(strurls.equals("")){
				ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.setContent("请选择上传图片！");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				return;
			}else{
			showProgressDialog("正在提交...");
			Map<String, Object> map = new HashMap<String, Object>();
			/*
			 *  保存发起人id： 个人为 userid
				              俱乐部则为 clubid

				provinceId： 省ID
				cityId：城市ID
				createrId：发起人ID
				createrType： 1：俱乐部   2：个人
				title： 活动标题
				type：活动分类
				permission:活动权限: 0:公开   1: 粉丝参与
				content：活动内容
				imgs：地址
				contact：联系方式
				stdate：开始日期
				enddate：结束日期
			 */
			map.put("provinceId", loc!=null?loc.getParent_id():0);
			map.put("cityId", loc!=null?loc.getDist_id():0);
			// A club initiator sends its club id with createrType 1, the personal entry sends the
			// user id with createrType 2; any other type sends neither.
			if (myClubBean.getType().equals("1")) {
				map.put("createrId", myClubBean.getClub_id());
				map.put("createrType",1);
			}else if(myClubBean.getType().equals("2")) {
				map.put("createrId", AppConfig.getUserInfo().getUser_id());
				map.put("createrType",2);
			}		
			map.put("title", hd_title_str);
			map.put("type", clubTypeValue);
			map.put("permission", clubPermissionValue);	
			map.put("content", content_str);
			map.put("imgs", strurls);
			map.put("contact", phon_str);
			map.put("stdate", start_date);
			map.put("enddate", end_date);
		
			getResultByWebServiceNoCache("huwaiq", "addActivity", map, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						if (baseJson.getResultCode().equals("0")) {
							// Takes act_id and act_title from the first resultList element, passes
							// the id as a long to InitiationSuccessActivity and finishes this
							// screen.
							String resultList = JSON.parseObject(result.getMsg()).getString("resultList");
							JSONArray jsonArray=JSON.parseArray(resultList);
							String act_id=jsonArray.getJSONObject(0).getString("act_id");
							long act_ids=Long.parseLong(act_id);
							String act_title=jsonArray.getJSONObject(0).getString("act_title");
							Intent intent = new Intent(mContext, InitiationSuccessActivity.class);
							intent.putExtra("act_id", act_ids);
							intent.putExtra("act_title", act_title);
							startActivity(intent);
				            finish();
						}
						// The progress dialog is closed in both branches; on a transport error
						// the message is shown as well.
						closeAlertDialog();
					} else {
						closeAlertDialog();
						T.showShort(mContext, result.getMsg());
					}
				}
			});
		  }
		}
	}

	/**
	 * Returns the "url" of the first resultList element when resultCode is "0"; otherwise it shows
	 * the server message and returns null. A parse error also returns null, which the upload
	 * callback records as failure (7).
	 */
	private String parseJson(String result) {
		 JSONObject jsonObject = null;
		 try {
		 jsonObject = JSON.parseObject(result);
		 String message=jsonObject.getString("message");
		 String resultCode=jsonObject.getString("resultCode");
		 if ("0".equals(resultCode)) {
			 JSONArray jsonArry = jsonObject.getJSONArray("resultList");
			JSONObject jsObject = jsonArry.getJSONObject(0);
			return jsObject.getString("url");
		}else {
			T.showShort(mContext, message);
		}
		} catch (Exception e) {
		 e.printStackTrace();
		 }
		return null;
	}

	@Override
	public void onSaveSelectedDate(String selectedDate, int viewid) {
		switch (viewid) {
		case R.id.start_date_id:
			Long nowtime = DateUtil.getdatelong(DateUtil.getCurrentTime("yyyy-MM-dd"));//获取当前时间戳		
			Long start_times = DateUtil.getdatelong(selectedDate);			
			if(start_times>=nowtime){
				
				start_date_id.setText(selectedDate);
			}else {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("开始时间必须大于当前时间!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
					@Override
					public void onConfirm() {
					}
					@Override
					public void onCancel() {
					}
				});
			}
			break;
		case R.id.end_date_id:
			Long start_time = DateUtil.getdatelong(start_date_id.getText().toString());//获取开始日期		
			Long end_time = DateUtil.getdatelong(selectedDate);			
			if(end_time>start_time){
				
				end_date_id.setText(selectedDate);
			}else {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("结束时间必须大于开始时间!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
					@Override
					public void onConfirm() {
					}
					@Override
					public void onCancel() {
					}
				});
			}
			break;

		default:
			break;
		}		
	}

	/** 提交图片 */
	private void commitImage() {
		if (NetUtils.isNetworkConnected(this)) {// 网络连接正常
			boolean isUpdate = true;
			for (String path : nativePaths) {
				String str = netUrls.get(path);
				if (TextUtils.isEmpty(str)) {
					isUpdate = false;
					break;
				}
			}
			if (isUpdate) {
				trySubmit();
			}
			if (nativePaths.size() > 0) {
				for (int i = 0; i < nativePaths.size(); i++) {
					String str = netUrls.get(nativePaths.get(i));
					if (TextUtils.isEmpty(str)) {
						uploadFileByIndex(i);
					}
				}
			}
		} else {// 无网络
			savcToNative(false);
		}
	}


	/**
	 * 保存到本地。
	 * */
	private void savcToNative(final boolean isUploadFile) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonText("保存", "重试");
		confirmDialog.setContent("暂时无法提交趣发现 \n保存或者重试?");
		confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onConfirm() {
				saveFindToNative();
			}
			@Override
			public void onCancel() {
				if (isUploadFile) {// 提交活动
					addFindSubmit();
				} else {// 提交图片。
					commitImage();
				}
			}
		});
		confirmDialog.show();
	}

	private void saveFindToNative() {
			// Stores a draft with type 0 and notSync true, joining local paths with commas and no
			// trailing comma, so three paths give "p1,p2,p3".
			FindInfoNative findInfo = new FindInfoNative();
			findInfo.setTitle(hd_title_str);
			findInfo.setType(0);
			findInfo.setNotSync(true);// 不同步，保存到本地。
			StringBuffer imgLoc = new StringBuffer("");
			for (int i = 0; i < nativePaths.size(); i++) {
				if (i == nativePaths.size() - 1) {
					imgLoc.append(nativePaths.get(i));
				} else {
					imgLoc.append(nativePaths.get(i) + ",");
				}
			}
			findInfo.setImgUrls(imgLoc.toString());
			// A loaded draft passes on its dc_id, city, coordinates and time; otherwise the
			// current city, coordinates and now are used, and with no current city none of these
			// are set.
			if (infoNative != null) {
				findInfo.setDc_id(infoNative.getDc_id());
				findInfo.setCityId(infoNative.getCityId());
				findInfo.setLati(infoNative.getLati());
				findInfo.setLongi(infoNative.getLongi());
				findInfo.setDiscTime(infoNative.getDiscTime());
			} else if (QHWservice.currentCity != null) {
				findInfo.setCityId(QHWservice.currentCity.getDist_id());
				findInfo.setLati(QHWservice.currentLatitude);
				findInfo.setLongi(QHWservice.currentLongitude);
				findInfo.setDiscTime(AppConstant.sdf.format(new Date()));
			}
			FindInfoDAO.getInstance().saveOrUpdate(findInfo);// 插入。
			// RESULT_OK tells the opening screen the draft was stored before this screen finishes.
			setResult(Activity.RESULT_OK);// 设置结果。
			finish();
	}
	@Override
	public void onSaveLocation(String name,String provinceId,int index,String titletype) {
		if (titletype.equals("fqr")) {
			fqr_tx.setText(name);
			myClubBean=myClubBeans.get(index);
			club_id=myClubBean.getClub_id();
		}else if (titletype.equals("hdqx")) {
			setdalogPermissionValue(name);
		}else if (titletype.equals("hdfl")) {
			setdalogTypevalue(name);
		}
	}
	 /**
	  * An unrecognised name leaves clubPermissionValue unchanged, while the label still shows the
	  * name.
	  */
	 public void setdalogPermissionValue(String name){
		  if (name.equals("公开")) {
			 clubPermissionValue=0;
		  }else if (name.equals("粉丝参与")) {
			 clubPermissionValue=1;
		  }
		  hdqx_tx.setText(name);
	   }
	 /**
	     *  1：自驾,2：徒步,3：骑游,4：登山,5：摄影,6：拓展,7：校园,8：亲子
	     *  其他分类不改变当前值。
	     */
	 public void setdalogTypevalue(String name){
		  if (name.equals("自驾")) {
			  clubTypeValue=1;
		  }else if (name.equals("徒步")) {
			  clubTypeValue=2;
		  }else if (name.equals("骑游")) {
			  clubTypeValue=3;
		  }else if (name.equals("登山")) {
			  clubTypeValue=4;
		  }else if (name.equals("摄影")) {
			  clubTypeValue=5;
		  }else if (name.equals("拓展")) {
			  clubTypeValue=6;
		  }else if (name.equals("校园")) {
			  clubTypeValue=7;
		  }else if (name.equals("亲子")) {
			  clubTypeValue=8;
		  }
		   
		  // The label is always set, so validation passes even for "其他"; with no earlier choice
		  // the submitted type is then the int default 0.
		  hdfl_tx.setText(name);
	   }

}
