/*
 * Drops a small menu below an anchor view. showPopWindow records the activity, then getPopWindow
 * either builds the window from the wz_message_list_pop layout or reuses the existing one.
 * Building it wires the caller's click listener to the add-friends and scan items.
 * popupWindowDissmiss closes a showing window and clears the field, so the next show builds it
 * again.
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

public class MessagePopWindow {

	private PopupWindow popupWindow;
	private Activity context;

	/**
	 * An existing window is dismissed and returned unchanged, so the listener given on this call
	 * is only attached when the window is first built.
	 */
	public PopupWindow getPopWindow(View.OnClickListener onClickListener) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			return popupWindow;
		} else {
			initPopuptWindow(onClickListener);
			return popupWindow;
		}
	}

	/**
	 * Reads the context field, so showPopWindow must have set it first.
	 */
	private void initPopuptWindow(View.OnClickListener onClickListener) {
		// 获取自定义布局文件wz_message_list_pop.xml的视图
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.wz_message_list_pop, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				ToolUtil.dip2px(context, 133), ToolUtil.dip2px(context, 140),
				true);
		// 点击空白处时，隐藏掉pop窗口
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindowDissmiss();
				return false;
			}
		});

		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		View v_add = popupWindow_view.findViewById(R.id.msg_pop_addfriends);
		View v_scan = popupWindow_view.findViewById(R.id.msg_pop_scan);
		v_add.setOnClickListener(onClickListener);
		v_scan.setOnClickListener(onClickListener);
	}

	public void popupWindowDissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	// 显示PopupWindow窗口
	public void showPopWindow(View view, View.OnClickListener onClickListener, Activity activity) {
		context = activity;
		getPopWindow(onClickListener);
		popupWindow.showAsDropDown(view);
	}
}
