package com.welrovio.quhuwai.activity.wzkj_m;

import android.os.Bundle;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

/**
 * Only shows the activity_wzkj_m_4 layout. It is opened from the rl_bankcard row of wzkj_m_3.
 */
public class wzkj_m_4 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_m_4);
	}

	
	
}
