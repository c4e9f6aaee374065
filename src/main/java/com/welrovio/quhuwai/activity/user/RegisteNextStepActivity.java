/*
 * Runs the last step of registration: it takes the account (a phone number or an email) and the
 * other sign-up data from the launching intent, checks the nickname and the two password fields,
 * and posts everything to one of two web-service functions. The isPhone extra picks the phone
 * function (func_sub0101) or the email function (func_sub0103). The registe and readAgreement
 * handlers take a View and have no listener attached here. A success result opens a full-screen
 * dialog, and dismissing that dialog finishes this activity. Touch dispatch is overridden so that
 * a tap outside the focused EditText hides the soft keyboard.
 */
package com.welrovio.quhuwai.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.wzkj_mm;

import java.util.HashMap;
import java.util.Map;

/**
 * 最终注册界面
 */
public class RegisteNextStepActivity extends BaseActivity{

	private TextView datatext;
	/**
	 * Account identifier from the "data" extra; it is shown on screen and sent as either the
	 * mobile or the email field.
	 */
	private String data;
	private EditText nicname;
	private EditText password;
	private EditText repassword;
	private Intent intent;
	private boolean isFirstLoc = true;
	private boolean isGotPoint = false;
	/**
	 * Chooses between mobileRegister and emailRegister; defaults to false (the email path) when
	 * the extra is absent.
	 */
	private boolean isPhoneRegiste;
	/**
	 * Read only by the email path; RegisteOrResetActivity starts this screen with isPhone true and
	 * without this extra.
	 */
	private String checkcode;
	/**
	 * Stays null until showRegisteSuccess runs; onBackPressed uses a non-null value to mean the
	 * success dialog has been created.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe_nextstep);
		intent = getIntent();
		data = intent.getStringExtra("data");
		isPhoneRegiste = intent.getBooleanExtra("isPhone",false);
		checkcode = intent.getStringExtra("checkcode");
		initview();
	}
	private void initview() {
		datatext = (TextView) findViewById(R.id.datatext);
		datatext.setText("您注册的帐号为:" + data);
		nicname = (EditText)findViewById(R.id.nicname);
		password = (EditText)findViewById(R.id.password);
		repassword = (EditText)findViewById(R.id.repassword);
		nicname.setHintTextColor(getResources().getColor(R.color.white));
		password.setHintTextColor(getResources().getColor(R.color.white));
		repassword.setHintTextColor(getResources().getColor(R.color.white));	
	}
	public void onResume() {
		super.onResume();    
    }
	@Override
	public void back(View view) {
		finish();
	};
	/**
	 * The dismiss listener finishes the activity that was passed in, so every way of closing the
	 * dialog ends this screen. The layout is put on the dialog's window after show().
	 */
	public void showRegisteSuccess(final Activity activity){
		dialog = new Dialog(RegisteNextStepActivity.this,R.style.Dialog_Fullscreen);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogintetface) {
				activity.finish();
			}
		});
		dialog.show();
		Window win = dialog.getWindow();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.successalert,null);
		win.setContentView(view);
		Button kaiqi = (Button) view.findViewById(R.id.kaiqi);
		kaiqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisteNextStepActivity.this,LoginActivity.class));
				// Dismissing fires the listener above, so this screen finishes right after
				// LoginActivity is started.
				dialog.dismiss();
			}
		});
	}
	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void registe(View view) {
		// Validation comes before the progress dialog, so a rejected form never opens a dialog
		// that would need closeDialog.
		if(check()){
			showProgressDialog("数据提交中...");
			if(isPhoneRegiste){
				// The password goes through wzkj_mm.MD5 before sending, ip is always an empty
				// string, and the nickname is sent untrimmed.
				mobileRegister(data, wzkj_mm.MD5(password.getText().toString()), "", nicname.getText().toString());
			}else{
				emailRegister(data,wzkj_mm.MD5(password.getText().toString()),checkcode,"",nicname.getText().toString());
			}
		}
	}
	
	/**
	 * Rules are checked in order and only the first failure is reported: empty nickname, then
	 * empty password, then mismatch. Example: nickname "a", password "123", repassword "124" falls
	 * through to the mismatch branch and returns false. Nothing is trimmed, so a nickname of
	 * spaces passes.
	 */
	private boolean check(){
		if("".equals(nicname.getText().toString())){
			T.showToastMsgText(this, "昵称不能为空");
		}else if("".equals(password.getText().toString())){
			T.showToastMsgText(this, "密码不能为空");
		}else if(!password.getText().toString().equals(repassword.getText().toString())){
			T.showToastMsgText(this, "两次密码不一致");
		}else{
			return true;
		}
		return false;
	}
	
	private void mobileRegister(String mobile,String password,String ip
			,String nickName){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("ip", ip);
		params.put("nickName", nickName);
		// Coordinates are read from QHWservice's static fields when the request is built, not when
		// the screen opens.
		params.put("longitude", QHWservice.currentLongitude);
		params.put("latitude", QHWservice.currentLatitude);
		getResultByWebService("qhw0101", "func_sub0101", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Code 0 means the call returned; its msg is then parsed as JSON, and resultCode
				// "0" and "1" both count as a successful registration.
				if(result.getCode() == 0){
					JSONObject json = JSON.parseObject(result.getMsg());
					String resultCode = json.getString("resultCode");
					if("0".equals(resultCode)||"1".equals(resultCode)){
						showRegisteSuccess(RegisteNextStepActivity.this);
					}else{
						T.showShort(RegisteNextStepActivity.this, json.getString("message"));
					}
				}else{
					T.showShort(RegisteNextStepActivity.this, result.getMsg());
				}
				// Runs on every branch and pairs with the showProgressDialog call in registe.
				closeDialog();
			}
		});
	}
	
	/**
	 * Same flow as mobileRegister, but it adds checkCode taken from the intent and calls
	 * func_sub0103.
	 */
	private void emailRegister(String email,String password,String checkCode,String ip
			,String nickName){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);
		params.put("checkCode", checkCode);
		params.put("ip", ip);
		params.put("nickName", nickName);
		params.put("longitude", QHWservice.currentLongitude);
		params.put("latitude", QHWservice.currentLatitude);
		getResultByWebService("qhw0101", "func_sub0103", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode() == 0){
					JSONObject json = JSON.parseObject(result.getMsg());
					String resultCode = json.getString("resultCode");
					if("0".equals(resultCode)||"1".equals(resultCode)){
						showRegisteSuccess(RegisteNextStepActivity.this);
					}else{
						T.showShort(RegisteNextStepActivity.this, json.getString("message"));
					}
				}else{
					T.showShort(RegisteNextStepActivity.this, result.getMsg());
				}
				closeDialog();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Once the success dialog has been built, Back finishes the activity directly instead of
		// using the default handling.
		if(dialog != null){
			finish();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
		// Only ACTION_DOWN is inspected for hiding the keyboard, and it still goes through normal
		// activity dispatch afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		        View v = getCurrentFocus();
		        if (isShouldHideInput(v, ev)) {		 
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm != null) {
		                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		            }
		        }
		        result = super.dispatchTouchEvent(ev);
		 
		} else {
		        // Other actions go to the window first; if nothing there consumes them,
		        // onTouchEvent decides the result.
		        result = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return result;
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its bounds
	 * in window coordinates. The comparisons are strict, so the edge counts as outside. Example:
	 * left 100, width 200 gives right 300, and x = 300 returns true. A null or non-EditText focus
	 * returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
		        int[] l = { 0, 0 };
		        v.getLocationInWindow(l);
		        int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
		                + v.getWidth();
		        if (event.getX() > left && event.getX() < right
		                && event.getY() > top && event.getY() < bottom) {
		            return false;
		        } else {
		            return true;
		        }
		}
		return false;
	}
	/**
	 * 进入用户协议页
	 * @param view
	 */
	public void readAgreement(View view){
		// Opens UserAgreementActivity on top of this screen without finishing it.
		startActivity(new Intent(RegisteNextStepActivity.this, UserAgreementActivity.class));
	}
}
