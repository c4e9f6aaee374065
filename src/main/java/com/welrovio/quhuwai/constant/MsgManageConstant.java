/*
 * Four string keys for the agree and decline answers to friend requests and to activity join
 * requests.
 */
package com.welrovio.quhuwai.constant;

public class MsgManageConstant {
    public static final String ADD_FANS_AGREEE = "ADD_FANS_AGREEE";//加为好友同意
    public static final String ADD_FANS_NO_AGREEE = "ADD_FANS_NO_AGREEE";//加为好友不同意
    public static final String ADD_GROUP_AGREEE = "ADD_GROUP_AGREEE";//添加到活动中的同意
    public static final String ADD_GROUP_NO_AGREEE = "ADD_GROUP_NO_AGREEE";//添加到活动中的不同意
}
