/*
 * Stores SyncInfo records in the logged-in user's database through a per-user singleton. init
 * rebuilds it when the username changes. getInstance refreshes the context from MyApplication and
 * returns null when nobody is logged in, so callers must check for null. Bulk writes replace the
 * entire table.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.util.L;

import java.sql.SQLException;
import java.util.List;

public class SyncInfoDAO extends BaseDAO<SyncInfo> {

	
    private static SyncInfoDAO syncInfoDAO ;
	
	private static Context context;
	
	public static void  init(Context c){
		context=c;
		if (syncInfoDAO == null|| !syncInfoDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
			L.i("初始化!dao");
			synchronized (SyncInfoDAO.class) {
				if (syncInfoDAO == null|| !syncInfoDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
					syncInfoDAO = new SyncInfoDAO(context, AppConfig.getUserInfo().getUsername(), null);
					syncInfoDAO.databaseName=AppConfig.getUserInfo().getUsername();
				}
			}
		}
	}
			
	public static SyncInfoDAO getInstance(){
	    // The context is refreshed on every call, so init is not required before getInstance.
	    context = MyApplication.getContext();
	    if (AppConfig.getUserInfo() != null) {
	        
	        if(syncInfoDAO==null){
	            synchronized (SyncInfoDAO.class) {
	                if(syncInfoDAO==null){
	                    syncInfoDAO = new SyncInfoDAO(context, AppConfig.getUserInfo().getUsername(), null);
	                    syncInfoDAO.databaseName=AppConfig.getUserInfo().getUsername();
	                }
	            }
	        }
	        return syncInfoDAO;
	    }
	    // Reached when no user is logged in; no helper is created.
	    return null;
	}
	
	private SyncInfoDAO(Context context, String databaseName,SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory);
	}
	
	public void createOrUpdateAll(List<SyncInfo> list ){
		try {
		    // Clears the table before inserting, so the list becomes the full contents; an
		    // exception partway leaves only the rows already inserted.
		    dataBaseDao.executeRaw("delete from SyncInfo");
		    
			for(SyncInfo f : list){
				dataBaseDao.create(f);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(SyncInfo f){
		try {
			dataBaseDao.delete(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void saveOrUpdate(SyncInfo f){
		try {
			dataBaseDao.createOrUpdate(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    public List<SyncInfo> findAll(){
		List<SyncInfo> list = null;
		try {
			list= dataBaseDao.queryForAll();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
    
    /**
     * Removes every row with one raw statement and leaves the table in place.
     */
    public void deleteAll(){
		try {
		    dataBaseDao.executeRaw("delete from SyncInfo");
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    public void deleteById(long id){
    	try {
    	    dataBaseDao.deleteById(id);
    	}catch (SQLException e) {
    		e.printStackTrace();
    	}
    }
    
	
	public SyncInfo findById(long id){
		SyncInfo f = null;
		try {
			f=dataBaseDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f;
	}
    
	
}
