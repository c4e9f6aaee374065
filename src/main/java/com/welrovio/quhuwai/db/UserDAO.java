/*
 * Keeps UserInfo rows in a database file named "AllUser", the same file name AllFriendDAO uses. It
 * is marked @Deprecated. The constructor is protected and no accessor is declared here. Its
 * methods wrap the Dao, and each one prints SQLException and returns null or nothing.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrovio.quhuwai.bean.UserInfo;

import java.sql.SQLException;
import java.util.List;

@Deprecated
public class UserDAO extends OrmLiteSqliteOpenHelper {

	
	private static final String dataBaseName = "AllUser";
	
	public static final int dataBaseVersion = 1;

	protected  Dao<UserInfo, Long> dataBaseDao ; 
	
	private static UserDAO userDAO ;
	
	private static Context context;
	
	protected UserDAO(Context context, String databaseName, SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory, dataBaseVersion);
		
		try {
			// A failure here is only printed, leaving dataBaseDao null.
			dataBaseDao = getDao(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	
		try {
			TableUtils.createTable(connectionSource, UserInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connSource, int oldVersion, int newVersion) {

		try {
			// Raising the version drops the UserInfo table and rebuilds it empty.
			TableUtils.dropTable(connectionSource, UserInfo.class, true);;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		onCreate(database, connSource);
		
	}
	
	public void createOrUpdateAll(List<UserInfo> list ){
		try {
			// Runs a raw delete against a table named AllUser before the rows are inserted one by
			// one.
			dataBaseDao.executeRaw("delete from AllUser");
			for(UserInfo user : list){
				dataBaseDao.create(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public void delete(UserInfo user){
		try {
			dataBaseDao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the query fails.
	 */
	public List<UserInfo> findAll(){
		List<UserInfo> list = null;
		try {
			list= dataBaseDao.queryForAll();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public UserInfo findById(long id){
		UserInfo f = null;
		try {
			f=dataBaseDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	public void update(UserInfo user){
		try {
			dataBaseDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createOrUpdate(UserInfo user){
		try {
			dataBaseDao.createOrUpdate(user);;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
