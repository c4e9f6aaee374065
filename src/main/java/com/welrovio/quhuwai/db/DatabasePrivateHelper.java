/*
 * Acts as the ORMLite open helper for the per-user database and is kept as a static instance that
 * each init call replaces. onCreate creates ten tables. When the stored schema version is older
 * than AppConfig.DATABASE_VERSION, onUpgrade drops those tables with their data and rebuilds them
 * through onCreate. The DAOs in this package take getHelper() in their constructors, so they must
 * be built after init. A DAO built earlier stays tied to the helper it was given.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.MyGroupSet;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.MyMsgAvoiddisturb;
import com.welrovio.quhuwai.bean.MyMsgManage;
import com.welrovio.quhuwai.bean.MyNativeFind;
import com.welrovio.quhuwai.bean.MySysMsg;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.constant.AppConfig;

import java.sql.SQLException;

public class DatabasePrivateHelper extends OrmLiteSqliteOpenHelper {
	private static DatabasePrivateHelper instance = null;

	/**
	 * Replaces the shared instance. DAOs already built keep the helper they captured, so they must
	 * be re-initialised afterwards.
	 */
	public static void init(Context context, String db_name) {
		instance = new DatabasePrivateHelper(context, db_name);
	}

	public static void init(Context context, CursorFactory factory,
			String db_name) {
		instance = new DatabasePrivateHelper(context, factory, db_name);
	}

	private DatabasePrivateHelper(Context context, String db_name) {
		super(context, db_name, null, AppConfig.DATABASE_VERSION);
	}

	private DatabasePrivateHelper(Context context, CursorFactory factory,
			String db_name) {
		super(context, db_name, factory, AppConfig.DATABASE_VERSION);
	}

	/**
	 * Creates the tables in the order listed. All calls share one catch, so a failure on one table
	 * leaves every later table uncreated.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MyFriend.class);
			TableUtils.createTable(connectionSource, MyGroup.class);
			TableUtils.createTable(connectionSource, MyMsgManage.class);
			TableUtils.createTable(connectionSource, MyGroupUser.class);
			TableUtils.createTable(connectionSource, MyGroupSet.class);
			TableUtils.createTable(connectionSource, MySysNotice.class);
			TableUtils.createTable(connectionSource, MySysMsg.class);
			TableUtils.createTable(connectionSource, MyMsgAvoiddisturb.class);
			TableUtils.createTable(connectionSource, MyNativeFind.class);
			TableUtils.createTable(connectionSource, MyAtcivityBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles any version change by dropping and recreating the tables. The true flag tells
	 * dropTable to ignore errors, such as a table that does not exist. Every stored row in these
	 * ten tables is lost, whatever the old and new version numbers are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, MyFriend.class, true);
			TableUtils.dropTable(connectionSource, MyGroup.class, true);
			TableUtils.dropTable(connectionSource, MyMsgManage.class, true);
			TableUtils.dropTable(connectionSource, MyGroupUser.class, true);
			TableUtils.dropTable(connectionSource, MyGroupSet.class, true);
			TableUtils.dropTable(connectionSource, MySysNotice.class, true);
			TableUtils.dropTable(connectionSource, MySysMsg.class, true);
			TableUtils.dropTable(connectionSource, MyMsgAvoiddisturb.class, true);
			TableUtils.dropTable(connectionSource, MyNativeFind.class, true);
			TableUtils.dropTable(connectionSource, MyAtcivityBean.class, true);
			onCreate(db, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static synchronized DatabasePrivateHelper getHelper() {
		return instance;
	}

	@Override
	public void close() {
		super.close();
	}
}
