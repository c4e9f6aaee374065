/*
 * Lets the signed-in user view and edit their profile, reading the cached AppConfig.userInfo and
 * sending each change to a web service. A change is written to the local cache only when the
 * parsed response has resultCode "0". Gender, birthday and city are edited on this screen;
 * signature and description open UpdateUserInfoActivity, and setData re-reads the cache on every
 * onStart to show those edits. A new avatar goes from camera or album, through a crop step to
 * FIND_IMG_RESULT, then to an OSS upload, and finally to updateAvatar on a background thread. The
 * field loc is set by lo() and REQ_CHOOSE_CITY and read by setData.
 */
package com.welrovio.quhuwai.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * 修改个人资料
 */
public class UpdateUserActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener {
	private LinearLayout intro;
	private ImageView update_user_avtor;// 头像
	private TextView personaltext;// 个性签名
	private TextView userintro;// 个人简介
	private TextView nicktext, gendertext, birthdaytext;
	private UserInfo userInfo;
	private String encodeImgString;

	private TextView city_name;

	/**
	 * Of these type codes, only UPDATE_PERSONAL and UPDATE_DESC are sent in this file, as the
	 * "type" extra for UpdateUserInfoActivity.
	 */
	public static final int UPDATE_NAME = 0;
	public static final int UPDATE_SEX = 1;
	public static final int UPDATE_BIRTHDAY = 2;
	public static final int UPDATE_PERSONAL = 3;
	public static final int UPDATE_DESC = 4;

	/**
	 * Request codes that onActivityResult tells apart; FIND_IMG_RESULT is the crop step that
	 * follows both the camera and the album.
	 */
	public static final int FIND_IMG_RESULT = 213;
	protected static final int SELECT_CAMERA = 357;
	protected static final int SELECT_ALBUM = 6747;
	public static final int REQ_CHOOSE_CITY = 0x1001;

	private DatePickerDialog datePickerDialog;

    /**
     * Static, so it is shared by all instances; here it is read only by getAvailableSize.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private int MAX_IMAGE_SIZE = 1;// 图片最大选择数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_activity);
		((TextView) findViewById(R.id.actionbar_title)).setText("个人资料");

		initView();
		// Runs after initView because it writes city_name, and before onStart so that setData
		// already sees loc.
		lo();
	}

	// 根据用户的城市id显示城市名
	public void lo() {
		// With no user, loc stays null and setData then clears the city text.
		loc = AppConfig.userInfo == null ? null : LocationDAO.findById(this, AppConfig.userInfo.getCity_id());
		if (loc != null) {
			city_name.setText(loc.getCity());

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running setData in onStart, not only in onCreate, shows edits made in
		// UpdateUserInfoActivity when the user comes back.
		setData();
	}

	private void initView() {
		intro = (LinearLayout) findViewById(R.id.intro);
		update_user_avtor = (ImageView) findViewById(R.id.update_user_avtor);
		personaltext = (TextView) findViewById(R.id.personaltext);
		userintro = (TextView) findViewById(R.id.userintro);
		nicktext = (TextView) findViewById(R.id.nicktext);
		gendertext = (TextView) findViewById(R.id.gendertext);
		birthdaytext = (TextView) findViewById(R.id.birthdaytext);
		city_name = (TextView) findViewById(R.id.city_name);
	}

	private void setData() {
		userInfo = AppConfig.userInfo;
		if (userInfo != null) {
			personaltext.setText(userInfo.getIntro());
			userintro.setText(userInfo.getDescription());
			nicktext.setText(userInfo.getNickname());
			// Codes 1 and 2 are male and female; any other value, including 0, shows as
			// undisclosed.
			switch (userInfo.getGender()) {
			case 1:
				gendertext.setText("男");
				break;
			case 2:
				gendertext.setText("女");
				break;
			default:
				gendertext.setText("保密");
				break;
			}
			birthdaytext.setText(userInfo.getBirthday());

			// A loc with a null city keeps whatever text is already there instead of clearing it.
			if (loc != null) {
				if (loc.getCity() != null) {
					city_name.setText(loc.getCity());
				}
			} else {
				city_name.setText("");
			}
		} else {
			// finish() does not stop this method, so the avatar and intro checks below test
			// userInfo again.
			T.showShort(this, "无用户数据");
			finish();
		}
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
			Glide.with(this).load(MyURL.getImageUrl(userInfo.getAvatar()))
					.transform(new GlideCircleTransform(this))
					.error(R.drawable.avtor_default).into(update_user_avtor);

		} else {
			update_user_avtor.setImageResource(R.drawable.avtor_default);
		}

		// The intro section is shown only when is_auth equals "3".
		if (userInfo != null && "3".equals(AppConfig.getUserInfo().getIs_auth())) {
			intro.setVisibility(View.VISIBLE);
		} else {
			intro.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.update_user_head:// 头像
			selectImage();
			break;
		case R.id.genderlayout:// 修改性别
			SelectDialog selectDialog = new SelectDialog(this);
			selectDialog.setTitle("请选择");
			// The item order makes the clicked index the gender code itself: 0 undisclosed, 1
			// male, 2 female.
			selectDialog.setItem("保密", "男", "女");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				@Override
				public void click(final int item) {
					showProgressDialog("请稍等...");
					Map<String, Object> params = new HashMap<>();
					params.put("userId", AppConfig.userInfo.getUser_id());
					// The index goes out as inputValue; sType 1 marks a gender change for
					// func_sub0106.
					params.put("inputValue", item);
					params.put("sType", 1);

					getResultByWebService("qhw0101", "func_sub0106", params,
							10000, new WebServiceCallBack() {

								@Override
								public void callBack(Result result) {
									if (result.getCode() == 0) {
										BaseJsonObj jsonObj = JSON
												.parseObject(result.getMsg(),
														BaseJsonObj.class);
										T.showShort(
												UpdateUserActivity.this,
												jsonObj.getMessage());
										// The server message is shown either way, but the cache
										// and label change only when resultCode is "0".
										if ("0".equals(jsonObj.getResultCode())) {
											UserInfo info = AppConfig.userInfo;
											info.setGender(item);
											AppConfig.setUserInfo(
													getApplicationContext(), info);
											switch (item) {
											case 1:
												gendertext.setText("男");
												break;
											case 2:
												gendertext.setText("女");
												break;
											default:
												gendertext.setText("保密");
												break;
											}

										}
									} else {
										T.showShort(
												UpdateUserActivity.this,
												result.getMsg());
									}
									// Runs on both the success and failure paths so the progress
									// dialog always closes.
									closeDialog();
								}
							});
				}
			});
			break;
		case R.id.birthdaylayout:// 出生年月
			initDatePicker();
			break;
		case R.id.my_qr_code:// 我的二维码
			Intent myqrcode = new Intent(this, MyQrCodeActivity.class);
			startActivity(myqrcode);
			break;
		case R.id.my_city:// 所在城市
			startActivityForResult(new Intent(this,
					SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		case R.id.signature:// 个性签名
			startActivity(new Intent(this, UpdateUserInfoActivity.class)
					.putExtra("type", UPDATE_PERSONAL));
			break;
		case R.id.personaltext:// 个人签名
			startActivity(new Intent(this, UpdateUserInfoActivity.class)
					.putExtra("type", UPDATE_PERSONAL));
			break;
		case R.id.intro:// 个人简介
		case R.id.userintro:
			startActivity(new Intent(this, UpdateUserInfoActivity.class)
					.putExtra("type", UPDATE_DESC));
			break;
		}
	}
	
	private void initDatePicker() {
		// The dialog is built once and reused, so its starting date comes from the birthday as it
		// was at first open.
		if (datePickerDialog == null) {
			int year, month, day;
			// Expects three dash-separated numbers. For example, "1990-05-20" gives 1990, 4, 20,
			// because DatePickerDialog months start at zero; an empty birthday falls back to
			// today.
			if (!"".equals(userInfo.getBirthday())) {
				String strs[] = userInfo.getBirthday().split("-");
				year = Integer.parseInt(strs[0]);
				month = Integer.parseInt(strs[1]) - 1;
				day = Integer.parseInt(strs[2]);
			} else {
				Calendar d = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				d.setTime(myDate);
				year = d.get(Calendar.YEAR);
				month = d.get(Calendar.MONTH);
				day = d.get(Calendar.DAY_OF_MONTH);
			}
			datePickerDialog = new DatePickerDialog(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
		}
		datePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		final Calendar instance = Calendar.getInstance();
		instance.set(year, monthOfYear, dayOfMonth);
		// The calendar keeps the current time of day, so a date is refused only if it is more than
		// half a day ahead. Picking tomorrow gives about now+24h−12h, which is later than now, so
		// it is rejected; picking today gives now−12h, which is accepted.
		if (new Date().getTime() < (instance.getTimeInMillis() - DateUtils.DAY_IN_MILLIS / 2)) {
			T.showShort(this, "生日不能大于当前时间");
		} else {
			showProgressDialog("请稍等...");
			Map<String, Object> params = new HashMap<>();
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			// The same formatter builds both the value sent and the value later stored and shown,
			// so the two match.
			params.put("inputValue", AppConstant.sdf_calender.format(instance.getTime()));
			params.put("sType", 2);
			getResultByWebService("qhw0101", "func_sub0106", params, 10000,new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj jsonObj = JSON.parseObject(
								result.getMsg(), BaseJsonObj.class);
						T.showShort(UpdateUserActivity.this,
								jsonObj.getMessage());
						if ("0".equals(jsonObj.getResultCode())) {
							String birthday = AppConstant.sdf_calender.format(instance
										.getTime());
							birthdaytext.setText(birthday);
							UserInfo info = AppConfig.getUserInfo();
							info.setBirthday(birthday);
							AppConfig.setUserInfo(
									getApplicationContext(), info);
						}
					} else {
						T.showShort(UpdateUserActivity.this,
								result.getMsg());
					}
					closeDialog();
				}
			});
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
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Kept in a field so onActivityResult can find the photo; the name joins a
					// formatted date with the millisecond clock.
					imageFile = new File(AppConfig.getSd_img(),
							"/huq_" + AppConstant.sdf.format(new Date()) + "_"
									+ System.currentTimeMillis() + ".jpg");
					// The authority, package name plus ".fileprovider", must match a FileProvider
					// declared for the app, or getUriForFile throws.
					Uri imguri = FileProvider.getUriForFile(UpdateUserActivity.this, getPackageName() + ".fileprovider", imageFile);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:
                    Intent xcintent = new Intent(
                            UpdateUserActivity.this,
                            ImageBucketChooseActivity.class);
                    // Tells the album chooser how many more images may be picked, along with the
                    // overall limit.
                    xcintent.putExtra("can_add_image_size",getAvailableSize());
                    xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
                    startActivityForResult(xcintent,SELECT_ALBUM);
					break;
				}
			}
		});
	}

    private int getAvailableSize() {
        // For example, a limit of 1 with an empty list gives 1; with 2 items the result of −1 is
        // clamped to 0.
        int availSize = MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }
	public File imageFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, including a cancelled crop, are ignored without any message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FIND_IMG_RESULT:
				Bundle extras = data.getExtras();
				if (extras != null) {
					showProgressDialog("正在提交中...");
					// Because the crop intent sets "return-data", the cropped 256×256 bitmap
					// arrives in the "data" extra.
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					OSSHelper.instance().uploadHeardImg(photo,new WzUploadCallBack() {
						
						@Override
						public void uploading(long currentSize, long totalSize) {
							
						}
						
						@Override
						public void uploadOk(String fileName, int width, int height) {
							// The progress dialog stays open here; updateAvatar closes it once the
							// server replies.
							updateAvatar(AppConfig.getUserInfo().getUser_id(), fileName);
						}
						
						@Override
						public void uploadFailure(String errcode, String errorMsg) {
							closeDialog();
							T.showShort(UpdateUserActivity.this, "照片提交失败！！！");
						}
					});
				}else{
					T.showShort(this, "图片获取失败");
				}
				break;
			case SELECT_CAMERA:
				if (imageFile != null) {
					// Builds the same content URI that was handed to the camera; imageFile is then
					// cleared so a later result cannot reuse it.
					Uri imgURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
					phont(imgURI);
					imageFile = null;
				} else {
					T.showShort(this, "图片获取失败");
				}
				break;
			case REQ_CHOOSE_CITY:// 选择地市
				if (resultCode == RESULT_OK) {
					// Replaces loc so that the next setData also shows the new city.
					loc = (MyLocation) data.getSerializableExtra("city");
					// The location's parent_id is sent as provinceId, and its dist_id as cityId.
					updateCity(loc.getLatitude(), loc.getLongitude(),
							loc.getParent_id(), loc.getDist_id(), loc.getCity());
				}
				break;
			case SELECT_ALBUM:
				ArrayList<String> list = (ArrayList<String>) data
						.getSerializableExtra("paths");
				if (list != null && list.size() > 0) {
					// Only the first chosen path is used, passed to the crop as a plain file URI.
					Uri uri = Uri.fromFile(new File(list.get(0)));
					phont(uri);
				}
				break;
			}
		}
	}

	public void updateCity(double latitude, double longitude, int provinceId,
			final int cityId, final String cityname) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("longitude", longitude + "");
		params.put("latitude", latitude + "");
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		getResultByWebServiceNoCache("userManage", "setStartPoint", params,
				10000, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj jsonObj = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							T.showShort(UpdateUserActivity.this,
									jsonObj.getMessage());
							// On success the city is saved both in AppConfig and through
							// UserInfoHelper before the label changes.
							if ("0".equals(jsonObj.getResultCode())) {
								UserInfo info = AppConfig.getUserInfo();
								info.setCity_id(cityId);
								info.setCityname(cityname);
								AppConfig.setUserInfo(getApplicationContext(),
										info);
								UserInfoHelper.instance().saveUserInfo(
										UpdateUserActivity.this, info);
								city_name.setText(cityname);
							}
						} else {
							T.showShort(UpdateUserActivity.this,
									result.getMsg());
						}
						closeDialog();
					}
				});
	}

	private MyLocation loc;

	// 裁剪图片
	private void phont(Uri url) {
		// Asks a system crop activity for a 1:1 crop scaled to 256×256, returned inline. The
		// read-grant flag lets that activity open content URIs from the FileProvider.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.setDataAndType(url, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, FIND_IMG_RESULT);
	}

	/**
	 * Pairs a gender code with its display label.
	 */
	class GenderObj {
		private int gendernum;
		private String gendername;

		public int getGendernum() {
			return gendernum;
		}

		public void setGendernum(int gendernum) {
			this.gendernum = gendernum;
		}

		public String getGendername() {
			return gendername;
		}

		public void setGendername(String gendername) {
			this.gendername = gendername;
		}

		public GenderObj(int gendernum, String gendername) {
			super();
			this.gendernum = gendernum;
			this.gendername = gendername;
		}

	}

	/**
	 * Adapts a GenderObj list to rows built from pop_gender.
	 */
	class Adapters extends BaseAdapter {
		private List<GenderObj> datas;

		public Adapters(List<GenderObj> datas) {
			super();
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 返回一个View用来显示每一个条目
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills in only the label.
			View view = getLayoutInflater().inflate(R.layout.pop_gender, null);

			TextView textView = (TextView) view.findViewById(R.id.itemtext);

			textView.setText(datas.get(position).getGendername());
			return view;
		}
	}

	// 头像更新
	public void updateAvatar(final long userId, final String image) {
		// The blocking web-service call runs through doInBackgroud; view updates are posted back
		// with doInForeground.
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				Result result = WebServiceUtil
						.getDatasWithParm(new WebserviceParam(10000,
								"userManage", "updateAvatar", new String[] {
										"userId", "image" }, new Object[] {
										userId, image }));
				if (result.getCode() == 0) {
					closeDialog();
					try {
                        // The reply is expected as an object whose "resultList" string holds an
                        // array, and the first element's "avatar" is taken. Any parse failure
                        // lands in the catch below, which closes the dialog without a message.
                        JSONObject obj = JSON.parseObject(result.getMsg());
						String resultList = obj.getString("resultList");
						JSONArray array = JSON.parseArray(resultList);
						JSONObject obj2 = array.getJSONObject(0);
						String avatar = obj2.getString("avatar");
						UserInfo userInfo = AppConfig.getUserInfo();
						userInfo.setAvatar(avatar);
						AppConfig.setUserInfo(getApplicationContext(),userInfo);
						doInForeground(new Runnable() {
							@Override
							public void run() {
								// Loads the server-returned avatar as a circle into the header
								// image.
								Glides.instance.loadCircle(UpdateUserActivity.this,MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),update_user_avtor);
								// After the load starts, the cached avatar is set to the uploaded
								// file name passed in, replacing the value stored above.
								AppConfig.getUserInfo().setAvatar(image);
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
							T.showShort(UpdateUserActivity.this, "照片提交失败！！！");
						}
					});
				}
			}
		});
	}
}
