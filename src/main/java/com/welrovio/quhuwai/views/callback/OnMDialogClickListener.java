/*
 * Callback that hands the clicked View to the listener.
 */
package com.welrovio.quhuwai.views.callback;

import android.view.View;

/**
 * 确定取消持
 */
public interface OnMDialogClickListener {
	public void click(View v);
}
