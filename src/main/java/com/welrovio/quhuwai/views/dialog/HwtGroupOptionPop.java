/*
 * Builds a focusable drop-down popup with two option views, one to create a group and one to join,
 * and sends both clicks to one listener supplied by the caller. showPopWindow stores the Activity,
 * gets the window and shows it below the anchor view. The Activity must be set first because
 * building the popup inflates through it. popupWindowDissmiss nulls the field, so the next show
 * builds a new window.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.tools.ToolUtil;

/**
 * 创建聊天室选择 pop
 * @类名: HwtGroupOptionPop
 */
public class HwtGroupOptionPop {
	
	private PopupWindow popupWindow;
	private Activity context;
	
	public PopupWindow getPopWindow(View.OnClickListener onClickListener) {
		// An existing window is dismissed and returned as it is. The new listener is not attached,
		// so the earlier one stays in effect.
		if (popupWindow != null) {
			popupWindow.dismiss();
			return popupWindow;
		} else {
			initPopuptWindow(onClickListener);
			return popupWindow;
		}

	}

	private void initPopuptWindow(View.OnClickListener onClickListener) {
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.main_hwt_group_list_pop, null, false);
		// The size is 133 by 105 dip, converted by ToolUtil.dip2px, and true makes the window
		// focusable.
		popupWindow = new PopupWindow(popupWindow_view, ToolUtil.dip2px(context, 133), ToolUtil.dip2px(context,105), true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the root view closes the popup. Returning false leaves the
				// event to normal handling.
				popupWindowDissmiss();
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		View pop_create_group = popupWindow_view.findViewById(R.id.pop_create_group);
		View pop_join_group = popupWindow_view.findViewById(R.id.pop_join_group);
		
		pop_create_group.setOnClickListener(onClickListener);
		pop_join_group.setOnClickListener(onClickListener);
		
	}

	public void popupWindowDissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void showPopWindow(View view,View.OnClickListener onClickListener,Activity context) {
		this.context = context;
		getPopWindow(onClickListener);
		popupWindow.showAsDropDown(view);
	}
	
}
