/*
 * Stores Friend rows in a single database file named "AllUser" through an ORMLite helper kept as a
 * lazily built singleton. init records the context and builds the instance; getInstance reuses
 * that context, so init has to run first or the helper is built with a null context. Each data
 * method catches SQLException, prints it and returns null or does nothing.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrovio.quhuwai.bean.Friend;

import java.sql.SQLException;
import java.util.List;

public class AllFriendDAO extends OrmLiteSqliteOpenHelper {

	
	/**
	 * UserDAO opens a file with this same name and version.
	 */
	private static final String dataBaseName = "AllUser";
	
	public static final int dataBaseVersion = 1;

	protected  Dao<Friend, Long> dataBaseDao ; 
	
	private static AllFriendDAO allFriendDAO ;
	
	private static Context context;
	
	protected AllFriendDAO(Context context, String databaseName, SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory, dataBaseVersion);
		
		try {
			// If getDao throws, the error is only printed and dataBaseDao stays null.
			dataBaseDao = getDao(Friend.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	
		try {
			TableUtils.createTable(connectionSource, Friend.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connSource, int oldVersion, int newVersion) {

		try {
			// Dropping and recreating the table discards every stored friend when the version
			// rises.
			TableUtils.dropTable(connectionSource, Friend.class, true);;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		onCreate(database, connSource);
		
	}

	public static void  init(Context c){
		context=c;
		if(allFriendDAO==null){
			// Double-checked locking on Friend.class so concurrent first calls build only one
			// helper.
			synchronized (Friend.class) {
				if(allFriendDAO==null){
					allFriendDAO = new AllFriendDAO(context, dataBaseName, null);
				}
			}
		}
	}
			
	public static AllFriendDAO getInstance(){
		if(allFriendDAO==null){
			synchronized (Friend.class) {
				if(allFriendDAO==null){
					allFriendDAO = new AllFriendDAO(context, dataBaseName, null);
				}
			}
		}
		return allFriendDAO;
	}
	
	/**
	 * Each row is written in turn; an exception stops the loop, and rows already written stay.
	 */
	public void createOrUpdateAll(List<Friend> list ){
		try {
			for(Friend f : list){
				dataBaseDao.createOrUpdate(f);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void delete(Friend f){
		try {
			dataBaseDao.delete(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public List<Friend> findAll(){
		List<Friend> list = null;
		try {
			list= dataBaseDao.queryForAll();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public Friend findById(long id){
		Friend f = null;
		try {
			f=dataBaseDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	public void update(Friend f){
		try {
			dataBaseDao.update(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createOrUpdate(Friend f){
		try {
			dataBaseDao.createOrUpdate(f);;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
