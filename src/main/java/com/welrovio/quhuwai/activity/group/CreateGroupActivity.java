/*
 * Lets the user name a new group, optionally pick and crop an avatar, upload it, and then ask the
 * server to create the group. Tapping the avatar opens a two-option dialog. The camera writes into
 * caremaImageFile, and the album returns file paths. Both results go through phont, which starts a
 * crop that writes to uploadImageFile; the crop result is then shown in the avatar view. The
 * create button uploads uploadImageFile through OSSHelper when it is set and passes the returned
 * file name, or null, to createGroup. On success createGroup stores the returned group in
 * MyGroupDAO and finishes. finish marks both image files for deletion when the VM exits.
 */
package com.welrovio.quhuwai.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.jsonObj.MyGroupFansJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description: 创建群组activity
 */
public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the callbacks apart; they must differ from
	 * each other and from FIND_IMG_RESULT.
	 */
	protected static final int SELECT_CAMERA = 0x165;// 从相机选择图片
	protected static final int SELECT_ALBUM = 0x1a5b;// 从相册选择图片
	/**
	 * Album limit; with 1 and an empty mDataList, getAvailableSize passes 1 to the album screen.
	 */
	private int MAX_IMAGE_SIZE = 1;// 相册用到
	/**
	 * Static list shared by every instance; this class only reads its size.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	private Button grou_create_create_bt;
	private EditText grou_create_name_et;
	private ImageView grou_create_img;// 群组头像
	private ImageView grou_create_img_del;
	/**
	 * 相机拍摄照片存放的路径
	 */
	public File caremaImageFile;
	/**
	 * 用于上传的头像文件
	 */
	public File uploadImageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create_activity);
		grou_create_name_et = (EditText) findViewById(R.id.grou_create_name_et);
		grou_create_create_bt = (Button) findViewById(R.id.grou_create_create_bt);
		grou_create_img = (ImageView) findViewById(R.id.grou_create_img);
		grou_create_img_del = (ImageView) findViewById(R.id.grou_create_img_del);
		grou_create_create_bt.setOnClickListener(this);
		grou_create_img.setOnClickListener(this);
		grou_create_img_del.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.grou_create_create_bt:
			uploadImg();
			break;
		case R.id.grou_create_img:
			selectImage();
			break;
		case R.id.grou_create_img_del:
			// Clearing uploadImageFile makes uploadImg take the no-avatar path; deleteOnExit only
			// marks the file for deletion when the VM exits, not now.
			uploadImageFile.deleteOnExit();
			uploadImageFile = null;
			grou_create_img.setImageResource(R.drawable.creategrouphead);
			grou_create_img_del.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void selectImage() {
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照", "相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// An existing capture file is reused; otherwise a new name is built from the
					// SD image directory, a formatted date and the current millis.
					if (caremaImageFile == null || !caremaImageFile.isFile()) {
						caremaImageFile = new File(AppConfig.getSd_img(),
								"/huq_" + AppConstant.sdf.format(new Date())
										+ "_" + System.currentTimeMillis()
										+ ".jpg");
					}
					// FileProvider needs a provider declared with the authority packageName +
					// ".fileprovider" for this call to succeed.
					Uri imguri = FileProvider.getUriForFile(CreateGroupActivity.this, getPackageName() + ".fileprovider", caremaImageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					// The delete icon stays hidden while a new pick is pending and is shown again
					// only when the crop step returns.
					grou_create_img_del.setVisibility(View.GONE);
					break;

				case 1:
					Intent xcintent = new Intent(CreateGroupActivity.this, ImageBucketChooseActivity.class);
					xcintent.putExtra("can_add_image_size", getAvailableSize());
					xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
					startActivityForResult(xcintent, SELECT_ALBUM);
					grou_create_img_del.setVisibility(View.GONE);
					break;
				}
			}
			
		});
	}
	
	/**
	 * Clamps the remaining album slots at zero, for example MAX_IMAGE_SIZE 1 with 3 items gives
	 * -2, so 0 is returned.
	 */
	private int getAvailableSize() {
		int availSize = MAX_IMAGE_SIZE - mDataList.size();
		if(availSize < 0) {
			return 0;
		}
		return availSize;
	}
	
	// 裁剪图片
	public static final int FIND_IMG_RESULT = 213;

	/**
	 * Starts the system crop on url, asking for a 256x256 result written to uploadImageFile and
	 * also returned as a bitmap extra.
	 */
	private void phont(Uri url) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (uploadImageFile == null || !uploadImageFile.isFile()) {
			uploadImageFile = new File(AppConfig.getSd_img(), "/huq_"
					+ AppConstant.sdf.format(new Date()) + "_"
					+ System.currentTimeMillis() + ".jpg");
		}
		intent.putExtra("crop", "true");
		intent.setDataAndType(url, "image/*");
		// The cropping app needs read access because a camera photo arrives as a FileProvider
		// content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(uploadImageFile));
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, FIND_IMG_RESULT);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed pick returns here and leaves all state
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FIND_IMG_RESULT:
			// Shown as soon as the crop returns OK, before the bitmap is checked.
			grou_create_img_del.setVisibility(View.VISIBLE);
			Bundle extras = data.getExtras();
			if (null == extras) {
				showMsgDialog("趣户外", "图片获取失败", null);
				return;
			}
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			// If the crop app returned no bitmap extra, the image is decoded from the file the
			// crop was told to write.
			if (photo == null && uploadImageFile != null) {
				photo = BitmapFactory.decodeFile(uploadImageFile.getAbsolutePath());
			}
			if (photo == null) {
				showMsgDialog("趣户外", "图片获取失败", null);
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 85, baos);
			grou_create_img.setImageBitmap(photo);
			break;
		case SELECT_CAMERA:// 拍照回调

			// The camera wrote to caremaImageFile, which goes to crop; nulling it afterwards makes
			// the next capture get a fresh file name.
			if (caremaImageFile != null) {
				Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", caremaImageFile);
				phont(uri);

				caremaImageFile = null;
			} else {
				showMsgDialog("趣户外", "图片获取失败", null);
			}
			break;
		case SELECT_ALBUM:// 相册选择回调
			// Only the first returned path is cropped, matching the limit of one image; a null or
			// empty list does nothing.
			ArrayList<String> filePaths = (ArrayList<String>) data.getSerializableExtra("paths");
			if(filePaths != null && filePaths.size() > 0) {
				String filePath = filePaths.get(0);
				Uri uri = Uri.fromFile(new File(filePath));
				phont(uri);
			}
			break;
		}
	}
	
	
	

	/**
	 * 上传图片
	 */
	private void uploadImg() {
		// Shown before both branches, so it also covers the no-avatar path.
		showProgressDialog("正在创建...");
		if (uploadImageFile != null) {
			// 将拍摄的头像图片上传，并返回结果更新图片
			OSSHelper.instance().uploadImg(
					uploadImageFile.getAbsolutePath(),
					new WzUploadCallBack() {

						@Override
						public void uploading(long currentSize, long totalSize) {

						}

						@Override
						public void uploadOk(String fileName, int width,
								int height) {
							// The uploaded file name becomes the group avatar; width and height
							// are ignored.
							createGroup(fileName);
						}

						@Override
						public void uploadFailure(String errcode,
								String errorMsg) {
							// Failure may arrive off the UI thread, so the dialog is posted
							// through doInForeground.
							doInForeground(new Runnable() {
								
								@Override
								public void run() {
									showMsgDialog("趣户外", "很抱歉、创建群组失败。请再试一次", null);
								}
							});
							
						}
					});
		} else {
			createGroup(null);// 不带头像
		}
	}

	/**
	 * 创建群组
	 */
	private void createGroup(final String filename) {
		// The name is checked only here, so with an avatar chosen the upload runs before an empty
		// name is rejected.
		final String name = grou_create_name_et.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			// createGroup can be reached from the upload callback, so its dialog goes through
			// doInForeground as well.
			doInForeground(new Runnable() {

				@Override
				public void run() {
					showMsgDialog("趣户外", "群组名不能为空！",
							null);
				}
			});
			return;
		}
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Needs AppConfig.userInfo to be set; the group is always created as Public with
			// NeedPermission joining, and avatar may be null.
			params.put("userId", AppConfig.userInfo.getUser_id());
			params.put("userName", AppConfig.userInfo.getUsername());
			params.put("usersig", AppConfig.userInfo.getUserSign());
			params.put("groupNoteName", name);
			params.put("groupType", "Public");
			params.put("avatar", filename);
			params.put("ApplyJoinOption", "NeedPermission");
			getResultByWebServiceNoCache("activity", "addGroup", params, 60000,
					new WebServiceCallBack() {

						@Override
						public void callBack(Result result) {
							if (result.getCode() != 0) {
								showMsgDialog("趣户外", "网络操作失败、过一会再试一次吧！", null);
								return;
							}

							// 解析json数据
							if (result.getCode() == 0) {
								// A transport code of 0 still needs resultCode "0" in the parsed
								// body, and the first entry of its result list is taken as the new
								// group.
								MyGroupFansJson groupJson = JSON.parseObject(
										result.getMsg(), MyGroupFansJson.class);
								if ("0".equals(groupJson.getResultCode())) {
									MyGroup myGroup = (MyGroup) groupJson
											.getResultList().get(0);
									// 插入本地数据库
									MyGroupDAO.getInstance()
											.createOrUpdate(myGroup);
									Flg.HWT_GROUP_NEED_UPDATE = true;
									showMsgDialog(
											"趣户外",
											"群组 " + name + " 创建成功！",
											new BaseCallBack() {
												@Override
												public void callBack() {
													// The screen closes only after the user dismisses
													// the success dialog.
													finish();
												}
											});
								} else {
									showMsgDialog(
											"趣户外",
											"网络操作失败、过一会再试一次吧！",
											null);
								}
							}
						}
					});
		} catch (Exception e) {
			// Covers exceptions thrown while building the request or starting the call.
			showMsgDialog("趣户外",
					"很抱歉、创建群组失败。请再试一次", null);
		}
	}

	@Override
	public void finish() {
		if (caremaImageFile != null) {
			// deleteOnExit defers deletion until the VM exits, so the files remain while the app
			// runs.
			caremaImageFile.deleteOnExit();
		}
		if (uploadImageFile != null) {
			uploadImageFile.deleteOnExit();
		}
		super.finish();
	}
	
}
