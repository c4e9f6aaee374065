/*
 * Callback reporting a single integer action code from a dialog.
 */
package com.welrovio.quhuwai.views.callback;

/**多选的时候使用
 */
public interface OnDialogItemClickListener {
	public void click(int actcode);
	
}
