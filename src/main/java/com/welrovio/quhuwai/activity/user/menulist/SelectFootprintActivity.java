/*
 * Lets the user pick footprint records (SCChatMsg) stored in the local database within a date
 * range, and returns them to the caller as a list of FootPoint. initView sets a default range from
 * one month ago to now, and onDateSet changes either bound. The list reloads through getData only
 * at creation and when seek_btn is clicked. The confirm button turns the adapter's selected
 * positions into FootPoint objects and finishes with RESULT_OK and the "listFoot" extra.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.FootPrintSelectAdapter;
import com.welrovio.quhuwai.bean.FootPoint;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择足迹点
 */
public class SelectFootprintActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener {
	private ListView select_footprint_listview;
	private FootPrintSelectAdapter adapter;
	private List<SCChatMsg> myFootprintList = new ArrayList<SCChatMsg>();
	private TextView actionbar_right;
	private TextView select_footprint_start_time_tv;
	private TextView select_footprint_end_time_tv;
	/**
	 * Epoch-millisecond bounds passed to getFootprintForTime. They are set in initView and
	 * onDateSet.
	 */
	private long startTime;
	private long endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_footprint);
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list's adapter leaves the notice center with the screen.
		NoticeCenter.Instance().RemoveDelegate(adapter);
	}

	private void initView() {
		((TextView) findViewById(R.id.actionbar_title)).setText("足迹点选择");
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setText("确定");

		select_footprint_start_time_tv = (TextView) findViewById(R.id.select_footprint_start_time_tv);
		select_footprint_end_time_tv = (TextView) findViewById(R.id.select_footprint_end_time_tv);
		// Default range runs from midnight one month ago to now. Example: now 15 March 10:20 gives
		// 15 Feb 00:00:00. Calendar.add moves month -1 into December of the previous year and
		// clamps the day to the length of the previous month.
		Calendar calendar = Calendar.getInstance();
		// The end bound is the current instant, captured before the calendar is moved back.
		endTime = calendar.getTimeInMillis();
		select_footprint_end_time_tv.setText(AppConstant.sdf_calender
				.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		startTime = calendar.getTimeInMillis();
		select_footprint_start_time_tv.setText(AppConstant.sdf_calender
				.format(calendar.getTime()));

		select_footprint_listview = (ListView) findViewById(R.id.select_footprint_listview);
		adapter = new FootPrintSelectAdapter(myFootprintList, this);
		select_footprint_listview.setAdapter(adapter);
	}

	private void getData() {
		List<SCChatMsg> list = DataBaseManager.Instance().getFootprintForTime(
				startTime, endTime);
		// A null result leaves the previous list on screen; an empty list clears it.
		if (list != null) {
			myFootprintList.clear();
			myFootprintList.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// The selected Integers are used as positions in myFootprintList.
			ArrayList<Integer> itemList = adapter.getSelectList();
			L.i("WZKJ", "itemList " + itemList.size() + "  "
					+ itemList.toString());
			List<FootPoint> list = new ArrayList<FootPoint>();
			for (int i = 0; i < itemList.size(); i++) {
				SCChatMsg msg = myFootprintList.get(itemList.get(i));
				// Each record maps to id 0L, its content, its type as text, location, longitude
				// and latitude as text, an empty string, timeLength, and timeInterval formatted
				// with AppConstant.sdf.
				list.add(new FootPoint(
						0L,
						msg.content,
						String.valueOf(msg.type),
						msg.location,
						String.valueOf(msg.longitude),
						String.valueOf(msg.latitude),
						"",
						msg.timeLength, AppConstant.sdf.format(new Date(
								msg.timeInterval))));
			}
			L.i("WZKJ", "提交的足迹点信息  " + list.toString());
			setResult(RESULT_OK,
					new Intent().putExtra("listFoot", (Serializable) list));
			L.i("WZKJ", "确定后 返回 list size  " + list.size());
			finish();
			break;
		case R.id.select_footprint_start_time_tv:
			selectTime(true);
			break;
		case R.id.select_footprint_end_time_tv:
			selectTime(false);
			break;
		case R.id.seek_btn:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * onDateSet serves both date fields, so this flag records which bound the open dialog is
	 * editing.
	 */
	private boolean isStartTime;

	private void selectTime(boolean isStartTime) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// The dialog opens on the date currently stored for the chosen bound.
		calendar.setTimeInMillis(isStartTime ? startTime : endTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
				this, year, month, day);
		datePickerDialog.show();
		this.isStartTime = isStartTime;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Only the date fields change. The time of day stays at the current clock time, so picking
		// 1 March at 14:05 gives 1 March 14:05. monthOfYear is zero-based, like Calendar.MONTH.
		calendar.set(year, monthOfYear, dayOfMonth);
		if (isStartTime) {
			select_footprint_start_time_tv.setText(AppConstant.sdf_calender
					.format(calendar.getTime()));
			startTime = calendar.getTimeInMillis();
		} else {
			select_footprint_end_time_tv.setText(AppConstant.sdf_calender
					.format(calendar.getTime()));
			// A new bound changes only the label and the stored value. The list reloads only when
			// seek_btn calls getData.
			endTime = calendar.getTimeInMillis();
		}
	}
}
