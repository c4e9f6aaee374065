/*
 * View data for one system message: its stored record, title, avatar, text and join state.
 */
package com.welrovio.quhuwai.im;

import com.welrovio.quhuwai.bean.MySysMsg;

public class SYSMsg {
	public MySysMsg mySysMsg = null;
	public String title ;
	public String faceUrl;
	public String content;
	public int isOk = 0;//0待确定加入活动，1确定加入
}
