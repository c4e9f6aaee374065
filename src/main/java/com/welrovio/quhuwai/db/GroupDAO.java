/*
 * Manages Group rows in the public database. The table name is written in backquotes in raw SQL
 * because GROUP is an SQL keyword. findById asks IMDataHelper for any group it cannot find
 * locally. Errors are printed and swallowed.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.im.IMDataHelper;

import java.sql.SQLException;
import java.util.List;

public class GroupDAO {
	private static GroupDAO instance;

	public static void init() {
		instance = new GroupDAO();
	}

	public static GroupDAO getInstance() {
		return instance;
	}

	private Dao<Group, String> GroupDAO;

	private GroupDAO() {
		try {
			GroupDAO = DatabasePublicHelper.getHelper().getDao(Group.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the table, then inserts each group. An SQLException stops the loop and keeps the rows
	 * already inserted.
	 */
	public void createOrUpdateAll(List<Group> groups) {
		try {
			GroupDAO.executeRaw("delete from `Group`");
			for (Group group : groups) {
				GroupDAO.create(group);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike createOrUpdateAll, this keeps existing rows. Each MyGroup is copied into a new Group
	 * and upserted by id.
	 */
	public void createOrUpdateAllFromMyGroup(List<MyGroup> myGroups) {
		try {
			for (MyGroup myGroup : myGroups) {
				Group group = new Group();
				group.setDatafromMyGroup(myGroup);
				GroupDAO.createOrUpdate(group);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(Group gruop) {
		try {
			GroupDAO.delete(gruop);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the id as a query parameter instead of splicing it into the SQL.
	 */
	public void deleteById(String id) {
		try {
			GroupDAO.executeRaw("delete from `Group` where group_id = ?", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a miss it parses the id as a long, so "1024" gives 1024, and asks IMDataHelper for that
	 * group. A non-numeric id throws NumberFormatException, which the broad catch absorbs, and the
	 * method returns null.
	 */
	public Group findById(String id) {
		Group group = null;
		try {
			group = GroupDAO.queryForId(id);
			if (group == null) {
				long group_id = Long.valueOf(id);
				IMDataHelper.getGroupByid(group_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return group;

	}

	public void createOrUpdate(Group group) {
		try {
			GroupDAO.createOrUpdate(group);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a row with this id exists. It returns false on a miss or on a query
	 * failure.
	 */
	public boolean isAddGroup(String id) {
		try {
			Group group = GroupDAO.queryForId(id);
			if (group != null) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<Group> findAll() {
		List<Group> gruops = null;
		try {
			gruops = GroupDAO.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return gruops;
	}
}
