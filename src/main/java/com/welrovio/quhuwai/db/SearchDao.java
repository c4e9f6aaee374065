/*
 * Saves and queries Search records with a Dao that comes from DatabasePublicHelper, not from the
 * private helper that the other DAOs here use. Writes stamp time with the current epoch
 * milliseconds, and the sorted lists order by time descending, so the latest searches come first.
 * init must run before getInstance, and SQL errors are printed and swallowed, leaving null
 * results.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.welrovio.quhuwai.bean.Search;

import java.sql.SQLException;
import java.util.List;

public class SearchDao {
	private Dao<Search, String> SearchDao;
	private static SearchDao instance;

	private SearchDao() {

		try {
			this.SearchDao = DatabasePublicHelper.getHelper().getDao(
					Search.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new SearchDao();
	}

	public static SearchDao getInstance() {
		return instance;
	}



	public void createOrUpdateAll(List<Search> searchs) {
		try {
			// The table is emptied first, so it ends up holding only the given list unless a
			// create fails partway; the list must not be null.
			this.SearchDao.executeRaw("delete from Search");
			for (Search search : searchs) {
				this.SearchDao.create(search);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			this.SearchDao.executeRaw("delete from Search");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void createOrUpdate(Search search) {
		try {
			// Refreshing time before the upsert moves a repeated search to the top of the
			// time-sorted lists.
			long time = System.currentTimeMillis();
			search.time = time;
			this.SearchDao.createOrUpdate(search);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Search> findByKey(String key, int type) {
		List<Search> searchs = null;
		try {

			// SearchDao here names the field, not the class, because Java resolves a name to a
			// variable in scope before a type.
			Where<Search, String> where = SearchDao.queryBuilder().where();
			where.eq("key", key);
			where.and();
			where.eq("type", type);
			searchs = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchs;
	}

	public void add(Search search) {
		try {
			// ecarch_id and time come from two separate clock reads, so they can differ by a
			// millisecond.
			search.ecarch_id = System.currentTimeMillis();
			search.time=System.currentTimeMillis();
			this.SearchDao.create(search);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Search> findBytype(int type) {
		List<Search> searchs = null;
		try {
			// Filters on type and sorts by time descending, and returns null when the query fails.
			searchs = this.SearchDao.queryBuilder().orderBy("time", false)
					.where().eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchs;
	}

	public List<Search> findAllOrderBy() {
		List<Search> searchs = null;
		try {
			searchs = this.SearchDao.queryBuilder().orderBy("time", false)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchs;
	}

}
