/*
 * Shows the user's authentication status by reading the is_auth value from the stored user info,
 * parsing it as an integer and making one of three views visible. Only the individual button gets
 * a click listener, and it opens IndividualAuthentActivity.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.constant.AppConfig;

/**
 * 认证
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so the click handler can build its Intent with this activity as the context.
	 */
	private Context mContext;
	private Button individual,individualimg;
	private TextView back_tx_id,back_tx2_id;
	private RelativeLayout individual_re,individual_success;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		mContext = this;
		individual = (Button) findViewById(R.id.individual);
		individualimg = (Button) findViewById(R.id.individualimg);
		individual_success = (RelativeLayout) findViewById(R.id.individual_success);
		individual.setOnClickListener(this);
		individual_re = (RelativeLayout) findViewById(R.id.individual_re);
		back_tx_id = (TextView) findViewById(R.id.back_tx_id);
		back_tx2_id = (TextView) findViewById(R.id.back_tx2_id);
		// Integer.parseInt throws NumberFormatException if the stored status is null or not a
		// whole number, and onCreate then fails.
		int types=Integer.parseInt(AppConfig.getUserInfo().getIs_auth());
		// Status 1 shows the individualimg button and 3 shows the success panel. Every other
		// value, including unknown codes, shows the individual button, and 5 also puts the
		// rejection text into both back labels.
		switch (types) {
		case 1:
			individualimg.setVisibility(View.VISIBLE);
			break;
		case 2:
			individual.setVisibility(View.VISIBLE);
			break;

		case 3:
			//已认证
			individual_success.setVisibility(View.VISIBLE);
			break;

		case 4:
			individual.setVisibility(View.VISIBLE);
			break;

		case 5:
			//认证被打回
			back_tx_id.setText("个人认证被驳回");
			back_tx2_id.setText("请检查提交的身份证信息是否与本人信息一致，并重新申请，谢谢");
			individual.setVisibility(View.VISIBLE);
			break;

		case 6:
			individual.setVisibility(View.VISIBLE);
			break;

		default:
			individual.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the individual button registered this listener, so taps on individualimg never
		// reach this switch.
		case R.id.individual:
			startActivity(new Intent(mContext, IndividualAuthentActivity.class));
			break;
		default:
			break;
		}
		
	}
}
