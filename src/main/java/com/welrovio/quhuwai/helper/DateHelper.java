/*
 * Static date helpers that format second-based timestamps and test whether two timestamps lie far
 * apart.
 */
package com.welrovio.quhuwai.helper;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理帮助类
 */
@SuppressLint("SimpleDateFormat")
public class DateHelper{
	
	public static final long DIS_INTERVAL = 300;
	
	
	/**
	 * 根据时间来生成相应的格式日期
	 */
	public static String GetStringFormat(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// The input is in seconds, so it is scaled to milliseconds: 90 becomes 90000.
		Date dt = new java.sql.Date(time*1000);
		return sdf.format(dt);
	}
	
	
	
	/**
	 * 长间隔判定
	 */
	public static boolean LongInterval(long c_time , long last_time){
		// The test is strictly greater: a gap of 300 returns false and 301 returns true.
		return (c_time - last_time) > DateHelper.DIS_INTERVAL;
	}
	
}
