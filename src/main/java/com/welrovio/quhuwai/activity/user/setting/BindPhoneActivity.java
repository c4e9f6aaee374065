/*
 * Binds a mobile number to the signed-in user in two steps: first it requests a verification code,
 * then it submits the number together with that code. The click method routes the two buttons, and
 * each web call runs through doInBackgroud, posting its toasts and button changes back through
 * doInForeground. A successful code request starts a per-second countdown on the shared
 * timer_phone, which keeps the send button disabled. A successful bind writes the number into the
 * cached UserInfo held by AppConfig and closes the screen, and touches outside a focused EditText
 * hide the soft keyboard.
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

public class BindPhoneActivity extends BaseActivity{
    private TextView phonetitle;// 标题
    /**
     * Created with the activity and shared by every countdown; each executeTimer call schedules a
     * new task on this same timer.
     */
    private Timer timer_phone = new Timer();
    private EditText phonenumedit;//手机号
    private EditText yanzedit;//手机验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }
    
    @Override
    public void back(View v) {
        finish();
    }
    
    @SuppressLint("NewApi")
    private void initView() {
        phonetitle = (TextView) findViewById(R.id.actionbar_title);
        phonetitle.setText("绑定手机号");
        phonenumedit = (EditText) findViewById(R.id.phonenumedit);
        Drawable db = getResources().getDrawable(R.drawable.selector_edittext_phone_email);
        phonenumedit.setBackground(db);
        yanzedit = (EditText) findViewById(R.id.yanzedit);
    }
    
    public void click(View v){
        switch (v.getId()) {
            //发送验证码
            case R.id.getnumbtn:
                // An empty field is the only thing that blocks a code request; the number's length
                // is checked only at submit time.
                if ("".equals(phonenumedit.getText().toString())) {
                    T.showToastMsgText(BindPhoneActivity.this, "手机号不能为空");
                    return;
                }
                // Disabled before the request so repeat taps cannot send again; sendCheckCode
                // re-enables it on failure, or the countdown does when it ends.
                v.setEnabled(false);
                sendCheckCode((Button) v,phonenumedit.getText().toString(),"0");
                break;
            //验证并提交修改
            case R.id.yanzbtn:
                // Both checks compare the trimmed length (11 characters for the number, 6 for the
                // code), but updateMobile receives the untrimmed text.
                if ("".equals(phonenumedit.getText().toString())||phonenumedit.getText().toString().trim().length() !=11) {
                    T.showToastMsgText(this, "请填写正确的手机号码");
                    return;
                }
                if ("".equals(yanzedit.getText().toString())||yanzedit.getText().toString().trim().length() !=6) {
                    T.showToastMsgText(this, "请填写正确的验证码");
                    return;
                }
                if (!"".equals(phonenumedit.getText().toString())) {
                    // AppConfig.getUserInfo() must return a user here, since its id is read
                    // directly.
                    long uid=AppConfig.getUserInfo().getUser_id();
                    updateMobile(uid, phonenumedit.getText().toString(), yanzedit.getText().toString());
                }
                break;

            default:
                break;
        }
    }

    /** 绑定手机号接口 */
    public void updateMobile(final long userId, final String mobile, final String mobileCode) {
        // Runs the bindMobile call off the UI thread. A result code other than 0 ends with no
        // feedback, and the server's message is toasted whatever resultCode says.
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                // namespace,methodName,paramNames,paramValues
                Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(10000,"userManage", "bindMobile",
                        new String[] { "userId", "mobile", "mobileCode" }, new Object[] { userId, mobile, mobileCode }));
                if (result.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(result.getMsg());
                        final String resultCode=obj.getString("resultCode");
                        final String message=obj.getString("message");
                        
                        doInForeground(new Runnable() {
                            
                            @Override
                            public void run() {
                                T.showToastMsgText(BindPhoneActivity.this, message);
                            }
                        });
                        // Only resultCode "0" updates the cached user: the mobile is copied from
                        // the input field and saved through AppConfig.setUserInfo, then the screen
                        // closes, so SafeActivity.onResume shows the new number.
                        if ("0".equals(resultCode)) {
                            UserInfo userParam=AppConfig.getUserInfo();
                            userParam.setMobile(phonenumedit.getText().toString());
                            AppConfig.setUserInfo(BindPhoneActivity.this, userParam);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** 获取手机验证码 */
    private void sendCheckCode(final Button button, final String mobile, final String flg) {
        // A non-zero result code, or a resultCode other than "0", re-enables the button and
        // restores its original label; only success leaves it disabled for the countdown.
        doInBackgroud(new Runnable() {

            @Override
            public void run() {
                // namespace,methodName,paramNames,paramValues
                final Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(20000,
                        "userManage", "sendCheckCode", new String[] { "mobile", "flg" }, new Object[] { mobile, flg }));
                if (result.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(result.getMsg());
                        final String message=obj.getString("message");
                        
                        doInForeground(new Runnable() {
                            
                            @Override
                            public void run() {
                                T.showToastMsgText(BindPhoneActivity.this, message);
                            }
                        });
                        // get returns the raw JSON value, so this branch needs resultCode to be
                        // the string "0"; a numeric 0 would take the else branch.
                        if ("0".equals(obj.get("resultCode"))) {
                            executeTimer(button);
                            JSONArray resultList = new JSONArray(obj.getString("resultList"));
                            JSONObject object = resultList.getJSONObject(0);
                        } else {
                            doInForeground(new Runnable() {
                                
                                @Override
                                public void run() {
                                    button.setEnabled(true);
                                    button.setText("发送验证码");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    doInForeground(new Runnable() {
                        
                        @Override
                        public void run() {
                            button.setEnabled(true);
                            button.setText("发送验证码");
                            T.showToastMsgText(BindPhoneActivity.this, result.getMsg());
                        }
                    });
                }
            }
        });
    }
    
    private void executeTimer(final Button button){
        // The first tick comes after one second, then one tick per second. time starts at 120 and
        // drops after each tick, so the ticks show 120 down to 2, and the 120th tick, about two
        // minutes in, sets "重新发送" and re-enables the button.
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
                    // Cancels only this task; timer_phone stays usable for the next countdown.
                    cancel();
                } else {
                    doInForeground(new Runnable() {
                        
                        @Override
                        public void run() {
                            button.setText(time + "秒后可再次发送");
                        }
                    });
                }
                time--;
            }
        }, 1000, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press decides whether to hide the keyboard, and the press still goes through
        // normal dispatch so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside the rectangle
     * from getLocationInWindow; edges count as outside because the comparisons are strict. For
     * example, a field at left 40, top 200, 300 wide and 80 high spans x 40 to 340 and y 200 to
     * 280, so a touch at (100, 250) returns false and a touch at (100, 300) returns true. Any
     * other focus, including none, returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left  && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
