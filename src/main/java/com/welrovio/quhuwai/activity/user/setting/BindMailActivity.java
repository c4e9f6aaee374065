/*
 * Runs the email screen in one of two modes, chosen by the "isbind" intent extra: binding a new
 * address, or checking the current address before changing it. In both modes the send button asks
 * the userManage web service to email a code, and a 120-second countdown on that button starts
 * after a successful send. In bind mode the confirm button sends the code to the server and
 * updates the cached user info. In the other mode it passes the code on to UpdateMailActivity.
 * Requests run inside doInBackgroud, and widget updates are posted through doInForeground.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.T;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindMailActivity extends BaseActivity {


	private EditText phonenumedit,yanzedit;

	/**
	 * One Timer for the activity; each successful send schedules another countdown task on it.
	 */
	private Timer timer_phone=new Timer();

	private Button yanzbtn;

	private TextView phonetitle;

	/**
	 * True means bind mode; false, the default when the extra is absent, means the current address
	 * is verified first.
	 */
	private boolean isbind=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatemail);
		// Must be read before initView, which builds the screen differently for each mode.
		isbind = getIntent().getBooleanExtra("isbind", false);
		initView();
	}

	@Override
	public void back(View v) {
		finish();
	}

	@SuppressLint("NewApi")
	private void initView() {

		yanzbtn=(Button)findViewById(R.id.yanzbtn);
		phonetitle=(TextView)findViewById(R.id.actionbar_title);
		phonenumedit=(EditText)findViewById(R.id.phonenumedit);
		// Bind mode leaves the field editable with a hint. The other mode fills in the stored
		// email, locks the field and relabels the confirm button.
		if(isbind){//未绑定邮箱
			phonetitle.setText("绑定邮箱");
			phonenumedit.setHint("请输入要绑定的邮箱");
			Drawable updatebg=getResources().getDrawable(R.drawable.selector_edittext_phone_email);
			phonenumedit.setBackground(updatebg);
		}else{
			phonetitle.setText("验证旧邮箱");
			phonenumedit.setText(AppConfig.getUserInfo().getEmail());
			phonenumedit.setEnabled(false);
			yanzbtn.setText("下一步");
		};
		yanzedit=(EditText)findViewById(R.id.yanzedit);

	}

	public void click(View v) {
		Button btn=null;
		switch (v.getId()) {
		case R.id.getnumbtn:
			// Only an exactly empty string is rejected; a value of spaces still passes.
			if("".equals(phonenumedit.getText().toString())){
				T.showToastMsgText(this, "邮箱不能为空");
				return;
			}
			// The button stays disabled until a failure path resets it or the countdown ends, so
			// repeated taps cannot queue extra sends.
			v.setEnabled(false);
			// sType is "0" when binding and "1" when verifying the current address.
			if(isbind){
				btn=(Button)v;
				sendCheckCode_mail(btn,phonenumedit.getText().toString(),"0");
			}else{
				btn=(Button)v;
				sendCheckCode_mail(btn,phonenumedit.getText().toString(),"1");
			}
			break;
		case R.id.yanzbtn:
			if("".equals(phonenumedit.getText().toString())){
				T.showToastMsgText(this, "邮箱不能为空");
				return;
			}
			if("".equals(yanzedit.getText().toString())){
				T.showToastMsgText(this, "验证码不能为空");
				return;
			}
			// In bind mode the code is checked by the server now. Otherwise it travels as the
			// "oldcode" extra and this screen closes.
			if(isbind){
				bindEmail(AppConfig.getUserInfo().getUser_id() ,phonenumedit.getText().toString(),
						yanzedit.getText().toString());
			}else{
				//旧邮箱验证码由服务器在修改邮箱时(origCode)校验
				startActivity(new Intent(this,UpdateMailActivity.class).
						putExtra("oldcode",yanzedit.getText().toString()));
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定邮箱
	 */
	public void bindEmail(final long userId,final String email,final String ckCode){
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				// The service's reply holds a resultCode and a message. The message is toasted
				// whatever its code. Only resultCode "0" updates the cached user and closes the
				// screen.
				WebserviceParam webserviceParam = new WebserviceParam(10000, "userManage", "bindEmail", 
						new String[] { "userId", "email" ,"ckCode"}, new Object[] {userId,email,ckCode });
				Result result = WebServiceUtil.getDatasWithParm(webserviceParam);
				// A nonzero transport code skips everything below, so nothing is shown to the
				// user.
				if (result.getCode()==0) {
					String msg = result.getMsg();
					try {
						JSONObject jsonObject = new JSONObject(msg);
						final String resultCode = jsonObject.getString("resultCode");
						final String message = jsonObject.getString("message");
						doInForeground(new Runnable() {

							@Override
							public void run() {
								
								T.showToastMsgText(BindMailActivity.this, message);
							}
						});
						if ("0".equals(resultCode)) {
                            //更新本地个人信息
							UserInfo userInfo = AppConfig.getUserInfo();
							// The saved email comes from the field's current text, not from the
							// email parameter.
							userInfo.setEmail(phonenumedit.getText().toString());
							AppConfig.setUserInfo(BindMailActivity.this, userInfo);
							finish();
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		});
	}
	/**   
	 * 修改邮箱
	 */
	public void updateEmail(final int userId,final String origEmail,final String origCode,final String newEmail,final String ckCode){
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				// Same reply handling as bindEmail, but it sends both the old and the new address
				// with their codes.
				WebserviceParam webserviceParam = new WebserviceParam(10000, "userManage", "updateEmail", 
						new String[] { "userId", "origEmail" ,"origCode" , "newEmail","ckCode" }, new Object[] {userId ,origEmail,origCode,newEmail,ckCode });

				Result result = WebServiceUtil.getDatasWithParm(webserviceParam);
				if (result.getCode()==0) {
					String msg = result.getMsg();
					try {
						JSONObject jsonObject = new JSONObject(msg);
						final String resultCode = jsonObject.getString("resultCode");
						final String message = jsonObject.getString("message");
						doInForeground(new Runnable() {

							@Override
							public void run() {
								
								T.showToastMsgText(BindMailActivity.this, message);
							}
						});
						if ("0".equals(resultCode)) {
							//更新本地缓存的用户信息
							UserInfo userInfo = AppConfig.getUserInfo();
							userInfo.setEmail(phonenumedit.getText().toString());
							AppConfig.setUserInfo(BindMailActivity.this, userInfo);
							finish();
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		});
	}

	/**
	 * 发送邮箱验证码
	 * @param btn
	 * @param email
	 * @param sType
	 */
	private void sendCheckCode_mail(final Button btn, final String email,final String sType) {
		
		System.out.println("email="+email);
		doInBackgroud(new Runnable() {

			@Override
			public void run() {

				WebserviceParam webserviceParam = new WebserviceParam(20000, "userManage", "sendEmailCode",
						new String[]{"email","sType"}, new Object[]{email,sType});
				final Result result = WebServiceUtil.getDatasWithParm(webserviceParam);
				// Result code 0 means the request itself succeeded; the JSON in getMsg still
				// carries the service's own resultCode.
				if (result.getCode() == 0) {
					try {
						JSONObject jsonobject = new JSONObject(result.getMsg());
						final String message = jsonobject.getString("message");
						doInForeground(new Runnable(){

							@Override
							public void run() {
								
								T.showShort(BindMailActivity.this, message);
							}
							
						});
						// Success starts the countdown. Any other resultCode restores the button
						// label so the user can retry.
						if ("0".equals(jsonobject.get("resultCode"))) {
							executeTimer(btn);
							// getJSONArray-style parsing throws if resultList is absent or empty.
							// The catch below handles it after the countdown has already started.
							JSONArray jsonArray = new JSONArray(jsonobject.getString("resultList"));
							JSONObject codeObject = jsonArray.getJSONObject(0);
						} else {
							doInForeground(new Runnable() {

								@Override
								public void run() {
									
									T.showShort(BindMailActivity.this, message);
									btn.setEnabled(true);
									btn.setText("发送验证码");
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// On transport failure the raw result message is shown, and the button is
					// reset.
					doInForeground(new Runnable() {

						@Override
						public void run() {
							btn.setEnabled(true);
							btn.setText("发送验证码");
							T.showShort(BindMailActivity.this, result.getMsg());
						}
					});
				}
			}
		});

	}

	private void executeTimer(final Button btn) {
		// First tick after 1 s, then one every second. With time starting at 120, ticks 1 to 119
		// post a label while time is above 1. Tick 120 sees time 1, re-enables the button and
		// cancels, roughly two minutes after sending. Each posted label reads time when it runs,
		// possibly after the decrement below.
		timer_phone.schedule(new TimerTask() {
			int time = 120;

			@Override
			public void run() {

				if (time > 1) {
					doInForeground(new Runnable() {

						@Override
						public void run() {
							btn.setText(time + "秒后可再次发送");
						}
					});

				} else {
					doInForeground(new Runnable() {

						@Override
						public void run() {

							btn.setText("重新发送");
							btn.setEnabled(true);
						}
					});

					// Cancels only this task; timer_phone stays usable for the next send.
					cancel();
				}
				time--;
			}
		}, 1000, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when the focused view is an EditText and the touch
		// falls outside it. The event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent if nothing consumes
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Bounds are the view's position in the window plus its size. For a view at (40, 300)
			// sized 600×120, a touch counts as inside only when 40<x<640 and 300<y<420. A touch
			// exactly on an edge counts as outside.
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null or non-EditText focus never triggers hiding.
		return false;
	}

}
