package com.welrovio.quhuwai.myListener;

/**
 * 聊天界面，重新发送图片、文字时的监听器
 * @package com.welrovio.quhuwai.myListener
 */
public interface OnClickReSendListener {

	/**
	 * 重新发送时点击
	 * @param id
	 */
	public void clickReSend(int id);

}
