/*
 * Handles MySysNotice rows in the same way that MySysMsgDAO handles system messages. An ORMLite
 * Dao keyed by String over the private database does bulk replace, upsert, delete and newest-first
 * lookups, and the isReaded flag is used to detect, count and mark notices as read. init must run
 * before getInstance, which is null until then. SQL errors are printed and swallowed, so methods
 * fall back to null, an empty list, zero or true.
 */
package com.welrovio.quhuwai.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.welrovio.quhuwai.bean.MySysNotice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MySysNoticeDAO {
	private Dao<MySysNotice, String> MySysNoticeDAO;
	private static MySysNoticeDAO instance;

	private MySysNoticeDAO() {

		try {
			this.MySysNoticeDAO = DatabasePrivateHelper.getHelper().getDao(
					MySysNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		instance = new MySysNoticeDAO();
	}

	public static MySysNoticeDAO getInstance() {
		return instance;
	}

	public void createOrUpdateAll(List<MySysNotice> myMsgManage) {
		try {
			// All notices are cleared before inserting, so the table holds only this list once
			// every create succeeds. A failure stops the loop and leaves the rows inserted so far.
			// The list must not be null.
			this.MySysNoticeDAO.executeRaw("delete from MySysNotice");
			for (MySysNotice myGroupUser : myMsgManage) {
				this.MySysNoticeDAO.create(myGroupUser);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(MySysNotice myMsgManage) {
		try {
			this.MySysNoticeDAO.delete(myMsgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteById(long rowId) {
		try {
			// Example: rowId 8 builds "delete from MySysNotice where rowId = 8", since the long
			// only contributes digits and a sign.
			String sql = "delete from MySysNotice where rowId = " + rowId;
			this.MySysNoticeDAO.executeRaw(sql);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MySysNotice> findAll() {
		List<MySysNotice> mySysMsgs = null;
		try {
			// queryForAll applies no ordering, unlike getSystemMsgs, which sorts by time
			// descending, and null is returned on failure.
			mySysMsgs = this.MySysNoticeDAO.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mySysMsgs;
	}

	// 获取系统信息的时间最新的数据
	public MySysNotice findRecently() {
		MySysNotice mySysMsg = null;
		try {
			// Asks for one row only, the one with the largest time value, and returns null for an
			// empty table or a failed query.
			QueryBuilder<MySysNotice, String> qb = this.MySysNoticeDAO
					.queryBuilder().orderBy("time", false).limit(Long.valueOf(1L));
			List<MySysNotice> list = qb.query();
			if (list != null && list.size() > 0) {
				mySysMsg = list.get(0);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return mySysMsg;
	}

	// 判断当前用户是否有未查看系统消息
	public boolean isNewNoticesMsgs() {
		// Any exception falls through to true, so a failed query reports unread notices.
		boolean isNew = true;
		try {
			Where<MySysNotice, String> where = this.MySysNoticeDAO
					.queryBuilder().where();
			where.eq("isReaded", false);
			List<MySysNotice> sysMsgs = where.query();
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
	public long getUnReadNoticesMsgs() {

		// Counts by loading all unread rows and taking the list size, returned as a long, with 0
		// for none or on error.
		long num = 0;
		try {
			Where<MySysNotice, String> where = this.MySysNoticeDAO
					.queryBuilder().where();
			where.eq("isReaded", false);
			List<MySysNotice> sysMsgs = where.query();
			if (sysMsgs != null && sysMsgs.size() > 0) {
				num = sysMsgs.size();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}


	public void createOrUpdate(MySysNotice msgManage) {
		try {
			this.MySysNoticeDAO.createOrUpdate(msgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public void create(MySysNotice msgManage) {
		try {
			this.MySysNoticeDAO.create(msgManage);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MySysNotice> getSystemMsgs() {
		// The list stays empty if the query throws.
		List<MySysNotice> list = new ArrayList<MySysNotice>();
		try {
			QueryBuilder<MySysNotice, String> qb = this.MySysNoticeDAO
					.queryBuilder().orderBy("time", false);
			list = qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setReaded(MySysNotice mSystemMsg) {
		try {
			// The passed object is marked first, so it shows as read in memory even when the
			// update fails.
			mSystemMsg.isReaded = true;
			this.MySysNoticeDAO.update(mSystemMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
