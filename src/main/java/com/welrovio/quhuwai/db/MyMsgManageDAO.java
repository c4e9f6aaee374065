/*
 * Stores MyMsgManage rows in the private database via an ORMLite Dao keyed by String, with a
 * full-table replace plus single-row delete, lookup and upsert. init must run before getInstance,
 * which is null until then. SQL errors are printed and swallowed, so a failed lookup gives null
 * and a failed write has no effect.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.bean.MyMsgManage;

import java.sql.SQLException;
import java.util.List;

public class MyMsgManageDAO {
	private Dao<MyMsgManage, String> MsgManageDAO;
	private static MyMsgManageDAO instance;

	private MyMsgManageDAO() {

		try {
			this.MsgManageDAO = DatabasePrivateHelper.getHelper().getDao(
					MyMsgManage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MyMsgManageDAO();
	}

	public static MyMsgManageDAO getInstance() {
		return instance;
	}

	public void createOrUpdateAll(List<MyMsgManage> myMsgManage) {
		try {
			// The whole table is emptied first, so after success it holds exactly the given list.
			// If a create fails midway, only the rows inserted before it remain. The list must not
			// be null.
			this.MsgManageDAO.executeRaw("delete from MyMsgManage");
			for (MyMsgManage myGroupUser : myMsgManage) {
				this.MsgManageDAO.create(myGroupUser);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MyMsgManage myMsgManage) {
		try {
			this.MsgManageDAO.delete(myMsgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(String id) {
		try {
			// Matches on the msgID column with a bound parameter, while findById goes through the
			// Dao's id field.
			String sql = "delete from MyMsgManage where msgID = ?";
			this.MsgManageDAO.executeRaw(sql, id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public MyMsgManage findById(String id) {
		MyMsgManage msgManage = null;
		try {
			msgManage = this.MsgManageDAO.queryForId(id);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return msgManage;
	}

	public void createOrUpdate(MyMsgManage msgManage) {
		try {
			this.MsgManageDAO.createOrUpdate(msgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

}
