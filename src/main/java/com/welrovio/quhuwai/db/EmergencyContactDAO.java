/*
 * Keeps emergency contacts in a database named after the logged-in username. init rebuilds the
 * singleton whenever that username differs from the one it was built with, while getInstance
 * builds only when none exists. Both read AppConfig.getUserInfo() directly and so need a logged-in
 * user.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrovio.quhuwai.bean.EmergencyContact;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.util.L;

import java.sql.SQLException;
import java.util.List;

public class EmergencyContactDAO extends BaseDAO<EmergencyContact> {

	
	private static EmergencyContactDAO friendDAO ;
	
	private static Context context;
	
	private EmergencyContactDAO(Context context, String databaseName, SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory);
	}
	

	public static void  init(Context c){
		context=c;
		// Compares the stored name with the current username; for example, after switching from
		// user A to user B, a new helper opens database B.
		if (friendDAO == null|| !friendDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
			synchronized (EmergencyContactDAO.class) {
				if (friendDAO == null|| !friendDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
					friendDAO = new EmergencyContactDAO(context, AppConfig.getUserInfo().getUsername(), null);
					// Recorded after construction because BaseDAO does not set databaseName
					// itself.
					friendDAO.databaseName=AppConfig.getUserInfo().getUsername();
				}
			}
		}
	}
			
	/**
	 * Returns the existing instance even if a different user has since logged in; only init
	 * switches databases.
	 */
	public static EmergencyContactDAO getInstance(){
		if(friendDAO==null){
			synchronized (EmergencyContactDAO.class) {
				if(friendDAO==null){
					friendDAO = new EmergencyContactDAO(context, AppConfig.getUserInfo().getUsername(), null);
					friendDAO.databaseName=AppConfig.getUserInfo().getUsername();
				}
			}
		}
		return friendDAO;
	}
	
	public void createOrUpdateAll(List<EmergencyContact> list ){
		try {
		    // Replaces the whole table: every row is deleted, then the list is inserted; an insert
		    // failure leaves the table partly filled.
		    dataBaseDao.executeRaw("delete from EmergencyContact");
		    
			for(EmergencyContact f : list){
				dataBaseDao.create(f);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void delete(EmergencyContact f){
		try {
			dataBaseDao.delete(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void saveOrUpdate(EmergencyContact f){
		try {
			// Logs the id before and after createOrUpdate so any change made by the write shows
			// up.
			L.i("WZKJ", "getEmg_id1   "+f.emg_id);
			dataBaseDao.createOrUpdate(f);
			L.i("WZKJ", "getEmg_id2   "+f.emg_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    public List<EmergencyContact> findAll(){
		List<EmergencyContact> list = null;
		try {
			list= dataBaseDao.queryForAll();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public EmergencyContact findById(long id){
		EmergencyContact f = null;
		try {
			f=dataBaseDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	public List<EmergencyContact> findStatus(){
		List<EmergencyContact> f = null;
		try {
			// notIn with the single value 1 selects rows whose status is anything other than 1.
			f=dataBaseDao.queryBuilder().where().notIn("status", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f;
	}
	
}
