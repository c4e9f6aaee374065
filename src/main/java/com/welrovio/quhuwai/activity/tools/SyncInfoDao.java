/*
 * Per-user singleton DAO for SyncInfo rows, whose database is named after the logged-in username.
 * The CRUD methods wrap dataBaseDao and print any SQLException instead of throwing it. Callers
 * therefore see no failures, and findAll returns null after an error.
 */
package com.welrovio.quhuwai.activity.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.BaseDAO;

import java.sql.SQLException;
import java.util.List;

public class SyncInfoDao extends BaseDAO<SyncInfo>{
	private static SyncInfoDao syncInfoDao;
	private static Context context;
	private static String BaseName = "";

	private SyncInfoDao(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory);
	}

	public static SyncInfoDao getInstance() {
		context = MyApplication.getContext();
		if (syncInfoDao == null) {
			 syncInfoDao = new SyncInfoDao(context, AppConfig
						.getUserInfo().getUsername(), null);
			 BaseName = AppConfig.getUserInfo().getUsername();
		}
		// When the username changes, a new DAO opens that user's database. For example, logging in
		// as a, then b, then a again builds a fresh instance each time.
		if (!BaseName.equals(AppConfig.getUserInfo().getUsername())) {
			 syncInfoDao = new SyncInfoDao(context, AppConfig
					.getUserInfo().getUsername(), null);
	
			 BaseName = AppConfig.getUserInfo().getUsername();
		}
		return syncInfoDao;
	}

	public void modify(SyncInfo syncInfo) {
		try {
			dataBaseDao.update(syncInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(SyncInfo syncInfo) {
		try {
			dataBaseDao.create(syncInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(SyncInfo syncInfo) {
		try {
			dataBaseDao.delete(syncInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SyncInfo> findAll() {
		// Stays null if the query throws, so callers must handle null as well as an empty list.
		List<SyncInfo> list = null;
		try {
			list = dataBaseDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
