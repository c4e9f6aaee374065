/*
 * Edits an existing outing activity. A list header shows its read-only details and lets the user
 * replace the single cover image, replace or remove the video, and edit the text, while the list
 * rows show attached discovery entries that can be deleted. Submitting runs from the action-bar
 * button through commitImage, which uploads local images through OSSHelper, then through mHandler
 * to trySubmit, and finally to addFindSubmit, which posts "updateActivity". Three collections
 * share the image state: nativePaths holds the paths, stateMap maps a path to 5 (uploading), 6
 * (uploaded) or 7 (failed), and netUrls maps a path to its uploaded URL. All three are saved and
 * restored when the activity is recreated.
 */
package com.welrovio.quhuwai.activity.user;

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
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.welrovio.player.PlayerActivity;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.MGridViewImageAdapter;
import com.welrovio.quhuwai.adapter.UpdateDiscoveryListAdapter;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on SelectImageActivity for selectImage, imageFiles, imageLoader, the dialog helpers and
 * getResultByWebServiceNoCache, all of which this class calls but does not define.
 */
public class UpdateMActivity extends SelectImageActivity implements View.OnClickListener {
	private Button actionbar_right;
	/** 活动内容*/
	private EditText content_tx;
	/** 活动图片分享 **/
	private GridView quhuwai_image_gv;
	private MGridViewImageAdapter adapter;
	private Context mContext;
	private View header;
	private RelativeLayout ship_re;
	private RelativeLayout relative;
	private ImageButton zm_logo_item_close;
	private VideoView videoView;
	private ImageView def_img;
	ImageView video_default_img;
	private ImageView img_start;
	
	private ListView mlistView;
	private ActinfoBeanReasout.ActinfoBean actinfoBean;
	TextView start_date_id;
	TextView hdts_title_tx;
	TextView jihedi_text;
	TextView hdfl_tx;
	TextView hdqx_tx;
	TextView hd_title_tx; //title
	private String localpath;
	private MediaMetadataRetriever media ;
	private int voiceState;
	private UpdateDiscoveryListAdapter updateDiscoveryListAdapter;
	private ArrayList<ShareBeanListFound> dataList;
	private int videoWidth;
	private int videoHeight;
	private int imgWidth;
	private int imgHeight;
	/**
	 * Request code passed to selectImage; onActivityResult checks the picked-image result against
	 * it.
	 */
	public final int SELECT_IMAGE = 2645648;
	
	/**
	 * Keys are entries of nativePaths. trySubmit reads these states to decide whether every upload
	 * has finished and none has failed.
	 */
	private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
	/**
	 * A path whose key is missing here has not been uploaded yet; commitImage uses exactly that
	 * test to choose what to upload.
	 */
	private HashMap<String, String> netUrls = new HashMap<String, String>();
	/** 路径参数 **/
	private ArrayList<String> nativePaths = new ArrayList<String>();
	
	private FindInfoNative infoNative;
	private long nativeFindId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mactivity);
		mContext = this;
		media = new MediaMetadataRetriever();
		// The activity needs this extra: initView and addFindSubmit dereference actinfoBean with
		// no null check.
		actinfoBean = (ActinfoBeanReasout.ActinfoBean) getIntent().getSerializableExtra("actinfoBean");
		// On recreation the saved collections replace the fresh ones, so the cover URL is not
		// added a second time.
		if(savedInstanceState != null){
			nativePaths = (ArrayList<String>) savedInstanceState.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>) savedInstanceState.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>) savedInstanceState.getSerializable("stateMap");
			infoNative = (FindInfoNative) savedInstanceState.getSerializable("infoNative");
			voiceState = savedInstanceState.getInt("voiceState");
			selectType = savedInstanceState.getInt("selectType");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
			isHaveRecord = savedInstanceState.getBoolean("isHaveRecord");
		}else{
			// The list starts with the existing cover as a server URL.
			nativePaths.add(MyURL.getImageUrl(actinfoBean.getAct_cover()));
		}
		initView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image replaces the current list (see addAccredit).
		if (resultCode == RESULT_OK && requestCode == SELECT_IMAGE) {
			addAccredit(data);
		}
		// Request code 2 comes from the ship_re click that opens VideoNewActivity. "path" becomes
		// the video address sent on submit, and "localpath" is the file on the device used for
		// preview and deletion.
		if(resultCode == RESULT_OK && requestCode == 2){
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
			uploadVidipsth = path;
			// Reads a frame from the new local file to use as the preview thumbnail, so the old
			// cover no longer shows as the video image.
			media.setDataSource(localpath);
			Bitmap bitmap = media.getFrameAtTime();
			video_default_img.setImageBitmap(bitmap);
		}
	}
	/**
	 * Neither field is set here except through restore. When isHaveRecord is false, trySubmit
	 * ignores voiceState entirely.
	 */
	private boolean isHaveRecord = false;
	private int selectType =0;
	
	/**
	 * Only the first picked file is used. For example, "/x/DCIM/a.jpg" is scaled with bounds 1080
	 * by 1080 and written as JPEG quality 100 to the app image folder as "small_a.jpg". That
	 * compressed copy becomes the only entry in nativePaths.
	 */
	private void addAccredit(Intent data) {
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (imageFiles.get(0).exists()) {
					// Clearing all three collections together keeps their keys consistent, and it
					// drops the server cover URL, so the next commit uploads the new image.
					nativePaths.clear();
					stateMap.clear();
					netUrls.clear();
					String original_path = imageFiles.get(0).getAbsolutePath();
					String[] paths = original_path.split("/");
					String newFileName = paths[paths.length - 1];
					String compressed = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + newFileName;
					Bitmap bm = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 1080, 1080);
					// If compress returns false, the list stays empty, and a later commit shows
					// the "select an image" dialog.
					boolean isOK = bm.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(compressed));
					if (isOK) {
						nativePaths.add(compressed);
					} else {
						T.showShort(this, "图片获取失败、请再试一次");
					}
					int source = 0;
					if (data != null) {
						source = data.getIntExtra("source", 0);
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		super.onSaveInstanceState(outState);
		outState.putSerializable("nativePaths", nativePaths);
		outState.putSerializable("netUrls", netUrls);
		outState.putSerializable("stateMap", stateMap);
		outState.putSerializable("infoNative", infoNative);
		outState.putInt("voiceState", voiceState);
		outState.putInt("selectType", selectType);
		outState.putLong("nativeFindId", nativeFindId);
		outState.putBoolean("isHaveRecord", isHaveRecord);
	}
	
	/**
	 * Builds the whole screen as a ListView header so that the editable form scrolls together with
	 * the discovery rows below it.
	 */
	public void initView(){
		mlistView = (ListView) findViewById(R.id.list_view);
		android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// Passing the ListView as parent with attach set to false gives the header proper layout
		// params without adding it; addHeaderView adds it later.
		header = getLayoutInflater().inflate(R.layout.update_mactivity_head, mlistView, false);
		header.setLayoutParams(layoutParams);
		
		hd_title_tx = (TextView) header.findViewById(R.id.hd_title_tx);
		start_date_id = (TextView)header.findViewById(R.id.start_date_id);
		hdts_title_tx = (TextView) header.findViewById(R.id.hdts_title_tx);
		
		jihedi_text = (TextView)header.findViewById(R.id.jihedi_text);
		hdfl_tx = (TextView) header.findViewById(R.id.hdfl_tx);
		hdqx_tx = (TextView) header.findViewById(R.id.hdqx_tx);
		// 获取活动展示图!
		def_img = (ImageView) header.findViewById(R.id.def_img);
		
		hd_title_tx.setText(actinfoBean.getAct_title());
		start_date_id.setText(actinfoBean.getAct_stdate());
		hdts_title_tx.setText(actinfoBean.getAct_day()+"天");
		int city_id = actinfoBean.getCity_id();
		MyLocation loc = LocationDAO.findById(mContext, city_id);
		if (loc != null) {
			jihedi_text.setText(loc.getCity());
		}
		int act_type = actinfoBean.getAct_type();
		// A type not listed here, such as 6, leaves the layout's default text in hdfl_tx.
		switch (act_type) {
		case 1:
			hdfl_tx.setText("其他");
			break;
		case 2:
			hdfl_tx.setText("自驾");
			break;
		case 3:
			hdfl_tx.setText("旅行");
			break;
		case 4:
			hdfl_tx.setText("摄影");
			break;
		case 5:
			hdfl_tx.setText("拓展");
			break;
		case 7:
			hdfl_tx.setText("亲子");
			break;
		}
		
		int act_permission = actinfoBean.getAct_permission();
		switch (act_permission) {
		case 0:
			hdqx_tx.setText("粉丝参与");
			break;
		case 1:
			hdqx_tx.setText("审核参与");
			break;

		}
		
		// The existing server video is kept unless the user removes or replaces it, so an
		// unchanged form resubmits the same videoUrl.
		uploadVidipsth = actinfoBean.getAct_video();
		quhuwai_image_gv = (GridView) header.findViewById(R.id.quhuwai_image_gv);
		// The list starts with the existing cover as a server URL, added in onCreate. Picking a
		// new image in addAccredit clears it, so the list holds at most one image.
		adapter = new MGridViewImageAdapter(this, nativePaths, stateMap, 1, 1);
		quhuwai_image_gv.setAdapter(adapter);
		// Defaults to -1 when the caller sends no id.
		nativeFindId = getIntent().getLongExtra("nativeFindId", -1);
		adapter.setOnAddButtonClickListener(new MGridViewImageAdapter.OnAddButtonClickListener() {
			@Override
			public void onClick() {
				selectImage(SELECT_IMAGE, 1);
			}
			
			@Override
			public void onRetry(int number) {
				uploadFileByIndex(number);
			}
			
			@Override
			public void onDelete(int number) {
				// 删除原文件
				File f = new File(nativePaths.get(number));
				if (f.exists()) {
					f.delete();
				}
				// The path is read again before the list removal because it is the key in stateMap
				// and netUrls. Removing from nativePaths first would shift the index and orphan
				// these entries.
				stateMap.remove(nativePaths.get(number));
				if(netUrls.containsKey(nativePaths.get(number)))
					netUrls.remove(nativePaths.get(number));
				nativePaths.remove(number);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onupdate(int index) {
				
			}
		});
		
		// 获取视频文件信息!
		ship_re = (RelativeLayout)header.findViewById(R.id.ship_re);
		relative = (RelativeLayout)header.findViewById(R.id.relative);
		img_start = (ImageView)header.findViewById(R.id.img_start);
		videoView = (VideoView) header.findViewById(R.id.videoView);
		

		zm_logo_item_close = (ImageButton)header.findViewById(R.id.zm_logo_item_close);
		video_default_img = (ImageView)header.findViewById(R.id.video_default_img);
		// Only an exact empty string hides the video views. A null act_video falls to the else
		// branch and shows them.
		if("".equals(actinfoBean.getAct_video())){
			video_default_img.setVisibility(View.GONE);
			img_start.setVisibility(View.GONE);
			zm_logo_item_close.setVisibility(View.GONE);
			def_img.setVisibility(View.VISIBLE);
			
		}else{
			// 显示用!
			video_default_img.setVisibility(View.VISIBLE);
			img_start.setVisibility(View.VISIBLE);
			zm_logo_item_close.setVisibility(View.VISIBLE);
			def_img.setVisibility(View.GONE);
		}
		zm_logo_item_close.setOnClickListener(this);
		imageLoader.displayImage(MyURL.getImageUrl(actinfoBean.getAct_cover()), video_default_img, DisplayImageOptionsConstant.getOptions(mContext));
		
		content_tx = (EditText) header.findViewById(R.id.content_tx);
		content_tx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Set after the watcher is added, so the watcher sees this initial text; its callbacks are
		// empty.
		content_tx.setText(actinfoBean.getAct_content());
		img_start=(ImageView)header.findViewById(R.id.img_start);
		img_start.setOnClickListener(this);
		video_default_img.setOnClickListener(this);
		ship_re.setOnClickListener(this);
		
		dataList = (ArrayList<ShareBeanListFound>) getIntent().getSerializableExtra("dataList");
		// The header is added before setAdapter, which older ListView versions require.
		mlistView.addHeaderView(header);  //添加头布局
		// Deleting a row asks for confirmation first; only the dialog callback calls deleteFx.
		updateDiscoveryListAdapter = new UpdateDiscoveryListAdapter(dataList, mContext) {
			
			@Override
			public void deleteFxListener(final ShareBeanListFound shareBeanListFound) {
				showConfirmDialog("提示", "确定删除精彩发现！", new BaseCallBack() {
					
					@Override
					public void callBack() {
						deleteFx(shareBeanListFound);
					}
				});
			}
		};
		mlistView.setAdapter(updateDiscoveryListAdapter);
		updateDiscoveryListAdapter.setMdatas(dataList);
		
		actionbar_right = (Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
	}
	
	// 删除精彩发现!
	private void deleteFx(final ShareBeanListFound shareBeanListFound){
		// Sends the entry's fp_id and the current user id to the "hwq"/"delshare" service.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fpId", shareBeanListFound.fp_id); // 参与发现ID
		params.put("userId", AppConfig.getUserInfo().getUser_id()); // 用户ID
		getResultByWebServiceNoCache("hwq", "delshare", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){ //没有异常
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if(baseJson.getResultCode().equals("0")){ //接口没有报错!
						// The row is removed only after both the transport code and the service
						// resultCode are 0.
						dataList.remove(shareBeanListFound);
						updateDiscoveryListAdapter.notifyDataSetChanged();
						// Marks the result as changed even if the user then leaves without
						// submitting, so the caller can refresh its list.
						setResult(RESULT_OK);
					}else{
						T.showShort(mContext, baseJson.getMessage());
					}
				}else{
					T.showShort(mContext, "连接失败");
				}
			}
		});
	}
	
	private void commitImage() {
		if (nativePaths.size() > 0) {
			showProgressDialog("数据提交中。。");
			// The progress dialog is shown before this check, so it is closed again on the offline
			// branch.
			if (!NetUtils.isNetworkConnected(this)) {
				closeDialog();
				T.showToastMsgText(this, "无网络");
				return;
			}
			
			boolean isUpdate = true;
			Pattern p = Pattern.compile("^http\\:\\/\\/.+$");
			Matcher m = p.matcher(nativePaths.get(0));
			if (!m.matches()) {
				for (String nativePath : nativePaths) {
					String url = netUrls.get(nativePath);
					if (TextUtils.isEmpty(url)) {
						isUpdate = false;
						break;
					}
				}
			}
			// With local paths this runs only if all of them already have URLs, for example after
			// a retry in which every upload had succeeded.
			if (isUpdate) {
				trySubmit();
			}
			
			
			// Re-uploads only the missing paths, so a retry after a failure skips images that are
			// already uploaded.
			if (!m.matches()) {
				for (int i = 0; i < nativePaths.size(); i++) {
					String url = netUrls.get(nativePaths.get(i));
					if (TextUtils.isEmpty(url)) {
						uploadFileByIndex(i);
					}
				}
			}
			
		} else {
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setButtonText("确定", "");
			confirmDialog.setContent("请选择上传图片！");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				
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
	 * The index is resolved against nativePaths again inside each callback, so the list must not
	 * change while an upload is in flight, or the result is stored under a different path.
	 */
	private void uploadFileByIndex(final int i) {
		// State 5 blocks trySubmit until this upload reports back.
		stateMap.put(nativePaths.get(i), 5);
		OSSHelper.instance().uploadImg(nativePaths.get(i),new WzUploadCallBack() {
			@Override
			public void uploading(long currentSize, long totalSize) {
			}
			@Override
			public void uploadOk(String result, int width, int height) {
				// A null result counts as a failure (state 7) but still goes through message 1.
				// trySubmit then sees the 7 and does not submit.
				if (result != null) {
					imgWidth = width;
					imgHeight = height;
					
					// The width and height of the last image to finish are the ones submitted.
					netUrls.put(nativePaths.get(i), result);
					stateMap.put(nativePaths.get(i), 6);
				} else {
					stateMap.put(nativePaths.get(i), 7);
				}
				// Callbacks hand off to mHandler so that trySubmit and the dialogs run on the
				// thread that created the handler, which is the one that built the activity.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				// Closes the progress dialog before message 2 shows the retry prompt.
				closeDialog();
				stateMap.put(nativePaths.get(i), 7);
				adapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
				
		});
		adapter.notifyDataSetChanged();
	};
	
	/**
	 * Message 1 means an upload finished, so submission is tried again. Message 2 means an upload
	 * failed, so the user is offered a retry.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				trySubmit();
				break;
			case 2:
				showConfirmDialog("提示", "图片上传失败!是否重新上传", new BaseCallBack() {
					
					@Override
					public void callBack() {
						// A retry goes through commitImage again, which uploads only the paths
						// still missing a URL.
						commitImage();
					}
				});
				break;
			}
		}
		
	};
	/**
	 * 尝试提交
	 */
	private void trySubmit(){
		// Submits only when no entry is still uploading (5) and none has failed (7). For example,
		// {a:6} submits, {a:6, b:7} does not, and {a:5, …} stops at the 5 without submitting.
		boolean isError = false;
		// With a recording present, a recording still uploading postpones submission, and a failed
		// recording prevents it.
		if (isHaveRecord) {
			if (voiceState == 5) {
				return;
			}
			if (voiceState == 7) {
				isError = true;
			}
		}
		// Hitting a 5 breaks out early. The last callback to finish sees no 5 left and is the one
		// that submits.
		Iterator<String> it = stateMap.keySet().iterator();
		while(true){
			// 全部检查完且没有失败时才提交
			if (!it.hasNext()) {
				if (!isError) {
					addFindSubmit();
				}
				break;
			}
			String key = it.next();
			if (stateMap.get(key).equals(5)) {
				break;
			}
			if (stateMap.get(key).equals(7)) {
				isError = true;
			}
		}
	}
	
	
	/**
	 * 提交活动修改
	 */
	private void addFindSubmit() {
		// Without a logged-in user, nothing is sent.
		if (AppConfig.getUserInfo() != null) {
			/**
			 * 将已上传图片的地址用逗号拼接
			 */
			StringBuffer imgLoc = new StringBuffer("");
			// URLs are joined in HashMap iteration order, which is not insertion order. For
			// example, "u1" and "u2" become "u1,u2," and then the trailing comma is cut, giving
			// "u1,u2".
			Iterator<String> data = netUrls.keySet().iterator();
			while(data.hasNext()){
				String key = data.next();
				imgLoc.append(netUrls.get(key)+",");
			}
			String strurls = "";
			// An empty buffer means no image was uploaded in this session, so coverImg is left out
			// and the server cover is not changed by this request.
			if(imgLoc.length() > 0){
				strurls = imgLoc.toString().substring(0, imgLoc.length() - 1);
			}else{
				strurls = imgLoc.toString();
			}
			
			showProgressDialog("正在提交...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("actId", actinfoBean.getAct_id()); //活动ID
			params.put("myId", AppConfig.getUserInfo().getUser_id()); // 用户ID
			params.put("imgWidth", imgWidth); // 图片宽度
			params.put("imgHeight", imgHeight); // 图片高度
			params.put("videoWidth", videoWidth); //视频宽度  videoWidth
			params.put("videoHeight", videoHeight); // 视频高度  videoHeight
			// Both branches send uploadVidipsth's value; an empty string tells the service that
			// the video was removed.
			if(!"".equals(uploadVidipsth)){
				params.put("videoUrl", uploadVidipsth); //视频的网络地址
			}else{
				params.put("videoUrl", "");
			}
			if(!"".equals(strurls)){
				params.put("coverImg", strurls); //展示的图片逗号分隔
			}
			params.put("content", content_tx.getText().toString().trim()); 
			// An activity must have either a video or some text; with neither, the request is not
			// sent.
			if("".equals(uploadVidipsth) && "".equals(content_tx.getText().toString().trim())){
				showMsgDialog("提示", "活动内容不能为空", new BaseCallBack() {
					
					@Override
					public void callBack() {
						
					}
				});
				return;
			}
			
			getResultByWebServiceNoCache("hwq", "updateActivity", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
				
				@Override
				public void callBack(Result result) {
					if(result.getCode()==0){ //没有异常
						BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						if(baseJson.getResultCode().equals("0")){ //接口没有报错!
							String resultList = JSON.parseObject(result.getMsg()).getString("resultList");
							// On success the caller is told of the change and this screen closes.
							setResult(RESULT_OK);
							finish();
						}else{
							T.showShort(mContext, baseJson.getMessage());
						}
						
						closeDialog();
					}else{
						closeDialog();
						T.showShort(mContext, result.getMsg());
					}
				}
			});
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			commitImage();
			break;
			
		case R.id.ship_re:
			//跳转视频
			Intent intent = new Intent(mContext, VideoNewActivity.class);
			intent.putExtra("source", "1");
			// The result comes back in onActivityResult under request code 2.
			intent.putExtra("isupdate", 3);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.video_default_img: //视频播放
		case R.id.img_start:
			
			Intent mIntent = new Intent(mContext, PlayerActivity.class);
			// A newly recorded local video takes priority over the activity's server video.
			if(localpath!=null && !"".equals(localpath)){
				// Cuts the last four characters, for example "/v/clip.mp4" becomes "/v/clip", and
				// passes that as the local image path.
				String localImgPath = localpath.substring(0,localpath.length() - 4);
				mIntent.putExtra("firstFrame","");		            // 网络图片地址
				mIntent.putExtra("path", localpath);       // 本地视频地址
				mIntent.putExtra("imgpath", localImgPath);            // 本地图片的地址
				mIntent.putExtra("type", 1);               // 显示的是否为视频
			}else{
				// If the URL built from the activity's video field is null or empty, a message is
				// shown and the break skips startActivity.
				if(MyURL.getImageUrl(actinfoBean.getAct_video())==null || "".equals(MyURL.getImageUrl(actinfoBean.getAct_video()))){
					
					showMsgDialog("趣户外", "该活动视频地址已过期", null);
					break;
				}
				mIntent.putExtra("firstFrame",actinfoBean.getAct_cover());		            // 网络图片地址
				mIntent.putExtra("imgpath",actinfoBean.getAct_cover());            // 封面图片地址
				mIntent.putExtra("path", actinfoBean.getAct_video());       // 网络的视频地址
			}
			
			startActivity(mIntent);
			break;

		// A local video is deleted from disk after confirmation. A server video is only detached:
		// the views are hidden and uploadVidipsth is cleared, so the submit sends an empty
		// videoUrl.
		case R.id.zm_logo_item_close:
			
			if(localpath!=null && !"".equals(localpath)){
				
				ConfirmDialog dialog =new ConfirmDialog(mContext);
				dialog.setContent("确定删除视频！");
				dialog.setButtonText("确定", "取消");
				dialog.show();
				dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						deleteFile(new File(localpath));
					}
					@Override
					public void onCancel() {
						
					}
				});
				
			}else{
				
				zm_logo_item_close.setVisibility(View.GONE);
				def_img.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				img_start.setVisibility(View.GONE);
				relative.setVisibility(View.GONE);
				video_default_img.setVisibility(View.GONE);
				uploadVidipsth="";
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Holds the video address sent as videoUrl. Its initializer runs before onCreate, so it is ""
	 * until initView copies the activity's video into it.
	 */
	private String uploadVidipsth = "";
	// 视频地址递归删除文件!
	public void deleteFile(File file) {

		// Nothing happens for a path that does not exist, so the views and uploadVidipsth stay
		// unchanged.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件

			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];

				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件

					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}

			}
			
			// For a directory, its children are deleted first by the recursive calls, so this
			// delete acts on an emptied directory.
			file.delete(); // 删除文件夹
			
			// Runs in every recursive call that finds an existing entry. Unlike the server-video
			// branch in onClick, it does not show def_img.
			zm_logo_item_close.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
			img_start.setVisibility(View.GONE);
			relative.setVisibility(View.GONE);
			video_default_img.setVisibility(View.GONE);
			uploadVidipsth="";
		}
	}
	
}
