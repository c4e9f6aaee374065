/*
 * Phone sign-up screen: it collects the phone number, SMS code, nickname, password, an optional
 * invite code and gender, checks them locally, then submits them with location data to the web
 * service and shows a full-screen success dialog. Gender lives in a field set by the male/female
 * toggles. The location comes from AppKey.locationCity or is filled later by the asynchronous
 * getgps callback, and isReset from the launching intent changes the code-request flag. The send
 * button's countdown starts only when sendCode really issued a request, and the request callbacks
 * end it early on failure. Dismissing the success dialog finishes the activity.
 */
package com.welrovio.quhuwai.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.wzkj_mm;
import com.welrovio.quhuwai.views.CountDownButton;

import java.util.HashMap;
import java.util.Map;

public class PhoneOrMailboxRegiste extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText registe_pager_account_et_phone;
	private EditText registe_pager_account_et_emall;
	private EditText registe_pager_verification_et_phon;
	private EditText nicname_phon;
	private EditText password_phon;
	private EditText invite_code;
	private EditText registe_pager_verification_et_mailbox;

	private EditText nicname_mailbox;
	private EditText password_mailbox;
	private CountDownButton registe_pager_send_btn_phone;
	private CountDownButton registe_pager_send_btn_email;
	/**
	 * Selects phone (0) or email (any other value) in sendCode and onClick, deciding which account
	 * field is read and which countdown button is started.
	 */
	private int currentPager;
	private ViewPager registe_viewpager;
	@SuppressWarnings({ "unused" })
	private ViewPagerRadioButtonAdapter buttonAdapter;
	private TextView male;
	private TextView female;
	/**
	 * These track whether the male and female options are ticked; onClick keeps at most one of
	 * them true.
	 */
	private Boolean tvIsChecked = false;
	private Boolean tv2IsChecked = false;
	/**
	 * 0 means no gender chosen, 1 male, 2 female; checkRegiste refuses 0, and the number is sent
	 * as-is.
	 */
	private int gender;

	private MyLocation loc;
	private String city;
	private Dialog dialog;
	/**
	 * Read from the "isReset" intent extra, defaulting to false; code requests send it as 1 or 0.
	 */
	private boolean isReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phon_registe_pager_layout);
		// When AppKey.locationCity exists, loc is that same object, so getgps updates the shared
		// location as well; otherwise a fresh MyLocation is used.
		loc = AppKey.locationCity;
		if (loc == null) {
			loc = new MyLocation();
		}
		isReset = getIntent().getBooleanExtra("isReset", false);
		if (loc != null && loc.getCity() != null) {
			// The city field is assigned only here; the getgps callback later updates loc but
			// leaves city unchanged.
			city = AppKey.locationCity.getCity();
		} else {
			getgps();
		}
		initview();
	}

	private void initview() {
		TextView license_and_agreement = (TextView) findViewById(R.id.license_and_agreement);
		license_and_agreement.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG); // 下划线
		license_and_agreement.getPaint().setAntiAlias(true);// 抗锯齿
		license_and_agreement.setOnClickListener(this);
		nicname_phon = (EditText) findViewById(R.id.nicname);
		password_phon = (EditText) findViewById(R.id.password);

		registe_pager_verification_et_phon = (EditText) findViewById(R.id.registe_pager_verification_et_phon);
		registe_pager_account_et_phone = (EditText) findViewById(R.id.registe_pager_account_et);
		registe_pager_account_et_phone
				.setInputType(InputType.TYPE_CLASS_PHONE);

		invite_code = (EditText) findViewById(R.id.invite_code);
		registe_pager_send_btn_phone = (CountDownButton) findViewById(R.id.registe_pager_send_btn);
		male = (TextView) findViewById(R.id.male);

		// Both options start unticked, which matches gender 0 and both flags false.
		changeToUnchecked(male);
		female = (TextView) findViewById(R.id.female);
		changeToUnchecked(female);

	}

	public void getgps() {
		LocationHelper.instance().getLocation(new LocationCallBack() {
					@Override
					public void onSuccess(BDLocation location) {
						// Fixes with a zero latitude or longitude are ignored and leave loc as it
						// was.
						if (location.getLatitude() != 0
								&& location.getLongitude() != 0) {
							// The reported city name is looked up through LocationDAO. Only when a
							// stored row with a city exists are loc's city, coordinates, address
							// and province/district ids overwritten, with the city and ids taken
							// from the stored row.
							MyLocation location2 = LocationDAO.findByCityName(
									PhoneOrMailboxRegiste.this,
									location.getCity());
							if (location2 != null
									&& location2.getCity() != null) {
								loc.setCity(location2.getCity());
								loc.setLatitude(location
										.getLatitude());
								loc.setLongitude(location
										.getLongitude());
								loc.setAddress(location.getAddrStr()); // 具体详细地址
								
								// 加入省份城市id 获取的是当前城市id
								loc.setParent_id(location2
										.getParent_id());
								loc.setDist_id(location2.getDist_id());
							}
						}
					}
					@Override
					public void onFail(int code) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		boolean flag;
		switch (v.getId()) {
		case R.id.registe_pager_next_btn:
			// checkRegiste has already shown a toast when it returns false, so nothing more is
			// done here in that case.
			if (checkRegiste()) {
				registe();
			}
			break;

		case R.id.registe_pager_send_btn:
			// sendCode returns true only if a request went out, so setStart(false) keeps the
			// countdown from running after a validation toast.
			flag = sendCode();
			if (currentPager == 0) {
				registe_pager_send_btn_phone.setStart(flag);
			} else {
				registe_pager_send_btn_email.setStart(flag);
			}
			break;
		case R.id.license_and_agreement:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		case R.id.license_and_agreement_mailbox:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		case R.id.male:
			// Tapping a ticked male option clears it and sets gender 0. Tapping it while unticked
			// sets gender 1 and unticks female, clearing its flag. For example, tapping male and
			// then female leaves gender 2 with only female ticked.
			if (tvIsChecked) {
				changeToUnchecked(male);
				gender = 0;
			} else {
				gender = 1;
				changeToChecked(male);
				changeToUnchecked(female);
				tv2IsChecked = false;
			}
			tvIsChecked = !tvIsChecked;
			break;
		case R.id.female:
			if (tv2IsChecked) {
				changeToUnchecked(female);
				gender = 0;
			} else {
				gender = 2;
				changeToChecked(female);
				changeToUnchecked(male);
				tvIsChecked = false;
			}
			tv2IsChecked = !tv2IsChecked;
			break;
		default:
			break;
		}
	}

	public void changeToChecked(TextView tv) {
		Drawable drawable1 = getResources().getDrawable(R.drawable.check);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
		// here they are half the minimum size, so 40 x 40 becomes 20 x 20.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth() / 2,
				drawable1.getMinimumHeight() / 2);
		tv.setCompoundDrawables(drawable1, null, null, null);
	}

	public void changeToUnchecked(TextView tv) {
		Drawable drawable1 = getResources().getDrawable(R.drawable.check_c);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth() / 2,
				drawable1.getMinimumHeight() / 2);
		tv.setCompoundDrawables(drawable1, null, null, null);
	}

	public void registe() {
		// The progress dialog opened here is closed by closeDialog in the request callback on
		// every path. Only the invite code is trimmed; the other fields are sent as typed.
		showProgressDialog("数据提交中...");
		mobileRegister(registe_pager_account_et_phone.getText().toString(),
				password_phon.getText().toString(),
				registe_pager_verification_et_phon.getText().toString(),
				nicname_phon.getText().toString(), invite_code.getText()
						.toString().trim());
	}

	/**
	 * 手机验证码注册
	 * 
	 * @param mobile
	 * @param password
	 * @param checkCode
	 * @param nickName
	 * @param invite_code
	 */
	private void mobileRegister(final String mobile,
			final String password, String checkCode, String nickName,
			String invite_code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// The password is passed through wzkj_mm.MD5 before it goes into the request.
		params.put("password", wzkj_mm.MD5(password));
		params.put("ip", checkCode);
		params.put("nickName", nickName);
		params.put("gender", gender);
		// The coordinates are sent as strings built by concatenation, while gender and the
		// province and city ids keep their own types.
		params.put("longitude", loc.getLongitude() + "");
		params.put("latitude", loc.getLatitude() + "");
		params.put("provinceId", loc.getParent_id());
		params.put("inviteCode", invite_code);// 邀请码
		params.put("phoneCode", checkCode);
		params.put("cityId", loc.getDist_id());
		params.put("city", city);
		getResultByWebService("qhw0101", "func_sub0101", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call returned and getMsg holds a JSON body; any other
						// code means getMsg is an error text, which is shown directly.
						if (result.getCode() == 0) {
							JSONObject json = JSON.parseObject(result.getMsg());
							String resultCode = json.getString("resultCode");
							// Both resultCode "0" and "1" count as success; any other value shows
							// the server's message.
							if ("0".equals(resultCode)
									|| "1".equals(resultCode)) {
								showRegisteSuccess(
										PhoneOrMailboxRegiste.this, mobile,
										password);
							} else {
								T.showShort(
										PhoneOrMailboxRegiste.this,
										json.getString("message"));
							}
						} else {
							T.showShort(PhoneOrMailboxRegiste.this,
									result.getMsg());
						}
						closeDialog();
					}
				});
	}

	/**
	 * 邮箱注册
	 * 
	 * @param email
	 * @param nickName
	 * @param checkCode
	 * @param password
	 */
	private void emailRegister(final String email, final String password,
			String checkCode, String ip, String nickName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", wzkj_mm.MD5(password));
		params.put("checkCode", checkCode);
		params.put("ip", ip);
		params.put("gender", gender);
		params.put("nickName", nickName);
		params.put("longitude", loc.getLongitude());
		params.put("latitude", loc.getLatitude());
		getResultByWebService("qhw0101", "func_sub0103", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject json = JSON.parseObject(result.getMsg());
							String resultCode = json.getString("resultCode");
							if ("0".equals(resultCode)
									|| "1".equals(resultCode)) {
								showRegisteSuccess(
										PhoneOrMailboxRegiste.this, email,
										password);
							} else {
								T.showShort(
										PhoneOrMailboxRegiste.this,
										json.getString("message"));
							}
						} else {
							T.showShort(PhoneOrMailboxRegiste.this,
									result.getMsg());
						}
						closeDialog();
					}
				});
	}

	/**
	 * Dismissing the dialog, by the button or otherwise, finishes the given activity. The button
	 * starts LoginActivity before dismissing, so the login screen opens and this screen closes.
	 */
	public void showRegisteSuccess(final Activity activity, String data,
			final String password) {
		dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				activity.finish();
			}
		});
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(activity).inflate(
				R.layout.successalert, null);
		window.setContentView(view);
		Button button = (Button) view.findViewById(R.id.kaiqi);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhoneOrMailboxRegiste.this,
						LoginActivity.class));
				dialog.dismiss();
			}
		});
	}

	/**
	 * On the phone branch, an empty field is checked first and then a length under 11. Length is
	 * the only format check, so a 10-character entry is refused and a 12-character one is
	 * accepted. Returns false whenever a toast was shown instead of a request.
	 */
	public boolean sendCode() {
		boolean flag = false;
		if (currentPager == 0) {
			if ("".equals(registe_pager_account_et_phone.getText().toString())) {
				T.showToastMsgText(PhoneOrMailboxRegiste.this,
						"手机号不能为空");
			} else if (registe_pager_account_et_phone.getText().toString()
					.length() < 11) {
				T.showToastMsgText(PhoneOrMailboxRegiste.this,
						"请输入11位手机号码");
			} else {
				sendMobileCode(registe_pager_account_et_phone
						.getText().toString());
				flag = true;
			}
		} else {
			if ("".equals(registe_pager_account_et_emall.getText().toString())) {
				T.showToastMsgText(PhoneOrMailboxRegiste.this,
						"邮箱地址不能为空");
			} else {
				sendCheckCode_mail(registe_pager_account_et_emall
						.getText().toString());
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: phone empty, code
	 * empty, code not exactly 6 characters, nickname empty, password empty, trimmed password
	 * shorter than 6, no gender. For example, " abc12 " passes the empty check but trims to 5 and
	 * is refused.
	 */
	private boolean checkRegiste() {
		boolean flag = false;
		if ("".equals(registe_pager_account_et_phone.getText().toString())) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"请输入手机号码");
		} else if ("".equals(registe_pager_verification_et_phon.getText()
				.toString())) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"验证码不能为空");
		} else if (6 != registe_pager_verification_et_phon.getText()
				.toString().length()) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"请输入6位数验证码");
		} else if ("".equals(nicname_phon.getText().toString())) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"昵称不能为空");
		} else if ("".equals(password_phon.getText().toString())) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"密码不能为空");
		} else if (password_phon.getText().toString().trim().length() < 6) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"密码至少6位");
		} else if (gender == 0) {
			T.showToastMsgText(PhoneOrMailboxRegiste.this,
					"请选择性别");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param mobile
	 */
	private void sendMobileCode(final String mobile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// flg is 1 when the screen was opened with isReset, else 0.
		params.put("flg", isReset ? 1 : 0);
		getResultByWebService("qhw0101", "func_sub0102", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject json = JSON.parseObject(result.getMsg());
							String value = json.getString("resultCode");
							// Any resultCode other than "0" or "1" ends the countdown so the user
							// can ask again; the server message is shown in every case.
							if (!"0".equals(value) && !"1".equals(value)) {
								registe_pager_send_btn_phone.setCountDownOver();
							}
							T.showShort(PhoneOrMailboxRegiste.this,
									json.getString("message"));
						} else {
							T.showShort(PhoneOrMailboxRegiste.this,
									result.getMsg());
							// A failed call also ends the countdown, after showing the error text.
							registe_pager_send_btn_phone.setCountDownOver();
						}
					}
				});
	}

	/**
	 * 邮箱发送验证码
	 * 
	 * @param email
	 */
	private void sendCheckCode_mail(String email) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		// This follows the same pattern as sendMobileCode, with sType in place of flg and the
		// email countdown button.
		params.put("sType", isReset ? 1 : 0);
		getResultByWebService("qhw0101", "func_sub0115", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject json = JSON.parseObject(result.getMsg());
							String value = json.getString("resultCode");
							if ("0".equals(value) || "1".equals(value)) {
								json.getJSONArray("resultList");
							} else {
								registe_pager_send_btn_email.setCountDownOver();
							}
							T.showShort(PhoneOrMailboxRegiste.this,
									json.getString("message"));
						} else {
							T.showShort(PhoneOrMailboxRegiste.this,
									result.getMsg());
							registe_pager_send_btn_email.setCountDownOver();
						}
					}
				});
	}
}
