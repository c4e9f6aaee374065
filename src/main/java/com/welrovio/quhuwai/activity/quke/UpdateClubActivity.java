/*
 * Lets the user edit an existing club passed in the intent extra "clubInfo": the profile text, the
 * type and the logo image, while the name is shown but cannot be edited. Image picking goes from
 * selectImage to the camera or the album screen, then back through onActivityResult to
 * addAccredit, which writes a compressed copy and stores its path in filepath. On submit, a null
 * filepath means the update is sent at once by createMyClub. Otherwise uploadFileByIndex uploads
 * the file first, and the upload callbacks post to mlHandler, which calls createMyClub with the
 * returned URL saved in upload_success_urlstr.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.SelectImageActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.views.whereview.ChangeAddressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateClubActivity extends SelectImageActivity implements View.OnClickListener {

	private ImageButton club_shenqing_title_back;

	private EditText club_tiele;
	private EditText club_content;
	private TextView club_content_number;
	/**
	 * Maximum profile length, read once in initView from the counter view's starting text; the
	 * text watcher uses it both as the limit and to compute the remaining count.
	 */
	private int contentNum;
	private RelativeLayout club_type;
	private TextView club_type_str;
	/**
	 * Type code sent as "type" ("1" to "6" when set from the dialog); it starts as the club's
	 * stored type and is changed only by the type dialog's listener.
	 */
	private String clubtypeValue;
	private TextView club_shenqing_tv_commit;

	private ProgressBar create_img_loading_pb;
	private Button create_img_error_btn;
	private ImageView create_img_succeed_btn;

	private ImageButton create_club_add_btn;
	private RelativeLayout club_log_image_re;
	private ImageButton create_club_aptityde_item_close;
	private ImageView create_club_aptityde_item_img;

	/**
	 * Stays null until a picked image has been processed; onClick uses null-versus-set to choose
	 * between submitting directly and uploading first.
	 */
	private String filepath;// 本地图片
	private Context mContext;
	private ClubBean2 clubInfo;

	private List<String> myclobtypes;
	private List<String> myclobtVlue;

	/**
	 * Set only by a successful upload with a non-null URL; while null, createMyClub sends an empty
	 * logoUrl.
	 */
	private String upload_success_urlstr;// 图片上传后的图片的url
	
	// 初始化默认可上传的图片最大数量
	private int MAX_IMAGE_SIZE = 1;

	/**
	 * Static, so it is shared by every instance; this class only reads its size, in
	 * getAvailableSize.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	public static final int SELECT_ALBUM = 88;
	public static final int SELECT_CAMERA = 80;
	/**
	 * Passed to selectImage, which does not read its argument; the requests actually started use
	 * SELECT_CAMERA and SELECT_ALBUM.
	 */
	public static final int SELECT_IMAGE = 2645648;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_club);
		mContext = this;
		// initView dereferences clubInfo right away, so the launching intent must carry this
		// extra.
		clubInfo = (ClubBean2) getIntent().getSerializableExtra("clubInfo");
		initView();
		initListener();
	}

	public void initView() {
		club_shenqing_title_back = (ImageButton) findViewById(R.id.club_shenqing_title_back);
		club_shenqing_title_back.setOnClickListener(this);
		
		club_tiele = (EditText) findViewById(R.id.club_tiele);
		club_content = (EditText) findViewById(R.id.club_content);
		club_content_number = (TextView) findViewById(R.id.club_content_number);
		// The counter's layout text must be a plain integer, otherwise parseInt throws and
		// onCreate fails.
		contentNum = Integer.parseInt(club_content_number.getText()
				.toString());
		club_type = (RelativeLayout) findViewById(R.id.club_type);
		club_type.setOnClickListener(this);
		club_type_str = (TextView) findViewById(R.id.club_type_str);
		club_shenqing_tv_commit = (TextView) findViewById(R.id.club_shenqing_tv_commit);
		club_shenqing_tv_commit.setOnClickListener(this);
		create_club_add_btn = (ImageButton) findViewById(R.id.create_club_add_btn);
		create_club_aptityde_item_img = (ImageView) findViewById(R.id.create_club_aptityde_item_img);
		create_club_aptityde_item_close = (ImageButton) findViewById(R.id.create_club_aptityde_item_close);
		create_img_loading_pb = (ProgressBar) findViewById(R.id.create_img_loading_pb);
		create_img_error_btn = (Button) findViewById(R.id.create_img_error_btn);
		create_img_succeed_btn = (ImageView) findViewById(R.id.create_img_succeed_btn);
		create_img_loading_pb.setVisibility(View.GONE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);
		create_club_aptityde_item_close.setOnClickListener(this);
		club_log_image_re = (RelativeLayout) findViewById(R.id.club_log_image_re);
		
		club_tiele.setText(clubInfo.getClub_name());
		club_content.setText(clubInfo.getClub_profile());
		club_type_str.setText("");
		// The name cannot be edited here; createMyClub sends clubName as an empty string.
		club_tiele.setFocusable(false);
		club_log_image_re.setVisibility(View.VISIBLE);
		create_club_add_btn.setVisibility(View.GONE);
		create_club_aptityde_item_img.setVisibility(View.VISIBLE);
		create_club_aptityde_item_close.setVisibility(View.VISIBLE);
		// Shows the current logo from the server while filepath stays null, so a submit without a
		// new pick skips the upload.
		imageLoader.displayImage(MyURL.getImageUrl(clubInfo.getClub_logo()),
				create_club_aptityde_item_img, DisplayImageOptionsConstant
						.getOptions_square(this));
		
		clubtypeValue = clubInfo.getClub_type();
		// The stored type must be numeric or parseInt throws; any number outside 1 to 6 falls to
		// the default label, while clubtypeValue keeps the raw value.
		int good_com_name_str = Integer.parseInt(clubInfo.getClub_type());
		switch (good_com_name_str) {
		case 1:
			club_type_str.setText("综合"); // 1 综合,2 自驾, 3旅行,4摄影,5拓展 ,6亲子
			break;
		case 2:
			club_type_str.setText("自驾 ");
			break;
		case 3:
			club_type_str.setText("旅行");
			break;
		case 4:
			club_type_str.setText("摄影");
			break;
		case 5:
			club_type_str.setText("拓展 ");
			break;
		case 6:
			club_type_str.setText("亲子");
			break;
		default:
			club_type_str.setText("亲子");
		}
	}

	public void initListener() {
		// 限制简介字数并显示剩余字数
		club_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionEnd;
			private int selectionStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count, e.g. a limit of 200 with 150 characters shows 50; one character
				// past the limit briefly shows -1 before the trim below.
				int number = contentNum - s.length();
				club_content_number.setText("" + number);
				selectionStart = club_content.getSelectionStart();
				selectionEnd = club_content.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed and the text is
				// set again, which runs this watcher once more. The cursor is then restored, e.g.
				// typing at position 10 deletes the range from 9 to 10.
				if (temp.length() > contentNum) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					club_content.setText(s);
					club_content.setSelection(tempSelection);
				}
			}
		});
		create_club_add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_shenqing_title_back:
			finish();
			break;
		case R.id.club_shenqing_tv_commit:
			// No newly picked image means submit straight away; a picked image must be uploaded
			// first so its URL can be sent.
			if (filepath == null) {
				createMyClub();
			} else {
				uploadFileByIndex();
			}
			break;
		case R.id.club_type:
			// selectType is the zero-based index (type code minus one) that the dialog opens on,
			// and str is its label. Both come from clubInfo's original type, not from
			// clubtypeValue.
			int selectType = 0;
			String str = "综合";
			int good_com_name_str = Integer.parseInt(clubInfo.getClub_type());
			switch (good_com_name_str) {
			case 1:
				str = "综合";
				club_type_str.setText("综合");
				selectType = 0;
				break;
			case 2:
				str = "自驾 ";
				selectType = 1;
				break;
			case 3:
				str = "旅行";
				selectType = 2;
				break;
			case 4:
				str = "摄影";
				selectType = 3;
				break;
			case 5:
				str = "拓展 ";
				selectType = 4;
				break;
			case 6:
				str = "亲子";
				selectType = 5;
				break;
			}
			ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					mContext, "jlblb", selectType);
			mChangeAddressDialog.setAddress(str);
			mChangeAddressDialog.show();
			// Maps the picked label back to its code; a label matching none of the six comparisons
			// leaves clubtypeValue unchanged.
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
						@Override
						public void onClick(String province) {
							club_type_str.setText(province);
							if("综合".equals(province)){
								clubtypeValue = "1";
							}else if("自驾".equals(province)){
								clubtypeValue = "2";
							}else if("旅行".equals(province)){
								clubtypeValue = "3";
							}else if("摄影".equals(province)){
								clubtypeValue = "4";
							}else if("拓展".equals(province)){
								clubtypeValue = "5";
							}else if("亲子".equals(province)){
								clubtypeValue = "6";
							}
						}
					});
			break;
		// The close button on the shown logo and the add button both open the same picker, so
		// removing the logo means replacing it.
		case R.id.create_club_aptityde_item_close:
			selectImage(SELECT_IMAGE);
			break;

		case R.id.create_club_add_btn:
			selectImage(SELECT_IMAGE);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives upload outcomes: 1 shows the success mark and submits, 2 (upload reported no URL)
	 * shows the error button, and 3 (failure) shows the error button with a toast. Handler() binds
	 * to the looper of the thread that builds the activity, so this UI work runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mlHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				create_img_loading_pb.setVisibility(View.GONE);
				create_img_error_btn.setVisibility(View.GONE);
				create_img_succeed_btn.setVisibility(View.VISIBLE);
				createMyClub();
				break;
			case 2:
				create_img_loading_pb.setVisibility(View.GONE);
				create_img_error_btn.setVisibility(View.VISIBLE);
				create_img_succeed_btn.setVisibility(View.GONE);
				break;
			case 3:
				create_img_loading_pb.setVisibility(View.GONE);
				create_img_error_btn.setVisibility(View.VISIBLE);
				create_img_succeed_btn.setVisibility(View.GONE);
				T.showShort(mContext, "图片上传失败");
				break;
			}
		}
	};

	/**
	 * Shows a two-item dialog: item 0 starts the camera and item 1 starts the album screen.
	 */
	protected void selectImage(final int requestCode) {
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照", "相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			@Override
			public void click(int item) {
				switch (item) {
				case 0:// 照相机
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 直接使用，没有缩小
					File imageFile = new File(AppConfig.getSd_img(), "QHW_" + AppConstant.sdf.format(new Date()) +"_"+System.currentTimeMillis()+ ".jpg");
					// Replaces imageFiles so that, when the camera returns, addAccredit finds this
					// target file at index 0.
					imageFiles = new ArrayList<File>();
					imageFiles.add(imageFile);
					// The authority must match a FileProvider declared for this package, or
					// getUriForFile throws.
					Uri imguri = FileProvider.getUriForFile(UpdateClubActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;

				case 1:// 相册
					Intent xcintent = new Intent(UpdateClubActivity.this, ImageBucketChooseActivity.class);
					// Passes both the remaining capacity and the overall maximum to the album
					// screen.
					xcintent.putExtra("can_add_image_size",getAvailableSize());
					xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
					startActivityForResult(xcintent, SELECT_ALBUM);
					break;

				default:
					break;
				}
			}
		});
	}

	// 可选图片数量
	private int getAvailableSize() {
		// With MAX_IMAGE_SIZE 1: an empty list gives 1, and a list of 2 gives -1, which is clamped
		// to 0.
		int availSize = MAX_IMAGE_SIZE - mDataList.size();
		if (availSize >= 0) {
			return availSize;
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks change nothing.
		if (resultCode == RESULT_OK) {
			// The album returns the picked files as "paths"; the camera wrote to imageFiles[0].
			if (requestCode == SELECT_ALBUM) {
				imageFiles = new ArrayList<File>();
				// The album returns a serialized list of path strings under "paths"; each becomes
				// a File, and only the first is used later.
				for (String path : (ArrayList<String>) data.getSerializableExtra("paths"))
					imageFiles.add(new File(path));
			}
			addAccredit(requestCode);
		}
	}

	/**
	 * Only imageFiles[0] is used for both camera and album results.
	 */
	private void addAccredit(int requestCode) {
		if (imageFiles != null && imageFiles.size() > 0) {
			try {
				if (!imageFiles.get(0).exists()) {
					T.showShort(UpdateClubActivity.this, "图片获取失败");
				} else {
					// The last path segment is the file name; the copy is written as "small_" plus
					// that name in the system image folder.
					String[] split = imageFiles.get(0).getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
					// Decodes the image through BitmapCompressor with 720 by 720 as its size
					// arguments, then re-encodes it as JPEG at quality 100.
					Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(
							imageFiles.get(0).getAbsolutePath(), 720, 720);
					boolean compress = bitmap
							.compress(Bitmap.CompressFormat.JPEG, 100,
									new FileOutputStream(newFileName));
					// If encoding reports failure, the original file's path is uploaded instead of
					// the copy.
					if (compress) {
						filepath = newFileName;
					} else {
						filepath = imageFiles.get(0).getAbsoluteFile()
								.toString();
					}
					create_club_add_btn.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.GONE);
					create_img_succeed_btn.setVisibility(View.GONE);
					club_log_image_re.setVisibility(View.VISIBLE);
					create_club_aptityde_item_close.setVisibility(View.VISIBLE);
					create_club_aptityde_item_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage("file://" + newFileName,create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(mContext));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(UpdateClubActivity.this, "图片获取失败");
		}
	}

	/**
	 * Shows the spinner, then uploads the file at filepath; every callback outcome is handed to
	 * mlHandler rather than touching views here.
	 */
	private void uploadFileByIndex() {
		create_img_loading_pb.setVisibility(View.VISIBLE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);
		OSSHelper.instance().uploadImg(filepath, new WzUploadCallBack() {

			@Override
			public void uploading(long currentSize, long totalSize) {
			}

			@Override
			public void uploadOk(String urlstr, int width, int height) {
				if (urlstr != null) {
					upload_success_urlstr = urlstr;
					// A 1 ms delay is used; a null URL is treated as an error (message 2),
					// separate from a reported failure (message 3).
					mlHandler.sendEmptyMessageDelayed(1, 1);
				} else {
					mlHandler.sendEmptyMessageDelayed(2, 1);
				}
			}

			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				mlHandler.sendEmptyMessageDelayed(3, 1);
			}

		});

	}

	/**
	 * Sends the club update; runs directly from submit when no image was picked, or from mlHandler
	 * after a successful upload.
	 */
	public void createMyClub() {
		String type = clubtypeValue;
		String profile = club_content.getText().toString().trim();
		String logoUrl = upload_success_urlstr;

		if (logoUrl == null || logoUrl.equals("")) {
			logoUrl = "";
		}
		// An empty profile after trimming stops the submit with a toast and sends nothing.
		if (profile.equals("")) {
			T.showShort(this, "简介不能为空!");
		} else {
			showProgressDialog("正在提交...");

			Map<String, Object> params = new HashMap<String, Object>();
			// clubId is filled from clubInfo's user id; province, city and name go as empty
			// strings.
			params.put("clubId", clubInfo.getUser_id());
			params.put("provinceId", "");
			params.put("cityId", "");
			params.put("clubName", "");
			params.put("type", type);
			params.put("profile", profile);
			params.put("logoUrl", logoUrl);

			getResultByWebServiceNoCache("club","updateClub", params, AppConfig.SUBMIT_TIME_OUT,new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							// Code 0 means the call itself completed; the body is parsed to
							// BaseJsonObj, whose message is always toasted.
							if (result.getCode() == 0) {
								BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
								T.showShort(mContext, baseJson.getMessage());
								// Only resultCode "0" counts as success: an empty broadcast is
								// sent, RESULT_OK is set and the screen finishes. closeDialog
								// still runs afterwards.
								if (baseJson.getResultCode().equals("0")) {
									String resultList = JSON.parseObject(
											result.getMsg()).getString(
											"resultList");
									System.out.println(resultList);
									Intent intent = new Intent();
									sendBroadcast(intent);
									setResult(Activity.RESULT_OK);
									finish();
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

	/**
	 * 解析图片上传
	 * 
	 * @param result
	 */
	private String parseJson(String result) {
		try {
			JSONObject jsonObject;
			jsonObject = JSON.parseObject(result);
			String message = jsonObject.getString("message");
			String resultCode = jsonObject.getString("resultCode");
			if ("0".equals(resultCode)) {
				JSONArray resultArray = jsonObject.getJSONArray("resultList");
				return resultArray.getJSONObject(0).getString("url");
			} else {
				T.showShort(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
