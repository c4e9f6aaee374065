package com.welrovio.quhuwai.activity.wzkj_m;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

/**
 * Of the three rows, only rl_bankcard gets a listener. Tapping it opens wzkj_m_4.
 */
public class wzkj_m_3 extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_recharge;
	private RelativeLayout rl_changemoney;
	private RelativeLayout rl_bankcard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_m_3);
		initview();
	}
	private void initview() {
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		rl_changemoney = (RelativeLayout) findViewById(R.id.rl_changemoney);
		rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
		rl_bankcard.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bankcard:
			startActivity(new Intent(wzkj_m_3.this,wzkj_m_4.class));
			break;

		default:
			break;
		}
		
	}

	
	
}
