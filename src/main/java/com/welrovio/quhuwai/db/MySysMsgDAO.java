/*
 * Manages MySysMsg system-message rows in the private database through an ORMLite Dao keyed by
 * String. Besides bulk replace, upsert and delete, it tracks a read flag. isReaded is queried to
 * detect and count unread messages, and is set to true for one message or for all unread ones at
 * once. Ordered listings sort by the time column descending, newest first. init must run before
 * getInstance, and SQL errors are printed and swallowed, with each method falling back to null, an
 * empty list, zero or true as noted below.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.welrovio.quhuwai.bean.MySysMsg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MySysMsgDAO {
	private Dao<MySysMsg, String> MySysMsgDAO;
	private static MySysMsgDAO instance;

	private MySysMsgDAO() {

		try {
			this.MySysMsgDAO = DatabasePrivateHelper.getHelper().getDao(
					MySysMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MySysMsgDAO();
	}

	public static MySysMsgDAO getInstance() {
		return instance;
	}

	public void createOrUpdateAll(List<MySysMsg> myMsgManage) {
		try {
			// The table is emptied before inserting, so it ends up holding only the given list
			// unless a create fails partway; the list must not be null.
			this.MySysMsgDAO.executeRaw("delete from MySysMsg");
			for (MySysMsg myGroupUser : myMsgManage) {
				this.MySysMsgDAO.create(myGroupUser);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MySysMsg myMsgManage) {
		try {
			this.MySysMsgDAO.delete(myMsgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(long rowId) {
		try {
			// rowId is a long, so concatenation only adds digits and a sign, e.g. 12 gives "delete
			// from MySysMsg where rowId = 12".
			String sql = "delete from MySysMsg where rowId = " + rowId;
			this.MySysMsgDAO.executeRaw(sql);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the query fails, whereas getSystemMsgs returns an empty list in that case.
	 */
	public List<MySysMsg> findAll() {
		List<MySysMsg> mySysMsgs = null;
		try {
			QueryBuilder<MySysMsg, String> qb = this.MySysMsgDAO
					.queryBuilder().orderBy("time", false);
			mySysMsgs = qb.query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mySysMsgs;
	}

	// 获取系统信息的时间最新的数据
	public MySysMsg findRecently() {
		MySysMsg mySysMsg = null;
		try {
			// limit(1) makes the database return at most the row with the largest time, and null
			// comes back for an empty table or a failed query.
			QueryBuilder<MySysMsg, String> qb = this.MySysMsgDAO
					.queryBuilder().orderBy("time", false).limit(Long.valueOf(1L));
			List<MySysMsg> list = qb.query();
			if (list != null && list.size() > 0) {
				mySysMsg = list.get(0);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return mySysMsg;
	}

	// 判断当前用户是否有未查看系统消息
	public boolean isNewSysMsgs() {
		// Every unread row is loaded just to test for at least one. Any exception yields true, so
		// a failed query reports new messages rather than none.
		boolean isNew = true;
		try {
			Where<MySysMsg, String> where = this.MySysMsgDAO.queryBuilder()
					.where();
			where.eq("isReaded", false);
			List<MySysMsg> sysMsgs = where.query();
			if (sysMsgs != null && sysMsgs.size() > 0) {
				isNew = true;
			} else {
				isNew = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isNew = true;
		}
		return isNew;
	}

	// 获得当前用户未查看
	public int getUnReadNewSysMsgs() {
		// The count is the size of the loaded list of rows whose isReaded is false, and 0 comes
		// back for none or on any exception.
		int num = 0;
		try {
			Where<MySysMsg, String> where = this.MySysMsgDAO.queryBuilder()
					.where();
			where.eq("isReaded", false);
			List<MySysMsg> sysMsgs = where.query();
			if (sysMsgs != null && sysMsgs.size() > 0) {
				num = sysMsgs.size();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	// 将未读的改为已读的
	public void setAllReaded() {
		try {
			// Raw SQL writes the boolean flag as 1 and compares it with 0, and rows already read
			// are left untouched.
			this.MySysMsgDAO.executeRaw("UPDATE MySysMsg SET isReaded = 1 WHERE isReaded = 0 ");
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void createOrUpdate(MySysMsg msgManage) {
		try {
			this.MySysMsgDAO.createOrUpdate(msgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void create(MySysMsg msgManage) {
		try {
			this.MySysMsgDAO.create(msgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MySysMsg> getSystemMsgs() {
		// This initial empty list is what callers get if the query throws.
		List<MySysMsg> list = new ArrayList<MySysMsg>();
		try {
			QueryBuilder<MySysMsg, String> qb = this.MySysMsgDAO
					.queryBuilder().orderBy("time", false);
			list = qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setReaded(MySysMsg mSystemMsg) {
		try {
			// The flag is set on the caller's object before update, so that object reads as true
			// in memory even if the update fails.
			mSystemMsg.isReaded = true;
			this.MySysMsgDAO.update(mSystemMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
