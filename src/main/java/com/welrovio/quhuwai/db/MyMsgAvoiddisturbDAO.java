/*
 * Reads and writes MyMsgAvoiddisturb rows in the private database through an ORMLite Dao keyed by
 * String. init must run before getInstance, which returns null until then, and each init call
 * replaces the shared instance. SQL errors are printed and swallowed, so lookups then return null
 * and writes have no effect.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyMsgAvoiddisturb;

import java.util.List;

public class MyMsgAvoiddisturbDAO {
	private Dao<MyMsgAvoiddisturb, String> MsgAvoiddisturbDAO;
	private static MyMsgAvoiddisturbDAO instance;

	private MyMsgAvoiddisturbDAO() {

		try {
			this.MsgAvoiddisturbDAO = DatabasePrivateHelper.getHelper()
					.getDao(MyMsgAvoiddisturb.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MyMsgAvoiddisturbDAO();
	}

	public static MyMsgAvoiddisturbDAO getInstance() {
		return instance;
	}

	public void deleteById(String id) {
		try {
			// Deletes by the ID column with a bound parameter; an id with no matching row deletes
			// nothing.
			String sql = "delete from MyMsgAvoiddisturb where ID = ?";
			this.MsgAvoiddisturbDAO.executeRaw(sql, id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public MyMsgAvoiddisturb findById(String id) {
		MyMsgAvoiddisturb msgManage = null;
		try {
			msgManage = this.MsgAvoiddisturbDAO.queryForId(id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return msgManage;
	}

	/**
	 * ORMLite creates the row when its id is not stored yet and updates the stored row otherwise.
	 */
	public void createOrUpdate(MyMsgAvoiddisturb msgAvoiddisturb) {
		try {
			this.MsgAvoiddisturbDAO.createOrUpdate(msgAvoiddisturb);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MyMsgAvoiddisturb> findAll() {
		List<MyMsgAvoiddisturb> msgManages = null;
		try {
			msgManages = this.MsgAvoiddisturbDAO.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return msgManages;
	}

}
