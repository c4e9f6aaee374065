/*
 * Shared string keys, numeric codes and mutable global state used across the app. The keys cover
 * login state, IM message events, data change notices and media extras. The codes cover log levels
 * and login failures. The non-final statics hold the last known locations, refresh flags and
 * switches.
 */
package com.welrovio.quhuwai.constant;

import com.welrovio.quhuwai.db.bean.MyLocation;

import java.util.regex.Pattern;

public class AppKey
{
	/**
	 * Null until a location is assigned, as is locationCity.
	 */
	public static MyLocation loc;
	public static MyLocation locationCity;
	public static final String LOGIN_STATUE_CHANGE = "LOGIN_STATUE_CHANGE";//登录状态发生了改变
	public static final String APP_VERSION_KEY = "APP_VERSION_KEY";
	public static final String APP_FIRST = "APP_FIRST";// 登陆页面标记
	public static final String APP_FIRST_GERUSER = "APP_FIRST_GERUSER"; // 商家和玩客登陆区别

	// APP打开/关闭日志功能
	public static final String LOG_PRINT_EANABLE = "LOG_PRINT_EANABLE";
	// APP日志级别
	public static final String LOG_LEVEL = "LOG_LEVEL";
	// 设置和接收APP日志级别
	public static final int LOG_OFF = 0x1; // 关闭日志
	/**
	 * Log levels rise with detail, from LOG_OFF at 1 to LOG_DEBUG at 5.
	 */
	public static final int LOG_ERROR = 0x2; // 设置日志级别为ERROR显示
	public static final int LOG_WARN = 0x3; // 设置日志级别为WARN级别显示
	public static final int LOG_INFO = 0x4; // 设置日志为INFO级别显示
	public static final int LOG_DEBUG = 0x5; // 设置日志为DEBUG级别显示，并显示所有级别内容

	public static final String ONRECEIVE_NEW_C2C_MSG = "ONRECEIVE_NEW_C2C_MSG";
	public static final String ONRECEIVE_NEW_GROUP_MSG = "ONRECEIVE_NEW_GROUP_MSG";
	public static final String ONRECEIVE_NEW_SYSTEM_MSG = "ONRECEIVE_NEW_SYSTEM_MSG";
	/**
	 * Its value differs from the constant's name, so code matching the literal string must use the
	 * full value.
	 */
	public static final String ONRECEIVE_NEW_SYSTEM_NOTICE = "ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ";
	public static final String ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG = "ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG";// 当前会话收到了新消息

	/**
	 * These login failure codes run from 101 to 103 but are not declared in numeric order.
	 */
	public static final int LOGIN_IM_FAIL = 102;// 腾讯IM登录失败
	public static final int LOGIN_ME_FAIL = 101;// 本地服务器登录失败
	public static final int LOGIN_ERROR_FAIL = 103;// 唯一登录错误

	public static final String CONNECT_BLUETOOTH = "Connect_Bluetooth";

	public static final String OFF_LINE_VOICE_MSG_TALK_START = "OFF_LINE_VOICE_MSG_TALK_START";
	public static final String OFF_LINE_VOICE_MSG_TALK_END = "OFF_LINE_VOICE_MSG_TALK_END";
	public static final String OFF_LINE_VOICE_MSG = "OFF_LINE_VOICE_MSG";

	public static final String DATA_CHANGE = "qhw_data_change";
	public static final int DATA_CHANGE_USERINFO_CHANGE = 0x48;// 用户信息有改变


	public static final String SYSTEM_MSG = "系统中心消息";
	public static final String SYSTEM_NOTICE_MSG = "通知中心消息";
	public static final String QU_FIND_MSG = "QU_FIND_MSG";
	public static final String QU_FIND_MSG_NEW = "精彩发现消息";


	public static final String EXTRA_MEDIA_IMPORT_VIDEO = "extra_media_import_video";
	public static final String EXTRA_MEDIA_OBJECT       = "extra_media_object";

	/**
	 * Not final, unlike most keys here, so it can be reassigned at run time.
	 */
	public static String SHARE_APP_CHANNEL = "SHARE_APP_CHANNEL";
	public static boolean HWT_MSG_PAGE_UPDATE_NEED = true;

	public static String SHARE_APP_QUHUWAI = "SHARE_APP_QUHUWAI";

	/**
	 * Six labels ordered from the shortest interval to the longest; the array itself can be
	 * changed by any caller.
	 */
	public static String[] frequencyList = {"5秒","10秒","30秒","1分钟","5分钟","10分钟"};

	/**
	 * Each alternative is a run of digits followed by one letter or digit, 15 or 18 characters in
	 * total; matches() needs the whole input to be one of those lengths, while find() also accepts
	 * such a run inside a longer string.
	 */
	public static Pattern sfz_pattern = Pattern
			.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");

	public static boolean isWifi = false;

	public static boolean isRefreshQw = false;
	public static boolean isRefreshBsj = false;

	public static boolean isupdate = false;
	public static boolean youmeng_switch = true;
}
