/*
 * Keeps the logged-in user's profile and club for the rest of the app through static accessors.
 * getUserInfo re-reads the shared user object from constant.AppConfig on each call, and
 * setUserInfo refreshes that cache before it merges and saves. getloginClubBean loads the club
 * from storage once and then keeps it. The application field must be set before the club is first
 * read.
 */
package com.welrovio.quhuwai.common;

import android.app.Application;

import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.bean.MyClubBean;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.helper.UserInfoHelper;
import com.welrovio.quhuwai.util.PracleObjUtil;

/**
 * 配置文件*/
public class AppConfig {
    /**
     * Context used for reading the stored club; it must be assigned before getloginClubBean first
     * runs.
     */
    public static Application application;
	
	private static UserInfo userInfo;
	private static MyClubBean loginClubBean;
	
	/**
	 * 获取登陆用户信息*/
	public static UserInfo getUserInfo(){
		// The logged-in user kept in constant.AppConfig, restored by UserInfoHelper at start.
		userInfo = com.welrovio.quhuwai.constant.AppConfig.userInfo;
		return userInfo;
	}
	/**
	 * 获取登陆用户所在的俱乐部*/
	public static MyClubBean getloginClubBean(){
	    // Lazy load: when the stored read returns null, the field stays null and the read is tried
	    // again on the next call.
	    if (loginClubBean == null) {
	        loginClubBean=PracleObjUtil.readLoginClubBean(application);
	    }
	    return loginClubBean;
	}
	
	/**
	 * 设置登陆用户信息*/
	public static void setUserInfo(UserInfo user) {
	    // Refreshes the cached field so the merge below works on the current shared object, not a
	    // stale copy.
	    getUserInfo();
	    // Copying field by field mutates the existing object in place, so any code holding that
	    // reference sees the new values.
	    if (userInfo != null&&user!=null) {
	    	
	    	userInfo.setAltitude(user.getAltitude());
	    	userInfo.setAvatar(user.getAvatar()); 	
	    	userInfo.setBirthday(user.getBirthday()); 
	    	userInfo.setCnt_all(user.getCnt_all()); 
	    	userInfo.setCnt_cared(user.getCnt_cared()); 
	    	userInfo.setCnt_collect(user.getCnt_collect()); 
	    	userInfo.setCnt_fans(user.getCnt_fans()); 
	    	userInfo.setCreate_time(user.getCreate_time()); 
	    	userInfo.setCredential_id(user.getCredential_id()); 
	    	userInfo.setCredential_no(user.getCredential_no()); 
	    	userInfo.setCredential_pic(user.getCredential_pic()); 
	    	userInfo.setDistance(user.getDistance()); 
	    	userInfo.setEmail(user.getEmail()); 
	    	userInfo.setGender(user.getGender()); 
	    	userInfo.setHome_cover(user.getHome_cover()); 
	    	userInfo.setIntro(user.getIntro()); 
	    	userInfo.setIs_authentic(user.getIs_authentic()); 
	    	userInfo.setLatitude(user.getLatitude()); 
	    	userInfo.setLongitude(user.getLongitude()); 
	    	userInfo.setMember_type(user.getMember_type()); 
	    	userInfo.setMobile(user.getMobile());
	    	userInfo.setNickname(user.getNickname());
	    	userInfo.setRealname(user.getRealname());
	    	userInfo.setScore(user.getScore()); 
	    	userInfo.setUser_id(user.getUser_id());
	    	userInfo.setUsername(user.getUsername());
	    	userInfo.setRate_id(user.getRate_id());
			userInfo.setNotename(user.getNotename());
		}else{
	        // Reached when there is no current user or the argument is null; the field is then
	        // replaced outright, possibly with null.
	        userInfo = user;
		}
	    // Runs on both paths, so a null user is also passed on to be saved.
	    UserInfoHelper.instance().saveUserInfo(MyApplication.getInstance(), userInfo);
	}
}
