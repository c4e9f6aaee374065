/*
 * Runs the last step of a password reset. It reads the account, a code and the isPhone flag from
 * the launching intent, checks that the two new-password fields agree and are long enough, and
 * sends the wzkj_mm.MD5 value of the new password. The phone path calls func_sub0108 with
 * mobileCode, and the email path calls func_sub0109 with ckCode. A resultCode of "0" opens
 * LoginActivity and finishes this screen.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.wzkj_mm;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity {

	/**
	 * Mobile number or email, depending on isPhoneReset.
	 */
	private String data;
	/**
	 * checkcode feeds the email request and phoneCode the phone request; RegisteOrResetActivity
	 * supplies only phoneCode, with isPhone true.
	 */
	private String checkcode;
	private String phoneCode;
	private boolean isPhoneReset;
	private EditText update_pwd_et;
	private EditText update_pwd_et_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		data = getIntent().getStringExtra("data");
		checkcode = getIntent().getStringExtra("checkcode");
		isPhoneReset = getIntent().getBooleanExtra("isPhone", false);
		phoneCode = getIntent().getStringExtra("phoneCode");
		update_pwd_et = (EditText) findViewById(R.id.update_pwd_et);
		update_pwd_et_confirm = (EditText) findViewById(R.id.update_pwd_et_confirm);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_btn:
			updatePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void updatePwd() {
		// Both fields are trimmed and passed through wzkj_mm.MD5 before they are compared.
		// Equality is checked first, so a blank field next to a filled one reports a mismatch.
		// After that come the empty check and the minimum of 6 trimmed characters: "abc12" is
		// rejected, and " 123456 " is accepted as "123456".
		String newpwd = wzkj_mm.MD5(update_pwd_et.getText().toString().trim());
		String newPwdConfirm = wzkj_mm.MD5(update_pwd_et_confirm.getText().toString().trim());
		if (newpwd.equals(newPwdConfirm)) {
			if ("".equals(update_pwd_et.getText().toString().trim())) {
				T.showShort(ResetPwdActivity.this, "请输入新密码");
			} else if (update_pwd_et.getText().toString().trim().length() < 6) {
				T.showShort(ResetPwdActivity.this, "密码至少6位数");
			} else {
				if(isPhoneReset){
					updatePwd4Phone(newpwd);
				}else{
					updatePwd4Email(newpwd);
				}
			}
		} else {
			T.showShort(ResetPwdActivity.this, "两次输入密码不一致,请重新输入!");
		}
	}
	/**
	 * Sends the mobile number, the code forwarded as phoneCode, and the MD5 value of the password.
	 */
	private void updatePwd4Phone(String newpwd){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", data);
		params.put("mobileCode", phoneCode);
		params.put("password", newpwd);
		getResultByWebService("qhw0101", "func_sub0108", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode() == 0){
					BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					// Only "0" navigates to login; the server message is shown on every parsed
					// reply, including success.
					if("0".equals(jsonObj.getResultCode())){
						startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
						finish();
					}
					T.showLong(ResetPwdActivity.this, jsonObj.getMessage());
				}else{
					T.showLong(ResetPwdActivity.this, result.getMsg());
				}
			}
		});
	}
	/**
	 * Email variant: sends the email and the intent's checkcode as ckCode to func_sub0109, with
	 * the same result handling.
	 */
	private void updatePwd4Email(String newpwd){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", data);
		params.put("password", newpwd);
		params.put("ckCode", checkcode);
		getResultByWebService("qhw0101", "func_sub0109", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode() == 0){
					BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if("0".equals(jsonObj.getResultCode())){
						startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
						finish();
					}
					T.showLong(ResetPwdActivity.this, jsonObj.getMessage());
				}else{
					T.showLong(ResetPwdActivity.this, result.getMsg());
				}
			}
		});
	}
}
