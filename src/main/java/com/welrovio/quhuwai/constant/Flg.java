/*
 * Global mutable flags for device connection, login and refresh state, plus two numeric codes for
 * failed message sends.
 */
package com.welrovio.quhuwai.constant;

public class Flg
{
	public static boolean BLE_CONNECT_FLG = false; // 设备连接标记
	/**
	 * Starts false and stays false until some code sets it.
	 */
	public static boolean LOGIN_SUCCESS = false;
	public static boolean LOGIN_OFFLINE_SUCCESS = false; // 登录离线标记

	public static final int TEXT_MSG_FAILED_FOR_TOO_LOGNG = 0x55;
	public static final int SEND_MSG_FAILED_FOR_PEER_NOT_LOGIN = 0x177b;

	public static boolean HWT_GROUP_NEED_UPDATE = true;
	public static boolean IS_SYNCHRONOUS_MYGROUP = true;
	public static boolean isfresh = true;
}
