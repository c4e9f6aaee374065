/*
 * Wraps an ORMLite DAO for FindInfoNative rows keyed by String, taken from DatabasePrivateHelper
 * when init runs. Numeric ids are turned into keys with String.valueOf, so 15 becomes "15". Errors
 * are printed and swallowed. The finders return null on failure, except findNotSyncAll, which
 * returns an empty list.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.FindInfoNative;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FindInfoDAO {
	private static FindInfoDAO instance;

	public static void init() {
		instance = new FindInfoDAO();
	}

	public static FindInfoDAO getInstance() {
		return instance;
	}

	private Dao<FindInfoNative, String> dataBaseDao;

	private FindInfoDAO() {
		try {
			dataBaseDao = DatabasePrivateHelper.getHelper().getDao(
					FindInfoNative.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(FindInfoNative friend) {
		try {
			dataBaseDao.delete(friend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the id to its decimal text before deleting, to match the String key type.
	 */
	public void deleteById(long id) {
		try {
			dataBaseDao.deleteById(String.valueOf(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveOrUpdate(FindInfoNative friend) {
		try {
			dataBaseDao.createOrUpdate(friend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<FindInfoNative> findAll() {
		List<FindInfoNative> friends = null;
		try {
			friends = dataBaseDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friends;
	}
	/**
	 * Selects rows whose isNotSync column is true. If the query fails it returns an empty list
	 * rather than null, so callers can iterate the result without a check.
	 */
	public List<FindInfoNative> findNotSyncAll() {
		List<FindInfoNative> friends = null;
		try {
			friends = dataBaseDao.queryBuilder().where().eq("isNotSync", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
			friends=new ArrayList<FindInfoNative>();
		}
		return friends;
	}
	/**
	 * Runs a raw delete with no WHERE clause on the SyncInfo table, removing every row in it.
	 */
	public void deleteAll() {
		try {
			 dataBaseDao.executeRaw("delete from SyncInfo");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when no row has that id or when the query fails.
	 */
	public FindInfoNative findById(long id) {
		FindInfoNative friend = null;
		try {
			friend = dataBaseDao.queryForId(String.valueOf(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friend;
	}
}
