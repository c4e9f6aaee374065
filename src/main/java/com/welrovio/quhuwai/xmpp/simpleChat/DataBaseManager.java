/*
 * Keeps one per-user ORMLite database holding chat messages, the recent-chat list rows and system
 * messages, and offers the reads and writes the chat screens need. setInstance or init must run
 * first so the static context and user name are set; Instance() then returns the shared object or
 * rebuilds it from those statics. Saving a chat message or a group or roster system message also
 * creates or merges a row in the recent-chat list, so the list's preview text and unread count
 * follow the message tables. Most methods catch their exceptions and fall back to an empty list,
 * an empty object, false or null.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.BaseDAO;
import com.welrovio.quhuwai.util.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库操作管理类:暂时先用于消息数据库的管理
 * 
 */
public class DataBaseManager extends BaseDAO {
	
	private static DataBaseManager instance;
	private Dao<SCChatMsg, Long> messagDao;
	private Dao<SCChatNotcie, Long> noticeDao;
	private Dao<SCSystemMsg, Long> sysmsgDao;
	private static Context context;
	private static String databaseName;

	/**
	 * Id of the chat now on screen; saveMessage keeps the unread count at zero for a message whose
	 * chatWith equals it, whether or not it is a group chat.
	 */
	public static long currentChat;// 当前聊天界面,避免消息记录更新

	/**
	 * Opens the database named after the logged-in user's username from AppConfig.
	 */
	public static void init(final Context context) {
		setInstance(context, AppConfig.getUserInfo().getUsername());
	}

	@SuppressLint("NewApi")
	public static DataBaseManager setInstance(final Context context,
			String userID) {
		// The statics are overwritten on every call, even when the existing instance is kept, so
		// Instance() rebuilds for the latest user.
		DataBaseManager.context = context;
		DataBaseManager.databaseName = userID;
		if (instance == null) {
			instance = new DataBaseManager(context, userID, null);
			return instance;
		}
		// A new instance replaces the old one only when the requested user differs from the name
		// getDatabaseName reports.
		if (!instance.getDatabaseName().equals(userID)) {
			instance = new DataBaseManager(context, userID, null);
			return instance;
		} else {
			return instance;
		}
	}

	public static DataBaseManager Instance() {
		// Returns null until setInstance has supplied a context.
		if (instance == null && context != null) {
			instance = new DataBaseManager(context, databaseName, null);
		}
		return instance;
	}

	private DataBaseManager(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory);
		try {
			messagDao = getDao(SCChatMsg.class);
			noticeDao = getDao(SCChatNotcie.class);
			sysmsgDao = getDao(SCSystemMsg.class);
			// Comes after the DAO assignments because resetState uses messagDao.
			resetState();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 获取与某个用户的最后聊天记录：分页 */
	public List<SCChatMsg> getMessageWith(long chatWith, int pageNo) {
		List<SCChatMsg> dataList;
		try {
			// Newest first, 20 per page: pageNo 2 skips 40 rows and returns up to rows 41 to 60,
			// and only group messages with that chat id match.
			dataList = messagDao.queryBuilder().orderBy("timeInterval", false)
					.limit(20L).offset((long) pageNo * 20).where()
					.eq("chatWith", chatWith).and().eq("groupChat", true)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			dataList = new ArrayList<SCChatMsg>();
		}
		return dataList;
	}

	/**
	 * 获取群内某个成员最近一条已标注的消息
	 */
	public SCChatMsg getLatestMessage(long groupId, long friendId) {
		SCChatMsg msg;
		try {
			// Fetches the newest flagged group message from that member; when none matches, get(0)
			// throws, which is caught, and an empty SCChatMsg is returned instead of null.
			msg = messagDao.queryBuilder().orderBy("timeInterval", false)
					.limit(1L)
					.where().eq("flg", true).and().eq("chatWith", groupId).and().eq("mucWith", friendId).and().eq("groupChat", true)
					.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
			msg = new SCChatMsg();
		}
		return msg;
	}

	/** 获取与某个用户的最后聊天记录：分页 */
	public List<SCChatMsg> getMessageWith(long chatWith, int offset,
			boolean groupChat) {
		List<SCChatMsg> dataList;
		try {
			// Here offset is a row count, not a page number: offset 30 returns up to 15 rows, rows
			// 31 to 45, newest first.
			dataList = messagDao.queryBuilder().orderBy("timeInterval", false)
					.limit((long) 15).offset((long) offset).where()
					.eq("chatWith", chatWith).and().eq("groupChat", groupChat)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			dataList = new ArrayList<SCChatMsg>();
		}
		return dataList;
	}

	/**
	 * 获取未上传地址的足迹
	 */
	public List<SCChatMsg> getFootpointNotShare(int pageNo) {
		List<SCChatMsg> dataList;
		try {
			// Own flagged messages not yet uploaded (share false), 15 per page: pageNo 1 covers
			// rows 16 to 30.
			dataList = messagDao.queryBuilder().orderBy("timeInterval", false).limit((long) 15).offset((long) pageNo * 15)
					.where().eq("flg", true).and().eq("fromSelf", true).and().eq("share", false).query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e("WZKJ", e.toString());
			dataList = new ArrayList<SCChatMsg>();
		}
		return dataList;
	}

	public List<SCChatMsg> getFootprint(int pageNo) {
		List<SCChatMsg> dataList;
		try {
			// Own flagged messages whatever their share state, 30 per page.
			dataList = messagDao.queryBuilder()
					.orderBy("timeInterval", false)
					.limit((long) 30).offset((long) pageNo * 30).where().eq("flg", true).and().eq("fromSelf", true).query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			dataList = new ArrayList<SCChatMsg>();
		}
		return dataList;
	}

	/**
	 * 获取一段时间内的足迹
	 */
	public List<SCChatMsg> getFootprintForTime(long startTime, long endTime) {
		List<SCChatMsg> dataList;
		try {
			// The bounds are sorted, so argument order does not matter, and both ends are strict:
			// (500, 100) keeps rows with 100 < timeInterval < 500. Only successfully sent (status
			// 0) own flagged messages count.
			dataList = messagDao.queryBuilder().orderBy("timeInterval", false)
					.where()
					.eq("flg", true).and()
					.gt("timeInterval", (startTime > endTime ? endTime
							: startTime)).and()
					.lt("timeInterval", (startTime > endTime ? startTime
							: endTime)).and()
					.eq("sendStatus", 0).and().eq("fromSelf", true)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			dataList = new ArrayList<SCChatMsg>();
		}
		return dataList;
	}

	/** 获取系统通知列表 */
	public List<SCSystemMsg> getSystemMsgs() {
		List<SCSystemMsg> dataList;
		try {
			// Matches types 8 to 18 and 20 to 22; types 0 to 7 are listed by findHWTSysMsgNotices,
			// and type 19 appears in neither list.
			dataList = sysmsgDao.queryBuilder().orderBy("time", false)
					.where().eq("type", 8).or().eq("type", 20).or().eq("type", 21).or().eq("type", 22).or()
					.eq("type", 9).or().eq("type", 10).or().eq("type", 11).or().eq("type", 12).or().eq("type", 13).or().eq("type", 14).or().eq("type", 15).or().eq("type", 16).or()
					.eq("type", 17).or().eq("type", 18)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			dataList = new ArrayList<SCSystemMsg>();
		}
		return dataList;
	}

	// 检测是否存在新的系统通知
	public boolean isNewSystemMsgs() {
		boolean isNew = false;
		try {
			// Checks only unread rows of types 8 to 18, so unread types 20 to 22 do not set the
			// flag; getResults reads every matching row just to test for one.
			String sql = "select * from SCSystemMsg where readed = 0 "
					+ "and (type > 7 and type < 19)";
			GenericRawResults<String[]> dataList = sysmsgDao.queryRaw(sql);
			if (dataList != null && dataList.getResults().size() > 0) {
				isNew = true;
			} else {
				isNew = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
		}
		return isNew;
	}

	public void readSysmsg(long rowID) {
		try {
			// Marks one system message as read, which takes it out of the isNewSystemMsgs check.
			sysmsgDao.executeRaw("update SCSystemMsg set readed = 1 where rowId = "
							+ rowID);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
		}
	}

	// 检测是否存在新的聊天通知
	public boolean isNewNoticesMsgs() {
		boolean isNew = false;
		try {
			// True when any list row has a count other than zero, including the shared system row
			// with chatWith -1 built by saveSysMsg.
			List<SCChatNotcie> disList = noticeDao
					.queryBuilder()
					.where()
					.notIn("count", 0)
					.query();
			if (disList != null && disList.size() > 0) {
				isNew = true;
			} else {
				isNew = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			isNew = false;
		}

		return isNew;
	}

	public List<SCChatNotcie> getChatNotices() {
		List<SCChatNotcie> dataList;
		try {
			// Types 0, 1 and 2 come from text, voice and image messages; the system row from
			// saveSysMsg keeps the default type 0, so it appears here too.
			dataList = noticeDao.queryBuilder()
					.orderBy("date", false)
					.where()
					.eq("type", 2)
					.or()
					.eq("type", 0)
					.or()
					.eq("type", 1)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			dataList = new ArrayList<SCChatNotcie>();
		}
		return dataList;
	}

	public List<SCSystemMsg> findHWTSysMsgNotices() {
		List<SCSystemMsg> dataList;
		try {
			// Types 0 to 7 are the group and roster events, the same set that saveSysMsg turns
			// into the shared list row.
			dataList = sysmsgDao.queryBuilder().orderBy("time", false)
					.where().eq("type", 5).or().eq("type", 6).or()
					.eq("type", 1).or().eq("type", 2).or().eq("type", 0).or().eq("type", 7).or().eq("type", 4).or().eq("type", 3)
					.query();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
			dataList = new ArrayList<SCSystemMsg>();
		}
		return dataList;
	}

	public void resetChatNotices(long chatWith) {
		try {
			// Clears the unread count of every list row with that chat id, private or group alike.
			noticeDao.executeRaw("update SCChatNotcie set count = 0 where chatWith = "
							+ chatWith);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
		}
	}

	public void resetSystemMsgNotices(long chatWith) {
		try {
			// Lowers the count of every list row with that chat id by one per call.
			noticeDao.executeRaw("update SCChatNotcie set count = count-1 where chatWith = "
							+ chatWith);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
		}
	}

	public void deleteChatNotices(long chatWith) {
		try {
			// Removes only the list entry; the messages stay in SCChatMsg.
			noticeDao.executeRaw("delete from SCChatNotcie where chatWith = "
					+ chatWith);

		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.toString());
		}
	}

	/**
	 * 插入消息到消息数据库中
	 */
	public void saveMessage(SCChatMsg sendMsg) {
		try {
			// create fills in the generated rowId, which is copied to msgId further down.
			messagDao.create(sendMsg);
			SCChatNotcie chatNotice = new SCChatNotcie();
			chatNotice.chatWith = sendMsg.chatWith;
			String content = "";
			// Voice and image get a placeholder label; types other than 0, 1 and 2 leave the
			// preview empty.
			switch (sendMsg.type) {
				case 1:
					content = "[语音]";
					break;
				case 2:
					content = "[图片]";
					break;
				case 0:
					content = sendMsg.content;
					break;
			}
			chatNotice.content = content;
			chatNotice.flg = sendMsg.flg;
			chatNotice.fromSelf = sendMsg.fromSelf;
			chatNotice.groupChat = sendMsg.groupChat;
			chatNotice.mucWith = sendMsg.mucWith;
			chatNotice.sendStatus = sendMsg.sendStatus;
			chatNotice.status = sendMsg.status;
			chatNotice.location = sendMsg.location;
			chatNotice.timeInterval = sendMsg.timeInterval;
			chatNotice.type = sendMsg.type;
			chatNotice.msgId = sendMsg.rowId;
			chatNotice.timeLength = sendMsg.timeLength;
			// An incoming message adds one unread, an own message adds none.
			chatNotice.count = sendMsg.fromSelf == true ? 0 : 1;

			chatNotice.longitude = sendMsg.longitude;
			chatNotice.latitude = sendMsg.latitude;

			chatNotice.date = new Date().getTime();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("chatWith", chatNotice.chatWith);
			map.put("groupChat", chatNotice.groupChat);
			// One list row per chat id and group flag: if one exists its rowId is reused so
			// createOrUpdate updates it, and counts add up, e.g. stored 3 plus this incoming 1
			// gives 4.
			List<SCChatNotcie> disList = noticeDao.queryForFieldValues(map);
			if (disList.size() == 0 || disList.size() <= 0) {

			} else {
				SCChatNotcie relNotice = disList.get(0);
				chatNotice.rowId = relNotice.rowId;
				chatNotice.count += relNotice.count;
			}
			// With the chat open on screen the row is saved with count 0, dropping any earlier
			// unread count.
			if (sendMsg.chatWith == currentChat)
				chatNotice.count = 0;
			noticeDao.createOrUpdate(chatNotice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void upDateMessage(SCChatMsg sendMsg) {
		try {
			// Updates the row matched by rowId, or inserts when no row has that id.
			messagDao.createOrUpdate(sendMsg);
		} catch (SQLException e) {
			L.e("消息记录修改失败");
			e.printStackTrace();
		}
	}

	/**
	 * 删除该用户与某个用户的所有聊天记录
	 */
	public void emptyMsg(long chatWith) {
		try {
			// Deletes private and group messages alike with that chat id; the list row is left as
			// is.
			messagDao.executeRaw("delete from SCChatMsg where chatWith = " + chatWith);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某条消息，并刷新对应通知的内容
	 */
	public void deleteMessage(SCChatMsg msg) {
		try {
			messagDao.delete(msg);
			// After the delete, the newest remaining message of the same chat becomes the preview,
			// labeled the same way saveMessage does.
			List<SCChatMsg> list = messagDao.queryBuilder().orderBy("timeInterval", false).limit(1L).offset(0L)
					.where().eq("chatWith", msg.chatWith).and().eq("groupChat", msg.groupChat).query();
			if (list != null && list.size() > 0) {
				SCChatMsg lastMsg = list.get(0);
				String content = "";
				switch (lastMsg.type) {
					case 1:
						content = "[语音]";
						break;
					case 2:
						content = "[图片]";
						break;
					case 0:
						content = lastMsg.content;
						break;
				}
				// The preview text is bound as a parameter, and the update touches every list row
				// with that chat id regardless of groupChat.
				noticeDao.executeRaw("update SCChatNotcie set content = ? where chatWith = "
						+ msg.chatWith, content);
			} else {
				// With no messages left the preview becomes a single space; the count is
				// untouched.
				noticeDao.executeRaw("update SCChatNotcie set content = ' ' where chatWith = " + msg.chatWith);
			}
		} catch (SQLException e) {
			L.e("消息记录删除失败");
			e.printStackTrace();
		}
	}

	/**
	 * 插入系统消息到数据库中
	 */
	public void saveSysMsg(SCSystemMsg sysMsg) {
		try {
			// Every system message is stored; only group and roster types 0 to 7 also feed the
			// list.
			sysmsgDao.createOrUpdate(sysMsg);
			if (sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysRoster_Add
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysRoster_AddRes
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysGroup_InviteRes
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysGroup_Kick
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysGroup_Dissolve
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysRoster_Remove
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysGroup_Point
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysGroup_InviteReq) {
				SCChatNotcie chatNotice = new SCChatNotcie();
				// All these events share one list row keyed by chatWith -1 and groupChat false,
				// each adding one to its count: stored 2 becomes 3.
				chatNotice.chatWith = -1;
				switch (sysMsg.type) {
					case SCSystemMsg.SCSysMsgType.SCSysGroup_InviteReq:
						chatNotice.content = sysMsg.fromUsername
								+ " 请求加入群组:" + sysMsg.targetTitle;
						chatNotice.count = 1;
						break;
					case SCSystemMsg.SCSysMsgType.SCSysGroup_InviteRes:
						// status 1 is read as refused, any other value as joined.
						if (sysMsg.status == 1) {
							// 拒绝
							chatNotice.content = "您请求加入群:" + sysMsg.fromUsername
									+ " 已被拒绝";
						} else {
							// 同意
							chatNotice.content = "您已加入群:" + sysMsg.fromUsername;
						}
						chatNotice.count = 1;
						break;
					case SCSystemMsg.SCSysMsgType.SCSysGroup_Kick:
						chatNotice.content = "你已被移除群:" + sysMsg.fromUsername;
						chatNotice.count = 1;
						// 被群主踢出
						break;
					case SCSystemMsg.SCSysMsgType.SCSysGroup_Dissolve:
						chatNotice.content = "群:" + sysMsg.fromUsername + " 已解散";
						chatNotice.count = 1;
						// 群被解散
						break;
					case SCSystemMsg.SCSysMsgType.SCSysRoster_Add:
						chatNotice.content = sysMsg.fromUsername + ":请求添加为好友";
						chatNotice.count = 1;
						break;
					case SCSystemMsg.SCSysMsgType.SCSysGroup_Point:
						chatNotice.content = sysMsg.fromUsername + sysMsg.msg;
						chatNotice.count = 1;
						break;
					case SCSystemMsg.SCSysMsgType.SCSysRoster_AddRes:
						chatNotice.content = sysMsg.fromUsername + ":回复你的好友添加请求";
						chatNotice.count = 1;
						break;
					case SCSystemMsg.SCSysMsgType.SCSysRoster_Remove:
						chatNotice.content = "你已被:" + sysMsg.fromUsername + " 删除";
						chatNotice.count = 1;
						break;
				}
				chatNotice.date = new Date().getTime();
				chatNotice.timeInterval = new Date().getTime();
				chatNotice.groupChat = false;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("chatWith", chatNotice.chatWith);
				map.put("groupChat", chatNotice.groupChat);
				List<SCChatNotcie> disList = noticeDao
						.queryForFieldValues(map);
				if (disList.size() == 0 || disList.size() <= 0) {

				} else {
					SCChatNotcie relNotice = disList.get(0);
					chatNotice.rowId = relNotice.rowId;
					chatNotice.count = (chatNotice.count + relNotice.count);
				}
				noticeDao.createOrUpdate(chatNotice);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新系统消息，并刷新好友请求的通知
	 */
	public void updateSystemMsg(SCSystemMsg sysMsg, boolean isOk) {
		try {
			sysmsgDao.createOrUpdate(sysMsg);
			if (sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysRoster_Add
					|| sysMsg.type == SCSystemMsg.SCSysMsgType.SCSysRoster_AddRes) {
				SCChatNotcie chatNotice = new SCChatNotcie();
				// Rewrites the shared -1 row's text to say the request was accepted or refused; an
				// existing row's count is reset to 0, and a new row starts at the default 0.
				chatNotice.chatWith = -1;
				if (isOk) {
					chatNotice.content = "已同意" + sysMsg.fromUsername
							+ "的好友添加请求";
				} else {
					chatNotice.content = "已拒绝" + sysMsg.fromUsername
							+ "的好友添加请求";
				}
				chatNotice.date = new Date().getTime();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("chatWith", chatNotice.chatWith);
				map.put("groupChat", chatNotice.groupChat);
				List<SCChatNotcie> disList = noticeDao
						.queryForFieldValues(map);
				if (disList.size() == 0 || disList.size() <= 0) {

				} else {
					SCChatNotcie relNotice = disList.get(0);
					chatNotice.rowId = relNotice.rowId;
					chatNotice.count = 0;
				}
				noticeDao.createOrUpdate(chatNotice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SCSystemMsg getSystemMsgById(long id) {
		SCSystemMsg msg = null;
		try {
			// Returns null when no row has that id or the query fails.
			msg = sysmsgDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public boolean deleteSystemMsgById(long id) {
		boolean delete = false;
		try {
			// true means no SQLException was thrown, even if no row had that id.
			sysmsgDao.deleteById(id);
			delete = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return delete;
	}

	// 将未发送完成的消息标记为发送失败
	public void resetState() {
		// Runs on its own thread, so the constructor returns before the update is done; own
		// messages left in sending state (2) become failed (1).
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					messagDao
							.executeRaw("update SCChatMsg set sendStatus=1 where fromSelf=1 and sendStatus=2");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void ClearDbWith(long userID) {
		try {
			// Runs the same delete as emptyMsg.
			messagDao.executeRaw("delete from SCChatMsg where chatWith = " + userID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
