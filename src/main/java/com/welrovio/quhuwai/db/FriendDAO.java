/*
 * Manages Friend rows in the public database through an ORMLite DAO keyed by String. findById also
 * asks IMDataHelper to fetch a friend that is not stored locally. All SQL errors are printed and
 * swallowed.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.im.IMDataHelper;

import java.sql.SQLException;
import java.util.List;

public class FriendDAO {
	private static FriendDAO instance;

	public static void init() {
		instance = new FriendDAO();
	}

	public static FriendDAO getInstance() {
		return instance;
	}

	private Dao<Friend, String> friendDAO;

	private FriendDAO() {
		try {
			friendDAO = DatabasePublicHelper.getHelper().getDao(Friend.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole table by deleting every row and then inserting each friend in list order.
	 * No transaction wraps these steps, so an SQLException partway through leaves only the rows
	 * inserted before it.
	 */
	public void createOrUpdateAll(List<Friend> friends) {
		try {
			friendDAO.executeRaw("delete from Friend");
			for (Friend friend : friends) {
				friendDAO.create(friend);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(Friend friend) {
		try {
			friendDAO.delete(friend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the id to the SQL as plain digits, so 42 gives "delete from Friend where userid =
	 * 42".
	 */
	public void deleteById(long id) {
		try {
			friendDAO.executeRaw("delete from Friend where userid = " + id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Friend> findAll() {
		List<Friend> friends = null;
		try {
			friends = friendDAO.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friends;
	}

	/**
	 * On a miss it asks IMDataHelper for the friend's details but still returns null. Whatever
	 * that call fetches is not part of this result.
	 */
	public Friend findById(String id) {
		Friend friend = null;
		try {
			friend = friendDAO.queryForId(id);
			if (friend == null) {
				IMDataHelper.getFriendDetailInfoById(id);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friend;
	}

	public void createOrUpdate(Friend friend) {
		try {
			friendDAO.createOrUpdate(friend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
