/*
 * Runs the first step of both registration and password reset, chosen by the "isReset" extra: the
 * user enters a phone number, requests a code, then submits number and code. sendCode and
 * checkRegiste branch on currentPager, which defaults to 0, the phone branch. The "next" button
 * verifies the code with func_sub0120 and, on resultCode "0", forwards the number to
 * ResetPwdActivity or RegisteNextStepActivity. isReset also picks the flag value sent with each
 * code request.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.bean.qw.RealSceneJSONRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.CountDownButton;

import java.util.HashMap;
import java.util.Map;

public class RegisteOrResetActivity extends BaseActivity {
	
	/**
	 * True sends 1 as the code-request flag and routes a verified code to ResetPwdActivity; false
	 * sends 0 and routes to RegisteNextStepActivity.
	 */
	private boolean isReset;
	
	private ViewPager registe_viewpager;
	private ViewPagerRadioButtonAdapter buttonAdapter;
	// 注册界面1:电话号码
	private EditText registe_pager_account_et_phone;// 手机号
	private EditText registe_pager_verification_et_phone;// 验证码
	private CountDownButton registe_pager_send_btn_phone;// 发送验证码按钮
	// 注册界面1:邮箱
	private EditText registe_pager_account_et_emall;
	private EditText registe_pager_verification_et_emall;
	private CountDownButton registe_pager_send_btn_email;
	
	private Button registe_pager_next_btn;

	/**
	 * 0 selects the phone branches in sendCode and checkRegiste; any other value selects the email
	 * branches.
	 */
	private int currentPager;// 当前viewpager位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe_pager_layout);
		isReset = getIntent().getBooleanExtra("isReset", false);
		initview();
	}
	private void initview(){
		registe_pager_account_et_phone = (EditText) findViewById(R.id.registe_pager_account_et);
		registe_pager_account_et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		registe_pager_verification_et_phone = (EditText) findViewById(R.id.registe_pager_verification_et);
		registe_pager_send_btn_phone = (CountDownButton) findViewById(R.id.registe_pager_send_btn);
		registe_pager_next_btn = (Button) findViewById(R.id.registe_pager_next_btn);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.registe_pager_send_btn:
				boolean sendCode = sendCode();
				// setStart gets the validation result, so it receives false whenever no request
				// was sent.
				registe_pager_send_btn_phone.setStart(sendCode);
				break;
			case R.id.registe_pager_next_btn:
				if(checkRegiste()){
					getdata();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 发送验证码
	 */
	public boolean sendCode(){
		boolean isSendCode = false;
		if ( currentPager == 0 ) {
			if ("".equals(registe_pager_account_et_phone.getText().toString())) {
				T.showToastMsgText(this, "手机号不能为空");
			}else if(registe_pager_account_et_phone.getText().toString().length() < 11){
				T.showToastMsgText(this, "请输入11位手机号码");
			}else{
				isSendCode = true;
				sendCheckCode(registe_pager_account_et_phone.getText().toString());
			}
		} else {
			if ("".equals(registe_pager_account_et_emall.getText().toString())) {
				T.showToastMsgText(this, "邮箱地址不能为空");
			}else{
				isSendCode = true;
				sendCheckCode_mail(registe_pager_account_et_emall.getText().toString());
			}
		}
		return isSendCode;
	}
	/**
	 * 开始注册验证码验证
	 */
	private boolean checkRegiste() {
		boolean isCheckOk = true;
		if (currentPager == 0) {
			if ("".equals(registe_pager_account_et_phone.getText().toString()) || 
					registe_pager_account_et_phone.getText().toString().length() != 11) {
				T.showToastMsgText(this, "请输入正确的手机号码");
				isCheckOk = false;
			} else {
				if("".equals(registe_pager_verification_et_phone.getText().toString()) || 
						registe_pager_verification_et_phone.getText().toString().length() != 6){
					T.showToastMsgText(this, "请输入正确的验证码");
					isCheckOk = false;
				}
			}
		} else {
			if ("".equals(registe_pager_account_et_emall.getText().toString())) {
				T.showToastMsgText(this, "请输入Email");
				isCheckOk = false;
			} else {
				if ("".equals(registe_pager_verification_et_emall.getText().toString())) {
					T.showToastMsgText(this, "验证码不能为空");
					isCheckOk = false;
				}
			}
		}
		return isCheckOk;
	}
	private void sendCheckCode(String mobile){

		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// Reset requests send flg 1 and registration requests send flg 0.
		params.put("flg", isReset == true ? 1:0);
		getResultByWebService("qhw0101", "func_sub0102", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// Code 0 means the call returned, and its JSON message is shown in both outcomes.
				// A resultCode other than "0"/"1", or a failed call, calls setCountDownOver on the
				// phone button.
				if(result.getCode() == 0){
					JSONObject json = JSON.parseObject(result.getMsg());
					if("0".equals(json.getString("resultCode")) || "1".equals(json.getString("resultCode"))){
						json.getJSONArray("resultList");
					}else{
						registe_pager_send_btn_phone.setCountDownOver();
					}
					T.showShort(RegisteOrResetActivity.this, json.getString("message"));
				}else{
					T.showShort(RegisteOrResetActivity.this, result.getMsg());
					registe_pager_send_btn_phone.setCountDownOver();
				}
			}
		});
	}
	private void sendCheckCode_mail(String email){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("email", email);
		// The email request carries the same 1/0 choice under the key sType instead of flg.
		params.put("sType", isReset == true ? 1:0);
		getResultByWebService("qhw0101", "func_sub0115", params, AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode() == 0){
					JSONObject json = JSON.parseObject(result.getMsg());
					if("0".equals(json.getString("resultCode")) || "1".equals(json.getString("resultCode"))){
						json.getJSONArray("resultList");
					}else{
						registe_pager_send_btn_email.setCountDownOver();
					}
					T.showShort(RegisteOrResetActivity.this, json.getString("message"));
				}else{
					T.showShort(RegisteOrResetActivity.this, result.getMsg());
					registe_pager_send_btn_email.setCountDownOver();
				}
			}
		});
	}
	
	private void getdata(){
		// Blocks repeat taps while the request runs; the callback turns clicking back on first,
		// whatever the outcome.
		registe_pager_next_btn.setClickable(false);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mobile", registe_pager_account_et_phone.getText().toString().trim());
		params.put("ckCode", registe_pager_verification_et_phone.getText().toString().trim());
		// Uses the no-cache variant with a fixed 30000 timeout instead of
		// AppConfig.SUBMIT_TIME_OUT.
		getResultByWebServiceNoCache("qhw0101", "func_sub0120", params, 30000, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				registe_pager_next_btn.setClickable(true);
				if(result.getCode() == 0){
					RealSceneJSONRes jsons = JSON.parseObject(result.getMsg(),RealSceneJSONRes.class);
					// Only "0" counts as a verified code here, unlike the "0"/"1" accepted for
					// code requests.
					if("0".equals(jsons.getResultCode())){
						if(isReset){
							// Extras carry the field text as typed, while the request above sent
							// the trimmed values; phoneCode is what ResetPwdActivity later sends
							// as mobileCode.
							startActivity(new Intent(RegisteOrResetActivity.this, ResetPwdActivity.class)
							.putExtra("data", registe_pager_account_et_phone.getText().toString())
							.putExtra("phoneCode", registe_pager_verification_et_phone.getText().toString())
							.putExtra("isPhone", true));
						}else{
							startActivity(new Intent(RegisteOrResetActivity.this, RegisteNextStepActivity.class)
							.putExtra("data", registe_pager_account_et_phone.getText().toString())
							.putExtra("isPhone", true));
						}
					}else{
						T.showShort(RegisteOrResetActivity.this, jsons.getMessage());
					}
				}else{
					T.showShort(RegisteOrResetActivity.this, result.getMsg());
				}
			}
		});
		
	}
}
