package com.welrovio.quhuwai.myListener;

/**
 * 点击view的监听器(带ID)
 * @package com.welrovio.quhuwai.myListener
 */
public interface OnClickViewIDListener {

	/**
	 * 点击了带有tag的view
	 * @param id 传进来的id
	 */
	public void OnClickView(int id);

}
