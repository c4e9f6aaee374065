/*
 * Keeps one ORMLite DAO for MyLocation in a static field that init fills from the public database
 * helper. Every lookup goes through that field, so init must run before DbManager or any find.
 * Lookups catch SQLException, print it and return null.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.welrovio.quhuwai.db.bean.MyLocation;

import java.sql.SQLException;
import java.util.List;

/**
 * The local city table (public database), filled by DbManager from the app's data file.
 */
public class LocationDAO {
	private static Dao<MyLocation, Integer> locationDao;

	public static void init() {
		try {
			locationDao = DatabasePublicHelper.getHelper().getDao(MyLocation.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	static Dao<MyLocation, Integer> getDao() {
		return locationDao;
	}

	/** Null when no city has this id. */
	public static MyLocation findById(Context context, int dist_id) {
		try {
			return locationDao.queryForId(dist_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Exact match on the city name ("成都市"); null when it is not in the table. */
	public static MyLocation findByCityName(Context context, String city) {
		if (city == null) return null;
		try {
			// SelectArg binds the name as a query parameter, so quotes in it cannot change the
			// SQL. When several rows match, the first one returned is used.
			List<MyLocation> list = locationDao.queryBuilder().where()
					.eq("city", new SelectArg(city)).query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Callers get null, not an empty list, when the query fails.
	 */
	public static List<MyLocation> findAll(Context context) {
		try {
			return locationDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
