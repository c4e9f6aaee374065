/*
 * Initialises the local database accessors. The per-user stores start only when AppConfig has user
 * info, while AllFriendDAO and CacheDAO always start.
 */
package com.welrovio.quhuwai.engine;

import android.content.Context;

import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.CacheDAO;
import com.welrovio.quhuwai.db.EmergencyContactDAO;
import com.welrovio.quhuwai.db.FindInfoDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.GroupSettingDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;

public class DataBaseInit {

	public static void init(Context context) {
		if(AppConfig.getUserInfo()!=null){
			SyncInfoDAO.init(context);
			DataBaseManager.init(context);
			MyFriendDAO.init();
			GroupDAO.init();
			GroupSettingDAO.init(context);
			EmergencyContactDAO.init(context);
			FindInfoDAO.init();
		}
		// These two run even with no logged-in user.
		AllFriendDAO.init(context);
		CacheDAO.init();

	}
}
