/*
 * Lets the user enter a new club's name, profile, category and logo, then creates the club in two
 * network steps. Text watchers cap the name and profile at limits read from their counter labels.
 * The category dialog maps a picked position to a numeric type code, and the picture picker with
 * onActivityResult compresses the chosen photo into filepath. On commit the fields are checked in
 * order, and only when all pass is the logo uploaded. Only an upload whose reply carries a URL
 * leads to createMyClub, and a successful creation returns RESULT_OK to the caller and closes the
 * screen.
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
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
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
 * Acts as its own click listener for the buttons and as the category dialog's save listener, which
 * is how a picked category reaches onSaveLocation.
 */
public class CreateClubActivity extends SelectImageActivity implements
		View.OnClickListener, QwqFaQiRenDialogBuilder.OnSaveLocationLister {
	private Context mContext;
	private ImageButton club_shenqing_title_back;
	private EditText club_tiele;
	private TextView club_tiele_number;
	/**
	 * Maximum name length, taken from the counter label's starting text in initView; after that
	 * the label shows how many characters remain.
	 */
	private int tieleNum;
	private EditText club_content;
	private TextView club_content_number;
	private int contentNum;
	private RelativeLayout club_type;
	private TextView club_type_str;
	/**
	 * Display labels for the category dialog; each position pairs with the code at the same
	 * position in myclobtVlue.
	 */
	private List<String> myclobtypes;
	private List<String> myclobtVlue;
	/**
	 * Stays empty until onSaveLocation runs, and commit stops while it is empty.
	 */
	private String clubtypeValue = "";
	private TextView club_shenqing_tv_commit;
	/**
	 * clubName, type and profile are captured when commit is clicked and are sent later by
	 * createMyClub, after the upload finishes.
	 */
	private String clubName = "";
	private String type = "";
	private String profile = "";
	private String logoUrl = "";
	public QwqFaQiRenDialogBuilder qiRenDialogBuilder;
	private MyLocation loc;
	
	private ImageButton create_club_add_btn;
	private ImageButton create_club_aptityde_item_close;
	private ImageView create_club_aptityde_item_img;
	
	private ProgressBar create_img_loading_pb;
	private Button create_img_error_btn;
	private ImageView create_img_succeed_btn;
	
	/**
	 * URL returned by the logo upload; createMyClub copies it into logoUrl.
	 */
	private String upload_success_urlstr;
	
	private RelativeLayout club_log_image_re;
	
	/**
	 * Path of the image to upload, set by addAccredit; while it is empty, commit stops with a
	 * dialog.
	 */
	private String filepath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_club);
		mContext = this;
		// Read here and again on commit. createMyClub sends 0 as the province and city ids when this is null.
		loc = QHWservice.currentCity;
		initClubtype();
		initView();
		initListener();
	}

	public void initView() {
		club_shenqing_title_back = (ImageButton) findViewById(R.id.club_shenqing_title_back);
		club_shenqing_title_back.setOnClickListener(this);
		club_tiele = (EditText) findViewById(R.id.club_tiele);
		club_tiele_number = (TextView) findViewById(R.id.club_tiele_number);
		// Integer.parseInt throws if the label text is not a plain integer, so the layout must
		// start this label at the limit.
		tieleNum = Integer.parseInt(club_tiele_number.getText().toString());

		club_content = (EditText) findViewById(R.id.club_content);
		club_content_number = (TextView) findViewById(R.id.club_content_number);
		contentNum = Integer.parseInt(club_content_number.getText().toString());

		club_type = (RelativeLayout) findViewById(R.id.club_type);
		club_type.setOnClickListener(this);
		club_type_str = (TextView) findViewById(R.id.club_type_str);

		club_shenqing_tv_commit = (TextView) findViewById(R.id.club_shenqing_tv_commit);
		club_shenqing_tv_commit.setOnClickListener(this);
		
		create_club_add_btn=(ImageButton) findViewById(R.id.create_club_add_btn);
		create_club_aptityde_item_img=(ImageView) findViewById(R.id.create_club_aptityde_item_img);
		create_club_aptityde_item_close=(ImageButton) findViewById(R.id.create_club_aptityde_item_close);
		
		create_img_loading_pb=(ProgressBar) findViewById(R.id.create_img_loading_pb);
		create_img_error_btn=(Button) findViewById(R.id.create_img_error_btn);
		create_img_succeed_btn=(ImageView) findViewById(R.id.create_img_succeed_btn);
		
		// Only the add button starts visible; addAccredit swaps in the preview and close button
		// once a picture is ready.
		create_club_add_btn.setVisibility(View.VISIBLE);
		create_img_loading_pb.setVisibility(View.GONE);
		create_club_aptityde_item_img.setVisibility(View.GONE);
		create_club_aptityde_item_close.setVisibility(View.GONE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);
		
		create_club_aptityde_item_close.setOnClickListener(this);
		club_log_image_re=(RelativeLayout) findViewById(R.id.club_log_image_re);
		
	}

	public void initListener() {

		// 输入时更新剩余字数，超出上限时删掉多出的字符
		club_tiele.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Remaining count is limit minus current length: with limit 20 and 21 characters
				// it briefly shows -1 until the trim below runs.
				int number = tieleNum - s.length();
				club_tiele_number.setText(number + "");
				selectionStart = club_tiele.getSelectionStart();
				selectionEnd = club_tiele.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed: with limit 20
				// and the cursor at 21, delete(20, 21) leaves 20 characters. Changing the text
				// calls this watcher again, which then sets the counter to 0.
				if (temp.length() > tieleNum) {
					s.delete(selectionStart - 1, selectionEnd);
					// The cursor position is saved before setText, which moves the cursor, and is
					// put back afterwards.
					int tempSelection = selectionStart;
					club_tiele.setText(s);
					club_tiele.setSelection(tempSelection);
				}
			}

		});
		club_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Same limiting as the name field, using the limit read from the profile counter.
				int number = contentNum - s.length();
				club_content_number.setText(number + "");
				selectionStart = club_content.getSelectionStart();
				selectionEnd = club_content.getSelectionEnd();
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

	/**
	 * Both lists are filled in matching order, so the label at position i maps to code i + 1;
	 * picking the third label gives type "3".
	 */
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_shenqing_title_back:
			finish();
			break;
		case R.id.club_shenqing_tv_commit:
			// Checks run in the order name, profile, category, location, logo; the first empty one
			// shows a dialog whose buttons do nothing and stops the commit.
			clubName = club_tiele.getText().toString().trim();
			profile = club_content.getText().toString().trim();
			type = clubtypeValue;
			if (clubName.equals("")) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("俱乐部名称不能为空!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					public void onConfirm() {
					}
					public void onCancel() {
					}
				});
				return;
			}
			if (profile.equals("")) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("俱乐部简介不能为空!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					public void onConfirm() {
					}
					public void onCancel() {
					}
				});
				return;
			}
			if (type.equals("")) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择俱乐部类别!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					public void onConfirm() {
					}
					public void onCancel() {
					}
				});
				return;
			}
			// This checks the live service value and refreshes loc from it.
			loc = QHWservice.currentCity;
			if (loc == null) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("定位失败!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					public void onConfirm() {
					}
					public void onCancel() {
					}
				});
				return;
			}
			if(filepath.equals("")){
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setContent("请选择俱乐部头像!");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					public void onConfirm() {
					}
					public void onCancel() {
					}
				});
				return;
			}
			// Creation is not sent here: the upload's success callback calls createMyClub once the
			// logo URL is known.
			uploadFileByIndex();

			break;
		case R.id.club_type:
			String[] ss = myclobtypes.toArray(new String[myclobtypes.size()]);
			String[] clubarray = myclobtypes.toArray(new String[myclobtypes.size()]);
			System.out.println(clubarray.length);
			// The dialog is built once from the label array and reused on later clicks.
			if (qiRenDialogBuilder == null) {
				qiRenDialogBuilder = new QwqFaQiRenDialogBuilder(this,
						R.style.dialog_untran, clubarray, "cjjlb");
				qiRenDialogBuilder.setOnSaveLocationLister(this);
			}
			qiRenDialogBuilder.show();
			break;
			
		// Both the preview's close button and the add button reopen the picker, so closing a
		// picture means choosing a new one; filepath is not cleared.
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
							"android.media.action.IMAGE_CAPTURE");

					// The camera writes its full-size picture to this new file, named from the
					// formatted date and the current milliseconds, and addAccredit later reads it
					// through imageFile.
					imageFile = new File(AppConstant.getSd_img(), "QHW_"
							+ AppConstant.sdf.format(new Date()) + "_"
							+ System.currentTimeMillis() + ".jpg");

					// FileProvider resolves this only if the manifest declares a provider with the
					// authority of the package name plus .fileprovider that covers the image
					// directory.
					Uri imguri = FileProvider.getUriForFile(CreateClubActivity.this, getPackageName() + ".fileprovider", imageFile);

					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:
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
		// The superclass handles the result first. After that, any RESULT_OK, whatever the request
		// code, leads to addAccredit, and a cancelled pick leaves filepath and the preview as they
		// were.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			addAccredit();
		}
	}
	
	// 压缩所选图片并显示预览
	private void addAccredit() {
		if (imageFile != null) {
			try {
				if (!imageFile.exists()) {
					T.showShort(this, "图片获取失败");
				} else {
					// The new name is the original's last path segment with a small_ prefix, so
					// .../QHW_a_1.jpg becomes small_QHW_a_1.jpg in the getSd_img_sys directory.
					String[] split = imageFile.getAbsolutePath().split("/");
					String filename = split[split.length - 1];
					String newFileName = AppConstant.getSd_img_sys()
							.getAbsolutePath()
							+ "/small_"
							+ filename;
					// Decoded to fit within 720 by 1280, then written as JPEG at quality 70.
					Bitmap bitmap = BitmapCompressor
							.compressBitmapFromFilePath(
									imageFile.getAbsolutePath(), 720, 1280);
					FileOutputStream out = new FileOutputStream(newFileName);
					boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
					out.close();
					// If compress reports failure, the original file is uploaded instead.
					if(compress)
						filepath=newFileName;
					else
						filepath=imageFile.getAbsoluteFile().toString();

					// Swaps the add button for the preview, which is loaded from the compressed
					// file path.
					create_club_add_btn.setVisibility(View.GONE); 
			        create_img_error_btn.setVisibility(View.GONE); 
			        create_img_succeed_btn.setVisibility(View.GONE);
			        club_log_image_re.setVisibility(View.VISIBLE);
			        create_club_aptityde_item_close.setVisibility(View.VISIBLE);
			        create_club_aptityde_item_img.setVisibility(View.VISIBLE);
			        imageLoader.displayImage("file://"+newFileName, create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(mContext));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			T.showShort(this, "图片获取失败");
	}
	@Override
	public void onSaveLocation(String name, String provinceId, int index,
			String titletype) {
		// provinceId and titletype are ignored; index is used as a position in myclobtVlue, which
		// lines up with the label array the dialog was built from.
		club_type_str.setText(name);
		clubtypeValue = myclobtVlue.get(index);

	}
	
	private void uploadFileByIndex() {
		create_img_loading_pb.setVisibility(View.VISIBLE);
		create_img_error_btn.setVisibility(View.GONE);
		create_img_succeed_btn.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		// Multipart upload of the file at filepath under the field img.img, with fixed type and
		// source values and the current user's id; getUserInfo must return a user.
		params.addBodyParameter("img.img", new File(filepath));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("source", "1");
		params.addBodyParameter("userId",
				AppConfig.getUserInfo().getUser_id() + "");
		FileUtil.uploadingFile(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// parseJson returns the URL only when the reply's resultCode is "0"; a null shows
				// the error indicator and no club is created.
				String result = responseInfo.result;
				String urlstr = parseJson(result);
				if (urlstr != null) {
					upload_success_urlstr = urlstr;
					create_img_loading_pb.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.GONE);
					create_img_succeed_btn.setVisibility(View.VISIBLE);
					createMyClub();
				}else{
					create_img_loading_pb.setVisibility(View.GONE);
					create_img_error_btn.setVisibility(View.VISIBLE);
					create_img_succeed_btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				create_img_loading_pb.setVisibility(View.GONE);
				create_img_error_btn.setVisibility(View.VISIBLE);
				create_img_succeed_btn.setVisibility(View.GONE);
				// On a network failure creation is skipped, and pressing commit again starts over
				// from the upload.
				T.showShort(mContext, "图片上传失败");
			}
		});
	}
	public void createMyClub() {
		logoUrl = upload_success_urlstr;
		showProgressDialog("正在提交...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		// Province comes from loc's parent id and city from its dist id, each falling back to 0
		// when loc is null.
		params.put("provinceId", loc != null ? loc.getParent_id() : 0);
		params.put("cityId", loc != null ? loc.getDist_id() : 0);
		params.put("clubName", clubName);
		params.put("type", type);
		params.put("profile", profile);
		params.put("logoUrl", logoUrl);
		getResultByWebServiceNoCache("club", "createClub", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Code 0 means the call itself went through; the body is then read as BaseJsonObj,
				// and its message is shown whether or not creation worked.
				if (result.getCode() == 0) {
					Object object = JSON.parseObject(result.getMsg(),
							BaseJsonObj.class);
					BaseJsonObj baseJson = (BaseJsonObj) object;
					T.showShort(mContext, baseJson.getMessage());
					// Only resultCode "0" returns RESULT_OK to the caller and closes the screen;
					// otherwise the form stays open with the server's message.
					if (baseJson.getResultCode().equals("0")) {
						String resultList = JSON
								.parseObject(result.getMsg())
								.getString("resultList");
						System.out.println(resultList);
						setResult(RESULT_OK);
						finish();
					}
					// The progress dialog is closed on both paths.
					closeAlertDialog();
				} else {
					closeAlertDialog();
					T.showShort(mContext, result.getMsg());
				}
			}
		});
	}
	// 解析上传结果，成功时返回图片地址，否则返回 null
	private String parseJson(String result){
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			String message = jsonObject.getString("message");
			String resultCode = jsonObject.getString("resultCode");
			// resultCode is compared as a string; on success the URL is read from the first entry
			// of resultList, otherwise the server message is shown.
			if("0".equals(resultCode)){
				return jsonObject.getJSONArray("resultList").getJSONObject(0).getString("url");
			}else{
				T.showShort(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
