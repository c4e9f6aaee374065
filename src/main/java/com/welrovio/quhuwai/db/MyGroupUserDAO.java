/*
 * Keeps the members of each group as MyGroupUser rows in the private database, through an ORMLite
 * Dao keyed by String. Rows carry a groupId and a mainKey built as groupId + "_" + friend_userid.
 * createOrUpdateAll writes that key and deleteById rebuilds it to find a row, so both must keep
 * the same format. Bulk refreshes replace a whole group by deleting its rows and inserting the new
 * list. init must be called before getInstance, and SQL errors are printed and swallowed, leaving
 * null or partial results.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.welrovio.quhuwai.bean.MyGroupUser;

import java.sql.SQLException;
import java.util.List;

public class MyGroupUserDAO {
	private Dao<MyGroupUser, String> myGroupUserDAO;
	private static MyGroupUserDAO instance;

	private MyGroupUserDAO() {

		try {
			this.myGroupUserDAO = DatabasePrivateHelper.getHelper().getDao(
					MyGroupUser.class);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MyGroupUserDAO();
	}

	public static MyGroupUserDAO getInstance() {
		return instance;
	}

	/**
	 * 更新刷新数据时
	 */
	public void createOrUpdateAll(List<MyGroupUser> myGroupUsers, String groupId) {
		// The delete and the inserts run as separate statements, so if one create throws, the loop
		// stops and the group keeps only the rows inserted so far; the list must not be null.
		try {
			this.myGroupUserDAO
					.executeRaw("delete from MyGroupUser  WHERE groupId = ?",
							groupId);
			for (MyGroupUser myGroupUser : myGroupUsers) {
				// Example: groupId "7" and friend_userid 15 give mainKey "7_15", the same key that
				// deleteById(15, "7") deletes.
				myGroupUser.mainKey = groupId + "_"
						+ myGroupUser.friend_userid;
				myGroupUser.groupId = groupId;
				this.myGroupUserDAO.create(myGroupUser);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MyGroupUser myGroupUser) {
		try {
			this.myGroupUserDAO.delete(myGroupUser);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(long userId, String groupId) {
		try {
			String sql = "delete from MyGroupUser where mainKey = ?";
			this.myGroupUserDAO.executeRaw(sql, groupId + "_" + userId);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both conditions must hold. When several rows match, the first one the query returns is used,
	 * and null comes back when none match or the query fails.
	 */
	public MyGroupUser findGroupUserById(String userId, String goourId) {
		MyGroupUser myGroupUser = null;
		try {
			Where<MyGroupUser, String> where = this.myGroupUserDAO
					.queryBuilder().where();
			where.eq("groupId", goourId);
			where.and();
			where.eq("friend_userid", userId);
			List<MyGroupUser> myGroupUsers = where.query();
			if (myGroupUsers.size() > 0) {
				myGroupUser = myGroupUsers.get(0);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myGroupUser;
	}

	public List<MyGroupUser> findAll() {
		List<MyGroupUser> myGroupUsers = null;
		try {
			myGroupUsers = this.myGroupUserDAO.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return myGroupUsers;
	}

	public List<MyGroupUser> findAllByGroupID(String groupID, String ownerID) {
		List<MyGroupUser> myGroupUsers = null;
		try {
			// Rows come sorted by friend_userid descending before the owner is moved.
			Where<MyGroupUser, String> where = this.myGroupUserDAO
					.queryBuilder().orderBy("friend_userid", false).where();
			where.eq("groupId", groupID);
			myGroupUsers = where.query();

			// move the group owner to the front of the list
			if (ownerID != null && myGroupUsers != null
					&& myGroupUsers.size() > 0) {
				MyGroupUser myGroupUser = null;
				// Walking from the end keeps the indexes still to be visited valid when an element
				// is removed, and ownerID must parse as a long. Example: ids [9, 5, 3] with owner
				// "5" match at i = 1, the list becomes [9, 3], and the owner is then inserted at
				// index 0, giving [5, 9, 3].
				for (int i = myGroupUsers.size() - 1; i >= 0; i--) {

					if (myGroupUsers.get(i).friend_userid == Long
							.parseLong(ownerID)) {
						myGroupUser = myGroupUsers.get(i);
						myGroupUsers.remove(myGroupUser);
					}
				}
				// When no row matches the owner, the order from the query is left as it is.
				if (myGroupUser != null)
					myGroupUsers.add(0, myGroupUser);
			}

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return myGroupUsers;
	}

	public void createOrUpdate(MyGroupUser myGroupUser) {
		try {
			this.myGroupUserDAO.createOrUpdate(myGroupUser);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike createOrUpdateAll, the objects are inserted as given, so their mainKey and groupId
	 * must already be set; a null list just clears the group's rows.
	 */
	public void updateMemberByGroupID(List<MyGroupUser> myGroupUsers,
			String groupId) {
		try {
			this.myGroupUserDAO
					.executeRaw("delete from MyGroupUser where groupId = ?",
							groupId);
			if (myGroupUsers != null) {
				for (MyGroupUser myGroupUser : myGroupUsers) {
					this.myGroupUserDAO.create(myGroupUser);
				}
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
}
