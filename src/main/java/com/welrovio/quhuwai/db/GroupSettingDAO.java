/*
 * Keeps per-group settings in a database named after the logged-in username, using the same
 * singleton scheme as the other per-user DAOs. init switches databases when the username changes;
 * getInstance builds only when no instance exists. Settings are keyed by group id, and setGather
 * creates a record when none exists.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.bean.GroupSetting;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupSettingDAO extends BaseDAO<GroupSetting> {

	
    private static GroupSettingDAO groupSettingDAO ;
	
	private static Context context;
	
	public static void  init(Context c){
		context=c;
		// Rebuilt when the stored database name no longer matches the current username.
		if (groupSettingDAO == null|| !groupSettingDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
			synchronized (GroupSettingDAO.class) {
				if (groupSettingDAO == null|| !groupSettingDAO.databaseName.equals(AppConfig.getUserInfo().getUsername())) {
					groupSettingDAO = new GroupSettingDAO(context, AppConfig.getUserInfo().getUsername(), null);
					groupSettingDAO.databaseName=AppConfig.getUserInfo().getUsername();
				}
			}
		}
	}
			
	public static GroupSettingDAO getInstance(){
		if(groupSettingDAO==null){
			synchronized (GroupSettingDAO.class) {
				if(groupSettingDAO==null){
					groupSettingDAO = new GroupSettingDAO(context, AppConfig.getUserInfo().getUsername(), null);
					groupSettingDAO.databaseName=AppConfig.getUserInfo().getUsername();
				}
			}
		}
		return groupSettingDAO;
	}
	
	private GroupSettingDAO(Context context, String databaseName,SQLiteDatabase.CursorFactory factory) {
		super(context, databaseName, factory);
	}
	
	public void delete(GroupSetting f){
		try {
			dataBaseDao.delete(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void save(GroupSetting f){
		try {
			dataBaseDao.createOrUpdate(f);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no setting exists for this group or the query fails.
	 */
	public GroupSetting findById(long groupId){
		GroupSetting group=null;
		try {
			group=dataBaseDao.queryForId(groupId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return group;
	}
	/**
	 * 获取设置了免打扰的群
	 */
	public List<GroupSetting> findAllNoDisturb(){
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<GroupSetting>list=new ArrayList<GroupSetting>();
		try {
			list=dataBaseDao.queryBuilder().where().eq("msgNoDisturb", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Upserts gather coordinates for a group; a new record sets only groupId, latitude and
	 * longitude and leaves the other fields at their defaults.
	 */
	public void setGather(long id,double lat,double lng){
		try{
			GroupSetting groupSetting=dataBaseDao.queryForId(id);
			if(groupSetting!=null){
				groupSetting.latitude=lat;
				groupSetting.longitude=lng;
			}else{
				groupSetting=new GroupSetting();
				groupSetting.groupId=id;
				groupSetting.latitude=lat;
				groupSetting.longitude=lng;
			}
			dataBaseDao.createOrUpdate(groupSetting);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
}
