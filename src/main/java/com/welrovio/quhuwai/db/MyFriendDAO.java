/*
 * Manages MyFriend rows in the per-user database through an ORMLite DAO keyed by String, taken
 * from DatabasePrivateHelper when init runs. Every SQL error is printed and swallowed, and the
 * finders return null in that case.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyFriend;

import java.sql.SQLException;
import java.util.List;

public class MyFriendDAO {
	private static MyFriendDAO instance;

	public static void init() {
		instance = new MyFriendDAO();
	}

	public static MyFriendDAO getInstance() {
		return instance;
	}

	private Dao<MyFriend, String> MyFriendDAO;

	private MyFriendDAO() {
		try {
			MyFriendDAO = DatabasePrivateHelper.getHelper().getDao(MyFriend.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row, then inserts each friend in list order. An SQLException stops the loop
	 * and leaves only the earlier rows.
	 */
	public void createOrUpdateAll(List<MyFriend> myfriends) {
		try {
			MyFriendDAO.executeRaw("delete from MyFriend");
			for (MyFriend myfriend : myfriends) {
				MyFriendDAO.create(myfriend);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MyFriend myfriend) {
		try {
			MyFriendDAO.delete(myfriend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the id as a parameter against the userid column.
	 */
	public void deleteById(String id) {
		try {
			MyFriendDAO.executeRaw("delete from MyFriend where userid = ?", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MyFriend> findAll() {
		List<MyFriend> myfriends = null;
		try {
			myfriends = MyFriendDAO.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return myfriends;
	}

	/**
	 * Returns null on a miss or a failure. Unlike FriendDAO.findById, it makes no remote request.
	 */
	public MyFriend findById(String id) {
		MyFriend myfriend = null;
		try {
			myfriend = MyFriendDAO.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return myfriend;
	}

	public void createOrUpdate(MyFriend myfriend) {
		try {
			MyFriendDAO.createOrUpdate(myfriend);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
