/*
 * Shows the activity_wzkj_w_18 layout and nothing else: it reads no extras and sets no listeners.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.os.Bundle;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

public class wzkj_w_18 extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_w_18);
	}


}
