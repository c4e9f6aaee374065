/*
 * Shows the cached user's profile (avatar, nickname, signature, gender, birthday, play city) and
 * lets the user change each part. Nickname and signature open UpdateUserInfoActivity with a "type"
 * code. Gender and birthday go straight to the "setMemberInfo" web call with sType 1 or 2. The
 * avatar goes from camera or album through a system crop, then is uploaded as base64 by
 * updateAvatar. AppConfig's UserInfo is the shared state: each successful call writes its field
 * back, and onStart re-reads it through setData so edits made elsewhere appear on return.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.activity.user.MyQrCodeActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BASE64IMGUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:个人资料
 */
public class UpdateUserActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
		android.view.View.OnClickListener{

    // start for updateMemberInfo

    public static final int UPDATE_NAME = 0;
    /**
     * These codes travel as the "type" extra and UpdateUserInfoActivity sends them as sType.
     * UPDATE_SEX and UPDATE_BIRTHDAY equal the literal sType values 1 and 2 used below for gender
     * and birthday.
     */
    public static final int UPDATE_SEX = 1;
    public static final int UPDATE_BIRTHDAY = 2;
    public static final int UPDATE_PERSONAL = 3;

    // end for updateMemberInfo

    // 游玩城市
    private MyLocation loc;

    /**
     * Request codes for startActivityForResult. Each request code must be distinct so the switch
     * in onActivityResult can tell the results apart.
     */
    protected static final int SELECT_CAMERA = 0x165;// 选择摄像头标识
    protected static final int SELECT_ALBUM = 0x1a5b;// 选择相册

    /**
     * Base64 text of the cropped avatar PNG. It is set in onActivityResult and then handed to
     * updateAvatar.
     */
    private String encodeImgString;

    /**
     * Request code for the crop step that follows either the camera or the album pick.
     */
    public static final int FIND_IMG_RESULT = 0xd5;

    /**
     * Request code for SelectLocationActivity; its result replaces loc.
     */
    public static final int REQ_CHOOSE_CITY = 0x1001;

    /**
     * Snapshot of the cached user, reloaded by setData on every onStart; initDatePicker reads the
     * birthday from it.
     */
    private UserInfo userInfo;
    private TextView nicktext;
    private TextView personaltext;
    private TextView gendertext;
    private TextView birthdaytext;
    private TextView city_name;
    private ImageView update_user_avtor;
    /**
     * Created lazily on the first birthday tap and then reused. Its starting date is therefore the
     * birthday as it stood at that first tap.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
        ((TextView) findViewById(R.id.actionbar_title)).setText("个人资料");
        // initView must run before lo, because lo writes into city_name.
        initView();
        lo();
    }


    /**
     * Takes the city from QHWservice.currentCity. When that is null, it builds a fixed fallback
     * location (成都市, 四川省, with hard-coded dist and parent ids) so loc is never left null after
     * onCreate.
     */
    public void lo(){
        loc = QHWservice.currentCity;
        if (loc != null) {
            city_name.setText(loc.getCity());
        }else{
            city_name.setText("成都市");
            loc = new MyLocation();
            loc.setCity("成都市");
            loc.setDist_id(269);
            loc.setParent_id(23);
            loc.setProvince("四川省");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called from onStart rather than onCreate so that returning from UpdateUserInfoActivity
        // redraws the nickname and signature it saved.
        setData();
    }

    private void initView() {
        update_user_avtor = (ImageView) findViewById(R.id.update_user_avtor);
        personaltext = (TextView) findViewById(R.id.personaltext);
        nicktext = (TextView) findViewById(R.id.nicktext);
        gendertext = (TextView) findViewById(R.id.gendertext);
        birthdaytext = (TextView) findViewById(R.id.birthdaytext);
        city_name = (TextView) findViewById(R.id.city_name);
    }
    
    /**
     * Gender codes map as 1 → 男, 2 → 女, anything else → 保密. A missing user shows a toast and
     * finishes.
     */
    private void setData(){
        userInfo = AppConfig.getUserInfo();

		if (userInfo != null) {
			personaltext.setText(userInfo.getIntro());
			nicktext.setText(userInfo.getNickname());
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
		} else {
			T.showShort(this, "无用户数据");
			finish();
		}
		// finish() above does not return from the method, so execution reaches here with a null
		// user; the null test keeps that case on the default avatar.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
			update_user_avtor.setImageResource(R.drawable.avtor_default);
		} else{
			// The stored avatar value is a path that MyURL.getImageUrl turns into the full URL;
			// the options draw it round.
			imageLoader.displayImage(MyURL.getImageUrl(userInfo.getAvatar()), update_user_avtor, DisplayImageOptionsConstant.getOptions_round(this));
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改头像
		case R.id.update_user_head:
			selectImage();
			break;
		case R.id.update_user_name:
			startActivity(new Intent(UpdateUserActivity.this,
					UpdateUserInfoActivity.class).putExtra("type", UPDATE_NAME));
			break;
		case R.id.genderlayout:
			// Item positions equal the gender codes sent: 保密 = 0, 男 = 1, 女 = 2. For example,
			// tapping 女 sends inputValue 2, which setData later shows as 女.
			SelectDialog selectDialog = new SelectDialog(UpdateUserActivity.this);
			selectDialog.setTitle("请选择");
			selectDialog.setItem("保密", "男", "女");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				@Override
				public void click(final int item) {
					// 更换性别
					showProgressDialog("请稍等...");
					 Map<String, Object> params = new HashMap<String, Object>();
					 params.put("userId", AppConfig.getUserInfo().getUser_id());
					 params.put("inputValue", item);
					 params.put("sType", 1);
					 getResultByWebService("userManage", "setMemberInfo", params, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							// Code 0 only means the call itself returned. The server's own
							// resultCode decides whether the change applied, and its message is
							// toasted either way.
							if (result.getCode() == 0) {
								BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
								T.showShort(UpdateUserActivity.this, jsonObj.getMessage());
								// The stored and the on-screen gender change only when resultCode is "0".
								if ("0".equals(jsonObj.getResultCode())){
									UserInfo userInfo = AppConfig.getUserInfo();
									userInfo.setGender(item);
									AppConfig.setUserInfo(userInfo);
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
							}else{
								T.showShort(UpdateUserActivity.this, result.getMsg());
							}
							// The progress dialog closes on every path of the callback.
							closeAlertDialog();
						}
					 });
				}
			});
			break;
		case R.id.birthdaylayout:
			initDatePicker();
			break;
		case R.id.my_qr_code://我的二维码
			Intent myqrcode = new Intent(UpdateUserActivity.this, MyQrCodeActivity.class);
			startActivity(myqrcode);
			break;
		case R.id.my_city://城市
			startActivityForResult(new Intent(UpdateUserActivity.this, SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		// The signature row and the signature text both open the same editor with UPDATE_PERSONAL.
		case R.id.signature: // 个性签名
			startActivity(new Intent(UpdateUserActivity.this,
					UpdateUserInfoActivity.class).putExtra("type",
					UPDATE_PERSONAL));
			break;
		case R.id.personaltext:// 个性签名
			startActivity(new Intent(UpdateUserActivity.this,
					UpdateUserInfoActivity.class).putExtra("type",
					UPDATE_PERSONAL));
			break;
		default:
			break;
		}
	}

    /**
     * A non-empty birthday is read as year-month-day split on '-'. The month is reduced by 1
     * because DatePickerDialog months start at 0. For example, "1990-05-20" opens at 1990, 4, 20.
     * An empty birthday opens at today's date.
     */
    private void initDatePicker() {
        if (datePickerDialog == null) {
            // 获得当前时间
            Calendar d = Calendar.getInstance(Locale.CHINA);

            // 初始化到当前时间
            Date myDate = new Date();
            d.setTime(myDate);
            int year;
            int month;
            int day;
            if(!"".equals(userInfo.getBirthday())){
            	String[] strs = userInfo.getBirthday().split("-");
            	year = Integer.parseInt(strs[0]);
            	month = Integer.parseInt(strs[1]) - 1;
            	day = Integer.parseInt(strs[2]);
            }else{
            	// 初始化日期为当前日期
                year = d.get(Calendar.YEAR);
                month = d.get(Calendar.MONTH);
                day = d.get(Calendar.DAY_OF_MONTH);
            }
            datePickerDialog = new DatePickerDialog(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
        }
        datePickerDialog.show();
    }

    /**
     * Rebuilds the gender code from the shown label (男 → 1, 女 → 2, otherwise 0). It sends that
     * code with the on-screen birthday and signature in one updateMember call.
     */
    public void save() {
        showProgressDialog("提交中...");
        int i = 0;
        if ("男".equals(gendertext.getText().toString())) {
            i = 1;
        } else if ("女".equals(gendertext.getText().toString())) {
            i = 2;
        }
        updateMember(AppConfig.getUserInfo().getUser_id(), i, birthdaytext.getText().toString(), personaltext.getText().toString());
    }

    /**
     * Runs the "updateMember" request on a background thread and parses resultCode and message
     * with org.json. On "0" it writes intro, gender and birthday into the cached user. The toast
     * is posted back to the UI thread; a parse failure only prints the trace and shows no toast.
     */
    private void updateMember(final long userId, final int gender,
            final String birthday, final String intro) {
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                Result result = WebServiceUtil
                        .getDatasWithParm(new WebserviceParam(
                                10000, "userManage",
                                "updateMember", new String[] { "userId",
                                        "gender", "birthday", "intro" },
                                new Object[] { userId, gender, birthday, intro }));
                try {
                    JSONObject jsonObject = new JSONObject(result.getMsg());
                    String resultCode = jsonObject.getString("resultCode");
                    final String message = jsonObject.getString("message");
                    if ("0".equals(resultCode)) {
                        UserInfo userInfo = AppConfig.getUserInfo();
                        userInfo.setIntro(intro);
                        userInfo.setGender(gender);
                        userInfo.setBirthday(birthday);
                        AppConfig.setUserInfo(userInfo);
                    }
                    doInForeground(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpdateUserActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whatever the outcome, including a parse failure: it closes the dialog and
                // leaves the screen.
                doInForeground(new Runnable() {
                    @Override
                    public void run() {
                        closeAlertDialog();
                        finish();
                    }
                });
            }
        });
    }


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// The Calendar keeps the current time of day and only takes the picked date, so the check
		// below compares full timestamps.
		final Calendar instance = Calendar.getInstance();
		instance.set(year, monthOfYear, dayOfMonth);
		// The date is rejected when it lies more than 12 hours ahead. Picking tomorrow gives now +
		// 24h, and minus 12h is still after now, so it is refused. Picking today gives roughly
		// now, and minus 12h is before now, so it is accepted.
		if (new Date().getTime() < instance.getTimeInMillis()-12*60*60*1000) {
			T.showShort(UpdateUserActivity.this, "生日不能大于当前时间");
		} else {
			showProgressDialog("请稍等...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			// The date is formatted with AppConstant.sdf_calender; the same format produces the
			// shown and cached birthday on success.
			params.put("inputValue",
					AppConstant.sdf_calender.format(instance.getTime()));
			params.put("sType", 2);
			getResultByWebService("userManage", "setMemberInfo", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj jsonObj = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								T.showShort(UpdateUserActivity.this,
										jsonObj.getMessage());
								if ("0".equals(jsonObj.getResultCode())) {
									String birthday = AppConstant.sdf_calender
										.format(instance.getTime());
									birthdaytext.setText(birthday);
									UserInfo userInfo = AppConfig
											.getUserInfo();
									userInfo.setBirthday(birthday);
									AppConfig.setUserInfo(userInfo);
								}
							} else {
								T.showShort(UpdateUserActivity.this,
										result.getMsg());
							}
							closeAlertDialog();
						}
					});
		}
	}

	private void selectImage() {
		SelectDialog dialog = new SelectDialog(UpdateUserActivity.this);
		dialog.setItem("拍照", "本地相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
			@Override
			public void click(int item) {
				switch (item) {
				case 0: {// 调用系统相机
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera's full-size photo goes to a new timestamped file in
					// AppConstant.getSd_img(). The file is remembered in the inherited imageFile
					// field for onActivityResult.
					imageFile = new File(AppConstant.getSd_img(), "QHW_"
							+ AppConstant.sdf.format(new Date()) + "_"
							+ System.currentTimeMillis() + ".jpg");
					// The FileProvider content URI is passed as EXTRA_OUTPUT so the camera app
					// writes the photo to that file.
					Uri imguri = FileProvider.getUriForFile(UpdateUserActivity.this, getPackageName() + ".fileprovider", imageFile);
					// 指定照相保存路径
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);

					startActivityForResult(intents, SELECT_CAMERA);
					break;
				}
				case 1: {// 调用手机相册
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, SELECT_ALBUM);
					break;
				}
				default:
					break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The avatar path is album or camera → phont (crop) →
		// FIND_IMG_RESULT → base64 → updateAvatar.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case SELECT_ALBUM:
				phont(data.getData());
				break;
			case SELECT_CAMERA:
				if (imageFile != null) {
					// The URI is rebuilt from the same file, and imageFile is cleared so a later
					// capture cannot reuse a stale file.
					phont(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
					imageFile = null;
				} else
					T.showShort(this, "图片获取失败");
				break;
			case FIND_IMG_RESULT: {
				// The bitmap arrives in the "data" extra because phont asks for "return-data". PNG
				// is lossless, so the quality argument 100 has no effect.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					encodeImgString = BASE64IMGUtil.GetBytesStr(baos
							.toByteArray());
					updateAvatar(AppConfig.getUserInfo().getUser_id(),
							encodeImgString);
				} else
					T.showShort(this, "图片获取失败");
				break;
			}
			case REQ_CHOOSE_CITY:
				if (resultCode == RESULT_OK) {
					// The picker returns the chosen MyLocation as the serializable "city" extra.
					loc = (MyLocation) data.getSerializableExtra("city");
					city_name.setText(loc.getCity());
				}
				break;
			}
		}
	}

	/**
	 * Starts the system crop with a 1:1 ratio, a 256×256 output and the bitmap returned inline.
	 * The read-permission flag lets the crop app open the content URI.
	 */
	private void phont(Uri url) {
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
	 * Uploads in the background with no progress dialog or toast. On code 0 it takes "avatar" from
	 * the first entry of "resultList" and stores it in the cached user. Back on the UI thread, it
	 * reloads the image and broadcasts "qhw_data_change" with DATA_CHANGE_USERINFO_CHANGE for
	 * other screens. Errors are only printed.
	 */
	public void updateAvatar(final long userId, final String image) {
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				Result result = WebServiceUtil
						.getDatasWithParm(new WebserviceParam(
								10000, "userManage",
								"updateAvatar", new String[] { "userId",
										"image" }, new Object[] { userId, image }));
				if (result.getCode() == 0) {
					try {

						String resultList = JSON.parseObject(result.getMsg())
								.getString("resultList");
						JSONArray objects = JSON.parseArray(resultList);
						final String avatar = objects.getJSONObject(0)
								.getString("avatar");
						UserInfo us = AppConfig.getUserInfo();
						us.setAvatar(avatar);
						AppConfig.setUserInfo(us);
						doInForeground(new Runnable() {
							@Override
							public void run() {
								imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()), update_user_avtor,
										DisplayImageOptionsConstant.getOptions_round(UpdateUserActivity.this));
								Intent intent = new Intent();
								intent.setAction("qhw_data_change");
								intent.putExtra("qhw_data_change", AppKey.DATA_CHANGE_USERINFO_CHANGE);
								sendBroadcast(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
    /**
     * List adapter that shows each GenderObj's name in the pop_gender layout. It inflates a fresh
     * view for every row instead of reusing convertView.
     */
    class Adapters extends BaseAdapter {

        private List<GenderObj> datas;

        public Adapters(List<GenderObj> datas) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.pop_gender,
                    null);
            TextView textView = (TextView) view.findViewById(R.id.itemtext);
            textView.setText(datas.get(position).getGendername());
            return view;
        }

    }

    /**
     * Pairs a gender code with its label, using the same codes setData reads (1 男, 2 女, 0 unset).
     */
    class GenderObj {

        private int gendernum;// 性别:1-男;0-未设置;2-女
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
}
