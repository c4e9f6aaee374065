/*
 * Keeps a local list of MyNativeFind rows in the private database via an ORMLite Dao keyed by
 * String. saveMyNativeFind stamps each row with the current time before inserting it. Lookups
 * return all rows, one row by id, or all rows sorted by rowId, and deletes remove one row by rowId
 * or empty the table. init must run before getInstance, and SQL errors are printed and swallowed.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyNativeFind;

import java.util.Calendar;
import java.util.List;

public class MyNativeFindDAO {
	private Dao<MyNativeFind, String> MyNativeFindDAO;
	private static MyNativeFindDAO instance;

	private MyNativeFindDAO() {

		try {
			this.MyNativeFindDAO = DatabasePrivateHelper.getHelper().getDao(
					MyNativeFind.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MyNativeFindDAO();
	}

	public static MyNativeFindDAO getInstance() {
		return instance;
	}

	/**
	 * Overwrites date with the current epoch milliseconds, so any date already on the object is
	 * replaced; returns true only when create completes without an SQLException.
	 */
	public boolean saveMyNativeFind(MyNativeFind mySysMsg) {
		boolean isSuccess = false;
		try {
			Calendar c = Calendar.getInstance();
			mySysMsg.date = c.getTimeInMillis();
			this.MyNativeFindDAO.create(mySysMsg);
			isSuccess = true;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public MyNativeFind findById(String id) {
		MyNativeFind nativeFind = null;
		try {
			nativeFind = this.MyNativeFindDAO.queryForId(id);

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return nativeFind;
	}

	public List<MyNativeFind> findAll() {
		List<MyNativeFind> nativeFind = null;
		try {
			nativeFind = this.MyNativeFindDAO.queryForAll();

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return nativeFind;
	}

	/**
	 * Sorts by rowId descending rather than by the date field, and returns null if the query
	 * fails.
	 */
	public List<MyNativeFind> findAllBytime() {
		List<MyNativeFind> nativeFind = null;
		try {
			nativeFind = this.MyNativeFindDAO.queryBuilder()
					.orderBy("rowId", false).query();

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return nativeFind;
	}

	public void deleteById(String rowId) {
		try {

			// rowId is bound as a parameter, so the String reaches the database as a value, not as
			// SQL text.
			this.MyNativeFindDAO.executeRaw("delete from MyNativeFind where rowId = ?",
					rowId);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {

			this.MyNativeFindDAO.executeRaw("delete from MyNativeFind");
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
}
