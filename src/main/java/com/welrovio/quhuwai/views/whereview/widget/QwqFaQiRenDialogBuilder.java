/*
 * Shows a dialog holding one non-cyclic wheel of strings; on confirm it passes the selected
 * string, its index and titletype to a registered listener, then dismisses. Construction inflates
 * the layout, sets up the wheel from names and index, then applies title, buttons, width and
 * animation, with this object as click handler for both buttons. getInstance_2 caches one instance
 * made with the context-only constructor and replaces it after a rotation or when the activity is
 * finishing. Dismissal clears that cache.
 */
package com.welrovio.quhuwai.views.whereview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.dateview.animation.Effectstype;
import com.welrovio.quhuwai.views.whereview.ArrayWheelAdapter;
import com.welrovio.quhuwai.views.whereview.MWheelView;

public class QwqFaQiRenDialogBuilder extends NiftyDialogBuilder implements View.OnClickListener {
	private LinearLayout rlCustomLayout;
	private MWheelView wheelRight;
	private Context context;
	private OnSaveLocationLister saveLocationLister;
	private String[] names ;
	private int index=0;
	private String titletype;
	/**
	 * Shared by getInstance and getInstance_2; reset by dismiss and by orientation changes, so the
	 * next call builds a fresh dialog.
	 */
	private static QwqFaQiRenDialogBuilder instance;

	public static NiftyDialogBuilder getInstance(Context context) {
		return getInstance_2(context);
	}

	public QwqFaQiRenDialogBuilder(Context context, int theme ,String[] names,String titletype) {
		super(context, theme);
		this.context = context;
		this.names = names;
		this.titletype = titletype;
		initDialog();
	}
	
	/**
	 * index preselects a wheel row, but initDialog only applies it when non-zero, so 0 leaves the
	 * wheel at its own default position.
	 */
	public QwqFaQiRenDialogBuilder(Context context, int theme,String[] names ,int index,String titletype) {
		super(context, theme);
		this.context = context;
		this.names = names;
		this.index = index;
		this.titletype = titletype;
		initDialog();
	}

	public QwqFaQiRenDialogBuilder(Context context) {
		super(context);
		this.context = context;
		this.titletype = "";
		initDialog();
	}

	/**
	 * Replaces the adapter and resets the selection to the first entry; onClick also indexes this
	 * array, so it must match the adapter.
	 */
	public void setNameList(String[] names) {
		this.names = names;
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(names));
		wheelRight.setCurrentItem(0);
	}

	/**
	 * Last orientation seen by getInstance_2; a mismatch discards the instance built for the old
	 * configuration.
	 */
	private static int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	public static QwqFaQiRenDialogBuilder getInstance_2(Context context) {
		int ort = context.getResources().getConfiguration().orientation;
		if (mOrientation != ort) {
			mOrientation = ort;
			instance = null;
		}
		// Casts context to Activity, so callers must pass an Activity.
		if (instance == null || ((Activity) context).isFinishing()) {
			synchronized (QwqFaQiRenDialogBuilder.class) {
				instance = new QwqFaQiRenDialogBuilder(context);
			}
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.edit_dialog_coner);
	}

	/**
	 * Reads names, index and titletype, so every constructor sets those fields before calling
	 * this.
	 */
	private void initDialog() {
		rlCustomLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.qwq_selector_dialog_layout,null);
		wheelRight = (MWheelView) rlCustomLayout
				.findViewById(R.id.aw_location_selector_wheel);
		wheelRight.setVisibleItems(5);
		wheelRight.setCyclic(false);
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(names));
		if(index!=0){
			wheelRight.setCurrentItem(index);
		}
		setDialogProperties();
	}

	private void setDialogProperties() {
		String titlename = "";
		// titletype must be non-null here; values not listed leave the title empty.
		if(titletype.equals("fqr")){
			titlename = "发起人";
		}else if (titletype.equals("hdqx")) {
			titlename = "活动权限";
		} else if (titletype.equals("hdfl")) {
			titlename = "活动分类";
		}else if (titletype.equals("cjjlb")) {
			titlename = "俱乐部类别";
		}
		// Dialog width is three quarters of the screen width, e.g. 1080 px gives 810 px.
		int width = DateUtils.getScreenWidth(context)* 3/4;
		withDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
				.withTitleColor("#919191").withTitle(titlename)
				.setDialogClick(this).withEffect(Effectstype.Slit)
				.withPreviousText("取消").withPreviousTextColor("#F4805E").withDuration(200)
				.setPreviousLayoutClick(this).withNextText("确定").withNextTextColor("#0CB2C5")
				.withMessageMiss(8).withNextTextColor("#3598da")
				.setNextLayoutClick(this).setCustomView(rlCustomLayout, context);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_dialog_title_previous:
			dismiss();
			break;
		case R.id.fl_dialog_title_next:
			if (saveLocationLister != null) {
				// The wheel position indexes names directly; the second text passed is always
				// empty.
				final int position = wheelRight.getCurrentItem();
				saveLocationLister.onSaveLocation(names[position], 
						"",position,titletype);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnSaveLocationLister(OnSaveLocationLister saveLocationLister) {
		this.saveLocationLister = saveLocationLister;
	}

	public interface OnSaveLocationLister{
		public void onSaveLocation(String firstText, String secondText,int position,String type);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the cache means the next getInstance call builds a new dialog.
		instance = null;
	}
}
