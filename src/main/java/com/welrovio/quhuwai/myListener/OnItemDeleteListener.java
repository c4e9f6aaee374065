package com.welrovio.quhuwai.myListener;

import android.view.View;

/**
 * 列表删除时的监听
 * @package com.welrovio.quhuwai.myListener
 */
public interface OnItemDeleteListener {

	/**
	 * 点击了某个删除按钮
	 * @param position
	 *            点击位置
	 * @param v
	 *            删除按钮view
	 */
	public void OnItemDelete(int position, View v);

}
