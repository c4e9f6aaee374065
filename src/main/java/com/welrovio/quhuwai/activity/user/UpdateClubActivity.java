/*
 * Lets the user edit an existing club's profile, type and logo, starting from the ClubInfo passed
 * in the launching Intent. onCreate builds the type label and value lists, fills the views from
 * that ClubInfo, then wires the listeners. On commit, if a new image was picked (addAccredit
 * compresses the camera or album result and sets filepath), the image is uploaded first and
 * createMyClub runs only from the upload's success callback. Otherwise createMyClub runs at once
 * and sends an empty logo URL. The type picked in the dialog reaches clubtypeValue through two
 * lists that share indexes.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.SelectImageActivity;
import com.welrovio.quhuwai.bean.ClubInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.views.whereview.widget.QwqFaQiRenDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改俱乐部
 */
public class UpdateClubActivity extends SelectImageActivity implements
		android.view.View.OnClickListener,
		QwqFaQiRenDialogBuilder.OnSaveLocationLister {
	private Context mContext;
	private ImageButton club_shenqing_title_back;
	private EditText club_tiele;
	private TextView club_tiele_number;
	private EditText club_content;
	private TextView club_content_number;
	private TextView club_type_str;
	/**
	 * Limits read once from the counters' initial layout text; only contentNum drives the length
	 * check below.
	 */
	private int tieleNum;
	private int contentNum;
	public QwqFaQiRenDialogBuilder qiRenDialogBuilder;

	private MyLocation loc;

	/**
	 * myclobtypes and myclobtVlue are parallel: the label at index i maps to the server type code
	 * at the same index, so both must be kept in the same order.
	 */
	private List<String> myclobtypes;
	private List<String> myclobtVlue;
	/**
	 * Server type code sent on update; starts as clubInfo.club_type and is replaced by
	 * onSaveLocation.
	 */
	private String clubtypeValue;
	private Button create_img_error_btn;
	private ImageView create_img_succeed_btn;
	private ProgressBar create_img_loading_pb;
	private ImageView create_club_aptityde_item_img;
	private ImageButton create_club_add_btn;
	private ImageButton create_club_aptityde_item_close;
	private RelativeLayout club_log_image_re;
	private RelativeLayout club_type; /* choose clubtype re */
	private TextView club_shenqing_tv_commit;

	/**
	 * URL returned by a successful logo upload; stays null until then, which makes createMyClub
	 * send "".
	 */
	private String upload_success_urlstr;
	/**
	 * Local path of the new logo to upload; null means no new image was picked, so commit skips
	 * the upload.
	 */
	private String filepath;
	private ClubInfo clubInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_club);
		mContext = this;
		loc = QHWservice.currentCity;
		// initView reads clubInfo without a null check, so the caller must always pass a
		// "clubInfo" extra.
		clubInfo = (ClubInfo) getIntent().getSerializableExtra("clubInfo");
		initClubtype();
		initView();
		initListener();
	}

	public void initView() {
		club_shenqing_title_back = (ImageButton) findViewById(R.id.club_shenqing_title_back);
		club_shenqing_title_back.setOnClickListener(this);

		club_tiele = (EditText) findViewById(R.id.club_tiele);
		club_tiele_number = (TextView) findViewById(R.id.club_tiele_number);
		// The maximum length comes from the counter TextView's initial text, so that layout text
		// must parse as an int or parseInt throws.
		tieleNum = Integer
				.parseInt(club_tiele_number.getText().toString());

		club_content = (EditText) findViewById(R.id.club_content);
		club_content_number = (TextView) findViewById(R.id.club_content_number);
		contentNum = Integer.parseInt(club_content_number.getText().toString());

		club_type = (RelativeLayout) findViewById(R.id.club_type);
		club_type.setOnClickListener(this);
		club_type_str = (TextView) findViewById(R.id.club_type_str);

		club_shenqing_tv_commit = (TextView) findViewById(R.id.club_shenqing_tv_commit);
		club_shenqing_tv_commit.setOnClickListener(this);

		// ImageButton
		create_club_add_btn = (ImageButton) findViewById(R.id.create_club_add_btn);
		// ImageView
		create_club_aptityde_item_img = (ImageView) findViewById(R.id.create_club_aptityde_item_img);
		// ImageButton
		create_club_aptityde_item_close = (ImageButton) findViewById(R.id.create_club_aptityde_item_close);
		// progressbar
		// Button
		create_img_loading_pb = (ProgressBar) findViewById(R.id.create_img_loading_pb);
		create_img_error_btn = (Button) findViewById(R.id.create_img_error_btn);
		// ImageView
		create_img_succeed_btn = (ImageView) findViewById(R.id.create_img_succeed_btn);
		create_img_loading_pb.setVisibility(View.GONE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);

		create_club_aptityde_item_close.setOnClickListener(this);
		club_log_image_re = (RelativeLayout) findViewById(R.id.club_log_image_re);

		club_tiele.setText(clubInfo.club_name);
		club_content.setText(clubInfo.club_profile);
		club_type_str.setText("");

		// The name field cannot take focus, so the club name cannot be edited here; createMyClub
		// also sends clubName as "".
		club_tiele.setFocusable(false);

		club_log_image_re.setVisibility(View.VISIBLE);
		create_club_add_btn.setVisibility(View.GONE);
		create_club_aptityde_item_img.setVisibility(View.VISIBLE);
		create_club_aptityde_item_close.setVisibility(View.VISIBLE);
		// Shows the club's current logo from the server until a new image replaces it.
		imageLoader.displayImage(MyURL.getImageUrl(clubInfo.club_logo),
				create_club_aptityde_item_img,
				DisplayImageOptionsConstant.getOptions_square(this));
		
		
		clubtypeValue =clubInfo.club_type;
		// parseInt throws if club_type is not numeric; codes 1 to 8 match the labels in
		// initClubtype, and any other code leaves the label empty as set above.
		int club_type = Integer.parseInt(clubInfo.club_type);
		switch (club_type) {

		case 1:
			club_type_str.setText("自驾");
			break;
		case 2:
			club_type_str.setText("徒步 ");
			break;
		case 3:
			club_type_str.setText("骑游");
			break;
		case 4:
			club_type_str.setText("登山");
			break;
		case 5:
			club_type_str.setText("摄影 ");
			break;
		case 6:
			club_type_str.setText("拓展");
			break;
		case 7:
			club_type_str.setText("校园");
			break;
		case 8:
			club_type_str.setText("其他");
			break;

		default:
			break;
		}
	}

	public void initListener() {
		club_content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can compare its length with the limit.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 更新剩余可输入字数
				int number = contentNum - s.length();
				club_content_number.setText("" + number);
				selectionStart = club_content.getSelectionStart();
				selectionEnd = club_content.getSelectionEnd();
				if (temp.length() > contentNum) {
					// Removes the character just before the cursor, plus any selected text, so the
					// newest input is the part dropped.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// setText runs this watcher again, which rewrites the counter for the trimmed
					// text; setText also moves the cursor, so it is put back afterwards.
					club_content.setText(s);
					club_content.setSelection(tempSelection);

				}
			}
		});
		// The add button and the close button on the shown logo both open the same image picker.
		create_club_add_btn.setOnClickListener(this);
	}

	public void initClubtype() {
		myclobtypes = new ArrayList<String>();
		myclobtypes.add("自驾");
		myclobtypes.add("徒步 ");
		myclobtypes.add("骑游");
		myclobtypes.add("登山");
		myclobtypes.add("摄影");
		myclobtypes.add("拓展 ");
		myclobtypes.add("校园");
		myclobtypes.add("其他");
		myclobtVlue = new ArrayList<String>();
		myclobtVlue.add("1");
		myclobtVlue.add("2");
		myclobtVlue.add("3");
		myclobtVlue.add("4");
		myclobtVlue.add("5");
		myclobtVlue.add("6");
		myclobtVlue.add("7");
		myclobtVlue.add("8");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.club_shenqing_title_back:
			finish();
			break;

		case R.id.club_shenqing_tv_commit:

			// No new image: submit at once. New image: upload it first; createMyClub is then
			// called from the upload callback.
			if (filepath == null) {
				createMyClub();
			} else {
				uploadFileByIndex();
			}

			break;
		case R.id.club_type: {

			String[] ss = myclobtypes.toArray(new String[myclobtypes
					.size()]);
			String[] clubarray = myclobtypes.toArray(new String[myclobtypes
					.size()]);
			System.out.println(clubarray.length);
			{
				// The dialog is built once from the label array and reused; the chosen index comes
				// back through onSaveLocation.
				if (qiRenDialogBuilder == null) {
					qiRenDialogBuilder = new QwqFaQiRenDialogBuilder(this,
							R.style.dialog_untran, clubarray, "cjjlb");
					qiRenDialogBuilder.setOnSaveLocationLister(this);
				}
				qiRenDialogBuilder.show();
			}

		}

			break;

		case R.id.create_club_aptityde_item_close:
			// The close button on the current logo opens the picker to replace the image rather
			// than removing it.
			selectImage(SELECT_IMAGE);
			break;

		case R.id.create_club_add_btn:
			selectImage(SELECT_IMAGE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void selectImage(int requestCode) {
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照", "本地相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {

			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a new timestamped file; imageFile is kept so that
					// addAccredit can read it once the result arrives.
					imageFile = new File(AppConstant.getSd_img(), "QHW_"
							+ AppConstant.sdf.format(new Date()) + "_"
							+ System.currentTimeMillis() + ".jpg");
					// The FileProvider authority is the package name plus ".fileprovider", so it
					// must match the provider declared for the app.
					Uri imguri = FileProvider.getUriForFile(UpdateClubActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:
					// 从相册选择图片
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, SELECT_ALBUM);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, from the camera or the album, goes to addAccredit; a cancelled pick keeps
		// the previous image and filepath.
		if (resultCode == RESULT_OK) {
			addAccredit();
		}
	}

	/**
	 * 压缩并显示选取的图片
	 */
	private void addAccredit() {
		if (imageFile != null) {
			try {
				if (imageFile.exists()) {
					// The compressed copy is named "small_" plus the original file name, placed in
					// the system image folder.
					String[] split = imageFile.getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConstant.getSd_img_sys()
							.getAbsolutePath() + "/small_" + filename;
					// The image is scaled to fit within 720 by 1280, then written as JPEG at
					// quality 70.
					Bitmap bitmap = BitmapCompressor
							.compressBitmapFromFilePath(
									imageFile.getAbsolutePath(), 720, 1280);
					boolean compress = bitmap.compress(
							Bitmap.CompressFormat.JPEG, 70,
							new FileOutputStream(newFileName));
					// If compression reports failure, filepath falls back to the original file so
					// an upload still has a source.
					if (compress) {
						filepath = newFileName;
					} else {
						filepath = imageFile.getAbsoluteFile().toString();
					}
					create_club_add_btn.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.GONE);
					create_img_succeed_btn.setVisibility(View.GONE);

					club_log_image_re.setVisibility(View.VISIBLE);
					create_club_aptityde_item_close.setVisibility(View.VISIBLE);
					create_club_aptityde_item_img.setVisibility(View.VISIBLE);

					imageLoader.displayImage("file://" + newFileName,
							create_club_aptityde_item_img,
							DisplayImageOptionsConstant.getOptions(mContext));
				} else {
					T.showShort(this, "图片获取失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, "图片获取失败");
		}
	}

	@Override
	public void onSaveLocation(String name, String provinceId, int index, String CityListName) {

		club_type_str.setText(name);
		// The index is valid for myclobtVlue because the dialog was built from myclobtypes, which
		// is in the same order.
		clubtypeValue = myclobtVlue.get(index);
	}

	/**
	 * 上传俱乐部图标到服务器
	 */
	private void uploadFileByIndex() {
		create_img_loading_pb.setVisibility(View.VISIBLE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		// Multipart form: the file under "img.img", with type and source both "1" and the current
		// user's id.
		params.addBodyParameter("img.img", new File(filepath));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id()
				+ "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// parseJson returns the uploaded URL, or null after showing the server's message
				// or on a parse error.
				String urlstr = parseJson(result);
				if (urlstr != null) {
					upload_success_urlstr = urlstr;
					create_img_loading_pb.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.GONE);
					create_img_succeed_btn.setVisibility(View.VISIBLE);
					// The club update is sent only after the logo upload succeeds; on failure the
					// error button shows and nothing is submitted.
					createMyClub();
				} else {
					create_img_loading_pb.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.VISIBLE);
					create_img_succeed_btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				create_img_loading_pb.setVisibility(View.GONE);
				create_img_error_btn.setVisibility(View.VISIBLE);
				create_img_succeed_btn.setVisibility(View.GONE);
				T.showShort(mContext, "图片上传失败");
			}
		});
	}

	/**
	 * 提交
	 */
	public void createMyClub() {
		String type = clubtypeValue;

		String profile = club_content.getText().toString().trim();
		String logoUrl = upload_success_urlstr;
		// A null URL is turned into "", so the request always carries logoUrl.
		if (logoUrl == null || logoUrl.equals("")) {
			logoUrl = "";
		}

		// The trimmed profile must not be blank; a blank profile only shows a toast and sends
		// nothing.
		if (profile.equals("")) {
			T.showShort(this, "简介不能为空!");
		} else {
			showProgressDialog("正在提交...");
			Map<String, Object> params = new HashMap<String, Object>();
			// Only clubId, type, profile and logoUrl carry values; province, city and name are
			// sent empty.
			params.put("clubId", clubInfo.club_id);
			params.put("provinceId", "");
			params.put("cityId", "");
			params.put("clubName", "");
			params.put("type", type);
			params.put("profile", profile);
			params.put("logoUrl", logoUrl);
			getResultByWebServiceNoCache("club", "updateClub", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							// Code 0 means the call went through; the body's resultCode "0" then
							// means the update was accepted, and the activity returns RESULT_OK
							// and closes.
							if (result.getCode() == 0) {
								BaseJsonObj baseJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(mContext, baseJson.getMessage());
								if (baseJson.getResultCode().equals("0")) {
									String resultList = JSON.parseObject(
											result.getMsg()).getString(
											"resultList");
									System.out.println(resultList);
									setResult(RESULT_OK);
									finish();
								}
								// The progress dialog is closed in both branches, so a rejected
								// update leaves the form open for another try.
								closeAlertDialog();
							} else {
								closeAlertDialog();
								T.showShort(mContext, result.getMsg());
							}
						}
					});
		}
	}

	/**
	 * 解析json返回备的数据
	 */
	private String parseJson(String result) {
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			String message = jsonObject.getString("message");
			String resultCode = jsonObject.getString("resultCode");
			if ("0".equals(resultCode)) {
				// Expects a body like {"resultCode":"0","resultList":[{"url":...}]}; a missing or
				// empty resultList throws, the catch logs it, and null is returned.
				return jsonObject.getJSONArray("resultList")
						.getJSONObject(0).getString("url");
			}else {
				T.showShort(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
