/*
 * Stores MyAtcivityBean rows in the per-user database, keyed by mainKey, which is built as user_id
 * + "_" + act_id. The table can hold rows for several users. Some deletes filter by user and
 * others do not. Errors are printed and swallowed.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.constant.AppConfig;

import java.sql.SQLException;
import java.util.List;

public class MyActivityDAO {
	private static MyActivityDAO instance;

	public static void init() {
		instance = new MyActivityDAO();
	}

	public static MyActivityDAO getInstance() {
		return instance;
	}

	private Dao<MyAtcivityBean, String> activityDAO;

	private MyActivityDAO() {
		try {
			activityDAO = DatabasePrivateHelper.getHelper().getDao(
					MyAtcivityBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row for all users, then inserts the list from last to first, setting mainKey
	 * and user_id on each item. For example, user_id 7 and act_id 15 give "7_15". Any exception
	 * stops the loop after the rows already inserted.
	 */
	public void createOrUpdateAll(List<MyAtcivityBean> myfriends, long user_id) {
		try {
			activityDAO.executeRaw("delete from MyAtcivityBean ");
			for (int i = (myfriends.size() - 1); i >= 0; i--) {
				MyAtcivityBean myfriend = myfriends.get(i);
				myfriend.mainKey = user_id + "_" + myfriend.act_id;
				myfriend.user_id = user_id;
				activityDAO.create(myfriend);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds mainKey from the user_id already set on the bean, without overwriting it. create
	 * fails if that key already exists.
	 */
	public void add(MyAtcivityBean myAtcivityBean) {
		try {
			myAtcivityBean.mainKey = myAtcivityBean.user_id + "_"
					+ myAtcivityBean.act_id;
			activityDAO.create(myAtcivityBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only rows whose user_id matches, comparing against the value written as a quoted
	 * string.
	 */
	public void deleteAll(long user_id) {
		try {
			activityDAO.executeRaw("delete from MyAtcivityBean WHERE user_id = '"
					+ user_id + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MyAtcivityBean myAtcivityBean) {
		try {
			activityDAO.delete(myAtcivityBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the key from the logged-in user in AppConfig, so it removes only the current user's
	 * entry for that activity.
	 */
	public void deleteById(long act_id) {
		try {
			String mainKey = AppConfig.getUserInfo().getUser_id() + "_"
					+ act_id;
			activityDAO.executeRaw("delete from MyAtcivityBean where  mainKey = '"
					+ mainKey + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts on act_stdate. The false argument means descending order, so the latest start date
	 * comes first.
	 */
	public List<MyAtcivityBean> findAllOrderBy() {
		List<MyAtcivityBean> activitys = null;
		try {
			activitys = activityDAO.queryBuilder()
					.orderBy("act_stdate", false)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return activitys;
	}
	public List<MyAtcivityBean> findAll() {
		List<MyAtcivityBean> activitys = null;
		try {
			activitys = activityDAO.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return activitys;
	}
}
