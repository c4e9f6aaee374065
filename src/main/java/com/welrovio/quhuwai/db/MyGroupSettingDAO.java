/*
 * Stores per-group settings as MyGroupSet rows through an ORMLite Dao keyed by a String id, which
 * the constructor takes from DatabasePrivateHelper's helper. init must run before getInstance,
 * which returns null until then, and each init call replaces the shared instance. Every
 * SQLException is printed and swallowed, so callers get null, an empty list or no effect instead
 * of an error.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.welrovio.quhuwai.bean.MyGroupSet;

import java.util.ArrayList;
import java.util.List;

public class MyGroupSettingDAO {
	private Dao<MyGroupSet, String> dataBaseDao;
	private static MyGroupSettingDAO instance;

	private MyGroupSettingDAO() {

		try {
			this.dataBaseDao = DatabasePrivateHelper.getHelper().getDao(
					MyGroupSet.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MyGroupSettingDAO();
	}

	public static MyGroupSettingDAO getInstance() {
		return instance;
	}

	public void delete(MyGroupSet settingClass) {
		try {
			this.dataBaseDao.delete(settingClass);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void save(MyGroupSet setting) {
		try {
			// 当同ID存在时，update,当不存在时，save
			this.dataBaseDao.createOrUpdate(setting);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The long id becomes its decimal String to match the Dao's key type, e.g. 42 becomes "42";
	 * null comes back when no row has that id or the query fails.
	 */
	public MyGroupSet findById(long group_id) {
		MyGroupSet settingClass = null;
		try {
			settingClass = this.dataBaseDao.queryForId(group_id + "");
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return settingClass;
	}

	/**
	 * Starting from an empty list means a failed query yields an empty list rather than null;
	 * otherwise every row whose msgNoDisturb column is true is returned.
	 */
	public List<MyGroupSet> findAllNoDisturb() {
		List<MyGroupSet> settingClasses = new ArrayList<MyGroupSet>();
		try {
			Where<MyGroupSet, String> where = this.dataBaseDao.queryBuilder()
					.where();
			where.eq("msgNoDisturb", true);
			settingClasses = where.query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return settingClasses;
	}

}
