/*
 * Changes the account password. click validates the three fields in a fixed order and hashes the
 * old and new passwords with wzkj_mm.MD5. updatePwd then posts them with the user id from
 * AppConfig through doInBackgroud. The server message is always toasted; on resultCode "0" the
 * stored LoginUser is read back and rewritten through PracleObjUtil, and the screen closes.
 * Touches outside the focused EditText hide the keyboard.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.LoginUser;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.PracleObjUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.wzkj_mm;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class UpdatePwdActivity extends BaseActivity {
	/**
	 * The three password fields are read only in click; none is cleared after a failed attempt.
	 */
	private EditText newpwd;
	private EditText oldpwd;
	private EditText renewpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		((TextView) findViewById(R.id.actionbar_title)).setText("修改密码");
		initView();
	}

	private void initView() {
		renewpwd = (EditText) findViewById(R.id.renewpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		oldpwd = (EditText) findViewById(R.id.oldpwd);
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Serves whichever view calls it, ignoring v. Checks run in order and stop at the first
	 * failure, so only one message shows. Example: old "a", new "abc", confirm "abd" gives the
	 * mismatch toast. Comparisons use untrimmed text, so "abc " and "abc" differ.
	 */
	public void click(View v) {
		if ("".equals(oldpwd.getText().toString())) {
			T.showToastMsgText(UpdatePwdActivity.this, "旧密码不能为空");
		} else if ("".equals(newpwd.getText().toString())) {
			T.showToastMsgText(UpdatePwdActivity.this, "新密码不能为空");
		} else if ("".equals(renewpwd.getText().toString())) {
			T.showToastMsgText(UpdatePwdActivity.this, "确认密码不能为空");
		} else if (!renewpwd.getText().toString().equals(newpwd.getText().toString())) {
			T.showToastMsgText(UpdatePwdActivity.this, "新密码和确认密码不一致");
		}else{
			// Only the MD5 hashes of the two passwords are passed on, never the typed text.
			updatePwd(AppConfig.getUserInfo().getUser_id(), wzkj_mm.MD5(oldpwd.getText().toString()) , wzkj_mm.MD5(newpwd.getText().toString()));
		}
	}


	/**
	 * 更改密码
	 * 
	 * @param userId
	 * @param origPwd
	 *            旧密码 md5 加密
	 * 
	 * @param newPwd
	 *            新密码 md5 加密
	 */
	 public void updatePwd(final long userId,final String origPwd,final String newPwd) {
	        doInBackgroud(new Runnable() {
	            @Override
	            public void run() {
	                Result result = WebServiceUtil.getDatasWithParm(new WebserviceParam(10000, "qhw0101", "func_sub0107",
	                        new String[] { "userId", "origPwd", "newPwd" }, new Object[] { userId, origPwd,newPwd }));
	                // Only a Result code of 0 is parsed; any other code ends silently and keeps
	                // the form open.
	                if (result.getCode() == 0) {
	                    try {
	                        JSONObject json = new JSONObject(result.getMsg());
	                        final String resultCode = json.getString("resultCode");
	                        
	                        final String message = json.getString("message");

	                        // On success the stored LoginUser is read and written back as it is
	                        // when one exists; nothing in it is changed here.
	                        if ("0".equals(resultCode)) { //密码修改成功
	                            LoginUser loginUser = PracleObjUtil
	                                    .readPracleUser(UpdatePwdActivity.this);
	                            if (loginUser != null) {
	                                PracleObjUtil.writePracleUser(UpdatePwdActivity.this, loginUser);
	                            }
	                        }
	                        // The message is shown for success and failure alike; a missing
	                        // resultCode or message key throws before this and is caught below.
	                        doInForeground(new Runnable() {
	                            @Override
	                            public void run() {
	                                
	                                T.showToastMsgText(UpdatePwdActivity.this,message);
	                            }
	                        });
	                        // Only success closes the screen; on failure the entered values stay
	                        // for another try.
	                        if ("0".equals(resultCode)) {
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
	     * 点击空白处隐藏键盘
	     */
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Only a press-down decides on hiding; the keyboard is hidden before the event is
	        // dispatched, so the touched view still receives it.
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
	     * True only for a focused EditText when the press falls outside its window rectangle. For
	     * a field at left 40, top 200, size 600×100, a press at (300, 350) hides the keyboard and
	     * one at (300, 250) does not.
	     */
	    public boolean isShouldHideInput(View v, MotionEvent event) {
	        boolean isEdit = false;
	        if (v != null && (v instanceof EditText)) {
	            int[] leftTop = { 0, 0 };
	            //获取输入框当前的location位置
	            v.getLocationInWindow(leftTop);
	            int left = leftTop[0];
	            int top = leftTop[1];
	            int bottom = top + v.getHeight();
	            int right = left + v.getWidth();
	            if (!(event.getX() > left && event.getX() < right
	                    && event.getY() > top && event.getY() < bottom)) {
	                // 点击的是输入框以外的区域，需要隐藏键盘
	                isEdit = true;

	            }
	        }
	        return isEdit;
	    }
}
