/*
 * Opens both databases and builds every DAO singleton on top of them. The per-user database and
 * its DAOs are set up only when AppConfig.userInfo is present, and its file name carries the user
 * id, so user 42 gives "WZKJ_USER_42".
 */
package com.welrovio.quhuwai.db;

import android.content.Context;

import com.welrovio.quhuwai.constant.AppConfig;

public class DataBaseManager {
	public static void init(Context context) {
		if (AppConfig.userInfo != null) {
			DatabasePrivateHelper.init(context, "WZKJ_USER_"
					+ AppConfig.userInfo.getUser_id());
			MyGroupDAO.init();
			MyGroupUserDAO.init();
			MyMsgManageDAO.init();
			MyGroupSettingDAO.init();
			MySysNoticeDAO.init();
			MySysMsgDAO.init();
			MyMsgAvoiddisturbDAO.init();
			MyNativeFindDAO.init();
			// CacheDAO is built again below, after the public helper is initialised, and that
			// later instance replaces this one.
			CacheDAO.init();
			MyActivityDAO.init();
			com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager.setInstance(context, "SC_USER_" + AppConfig.userInfo.getUser_id());
		}
		// Each DAO after this captures DatabasePublicHelper.getHelper() in its constructor, so
		// this init has to come before them.
		DatabasePublicHelper.init(context, AppConfig.PUBLIC_DATABASE_NAME);
		FriendDAO.init();
		GroupDAO.init();
		FindInfoDAO.init();
		CacheDAO.init();
		LocationDAO.init();
		SearchDao.init();
		DbManager.initDateBase(context);
	}
}
