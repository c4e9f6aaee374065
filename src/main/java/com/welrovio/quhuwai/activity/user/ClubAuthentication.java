/*
 * Collects a club's name, profile, category, logo and qualification images, uploads the images
 * through OSSHelper and then sends a club/authClub request. The action bar button checks the
 * fields, disables itself and uploads the logo first. The logo callback posts to mHandler, which
 * calls commitImage to upload each grid image that has no server URL yet. Each image callback
 * records a state in stateMap (5 uploading, 6 done, 7 failed) and posts to mlHandler, which calls
 * trySubmit; the request is sent only once all uploads are done and none failed. nativePaths,
 * netUrls and stateMap are shared across these steps, and the two maps are keyed by the compressed
 * local path.
 */
package com.welrovio.quhuwai.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.adapter.GridViewImageAdapter;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.FindInfoDAO;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * selectImage and imageFiles are not declared in this class and come from SelectImageActivity; the
 * addAccredit methods read the picked files from imageFiles.
 */
public class ClubAuthentication extends SelectImageActivity implements View.OnClickListener{
	private GridView quhuwai_image_gv;
	private GridViewImageAdapter adapter;
	/**
	 * Request codes for selectImage; onActivityResult checks only SELECT_IMAGE, which fills the
	 * grid, and CLUB_LOGO_SELECT_IMAGE.
	 */
	public final int SELECT_CAMERA = 1265156;
	public final int SELECT_ALBUM = 1656498;
	public final int SELECT_IMAGE = 2645648;
	/**
	 * Id of a stored FindInfoNative record taken from the intent, -1 when absent; setData runs
	 * only when it is above zero on a first start.
	 */
	private long nativeFindId;
	private boolean isHaveRecord=false;
	// 认证相关
    private int selectType=0;
    /**
     * Upload state per local path: 5 while uploading, 6 once a URL came back, 7 on failure or a
     * null URL; trySubmit reads it.
     */
    private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
    /**
     * Maps a local path to its server URL; a path with no entry or an empty value still needs
     * uploading.
     */
    private HashMap<String, String> netUrls = new HashMap<String, String>(); // 网络图片路径
    private ArrayList<String> nativePaths = new ArrayList<String>(); // 本地图片地址
    private Context mContext;
    private Button actionbar_right;
    private int voiceState;
    
    // 俱乐部跟相关
    public final int CLUB_LOGO_SELECT_IMAGE = 2645448;
    /**
     * Collects every URL a logo upload returned; trySubmit only checks that it holds at least one.
     */
    private List<String> netLogoUrls = new ArrayList<String>();
    /**
     * Set by addAccredit(int, Intent) after compression and cleared by the close button; the
     * submit button requires it to be non-empty.
     */
    private String club_logo_local = ""; //俱乐部logo的本地路径
    /**
     * The URL sent as logoUrl; addFindSubmit shows a dialog instead of sending when it is empty.
     */
    private String club_logo_upload = ""; //俱乐部上传后的路径
    private boolean success;
    private ImageButton club_logo_add_btn;
    private ImageButton club_logo_item_close;
    private ProgressBar club_logo_img_loading_pb; //俱乐部logo上传图标
    private Button club_logo_img_error_btn;
    private ImageView club_logo_img_succeed_btn; // 俱乐部logo上传成功
    
    private FindInfoNative infoNative;
    
    // 返回 Handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 俱乐部logo提交
				// Starts the grid image step, then swaps the spinner for the success icon.
				commitImage();
				club_logo_img_loading_pb.setVisibility(View.INVISIBLE);
        		club_logo_img_error_btn.setVisibility(View.INVISIBLE);
        		club_logo_img_succeed_btn.setVisibility(View.VISIBLE);
				break;
			case 2: // 上传失败
				ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
				confirmDialog.setContent("俱乐部logo上传失败!请重新提交");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						// Retries with the same local file; the button stays disabled during the
						// retry.
						uploadFileByLogo(club_logo_local);
					}
					
					@Override
					public void onCancel() {
						// Cancelling gives up and re-enables the submit button.
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}
				});
        		club_logo_img_loading_pb.setVisibility(View.INVISIBLE);
        		club_logo_img_error_btn.setVisibility(View.VISIBLE);
        		club_logo_img_succeed_btn.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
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
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_authentication);
		mContext = this;
		success=true;
		club_logo_add_btn=(ImageButton)findViewById(R.id.club_logo_add_btn);
		club_logo_add_btn.setOnClickListener(this);
		club_logo_item_close = (ImageButton)findViewById(R.id.club_logo_item_close);
		club_logo_img_loading_pb=(ProgressBar)findViewById(R.id.club_logo_img_loading_pb);
		club_logo_img_error_btn=(Button)findViewById(R.id.club_logo_img_error_btn);
		club_logo_img_succeed_btn=(ImageView)findViewById(R.id.club_logo_img_succeed_btn);
		club_logo_item_close.setOnClickListener(this);
		// 选择活动分类
		hdfl_re_id = (RelativeLayout)findViewById(R.id.hdfl_re_id);
		hdfl_re_id.setOnClickListener(this);
		hdfl_tx = (TextView)findViewById(R.id.hdfl_tx);
		
		quhuwai_image_gv = (GridView)findViewById(R.id.quhuwai_image_gv);
		
		// A restored bundle replaces this value just below.
		nativeFindId = getIntent().getLongExtra("nativeFindId", -1L);
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>)savedInstanceState.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>)savedInstanceState.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>)savedInstanceState.getSerializable("stateMap");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
		}
		// Built after the restore, so the grid shows the restored lists.
		adapter = new GridViewImageAdapter(this, nativePaths, stateMap, 9);
		quhuwai_image_gv.setAdapter(adapter);
		// Loads the stored record only on a first start, so a restore does not add its paths a
		// second time.
		if (savedInstanceState == null && nativeFindId > 0) {
			setData();
		}
		adapter.setOnAddButtonClickListener(new GridViewImageAdapter.OnAddButtonClickListener() {
			
			@Override
			public void onClick() {
				// Asks for 10 minus the adapter's current count; with a count of 4 it passes 6.
				selectImage(SELECT_IMAGE, 10-adapter.getCount());
			}

			@Override
			public void onRetry(int index) {
			}

			@Override
			public void onDelete(int index) {
				// Deletes the compressed copy, then drops the stateMap and netUrls entries keyed
				// by this path before removing the path; removing it first would make those
				// lookups use the next item's path.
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
		actionbar_right=(Button) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		
		// 俱乐部名称编辑框
		club_username_num=(TextView)findViewById(R.id.club_username_num);
		rz_username_tx=(EditText)findViewById(R.id.rz_username_tx);
		rz_username_tx.addTextChangedListener(new TextWatcher() {
			 
            private CharSequence temp;  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
                System.out.println("s="+s);
            }  
                  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
            	// Shows how many of the club_num (10) characters remain; with 7 typed it shows 3.
            	int number = club_num - s.length();
        		club_username_num.setText(number+"");
            	selectionStart = rz_username_tx.getSelectionStart();
                selectionEnd = rz_username_tx.getSelectionEnd();
                // When the text is longer than club_num, deletes the character just before the
                // cursor, writes the text back and puts the cursor back at its old index.
                if (temp.length() > club_num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    rz_username_tx.setText(s);
                    rz_username_tx.setSelection(tempSelection); 
            	}
            }  
        });
		
		
		//俱乐部简介编辑框
		club_introduction_num=(TextView)findViewById(R.id.club_introduction_num);
		introduction_tx=(EditText)findViewById(R.id.introduction_tx);
		introduction_tx.addTextChangedListener(new TextWatcher() {
			 
            private CharSequence temp; 
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
                System.out.println("s="+s);
            }  
                  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
            	// Same counter and trimming as the name field, with a limit of introduction_num
            	// (100).
            	int number = introduction_num - s.length();
        		club_introduction_num.setText(number+"");
            	selectionStart = introduction_tx.getSelectionStart();
                selectionEnd = introduction_tx.getSelectionEnd();
                if (temp.length() > introduction_num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    introduction_tx.setText(s);
                    introduction_tx.setSelection(tempSelection); 
            	}
            }  
        });
		
		// Reads the lists and maps from the bundle again, along with the record fields that the
		// first restore did not cover.
		if (savedInstanceState != null) {
			nativePaths = (ArrayList<String>)savedInstanceState.getSerializable("nativePaths");
			netUrls = (HashMap<String, String>)savedInstanceState.getSerializable("netUrls");
			stateMap = (HashMap<String, Integer>)savedInstanceState.getSerializable("stateMap");
			infoNative = (FindInfoNative)savedInstanceState.getSerializable("infoNative");
			voiceState = savedInstanceState.getInt("voiceState");
			selectType = savedInstanceState.getInt("selectType");
			nativeFindId = savedInstanceState.getLong("nativeFindId");
			isHaveRecord = savedInstanceState.getBoolean("isHaveRecord");
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			// 点击俱乐部分类
			case R.id.hdfl_re_id:
				// Shows the category picker; each of the six labels maps to a code from 1 to 6
				// that is sent as type, and any other label leaves clubTypeValue unchanged, 0 if
				// nothing was picked.
				ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(mContext,"jlblb",0);
				mChangeAddressDialog.setAddress("综合");
				mChangeAddressDialog.show();
				mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
					@Override
					public void onClick(String province) {
						hdfl_tx.setText(province);
						if("综合".equals(province)){
							clubTypeValue=1;
						}else if("自驾".equals(province)){
							clubTypeValue=2;
						}else if("旅行".equals(province)){
							clubTypeValue=3;
						}else if("摄影".equals(province)){
							clubTypeValue=4;
						}else if("拓展".equals(province)){
							clubTypeValue=5;
						}else if("亲子".equals(province)){
							clubTypeValue=6;
						}
					}
				});
			break;
			// 要上传的俱乐部logo，点击图标
			case R.id.club_logo_add_btn:
				// Asks for one image; it comes back through onActivityResult with
				// CLUB_LOGO_SELECT_IMAGE.
				selectImage(CLUB_LOGO_SELECT_IMAGE, 1);
				break;
			// 删除图片
			case R.id.club_logo_item_close: 
				// Clears both logo values, so submitting asks for a new logo, and resets the add
				// button and status icons.
				club_logo_local="";
				club_logo_upload="";
                club_logo_add_btn.setBackgroundResource(R.drawable.club_add_rectangle);
                club_logo_add_btn.setImageResource(R.drawable.rectangle_imaginary_line);
                club_logo_item_close.setVisibility(View.INVISIBLE);
                club_logo_img_loading_pb.setVisibility(View.INVISIBLE);
                club_logo_img_error_btn.setVisibility(View.INVISIBLE);
                club_logo_img_succeed_btn.setVisibility(View.INVISIBLE);
                break;
				
			case R.id.actionbar_right:
					// Checks name, profile, category and logo in that order and reports only the
					// first one missing.
					if ("".equals(rz_username_tx.getText().toString().trim())) {
						showMsgDialog("提示", "请输入俱乐部名称!", null);
					}else if("".equals(introduction_tx.getText().toString().trim())){
						showMsgDialog("提示", "请输入俱乐部简介!", null);
					}
					else if ("".equals(hdfl_tx.getText().toString().trim())) {
						showMsgDialog("提示", "请选择俱乐部类别!", null);
					} 
					else if ("".equals(club_logo_local)) {
						showMsgDialog("提示", "请选择俱乐部logo图片!", null);
					}
					else {
						// The button stays disabled until a failure, a cancel or a rejected
						// request re-enables it.
						actionbar_right.setBackgroundResource(R.color.btn_disable_bg);
						actionbar_right.setEnabled(false);
						// Only the logo upload starts here; its callback leads on to the image
						// uploads and the final request.
						uploadFileByLogo(club_logo_local); 
				}
			break;
		}
	}
	/**
	 * Category code sent as type; 0 until a category is picked.
	 */
	private int clubTypeValue;
    private RelativeLayout hdfl_re_id; //俱乐部类别各种分类
    private TextView hdfl_tx;//选择了后显示
	private EditText introduction_tx; //俱乐部简介，编辑
	private TextView club_introduction_num; //俱乐部简介还可以输入xx文字
	private TextView club_username_num; //俱乐部名称还可以输入xx文字
	private EditText rz_username_tx;//俱乐部名称
	private String[] hdflnames={"综合","自驾","旅行","摄影","拓展 ","亲子"};
	// 类型：1、综合，2、自驾，3、旅行，4、摄影，5、拓展，6、亲子
	private int selectionStart;
    private int selectionEnd;
    /**
     * Character limits for the club name and the club profile.
     */
    int club_num=10;
    int introduction_num=100;
	/**俱乐部logo 上传图片*/
	private void uploadFileByLogo(String path){
		club_logo_img_loading_pb.setVisibility(View.VISIBLE);
		OSSHelper.instance().uploadImg(path, new WzUploadCallBack() {

			@Override
			public void uploading(long currentSize, long totalSize) {

			}

			@Override
			public void uploadOk(String urlstr, int width, int height) {
				// A null URL clears success and leaves club_logo_upload as it was; message 1 is
				// posted either way.
				if (urlstr != null) {
					netLogoUrls.add(urlstr);
					club_logo_upload = urlstr;
				} else {
					success = false;
				}
				mHandler.sendEmptyMessageDelayed(1, 500);
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				mHandler.sendEmptyMessageDelayed(2, 500);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_IMAGE) {
				addAccredit(data);
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == CLUB_LOGO_SELECT_IMAGE) {
				addAccredit(requestCode,data);
			}
		}
		
	}

	/**
	 * 提交上传图片
	 */
	private void commitImage() {
		// Without a network it shows a toast, re-enables the button and stops.
		if (NetUtils.isNetworkConnected(ClubAuthentication.this)) {
			// With no grid images the loop leaves isUpdate true, so trySubmit runs; if a logo URL
			// exists, addFindSubmit then asks for qualification files because the joined URL
			// string is empty.
			boolean isUpdate = true;
			for (String path : nativePaths) {
				String str = netUrls.get(path);
				if (TextUtils.isEmpty(str)) {
					isUpdate = false;
					break;
				}
			}
			if (isUpdate) {
				// When every path already has a URL, uploadFileByIndex below starts no upload, so
				// this call is the only submit attempt in that case.
				trySubmit();
			}
			if (nativePaths.size() > 0) {
				uploadFileByIndex();
			}
		} else {
			T.showToastMsgText(ClubAuthentication.this, "无网络");
			actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
			actionbar_right.setEnabled(true);
		}
	}
	

	/**
	 * Uses only the first picked file: scales it to fit 720 by 720, writes it as JPEG quality 100
	 * into AppConfig's image directory, and on success shows it on the add button and stores it as
	 * club_logo_local.
	 */
	private void addAccredit(int req,Intent data) {
		if (imageFiles !=null && imageFiles.size()>0) {
			try {
				if (imageFiles.get(0).exists()) {
					// The last path segment becomes the file name, so a pick of /x/IMG_1.jpg is
					// written as small_IMG_1.jpg.
					String[] split = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName=AppConfig.getSd_img_sys().getAbsolutePath()+"/small_"+filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(),
							720, 720);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,new FileOutputStream(newFileName));
					if (compress) {
						// 这里处理logo图标样式，添加图标，并且把上传按钮隐藏
						if(req == CLUB_LOGO_SELECT_IMAGE) {
							club_logo_add_btn.setImageBitmap(bitmap);
							club_logo_item_close.setVisibility(View.VISIBLE);
						}
						// Set for either request code once compression succeeds; only the logo
						// request also updates the button.
						club_logo_local = newFileName;
					} else {
						T.showShort(ClubAuthentication.this, "图片获取失败、请再试一次");
					}
					if (data != null) {
						data.getIntExtra("source", 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(ClubAuthentication.this, "图片获取失败、请再试一次");
			}
		} else {
			T.showShort(ClubAuthentication.this, "图片获取失败");
		}
	}
	/**
	 * Compresses each picked file the same way and adds its new path to nativePaths, refreshing
	 * the grid after each. A picked file that does not exist ends the method, so the files after
	 * it are not added. A failed compress still adds the path and only shows a toast.
	 */
	private void addAccredit(Intent data) {
		if (imageFiles !=null && imageFiles.size()>0) {
			for (int i = 0; i < imageFiles.size(); i++) {
				try {
					if (!imageFiles.get(i).exists()) {
						return;
					}
					String[] split = imageFiles.get(i).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName=AppConfig.getSd_img_sys().getAbsolutePath()+"/small_"+filename;
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(i).getAbsolutePath(),
							720, 720);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,new FileOutputStream(newFileName));
					nativePaths.add(newFileName);
					if (!compress) {
						T.showShort(ClubAuthentication.this, "图片获取失败、请再试一次");
					}
					adapter.notifyDataSetChanged();
					if (data != null) {
						data.getIntExtra("source", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(ClubAuthentication.this, "图片获取失败、请再试一次");
				}
			}
		} else {
			T.showShort(ClubAuthentication.this, "图片获取失败");
		}
	}
	private void setData() {
		// Loads the stored record, keeps its type, and adds only those comma-separated image paths
		// that still exist on disk; isHaveRecord is set when the voice file exists.
		infoNative = FindInfoDAO.getInstance().findById(nativeFindId);
		selectType = infoNative.getType();
		String[] paths = infoNative.getImgUrls().split(",");
		for (String path : paths) {
			File file = new File(path);
			if(file.exists()){
				nativePaths.add(path);
			}
		}
		String voiceUrl = infoNative.getVoiceUrl();
		if(voiceUrl != null && new File(voiceUrl).exists()){
			isHaveRecord = true;
		}
		adapter.notifyDataSetChanged();
	}

	private void uploadFileByIndex() {
		// Starts one upload for each path without a URL and marks it 5 first, so trySubmit waits
		// for it; paths that have a URL are skipped, so a retry resends only the ones that failed.
		for (int i = 0; i < nativePaths.size(); i++) {
			String str = netUrls.get(nativePaths.get(i));
			// The callbacks use this captured path as the key, so later changes to the list do not
			// affect which entry they update.
			final String mstr = nativePaths.get(i);
			if (TextUtils.isEmpty(str)) {
				stateMap.put(mstr, 5);
				OSSHelper.instance().uploadImg(nativePaths.get(i), new WzUploadCallBack() {
					@Override
					public void uploading(long currentSize, long totalSize) {

					}

					@Override
					public void uploadOk(String url, int width, int height) {
						if (url != null) {
							netUrls.put(mstr, url);
							stateMap.put(mstr, 6);
						} else {
							stateMap.put(mstr, 7);
						}
						// A 1 ms delay goes through the queue; mlHandler drops duplicate pending
						// messages, so uploads that finish close together trigger one check.
						mlHandler.sendEmptyMessageDelayed(1, 1);
					}

					@Override
					public void uploadFailure(String errcode, String errorMsg) {
						stateMap.put(mstr, 7);
						mlHandler.sendEmptyMessageDelayed(2, 1);
					}
				});
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Uploads that finished before this message ran are all checked by this one pass.
				removeMessages(1);
				adapter.notifyDataSetChanged();
				trySubmit();
				break;
			case 2:
				// Failures reported before this message ran share one dialog, so one retry
				// resends them all.
				removeMessages(2);
				adapter.notifyDataSetChanged();
				ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
				confirmDialog.setContent("资质文件上传失败!请重新上传");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						commitImage();
					}
					
					@Override
					public void onCancel() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}
				});
				break;
			}
		};
	};

	/**
	 * Runs once before the image uploads start and again after uploads finish. It submits only
	 * when no image is still uploading (state 5), none failed (state 7), every local path has a
	 * server URL and the logo URL list is not empty. Otherwise it does nothing, and a later upload
	 * callback calls it again.
	 */
	private void trySubmit() {
		// A path without a URL counts as an error; three grid images with two URLs stop the
		// submit.
		boolean isError = false;
		if (netUrls.size() != nativePaths.size()) {
			isError = true;
		}
		for (String str : stateMap.keySet()) {
			// An image still at 5 ends the check at once, because its own callback will call
			// trySubmit again.
			if (stateMap.get(str).equals(5)) {
				return;
			} else if (stateMap.get(str).equals(7)) {
				isError = true;
			}
		}
		if(netLogoUrls.size()<1){
			isError=true;
		}
		if (!isError) {
			addFindSubmit();
		}
	}

	/**
	 * Does nothing when AppConfig has no user.
	 */
	private void addFindSubmit() {
		final UserInfo info = AppConfig.getUserInfo();
		if (info != null) {
			StringBuffer imgLoc = new StringBuffer("");
			// Joins the URLs with commas and drops the trailing one, so u1 and u2 become "u1,u2";
			// the order follows HashMap iteration, not the grid order.
			for (String str : netUrls.keySet()) {
				imgLoc.append(netUrls.get(str) + ",");
			}
			String strurls = "";
			if (imgLoc.length() > 0)
				strurls = imgLoc.toString().substring(0, imgLoc.length() - 1);
			else
				strurls = imgLoc.toString();
			final String clublogoUrl =club_logo_upload;
			System.out.println(strurls);
			System.out.println(clublogoUrl);
	        // An empty logo URL or an empty URL string shows a dialog whose confirm re-enables the
	        // button, and nothing is sent.
	        if("".equals(club_logo_upload)){
	        	ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择俱乐部logo!");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}
					
					@Override
					public void onCancel() {
					}
				});
	        }else if("".equals(strurls)){
	        	ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择俱乐部资质文件");
				confirmDialog.setButtonText("确定", "");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
						actionbar_right.setEnabled(true);
					}
					
					@Override
					public void onCancel() {
					}
				});
	        }else{
	        	// Request fields: user id, trimmed name and profile, category code, logo URL and
	        	// the joined qualification URLs.
	        	Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", info.getUser_id());
				params.put("clubName", rz_username_tx.getText().toString().trim());
		   	    params.put("type", clubTypeValue);
		   	    params.put("profile", introduction_tx.getText().toString().trim());
				params.put("logoUrl", club_logo_upload);
				params.put("qcUrls",strurls);
				// 请求接口：club/authClub
				getResultByWebServiceNoCache("club", "authClub", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// A non-zero code shows the returned message and re-enables the button.
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							// A result code of "0" marks the local user with is_auth "2" and saves
							// it; any other code just re-enables the button.
							if (baseJson.getResultCode().equals("0")) {
								UserInfo userInfo = AppConfig.getUserInfo();
								userInfo.setIs_auth("2");
								AppConfig.setUserInfo(mContext, userInfo);
								ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
								confirmDialog.setContent("已提交申请，请等待系统审核！");
								confirmDialog.setButtonText("确定", "");
								confirmDialog.show();
								confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
									
									@Override
									public void onConfirm() {
										// 返回首页
										startActivity(new Intent(ClubAuthentication.this, MainActivity.class));
									}
									
									@Override
									public void onCancel() {
									}
								});
							} else {
								actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
								actionbar_right.setEnabled(true);
							}
							// Runs only when the request came back with code 0, whatever the
							// result code was.
							closeDialog();
						} else {
							T.showShort(mContext, result.getMsg());
							actionbar_right.setBackgroundResource(R.drawable.shape_buttton_blue);
							actionbar_right.setEnabled(true);
						}
					}
				});
	        }
		}
	}
}
