/*
 * Shows the account binding screen by inflating its layout, with no further behavior of its own.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.os.Bundle;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

public class AccountBindActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind);
	}
}
