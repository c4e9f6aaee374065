/*
 * Static helpers that read and write string and int values in one private preferences file named
 * "wzkj". Writes use commit, which writes synchronously. Every exception is printed and swallowed,
 * so find returns "" and findInt returns 0 both for a missing key and on error. A caller therefore
 * cannot tell a stored "" or 0 from a missing key.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static String wzkj = "wzkj";

	public static void save(Context context, String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(wzkj, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, value);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String find(Context context, String key) {
		String str="";
		try {
			SharedPreferences sp = context.getSharedPreferences(wzkj,Context.MODE_PRIVATE);
			str = sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void saveInt(Context context,String key,int value){
		try {
			SharedPreferences sp = context.getSharedPreferences(wzkj, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt(key, value);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static int findInt(Context context,String key){
		int i=0;
		try {
			SharedPreferences sp = context.getSharedPreferences(wzkj, Context.MODE_PRIVATE);
			i = sp.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return i;
	}
}
