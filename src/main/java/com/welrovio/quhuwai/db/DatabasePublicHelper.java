/*
 * Acts as the ORMLite open helper for the shared database that holds Friend, Group, NativeCache,
 * MyLocation and Search rows. A static instance is replaced on each init call, and DAOs capture
 * getHelper() when they are constructed. A version bump drops all five tables and recreates them
 * empty.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.Search;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.http.NativeCache;

import java.sql.SQLException;

public class DatabasePublicHelper extends OrmLiteSqliteOpenHelper {
	private static DatabasePublicHelper instance = null;

	public static void init(Context context, String db_name) {
		instance = new DatabasePublicHelper(context, db_name);
	}

	public static void init(Context context, CursorFactory factory,
			String db_name) {
		instance = new DatabasePublicHelper(context, factory, db_name);
	}

	private DatabasePublicHelper(Context context, String db_name) {
		super(context, db_name, null, AppConfig.DATABASE_VERSION);
	}

	private DatabasePublicHelper(Context context, CursorFactory factory,
			String db_name) {
		super(context, db_name, factory, AppConfig.DATABASE_VERSION);
	}

	/**
	 * Creates the five tables in order. A single SQLException skips the tables after it.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Friend.class);
			TableUtils.createTable(connectionSource, Group.class);
			TableUtils.createTable(connectionSource, NativeCache.class);
			TableUtils.createTable(connectionSource, MyLocation.class);
			TableUtils.createTable(connectionSource, Search.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops each table with errors ignored, then calls onCreate. Cached responses, friends,
	 * groups, locations and searches are all discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Friend.class, true);
			TableUtils.dropTable(connectionSource, Group.class, true);
			TableUtils.dropTable(connectionSource, NativeCache.class, true);
			TableUtils.dropTable(connectionSource, MyLocation.class, true);
			TableUtils.dropTable(connectionSource, Search.class, true);
			onCreate(db, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null before init runs.
	 */
	public static synchronized DatabasePublicHelper getHelper() {
		return instance;
	}

	@Override
	public void close() {
		super.close();
	}
}
