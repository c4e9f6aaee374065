/*
 * Shows a login screen over a background image that pans slowly back and forth, and submits the
 * entered credentials through LoginHelper. onCreate reads the screen size before initView, because
 * initView needs it to scale the image and to set how far it pans. login checks the fields first,
 * then sends the request; success sets Flg.LOGIN_SUCCESS, broadcasts a refresh action and closes
 * the screen, and failure shows the returned description. onDestroy stops the animator that
 * initView starts.
 */
package com.welrovio.quhuwai.activity.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.user.PhoneOrMailboxRegiste;
import com.welrovio.quhuwai.activity.user.RegisteOrResetActivity;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.util.wzkj_mm;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {
	private PanningView img;
	private EditText username;
	private EditText password;
	private CheckBox login_checkbox_showcode;
	/**
	 * Screen size in pixels, set in onCreate before initView runs, since initView divides and
	 * subtracts with these values.
	 */
	private int wwidth;
	private int wheight;
	private ObjectAnimator anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wwidth = wm.getDefaultDisplay().getWidth();
		wheight = wm.getDefaultDisplay().getHeight();
		initView();
	}

	private void initView() {
		img = (PanningView) findViewById(R.id.viewpager_launcher);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_load51);
		// Scales the view to the screen height while keeping the bitmap's aspect ratio, e.g. a
		// 1000x1000 bitmap on a 1080x1920 screen gives a 1920x1920 view.
		img.setBGSize(wheight * bitmap.getWidth() / bitmap.getHeight(), wheight);
		img.setImageBitmap(bitmap);

		float curTranslationX = img.getTranslationX();
		// Pans left by the amount the scaled image is wider than the screen, e.g. 1920 - 1080 =
		// 840 px; REVERSE with infinite repeats sweeps back and forth, 30 s each way.
		anim = ObjectAnimator.ofFloat(img, "translationX", curTranslationX,
				-(wheight * bitmap.getWidth() / bitmap.getHeight() - wwidth));
		anim.setDuration(30000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatMode(ValueAnimator.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		anim.start();

		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		login_checkbox_showcode = (CheckBox) findViewById(R.id.login_checkbox_showcode);
		login_checkbox_showcode
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The checked state shows the typed text, and unchecking restores the
							// masked text-password input type.
							password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							password.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
		// Prefills both fields from the stored user when one exists.
		if (AppConfig.userInfo != null) {
			username.setText(AppConfig.userInfo.getUsername());
			password.setText(AppConfig.userInfo.getPwd());
		}
	}

	/** 
	* 登陆方法
	*/
	public void login(View view) {
		if (check()) {
			showProgressDialog("登录中...");
			LoginHelper.instance().login(
					username.getText().toString(),
					wzkj_mm.MD5(password.getText().toString()), "",
					new LoginHelper.LoginCallBack() {

						@Override
						public void onError(final int retCode, final String desc) {
							Flg.LOGIN_SUCCESS = false;
							doInForeground(new Runnable() {

								@Override
								public void run() {
									showMsgDialog("趣户外", desc, null);
								}
							});
						}

						@Override
						public void onSuccess() {
							Flg.LOGIN_SUCCESS = true;
							Intent intentrs = new Intent();
							intentrs.putExtra("type", "1");
							// Other components are told about the login through the
							// android.refresh.data broadcast, with extra type set to "1", before
							// this screen finishes.
							intentrs.setAction("android.refresh.data");
							sendBroadcast(intentrs);
							closeDialog();
							SystemClock.sleep(200);
							finish();
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the endless pan so it no longer drives this view once the activity is destroyed.
		img.clearAnimation();
		anim.cancel();
		anim.end();
	}

	/** 
	* 注册方法
	*/
	public void regist(View view) {
		startActivity(new Intent(this, PhoneOrMailboxRegiste.class));
	}

	/** 
	* 重置密码
	*/
	public void ResetPwd(View view) {
		// Opens the registration/reset screen with isReset true to pick the reset flow.
		startActivity(new Intent(this, RegisteOrResetActivity.class).putExtra(
				"isReset", true));
	}

	/**
	 * Returns true only when both fields are non-empty; otherwise, or if reading them throws, it
	 * shows a message and returns false, so login sends nothing.
	 */
	private boolean check() {
		boolean bl = false;
		try {
			if (TextUtils.isEmpty(username.getText().toString())
					|| TextUtils.isEmpty(password.getText().toString())) {
				showMsgDialog("趣户外", "用户名或密码不能为空", null);
			} else {
				bl = true;
			}
		} catch (Exception e) {
			showMsgDialog("趣户外", "用户名或密码数据异常，请重新输入", null);
		}
		return bl;
	}
}
