/*
 * Titles the screen and, through consult, opens a chat with a fixed account once the user is
 * logged in.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.constant.AppConfig;

/**
 * "联系我们" from AboutActivity: "咨询" opens the chat with the service account, as WebViewActivity's does.
 */
public class ContactUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		((TextView) findViewById(R.id.actionbar_title)).setText("联系我们");
	}

	/**
	 * Public, taking the tapped View, which is the signature an android:onClick attribute
	 * requires.
	 */
	public void consult(View v) {
		// A null user info counts as not logged in; that path only opens LoginActivity, and the
		// chat is not opened afterwards.
		if (AppConfig.getUserInfo() != null) {
			// The account id and display name are fixed here, not read from configuration.
			startActivity(new Intent(this, C2CChatActivity.class).putExtra("userid", "17").putExtra("username", "客服助手"));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
