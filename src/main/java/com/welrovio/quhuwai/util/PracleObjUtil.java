/*
 * Keeps a few objects in one private SharedPreferences file by Java-serializing each one and
 * saving the bytes as Base64 text. Each write and read pair shares a fixed key: user info, club
 * bean, login user, and a generic message object. A read decodes the text and casts it back to the
 * stored type. The three typed writers store an empty string for null, and the matching read turns
 * that back into null. Every failure is printed and swallowed, so no exception reaches the caller
 * and a failed read returns null.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.welrovio.quhuwai.bean.LoginUser;
import com.welrovio.quhuwai.bean.MyClubBean;
import com.welrovio.quhuwai.bean.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PracleObjUtil {
	
	/**
	 * Name of the preferences file that every method here reads and writes.
	 */
	private static final String fileTag = "myobj";
	/**
	 * Key for the LoginUser handled by writePracleUser and readPracleUser.
	 */
	private static final String indexTag = "obj";
	/**
	 * Key for the object handled by writePracleMessage and readPracleMessage.
	 */
	private static final String messageTag = "messages";
	/**
	 * Key for the MyClubBean handled by writeLoginClubBean and readLoginClubBean.
	 */
	private static final String loginclubbean = "loginclubbean";
	/**
	 * Key for the UserInfo handled by writeUserInfo and readUserInfo.
	 */
	private static final String userInfo  = "userInfo";

	public static void writeUserInfo(Context context, UserInfo data) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(fileTag,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (data != null) {
				ObjectOutputStream outputStream = new ObjectOutputStream(output);
				// UserInfo and everything it references must be Serializable. Otherwise
				// NotSerializableException goes to the catch, and the editor is never committed,
				// so the old value stays.
				outputStream.writeObject(data);
				String base64String = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT); 
				editor.putString(userInfo, base64String);
			}
			else {
				// The key is kept with an empty string rather than removed; the reader treats both
				// the same.
				editor.putString(userInfo, "");
			}
			// commit writes synchronously before returning.
			editor.commit(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("用户数据保存失败");
		}
	}

	public static UserInfo readUserInfo(Context context) {
		UserInfo obj = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileTag, Context.MODE_PRIVATE);
			String temp = sp.getString(userInfo, "");
			// A missing key and a stored empty string both return null before any decoding.
			if (TextUtils.isEmpty(temp)) {
				return null;
			}
			byte[] base64Bytes = Base64.decode(temp, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// If another type was stored under this key, the ClassCastException is caught and null
			// is returned.
			obj = (UserInfo) ois.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Same scheme as writeUserInfo, under its own key in the same file, so the two never overwrite
	 * each other.
	 */
	public static void writeLoginClubBean(Context context, MyClubBean data) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(fileTag,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (data != null) {
				ObjectOutputStream outputStream = new ObjectOutputStream(output);
				outputStream.writeObject(data);
				String base64String = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT); 
				editor.putString(loginclubbean, base64String);
			}
			else {
				editor.putString(loginclubbean, "");
			}
			editor.commit(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("用户数据保存失败");
		}
	}

	public static MyClubBean readLoginClubBean(Context context) {
		MyClubBean obj = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileTag, Context.MODE_PRIVATE);
			String temp = sp.getString(loginclubbean, "");
			if (TextUtils.isEmpty(temp)) {
				return null;
			}
			byte[] base64Bytes = Base64.decode(temp, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = (MyClubBean) ois.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Same scheme again for the LoginUser, under the obj key.
	 */
	public static void writePracleUser(Context context, LoginUser data) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(fileTag,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (data != null) {
				ObjectOutputStream outputStream = new ObjectOutputStream(output);
				outputStream.writeObject(data);
				String base64String = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT); 
				editor.putString(indexTag, base64String);
			}
			else {
				editor.putString(indexTag, "");
			}
			editor.commit(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("\ufffd\ucce3");
		}
	}

	public static LoginUser readPracleUser(Context context) {
		LoginUser obj = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileTag, Context.MODE_PRIVATE);
			String temp = sp.getString(indexTag, "");
			if (TextUtils.isEmpty(temp)) {
				return null;
			}
			byte[] base64Bytes = Base64.decode(temp, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = (LoginUser) ois.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


	/**
	 * There is no null branch here: null is serialized as a null reference, which
	 * readPracleMessage gives back as null.
	 */
	public static void writePracleMessage(Context context, Object data) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(fileTag,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			ObjectOutputStream outputStream = new ObjectOutputStream(output);
			outputStream.writeObject(data);
			String base64String = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
			// Only one message object is kept; each write replaces the previous value under this
			// key.
			editor.putString(messageTag, base64String);

			editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("\ufffd\ucce3");
		}
	}

	public static Object readPracleMessage(Context context) {
		Object obj = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileTag, Context.MODE_PRIVATE);
			String temp = sp.getString(messageTag, "");
			if (!TextUtils.isEmpty(temp)) {
				byte[] base64Bytes = Base64.decode(temp, Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				// The result is returned uncast, so the caller must know and check the type it
				// expects.
				obj = ois.readObject();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


}
