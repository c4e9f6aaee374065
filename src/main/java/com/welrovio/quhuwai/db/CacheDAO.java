/*
 * Gives the app one shared accessor for NativeCache rows in the public database. init() builds it
 * from DatabasePublicHelper's current helper, so DatabasePublicHelper.init must run first. Lookups
 * match on the urlAndParams column. Every SQL error is printed and swallowed, so callers get null
 * or no effect instead of an exception.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.net.http.NativeCache;

import java.sql.SQLException;
import java.util.List;

public class CacheDAO {
	private static CacheDAO instance;

	public static void init() {
		instance = new CacheDAO();
	}

	public static CacheDAO getInstance() {
		return instance;
	}

	private Dao<NativeCache, String> cacheDAO;

	private CacheDAO() {
		try {
			cacheDAO = DatabasePublicHelper.getHelper().getDao(
					NativeCache.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void delete(NativeCache Info) {
		try {
			cacheDAO.delete(Info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row whose urlAndParams equals the argument. Returns null when nothing
	 * matches or the query fails.
	 */
	public NativeCache findByUrl(String urlandparans) {
		NativeCache nativeCache = null;
		try {
			List<NativeCache> nativeCaches = cacheDAO.queryBuilder().where()
					.eq("urlAndParams", urlandparans).query();
			if (nativeCaches != null && nativeCaches.size() > 0) {
				nativeCache = nativeCaches.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return nativeCache;
	}

	/**
	 * Inserts the row, or replaces the stored row with the same id.
	 */
	public void createOrUpdate(NativeCache userInfo) {
		try {
			cacheDAO.createOrUpdate(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
