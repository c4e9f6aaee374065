/*
 * Generic ORMLite helper for per-entity DAOs that share one database file per name. The
 * constructor finds the entity class from the subclass's type argument and fetches its Dao.
 * onCreate builds the tables for all nine entity types at once, so whichever subclass first opens
 * a given file creates the schema for all the others. onUpgrade does nothing.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.EmergencyContact;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.db.bean.GroupSetting;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatNotcie;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;

public class BaseDAO<T> extends OrmLiteSqliteOpenHelper {

	
	public static final int dataBaseVersion = 1;

	protected  Dao<T, Long> dataBaseDao ; 
	private  Class<T> entityClass;
	/**
	 * Not set by the constructor; subclasses assign it after construction and compare it with the
	 * current username.
	 */
	protected String databaseName;
	
	@SuppressWarnings("unchecked")
	protected BaseDAO(Context context, String databaseName, SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory, dataBaseVersion);
		
		try {
			// entity type is taken from the subclass's generic argument
			ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
			// Works only when the concrete class extends BaseDAO with a concrete type; otherwise
			// the cast fails, the error is printed and dataBaseDao stays null.
			entityClass=(Class<T>) type.getActualTypeArguments()[0];
			dataBaseDao = getDao(entityClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	
		try {
			
			// The tables are created in sequence; an exception skips every table after the failing
			// one.
			TableUtils.createTable(connectionSource, SCChatMsg.class);
			TableUtils.createTable(connectionSource, SCChatNotcie.class);
			TableUtils.createTable(connectionSource, SCSystemMsg.class);
			TableUtils.createTable(connectionSource, Friend.class);
			TableUtils.createTable(connectionSource, Group.class);
			TableUtils.createTable(connectionSource, SyncInfo.class);;
			TableUtils.createTable(connectionSource, EmergencyContact.class);
			TableUtils.createTable(connectionSource, GroupSetting.class);;
			TableUtils.createTable(connectionSource, FindInfoNative.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Empty, so a version change leaves existing tables and rows untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
	
}
