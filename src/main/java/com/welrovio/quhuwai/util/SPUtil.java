/*
 * saveData writes one value to the private "wzkj" preferences and picks putInt, putBoolean,
 * putLong, putFloat or putString by the value's runtime type. getData reads a value back with the
 * getter that matches the default's type, and removeData drops a key. A key must be read with a
 * default of the same type it was saved with.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the same "wzkj" preferences file as SharedPreferencesUtil; the type of the
 * default value picks the getter.
 */
public class SPUtil {
	private static final String FILE_NAME = "wzkj";

	public static void saveData(Context context, String key, Object data) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else {
			// Any type other than the four boxed ones, Double included, is stored as its
			// String.valueOf text. So null is saved as "null" and 1.5d as "1.5".
			editor.putString(key, String.valueOf(data));
		}
		// commit writes synchronously and blocks the calling thread until the file is written.
		editor.commit();
	}

	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Reading a key with a default whose type differs from the saved type makes
		// SharedPreferences throw ClassCastException. For example, a key saved from 5 and read
		// with the default "0" fails.
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		// Any other default, null included, is treated as a String, and a non-String default such
		// as a Double fails this cast.
		return sp.getString(key, (String) defValue);
	}

	public static void removeData(Context context, String key) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
