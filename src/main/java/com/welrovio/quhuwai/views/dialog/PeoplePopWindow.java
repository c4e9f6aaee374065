/*
 * Shows a four-item popup menu below an anchor view. showPopWindow stores the activity, builds the
 * popup when none exists and shows it centered under the anchor. The caller's click listener goes
 * on all four items. Touching the popup content dismisses it, clears the reference and calls the
 * optional dismiss callback, so the next show builds a new popup.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.tools.ToolUtil;

public class PeoplePopWindow {

	private PopupWindow popupWindow;
	private PopupWIndowDissmiss popupWIndowDissmiss;
	private Activity context;


	/**
	 * If a popup already exists, it is dismissed and returned with its earlier listeners kept.
	 * Only when none exists is a new one built, and that needs context set first.
	 */
	public PopupWindow getPopWindow(View.OnClickListener onClickListener) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow(onClickListener);
		}

		return popupWindow;
	}

	private void initPopuptWindow(View.OnClickListener onClickListener) {
		final View popupWindow_view = context.getLayoutInflater().inflate(R.layout.wz_people_list_pop, null,
				false);
		// Fixed size of 133 by 140 dp, converted to pixels; the final true makes the popup
		// focusable.
		popupWindow = new PopupWindow(popupWindow_view, ToolUtil.dip2px(
				context, 133.0F), ToolUtil.dip2px(context, 140.0F),
				true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindowDissmiss();
				// Returning false leaves the touch unconsumed after the dismissal.
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		View news_items = popupWindow_view.findViewById(R.id.news_items);
		View fs_more_items = popupWindow_view.findViewById(R.id.fs_more_items);
		View hd_more_items = popupWindow_view.findViewById(R.id.hd_more_items);
		View fx_more_items = popupWindow_view.findViewById(R.id.fx_more_items);

		news_items.setOnClickListener(onClickListener);
		fs_more_items.setOnClickListener(onClickListener);
		hd_more_items.setOnClickListener(onClickListener);
		fx_more_items.setOnClickListener(onClickListener);
	}

	/**
	 * 消失pop
	 */
	public void popupWindowDissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Nulling the field makes getPopWindow build a new popup on the next show.
			popupWindow = null;
			if (popupWIndowDissmiss != null) {
				popupWIndowDissmiss.PopupWIndowIsDissmiss();
			}
		}
	}

	public interface PopupWIndowDissmiss {
		public void PopupWIndowIsDissmiss();
	}

	public void showPopWindow(View view, View.OnClickListener onClickListener, Activity activity) {
		context = activity;
		getPopWindow(onClickListener);
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Centers the popup under the anchor: a 300px popup under a 100px anchor gives xPos = -150
		// + 50 = -100.
		int xPos = -popupWindow.getWidth() / 2 + view.getWidth() / 2;
		popupWindow.showAsDropDown(view, xPos, 4);
	}


	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void setPopupWIndowDissmiss(PopupWIndowDissmiss popupWIndowDissmiss) {
		this.popupWIndowDissmiss = popupWIndowDissmiss;
	}
}
