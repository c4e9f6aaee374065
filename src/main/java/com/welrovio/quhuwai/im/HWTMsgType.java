/*
 * Integer codes that PushUtil switches on to choose which screen a notification opens.
 */
package com.welrovio.quhuwai.im;

public class HWTMsgType {
    public static final int C2C = 0;//C2C聊天
    public static final int GROUP = 1;//群聊天
    public static final int SYSTEM_MSG = 2;//系统消息
    public static final int SYSTEM_NOTICE = 3;//系统公告
}
