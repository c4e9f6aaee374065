/*
 * Settings screen for one chat group, driven by the "groupId" extra and the group record loaded
 * from MyGroupDAO. Whether the logged-in user created the group decides two things: if the avatar
 * row is shown, and if the dismiss button dissolves or leaves the group. onClick sends each tap to
 * its action: open group info or the member list, toggle do-not-disturb through IMMsgManager,
 * clear local messages, or call the deleteGroup or quitGroup web services. Changing the avatar
 * chains several activity results: a camera or album pick leads to a crop request, the cropped
 * bitmap is uploaded through OSSHelper, and the returned file name is sent to updateGroup before
 * the local record is saved. imageFile is shared by selectImage, onActivityResult and finish.
 */
package com.welrovio.quhuwai.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSettingActivity extends BaseActivity {

	/**
	 * Sent as-is to the IM and web-service calls, and parsed as a long only when the avatar is
	 * updated.
	 */
	private String groupId;
	private CheckBox gruop_setting_disturb;
	ConfirmDialog confirmDialog;
	/**
	 * Null when the local database has no row for groupId.
	 */
	private MyGroup userGroup;
	private TextView del_or_out;
	private ImageView update_group_avtor;
	private RelativeLayout update_group_head;

	/**
	 * Stays false when userGroup is null, so such a user gets the quit option and no avatar row.
	 */
	boolean isHost = false;
	/**
	 * Defaults to 0 when the extra is absent; it is only forwarded to the member list screen.
	 */
	private long creat_userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		groupId = getIntent().getStringExtra("groupId");
		userGroup=MyGroupDAO.getInstance().findById(""+groupId);
		creat_userid=getIntent().getLongExtra("creat_userid", 0);
		initView();
	}

	private void initView() {
		update_group_avtor=(ImageView) findViewById(R.id.update_group_avtor);
		update_group_head = (RelativeLayout) findViewById(R.id.update_group_head);
		((TextView)findViewById(R.id.actionbar_title)).setText("群组设置");
		confirmDialog = new ConfirmDialog(this);
		gruop_setting_disturb=(CheckBox) findViewById(R.id.gruop_setting_disturb);
		del_or_out=(TextView) findViewById(R.id.del_or_out);
		if (userGroup != null) {
			// Host status comes from the stored creator id matched against the logged-in user id;
			// for a host the button keeps its layout text.
			if (userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()) {
				// 创建者
				isHost = true;
			} else {
				isHost = false;
				del_or_out.setText("退出群组");
			}
		}
		// The checkbox starts from the do-not-disturb state IMMsgManager holds for this group.
		boolean isMsgAvoiddisturb=IMMsgManager.Instance().getMsgAvoiddisturb(groupId);
		if(isMsgAvoiddisturb){
			gruop_setting_disturb.setChecked(true);
		}else{
			gruop_setting_disturb.setChecked(false);
		}

		if(isHost){
			update_group_head.setVisibility(View.VISIBLE);
		}else{
			update_group_head.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_setting_groupinfo:
			startActivity(new Intent(this, GroupInfoActivity.class).putExtra(
					"groupId", groupId));
			break;
		case R.id.chat_setting_userlist:
			Intent userListIntent = new Intent(this, GroupUserListActivity.class);
			userListIntent.putExtra("groupId", groupId);
			userListIntent.putExtra("creat_userid", creat_userid);
			startActivity(userListIntent);
			break;
		case R.id.gruop_setting_disturb:
			// The CheckBox has already toggled before onClick runs, so isChecked is the state
			// being requested. Each onFail flips the box back so it matches the state that did not
			// change.
			if(gruop_setting_disturb.isChecked()){
				//开启
				showProgressDialog("请稍等片刻...");
				IMMsgManager.Instance().setMsgAvoiddisturb(groupId, new ResultCallBack() {
					
					@Override
					public void onSuccess(Object object) {
						closeDialog();
					}
					
					@Override
					public void onFail() {
						showMsgDialog("趣户外", "很抱歉,发生了未知的错误,请一会再试一次", null);
						gruop_setting_disturb.setChecked(false);
					}
				});
			}else{
				showProgressDialog("请稍等片刻...");
				IMMsgManager.Instance().cancelMsgAvoiddisturb(groupId, new ResultCallBack() {
					
					@Override
					public void onSuccess(Object object) {
						closeDialog();
					}
					
					@Override
					public void onFail() {
						showMsgDialog("趣户外", "很抱歉,发生了未知的错误,请一会再试一次", null);
						gruop_setting_disturb.setChecked(true);
					}
				});
				
			}
			break;
	     case R.id.update_group_head:
			//修改头像
			selectImage();
			break;
		case R.id.clearcache:
			// 清空聊天
			showProgressDialog("请稍等...");
			// Both outcomes post their dialog through doInForeground so it is shown on the UI
			// thread.
			IMDataHelper.deleteAllMessage(true, groupId,new ResultCallBack() {
				
				@Override
				public void onSuccess(Object object) {
					doInForeground(new Runnable(){
						@Override
						public void run() {
							showMsgDialog("趣户外", "清除聊天记录成功！", null);
						}
					});
				}
				
				@Override
				public void onFail() {
					doInForeground(new Runnable(){
						@Override
						public void run() {
							showMsgDialog("趣户外", "清除聊天记录失败！", null);
						}
					});
				}
			});
			break;
		// A host dissolves the group and any other member leaves it, matching the label set in
		// initView.
		case R.id.dismiss_or_quit_group:
			if(isHost){
			   deleteUser();
			}else{
			   quitGroup();
			}
			break;
		default:
			break;
		}
	}

	

	/**
	 * 退出群组
	 */
	private void quitGroup()
	{
		// Nothing is sent until the user confirms the dialog.
		showConfirmDialog("趣户外", "是否退出群组", new BaseCallBack() {
			@Override
			public void callBack() {
				showProgressDialog("正在执行...");
				Map<String, Object> params=new HashMap<>();
				params.put("groupId", groupId);
				params.put("userId", AppConfig.userInfo.getUser_id());
				params.put("opFlg", 0);
				// These fall back to empty values when userGroup was not loaded in onCreate.
				params.put("faceUrl", userGroup != null ? userGroup.getGroup_avatar() : "");
				params.put("groupName", userGroup != null ? userGroup.getGroup_notename() : "");
				params.put("opUserName", AppConfig.userInfo.getNickname());
				getResultByWebService("activity", "quitGroup", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Success needs both a transport code of 0 and a resultCode of "0" in the
						// parsed body; otherwise the raw response message is shown.
						if (result.getCode() == 0) {
							BaseJsonObj jsonObj=JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if("0".equals(jsonObj.getResultCode())){
								// The local group row is removed before returning to MainActivity.
								// Unlike deleteUser, this path does not call finish().
								MyGroupDAO.getInstance().deleteById(groupId);
								startActivity(new Intent(ChatSettingActivity.this,MainActivity.class));
							}else {
								showMsgDialog("趣户外",result.getMsg(), null);
							}
						}else {
							showMsgDialog("趣户外",result.getMsg(), null);
						}
					}
				});
			}});

	}

	/**
	 * 解散群组
	 */
	private void deleteUser()
	{
		showConfirmDialog("趣户外", "是否解散群组", new BaseCallBack() {
			@Override
			public void callBack() {
				showProgressDialog("正在执行...");
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("groupId", groupId);
				params.put("userId", AppConfig.userInfo.getUser_id());
				params.put("faceUrl", userGroup.getGroup_avatar());
				params.put("groupName", userGroup.getGroup_notename());
				params.put("opUserName", AppConfig.userInfo.getNickname());
				getResultByWebService("activity", "deleteGroup", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj jsonObj=JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if("0".equals(jsonObj.getResultCode())){
								MyGroupDAO.getInstance().deleteById(groupId);
								// finish() closes this screen, and MainActivity is then started on
								// top.
								finish();
								startActivity(new Intent(ChatSettingActivity.this,MainActivity.class));
							}else {
								showMsgDialog("趣户外",result.getMsg(), null);
							}
						}else {
							showMsgDialog("趣户外",result.getMsg(), null);
						}
					}
				});
			}});

	}

	/**
	 * Caps the selection at one image, which getAvailableSize and the album screen both use.
	 */
	private int MAX_IMAGE_SIZE = 1;

	/**
	 * Static, so one list is shared by every instance of this activity; getAvailableSize reads its
	 * size.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	private void selectImage() {
		final SelectDialog dialog = new SelectDialog(ChatSettingActivity.this);
		dialog.setItem("拍照", "相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					Intent captureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// An existing capture file is reused. Otherwise a new name is built from the
					// formatted date plus the current millis under AppConfig.getSd_img().
					if (imageFile == null || !imageFile.isFile()) {
						// 拍照保存文件
						imageFile = new File(AppConfig.getSd_img(),
								"/huq_" + AppConstant.sdf.format(new Date())
										+ "_" + System.currentTimeMillis()
										+ ".jpg");
					} 
					// The camera gets a content Uri from the app's "<package>.fileprovider"
					// authority rather than a raw file path.
					Uri imguri = FileProvider.getUriForFile(ChatSettingActivity.this, getPackageName() + ".fileprovider", imageFile);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(captureIntent, SELECT_CAMERA);
					break;
				case 1:
					Intent albumintent = new Intent(ChatSettingActivity.this,
							ImageBucketChooseActivity.class);
					// With an empty mDataList this is 1 − 0 = 1 slot.
					albumintent.putExtra("can_add_image_size",
							getAvailableSize());
					albumintent.putExtra("numbe",MAX_IMAGE_SIZE);
					startActivityForResult(albumintent, SELECT_ALBUM);
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * 获取可用的大小
	 */
	private int getAvailableSize() {
		// Clamped at zero, e.g. three items in mDataList gives 1 − 3 = −2, which becomes 0.
		int availSize = MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	/**
	 * Starts the system crop action on the picked image and asks for a 256×256 bitmap returned
	 * inline in the result extras. The result comes back under FIND_IMG_RESULT. The
	 * read-permission flag lets the crop app open content Uris.
	 */
	private void phont(Uri url) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.setDataAndType(url, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		 
		startActivityForResult(intent, FIND_IMG_RESULT);

	}

	public File imageFile;
	protected static final int SELECT_CAMERA = 357;
	protected static final int SELECT_ALBUM = 6747;
	private String encodeImgString;

	public static final int FIND_IMG_RESULT = 213;
	public static final int REQ_CODE_SET_GATHER_POINT = 25361;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled capture leaves imageFile set
		// for reuse on the next try.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FIND_IMG_RESULT:
				Bundle extras = data.getExtras();
				if (extras != null) {
					showProgressDialog("正在提交中...");
					// With "return-data" set, the cropped bitmap arrives under the "data" extra.
					Bitmap photo = extras.getParcelable("data");
					OSSHelper.instance().uploadHeardImg(photo,
							new WzUploadCallBack() {

								@Override
								public void uploading(long currentSize, long totalSize) {

								}

								@Override
								public void uploadOk(String fileName, int width, int height) {
									// The upload's file name becomes the new avatar; groupId must
									// be a numeric string here or parseLong throws.
									updateGroupAvatar(Long.parseLong(groupId),fileName);
								}

								@Override
								public void uploadFailure(String errcode,String errorMsg) {
									closeDialog();
									T.showShort(ChatSettingActivity.this, "照片提交失败！！！");
								}
							});

				} else {
					T.showShort(this, "图片获取失败");
				}
				break;
			case SELECT_CAMERA:
				if (imageFile != null) {
					// The same file the camera wrote to is passed to crop. imageFile is then
					// cleared so the next capture creates a fresh file.
					Uri url = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
					phont(url);
					imageFile = null;
				} else {
					T.showShort(this, "图片获取失败");
				}
				break;
			case SELECT_ALBUM:
				// The album screen returns a list of paths under "paths"; only the first is
				// cropped, and an empty or missing list does nothing.
				ArrayList<String> list = (ArrayList<String>) data
						.getSerializableExtra("paths");// 获取返回的图片列表
				if (list != null && list.size() > 0) {
					File file = new File(list.get(0));
					Uri uri = Uri.fromFile(file);
					phont(uri);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 更新群组头像
	 */
	public void updateGroupAvatar(final long groupId,final String image){
		// The web-service call runs on a background thread; UI updates are posted back with
		// doInForeground.
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(10000, "activity", "updateGroup",
						new String[] { "groupId","groupAvatar"},
						// 参数值
						new Object[] { groupId,image}));
				if (result.getCode() == 0) {
					closeDialog();
					try {
						// The response is expected to hold a "resultList" string with a JSON array
						// whose first object has "avatar". Any parse or index failure lands in the
						// catch, which only closes the dialog.
						JSONObject json = JSON.parseObject(result.getMsg());
						String resultList = json.getString("resultList");
						String groupAvatar = JSON.parseArray(resultList).getJSONObject(0).getString("avatar");
						// The avatar returned by the server is stored in the cached record and
						// saved, so later findById calls see the new avatar.
						userGroup.group_avatar=groupAvatar;
						MyGroupDAO.getInstance().createOrUpdate(userGroup);
						doInForeground(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								sendBroadcast(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						closeDialog();
					}
				} else {
					closeDialog();
					doInForeground(new Runnable() {
						@Override
						public void run() {
							T.showShort(ChatSettingActivity.this, "照片提交失败！！！");
						}
					});
				}
			}
		});
	}

	@Override
	public void finish() {
		// deleteOnExit only schedules the file for removal when the VM exits; it is not deleted
		// immediately.
		if (imageFile != null) {
			imageFile.deleteOnExit();
		}
		super.finish();
	}
	
}
