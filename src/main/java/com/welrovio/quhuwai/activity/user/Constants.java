/*
 * Holds the fixed values for an authorization request: the callback address, the app key, and a
 * scope string that joins the requested permissions with commas.
 */
package com.welrovio.quhuwai.activity.user;

public interface Constants {
	
	 /**
     * 	授权回调地址
     */
    public static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 *	授权的APPKEY
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	
	/**
	 * 申请授权的权限
	 */
	public static final String SCOPE = 
	"email,"
	+ "direct_messages_read,"
	+ "direct_messages_write,"
	+ "friendships_groups_read,"
	+ "friendships_groups_write,"
	+ "statuses_to_me_read,"
	+ "follow_app_official_microblog,"
	+ "invitation_write";
}
