/*
 * Changes the account's mobile number in two stages shown in turn. In stage re1 a code is sent to
 * the current number with flag "1". After local format checks pass, the layout swaps to re2, where
 * a code is sent to the new number with flag "0". updateMobile then submits both numbers and both
 * codes read from the fields. Codes are never compared on the device, only length-checked; the
 * server decides, and on success the new mobile is saved into AppConfig's user info and the screen
 * closes. A shared Timer drives each send button's countdown, and touches outside the focused
 * EditText hide the keyboard.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 修改手机
 */
public class UpdatePhoneActivity extends BaseActivity {
    private EditText phonenumedit;// 输入手机号码
    /**
     * Bound here, but clicks are routed by view id in click, not through these button fields.
     */
    private Button yanzbtn;
    private EditText yanzedit;
    /**
     * Shared by the countdowns of both stages; each successful send schedules another task on it.
     */
    private Timer timer_phone = new Timer();
    /**
     * re1 and re2 hold the first and second stage; only the yanzbtn case switches between them.
     */
    private LinearLayout re1;
    private LinearLayout re2;
    private EditText yanzedit_new;// 输入验证码
    private EditText phonenumedit_new;// 新手机
    private Button yanzbtn_new;// 新验证码
    /**
     * Current number from the "phone" extra; initView calls length() on it, so the caller must
     * supply it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        ((TextView) findViewById(R.id.actionbar_title)).setText("修改手机号");
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    @Override
    public void back(View v) {
        finish();
    }

    private void initView() {
        re1 = (LinearLayout) findViewById(R.id.re1);
        yanzbtn = (Button) findViewById(R.id.yanzbtn);
        phonenumedit = (EditText) findViewById(R.id.phonenumedit);

        // A non-empty number is filled in and locked, so stage one always uses the number passed
        // in; an empty string leaves the field editable.
        if (!"".equals(phone)) {
            phonenumedit.setText(phone);
            phonenumedit.setEnabled(false);
        }
        phonenumedit.setSelection(phone.length());// 将光标移到最后一个字符之后

        yanzedit = (EditText) findViewById(R.id.yanzedit);

        re2 = (LinearLayout) findViewById(R.id.re2);
        yanzbtn_new = (Button) findViewById(R.id.yanzbtn_new);
        phonenumedit_new = (EditText) findViewById(R.id.phonenumedit_new);
        yanzedit_new = (EditText) findViewById(R.id.yanzedit_new);

    }

    public void click(View v) {

        switch (v.getId()) {
        // 原手机号
        case R.id.getnumbtn:
            if (!"".equals(phonenumedit.getText().toString())) {
                v.setEnabled(false);
                // Flag "1" requests a code for the current number; the new number's request below
                // sends "0".
                sendCheckCode((Button) v, phonenumedit.getText().toString(), "1");// 获取原手机号验证码1修改手机
            } else {
                T.showToastMsgText(UpdatePhoneActivity.this, "手机号不能为空");
            }
            break;

        case R.id.yanzbtn: // 校验原手机号和验证码格式，进入新手机号步骤
            // Both the trimmed number (11 characters) and the trimmed code (6 characters) must
            // pass. Example: "1381234567 " trims to 10 characters and is rejected with the number
            // message. Nothing is sent to the server here; the original code is first checked when
            // updateMobile submits it.
            if (!"".equals(phonenumedit.getText().toString())
                    && phonenumedit.getText().toString().trim().length() == 11) {
                if (!"".equals(yanzedit.getText().toString()) && yanzedit.getText().toString().trim().length() == 6) {
                    if (!"".equals(phonenumedit.getText().toString())) {
                        // Hiding re1 keeps its fields' contents, which updateMobile reads later as
                        // origMobile and origCode.
                        re1.setVisibility(View.GONE);
                        re2.setVisibility(View.VISIBLE);
                    }
                } else {
                    T.showToastMsgText(UpdatePhoneActivity.this, "请填写正确的验证码");
                }
            } else {
                T.showToastMsgText(UpdatePhoneActivity.this, "请填写正确的手机号码");
            }
            break;
        case R.id.getnumbtn_new:
            if (!"".equals(phonenumedit_new.getText().toString())) {
                v.setEnabled(false);
                sendCheckCode((Button) v, phonenumedit_new.getText().toString(), "0");// 获取新手机号验证码
            } else {
                T.showToastMsgText(UpdatePhoneActivity.this, "手机号不能为空");
            }
            break;
        case R.id.yanzbtn_new:
            // The same 11 and 6 character checks apply to the new number and its code before
            // anything is submitted.
            if (!"".equals(phonenumedit_new.getText().toString())
                    && phonenumedit_new.getText().toString().trim().length() == 11) {
                if (!"".equals(yanzedit_new.getText().toString())
                        && yanzedit_new.getText().toString().trim().length() == 6) {
                    updateMobile(AppConfig.getUserInfo().getUser_id());
                } else {
                    T.showToastMsgText(UpdatePhoneActivity.this, "请填写正确的验证码");
                }
            } else {
                T.showToastMsgText(UpdatePhoneActivity.this, "请填写正确的手机号码");
            }
            break;

        }

    }

    /**
     * 修改手机号码新接口，原/新手机号码及验证码取自输入框
     * 
     * @param userId
     *            用户id
     */

    public void updateMobile(final long userId) {
        // All four values are read and trimmed on the calling thread before the background task
        // starts.
        final String origMobile = phonenumedit.getText().toString().trim();

        final String origCode = yanzedit.getText().toString().trim();
        final String newMobile = phonenumedit_new.getText().toString().trim();
        final String newCode = yanzedit_new.getText().toString().trim();

        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(10000, "userManage",
                        "updateMobileNew", new String[] { "userId", "origMobile", "origCode", "newMobile", "newCode" },
                        new Object[] { userId, origMobile, origCode, newMobile, newCode }));
                // Only a Result code of 0 is parsed; any other code ends here with no message to
                // the user.
                if (result.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getMsg());
                        final String resultCode = json.getString("resultCode");
                        final String message = json.getString("message");
                        doInForeground(new Runnable() {
                            @Override
                            public void run() {
                                T.showToastMsgText(UpdatePhoneActivity.this, message);
                            }
                        });
                        // On "0" the saved mobile is the new field's untrimmed text, re-read at
                        // this point rather than the trimmed newMobile.
                        if ("0".equals(resultCode)) {
                            UserInfo user = AppConfig.getUserInfo();
                            user.setMobile(phonenumedit_new.getText().toString());
                            AppConfig.setUserInfo(UpdatePhoneActivity.this, user);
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
     * Sends mobile and flg to sendCheckCode. On success it starts the countdown; the returned code
     * is not kept, because codes are only checked by the server.
     */
    private void sendCheckCode(final Button button, final String mobile, final String flg) {
        doInBackgroud(new Runnable() {
            @Override
            public void run() {
                Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(20000, "userManage",
                        "sendCheckCode", new String[] { "mobile", "flg" }, new Object[] { mobile, flg }));

                if (result.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getMsg());
                        final String message = json.getString("message");
                        doInForeground(new Runnable() {
                            @Override
                            public void run() {
                                T.showToastMsgText(UpdatePhoneActivity.this, message);
                            }
                        });
                        // json.get returns the raw value, so only a string "0" counts as success;
                        // a numeric 0 takes the else branch.
                        if ("0".equals(json.get("resultCode"))) {
                            // The countdown starts before resultList is read; an empty list makes
                            // getJSONObject(0) throw a JSONException, which is caught below while
                            // the countdown keeps running.
                            executeTimer(button);
                            JSONArray array = new JSONArray(json.getString("resultList"));
                            array.getJSONObject(0);

                        } else {
                            // On failure the button is re-enabled; the server message was already
                            // shown above.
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
                    // A non-zero Result code restores the button and shows the Result's own
                    // message.
                    doInForeground(new Runnable() {
                        @Override
                        public void run() {
                            button.setEnabled(true);
                            button.setText("发送验证码");
                            T.showToastMsgText(UpdatePhoneActivity.this, result.getMsg());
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
        // The countdown ticks every second after a one-second delay: 120 at 1 s down to 2 at 119
        // s, then at 120 s it re-enables the button and cancels itself.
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

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down decides on hiding; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);

        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for a focused EditText when the press is outside its window rectangle; edge points
     * count as outside because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isEdit = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                // 点击的是输入框以外的区域，需要隐藏键盘
                isEdit = true;

            }
        }
        return isEdit;
    }

}
