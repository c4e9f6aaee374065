/*
 * Builds a date dialog with year, month and day wheels laid side by side. The constructor fills
 * the year and month wheels, then lets updateDays build the day wheel for the shown month, and
 * sets all three wheels to today. Year and month changes run updateDays again, so the day wheel
 * always holds the right number of days. A tap on either button ends in onClick, which reports the
 * date only for 确定 and always closes the dialog.
 */
package com.welrovio.quhuwai.views.dateview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.dateview.animation.Effectstype;
import com.welrovio.quhuwai.views.dateview.wheelview.OnWheelChangedListener;
import com.welrovio.quhuwai.views.dateview.wheelview.WheelAdapter;
import com.welrovio.quhuwai.views.dateview.wheelview.WheelView;
import com.welrovio.quhuwai.views.whereview.widget.DateUtils;
import com.welrovio.quhuwai.views.whereview.widget.NiftyDialogBuilder;

import java.util.Calendar;

/**
 * 日期选择: year, month and day wheels starting at today. "确定" hands the date as yyyy-MM-dd,
 * with the view id given to setOnSaveListener, to the listener.
 */
public class DateTimeSelectorDialogBuilder extends NiftyDialogBuilder implements View.OnClickListener {
	/**
	 * If the current year is Y, the year wheel offers Y to Y+9, and no earlier year.
	 */
	private static final int YEARS = 10;
	private WheelView year, month, day;
	private int firstYear;
	private OnSaveListener saveListener;
	/**
	 * Handed back unchanged, so one listener can tell which field asked for the date.
	 */
	private int viewid;

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate, int viewid);
	}

	/** Each call gives a new dialog, so each date field keeps its own. */
	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public DateTimeSelectorDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		Calendar today = Calendar.getInstance();
		firstYear = today.get(Calendar.YEAR);
		LinearLayout wheels = new LinearLayout(context);
		// All three wheels must exist before updateDays runs, since it reads every one of them.
		year = addWheel(wheels, new Numbers(firstYear, YEARS, "年"));
		month = addWheel(wheels, new Numbers(1, 12, "月"));
		// No adapter yet; updateDays gives it one once the month is set.
		day = addWheel(wheels, null);
		// Calendar.MONTH counts from 0, and so does this wheel's index, since its items start at
		// 1月.
		month.setCurrentItem(today.get(Calendar.MONTH));
		updateDays();
		// updateDays must come first, because only then does the day wheel have items to select.
		day.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
		// Only year and month change the number of days, and the year counts only for February.
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(daysFollow);
		month.addChangingListener(daysFollow);
		getWindow().setBackgroundDrawableResource(R.drawable.edit_dialog_coner);
		// The dialog is three quarters of the screen wide.
		withDialogWindows(DateUtils.getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
				.withTitleColor("#919191").withTitle("选择日期").withEffect(Effectstype.Slit).withDuration(200)
				.withPreviousText("取消").withPreviousTextColor("#F4805E").setPreviousLayoutClick(this)
				.withNextText("确定").withNextTextColor("#3598da").setNextLayoutClick(this)
				.withMessageMiss(View.GONE).setCustomView(wheels, context);
	}

	private WheelView addWheel(LinearLayout wheels, WheelAdapter adapter) {
		WheelView wheel = new WheelView(getContext(), null);
		if (adapter != null) {
			wheel.setAdapter(adapter);
		}
		wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** Gives the day wheel the days of the chosen month, keeping the day where it still exists. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Day 1 keeps the lenient Calendar from rolling over. Without it, today's 31st combined
		// with February would carry into March and give March's length.
		c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day where the new month has it. Day index 30 (the 31st) moved to a
		// 30-day month gives min(30, 29) = 29, the 30th.
		int current = Math.min(day.getCurrentItem(), days - 1);
		day.setAdapter(new Numbers(1, days, "日"));
		day.setCurrentItem(current);
	}

	public void setOnSaveListener(OnSaveListener saveListener, int viewid) {
		this.saveListener = saveListener;
		this.viewid = viewid;
	}

	@Override
	public void onClick(View v) {
		// Only the next (确定) button reports a date. Year index 0, month index 2 and day index 4
		// give firstYear-03-05.
		if (v.getId() == R.id.fl_dialog_title_next && saveListener != null) {
			saveListener.onSaveSelectedDate(String.format("%d-%02d-%02d", firstYear + year.getCurrentItem(),
					month.getCurrentItem() + 1, day.getCurrentItem() + 1), viewid);
		}
		// Both buttons close the dialog.
		dismiss();
	}

	/** count numbers from first on, each shown with its unit */
	private static class Numbers implements WheelAdapter {
		private int first, count;
		private String unit;

		Numbers(int first, int count, String unit) {
			this.first = first;
			this.count = count;
			this.unit = unit;
		}

		@Override
		public String getItem(int index) {
			return (first + index) + unit;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public int getMaximumLength() {
			// The last number is the widest when first is not negative. For example, Numbers(1,
			// 12, "月") gives "12月", which is 3 characters.
			return getItem(count - 1).length();
		}

		@Override
		public String getCurrentId(int index) {
			return String.valueOf(first + index);
		}
	}
}
