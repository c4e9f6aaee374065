/*
 * Shows one system message passed in through intent extras "title", "time" and "context". The time
 * is parsed with AppConstant.sdf and shown again in the AppConstant.sdf_time format. If it cannot
 * be parsed, the raw string is shown instead.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.os.Bundle;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.constant.AppConstant;

import java.text.ParseException;
import java.util.Date;

public class SysMsgInfoActivity extends BaseActivity {

	private TextView actionbar_title;
	private TextView sys_msg_info_context;
	private TextView sys_msg_info_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_msg_info);
		
		initView();
		
	}
	
	private void initView(){
		String title = getIntent().getStringExtra("title");
		String time = getIntent().getStringExtra("time");
		String context = getIntent().getStringExtra("context");
		actionbar_title = (TextView)findViewById(R.id.actionbar_title);
		sys_msg_info_time = (TextView)findViewById(R.id.sys_msg_info_time);
		sys_msg_info_context = (TextView)findViewById(R.id.sys_msg_info_context);
		actionbar_title.setText(title);
		// A ParseException leaves the time as it came, so a message with an unexpected date format
		// still shows its time text.
		try {
			Date date = AppConstant.sdf.parse(time);
			sys_msg_info_time.setText(AppConstant.sdf_time.format(date));
		} catch (ParseException e) {
			sys_msg_info_time.setText(time);
		}
		sys_msg_info_context.setText(context);
	}

}
