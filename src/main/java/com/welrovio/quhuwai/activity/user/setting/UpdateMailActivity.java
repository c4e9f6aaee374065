/*
 * Lets the user change the email bound to the account in two steps: request a verification code
 * for the new address, then submit that address and code. The submission also sends the cached
 * current email and the code passed in the launching Intent. Network calls run inside
 * doInBackgroud runnables, and widget changes are posted through doInForeground. A successful code
 * request starts a 120-second countdown on the send button. A successful update writes the new
 * email into the cached UserInfo through AppConfig and closes the screen. Tapping outside a
 * focused input hides the soft keyboard.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 修改邮箱
 */
public class UpdateMailActivity extends BaseActivity{
	/**
	 * Field for the new email address, read both when requesting a code and when submitting the
	 * change.
	 */
	private EditText phonenumedit;
	private EditText yanzedit;
	/**
	 * One Timer for the whole activity; each successful code request schedules another countdown
	 * task on it.
	 */
	private Timer timer_phone = new Timer();
    /**
     * Code for the current email, from the launching Intent's "oldcode" extra; getStringExtra
     * gives null if the extra is absent, and the value is passed unchanged to updateEmail as
     * origCode.
     */
    private String oldcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatemail);
        ((TextView)findViewById(R.id.actionbar_title)).setText("修改邮箱");
        oldcode = getIntent().getStringExtra("oldcode");
        initView();
	}
    @Override
    public void back(View v) {
        finish();
    }
    @SuppressLint("NewApi")
	private void initView() {
    	phonenumedit = (EditText) findViewById(R.id.phonenumedit);
	      phonenumedit.setHint("请输入要绑定的邮箱");
	      Drawable phone = getResources().getDrawable(R.drawable.selector_edittext_phone_email);
	      // setBackground needs API 16, which is why initView carries the NewApi suppression.
	      phonenumedit.setBackground(phone);
	      yanzedit = (EditText) findViewById(R.id.yanzedit);
		
	}
    public void click(View v) {
        switch (v.getId()) {
        case R.id.getnumbtn:
            // Only the exact empty string is rejected; whitespace-only input passes this check and
            // is trimmed to an empty address before sending.
            if (!"".equals(phonenumedit.getText().toString())) {
                // The button stays disabled while the request runs; the failure branches re-enable
                // it, and on success the countdown takes it over.
                v.setEnabled(false);
                sendCheckCode_mail((Button) v, phonenumedit.getText().toString().trim(), "0");
            } else {
                T.showToastMsgText(UpdateMailActivity.this, "Email不能为空");
            }

            break;

        case R.id.yanzbtn:
            if (!"".equals(phonenumedit.getText().toString())) {
                if (!"".equals(yanzedit.getText().toString())) {

                    //新旧邮箱验证码都由服务器校验
                    updateEmail(AppConfig.getUserInfo().getUser_id(), AppConfig.getUserInfo().getEmail(),oldcode,  phonenumedit.getText()
                            .toString(), yanzedit.getText().toString());
                } else {
                    T.showToastMsgText(UpdateMailActivity.this, "验证码不能为空");
                }

            } else {
                T.showToastMsgText(UpdateMailActivity.this, "Email不能为空");
            }

            break;
        }
    }
    /**
     * 存储用户信息
     * @param origEmail  原有email
     * @param origCode    原有email验证码
     * @param newEmail    新email
     * @param ckCode      新email验证码
     *            @param userId
     */
    public void updateEmail(final long userId, final String origEmail,final String origCode,final String newEmail,final String ckCode) {
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                // Parameter names and values are matched by position, so the two arrays must stay
                // in the same order.
                Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(10000, "userManage", "updateEmail",
                        new String[] { "userId", "origEmail", "origCode","newEmail", "ckCode"}, new Object[] { userId, origEmail ,origCode, newEmail,ckCode}));
                // A Result code of 0 means a body came back, whose msg is parsed as JSON with
                // resultCode and message; any other code gives no feedback here.
                if (result.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getMsg());
                        final String resultCode = json.getString("resultCode");
                        final String message = json.getString("message");
                        doInForeground(new Runnable() {
                            @Override
                            public void run() {
                                // The server's message is shown whatever resultCode turns out to
                                // be.
                                Toast.makeText(UpdateMailActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Only resultCode "0" counts as success; the stored email is re-read from
                        // the input field rather than taken from newEmail.
                        if ("0".equals(resultCode)) {
                            UserInfo user = AppConfig.getUserInfo();
                            user.setEmail(phonenumedit.getText().toString());
                            AppConfig.setUserInfo(UpdateMailActivity.this, user);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /*
           * 发送邮箱验证码
           * @param email
           * @param sType
      */
          private void sendCheckCode_mail(final Button button, final String email, final String sType) {
              doInBackgroud(new Runnable() {
                  @Override
                  public void run() {
                      // click always passes sType "0".
                      Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(20000, "userManage",
                              "sendEmailCode", new String[] { "email", "sType" }, new Object[] { email, sType }));

                      if (result.getCode() == 0) {
                          try {
                              JSONObject json = new JSONObject(result.getMsg());
                              final String message = json.getString("message");
                              doInForeground(new Runnable() {
                                  @Override
                                  public void run() {
                                      T.showShort(UpdateMailActivity.this, message);
                                  }
                              });
                              // json.get returns the raw value, so success needs resultCode to be
                              // the JSON string "0"; a numeric 0 is not equal to the String "0".
                              if ("0".equals(json.get("resultCode"))) {
                                  executeTimer(button);
                                  JSONArray array = new JSONArray(json.getString("resultList"));
                                  JSONObject js = array.getJSONObject(0);

                              } else {
                                  // A refused request restores the button so the user can ask
                                  // again.
                                  doInForeground(new Runnable() {

                                      @Override
                                      public void run() {
                                          T.showShort(UpdateMailActivity.this, message);
                                          button.setEnabled(true);
                                          button.setText("发送验证码");
                                      }
                                  });

                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      } else {
                          // Transport failure: the button is restored and the Result's msg is
                          // shown as the error text.
                          doInForeground(new Runnable() {

                              @Override
                              public void run() {
                                  button.setEnabled(true);
                                  button.setText("发送验证码");
                                  T.showShort(UpdateMailActivity.this, result.getMsg());
                              }
                          });

                      }
                  }
              });
          }

          
       	/**
   	 * 验证码重发倒计时
   	 */
   	private void executeTimer(final Button button) {
   		// First run after 1 s, then every second. Runs with time 120 down to 2 show the countdown;
   		// the run with time 1 shows "重新发送", re-enables the button and cancels, about 120 s in all.
   		timer_phone.schedule(new TimerTask() {
   			int time = 120;

   			@Override
   			public void run() {
   				if (time <= 1) {
   					doInForeground(new Runnable() {
   						@Override
   						public void run() {
   							button.setText("重新发送");
   							button.setEnabled(true);
   						}
   					});
   					// cancel() stops only this task; timer_phone stays usable for a later request.
   					cancel();
   				} else {
   					doInForeground(new Runnable() {
   						@Override
   						public void run() {
   							// time is read when this runnable reaches the UI thread, and time--
   							// may already have run by then, so the shown number can be one lower
   							// than the value checked.
   							button.setText(time + "秒后重试");
   						}
   					});
   				}
   				// Decrements on every run, including the final one.
   				time--;
   			}
   		}, 1000, 1000);
   	}
       /**
        * 点击空白处隐藏键盘
        */
       @Override
       public boolean dispatchTouchEvent(MotionEvent ev) {
           // The keyboard check runs only on ACTION_DOWN, and the event is still dispatched
           // normally afterwards.
           if (ev.getAction() == MotionEvent.ACTION_DOWN) {
               View v = this.getCurrentFocus();
               if (isShouldHideInput(v, ev)) {
                   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                   if (imm != null) {
                       // v is non-null here because isShouldHideInput returns true only for a
                       // non-null EditText.
                       imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                   }
               }
               return super.dispatchTouchEvent(ev);

           }
           // 必不可少，否则所有的组件都不会有TouchEvent了
           if (getWindow().superDispatchTouchEvent(ev)) {
               return true;
           }
           // An event that no view consumes falls back to the activity's own onTouchEvent.
           return onTouchEvent(ev);
       }

       public boolean isShouldHideInput(View v, MotionEvent event) {
           boolean isEdit = false;
           // Only a focused EditText can trigger hiding; any other focused view, or none, gives
           // false.
           if (v != null && (v instanceof EditText)) {
               int[] leftTop = {0, 0};
               // 获取输入框当前的location位置
               v.getLocationInWindow(leftTop);
               int left = leftTop[0];
               int top = leftTop[1];
               int bottom = top + v.getHeight();
               int right = left + v.getWidth();
               // The comparisons are strict, so a touch exactly on an edge counts as outside.
               // Example: left 20 and width 300 give right 320, so a tap at x 320 hides the
               // keyboard.
               if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                   // 点击的是输入框以外的区域，需要隐藏键盘
                   isEdit = true;

               }
           }
           return isEdit;
       }

  
}
