/*
 * Callback reporting a dialog action code with a user id, relation id and value.
 */
package com.welrovio.quhuwai.views.callback;

/**
 * 确定取消持
 */
public interface OnDialogClickListener {
	public void click(int actcode,long userId, long relationId, String value);
}
