package com.welrovio.quhuwai.myListener;

import android.view.View;

/**
 * 点击view的监听器
 * @package com.welrovio.quhuwai.myListener
 */
public interface OnClickViewListener {

	/**
	 * 点击了view
	 * @param position
	 *            点击位置
	 * @param v
	 *            点击的view
	 */
	public void OnClickView(int position, View v);

}
