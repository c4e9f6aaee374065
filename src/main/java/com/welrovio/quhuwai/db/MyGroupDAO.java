/*
 * Manages MyGroup rows in the per-user database through an ORMLite DAO keyed by String. Most
 * writes go through createOrUpdate, so rows are upserted by id. Errors are printed and swallowed,
 * with the finders returning null or false.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyGroup;

import java.sql.SQLException;
import java.util.List;

public class MyGroupDAO {
	private static MyGroupDAO instance;

	public static void init() {
		instance = new MyGroupDAO();
	}

	public static MyGroupDAO getInstance() {
		return instance;
	}

	private Dao<MyGroup, String> MyGroupDAO;

	private MyGroupDAO() {
		try {
			MyGroupDAO = DatabasePrivateHelper.getHelper().getDao(MyGroup.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the table, then upserts each group. If the list holds two entries with the same id,
	 * they end up as one row, and the later entry wins.
	 */
	public void createOrUpdateAll(List<MyGroup> myGroups) {
		try {
			MyGroupDAO.executeRaw("delete from MyGroup");
			for (MyGroup myGroup : myGroups) {
				MyGroupDAO.createOrUpdate(myGroup);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MyGroup gruop) {
		try {
			MyGroupDAO.delete(gruop);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(String id) {
		try {
			MyGroupDAO.executeRaw("delete from MyGroup where group_id = ?", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both catch clauses only print the error. The method returns null when the row is missing or
	 * the query fails.
	 */
	public MyGroup findById(String id) {
		MyGroup myGroup = null;
		try {
			myGroup = MyGroupDAO.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return myGroup;

	}

	public void createOrUpdate(MyGroup MyGroup) {
		try {
			MyGroupDAO.createOrUpdate(MyGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the row exists. It returns false when the id is absent or the query
	 * fails.
	 */
	public boolean isAddMyGroup(String id) {
		try {
			MyGroup myGroup = MyGroupDAO.queryForId(id);
			if (myGroup != null) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<MyGroup> findAll() {
		List<MyGroup> groups = null;
		try {
			groups = MyGroupDAO.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return groups;
	}
}
