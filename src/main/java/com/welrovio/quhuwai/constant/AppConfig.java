/*
 * Central static settings for the app: database name and version, storage paths, intent extra
 * keys, IM identifiers, and mutable global session state such as the current user and
 * conversation. The path strings are built once when the class loads. The getSd_* methods create
 * their folder on demand before returning it. setUserInfo stores a user through UserInfoHelper,
 * while getUserInfo only reads the static field.
 */
package com.welrovio.quhuwai.constant;

import android.content.Context;
import android.os.Environment;

import com.tencent.TIMConversation;
import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.helper.UserInfoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig
{
	public static final int ENVIRONMENT = 0; // 测试版本还是正式版本
	public static final String APPLICATION_NAME = "quhuwaiapp";
	public static String PUBLIC_DATABASE_NAME = "wz_qhw_app_db";
	public static final int DATABASE_VERSION = 33; // 数据库版本

	/**
	 * Evaluated once when the class is first loaded, so MyApplication.getInstance() must already
	 * return a usable context at that moment, or class loading fails.
	 */
	public static final String TH_IMG_CACHE_DIR = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/quhuwai/TH_IMG/";

	/**
	 * The external storage root's string form has no trailing separator, so appending
	 * "/quhuwai/IMG/" gives a path that ends in a slash and file names can be appended directly;
	 * unlike the getSd_* folders, this folder is not created here.
	 */
	public static String IMAG_DIR = Environment.getExternalStorageDirectory() + "/quhuwai/IMG/";
	public static String IMAG_DIR_VIDO_IMG = Environment.getExternalStorageDirectory() + "/quhuwai/IMAG_DIR_VIDO_IMG/";

	public static String PTT_DIR = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/quhuwai/PTT/";

	public final static String PREF_TEMP_IMAGES = "pref_temp_images";

	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

	public static final String TAG_CLUB = "clubpage";
	public static final String TAG_DARENS = "darens";
	public static final String TAG_RANKING = "ranking";
	public static final String TAG_PAYATTENTION = "payattention";
	public static final int UPLOAD_LOADING = 0x5;
	public static final int UPLOAD_SUCCEED = 0x6;
	public static final int UPLOAD_ERROR = 0x7;
	public static final int IM_SDKAPPID = 1400003145;
	public static final String IM_ACCOUNT_TYPE = "1670";

	/**
	 * Stays null unless something assigns a group id, so readers must check for null.
	 */
	public static String OFF_LINE_GROUPID = null;// 离线消息的时候有的话，有值

	public static final String ADMIN_ID = "wz1960"; // 头像管理员ID

	/**
	 * Public and non-final, so code can change it directly as well as through setUserInfo.
	 */
	public static UserInfo userInfo = null;

	public static List<String> avoiddisturbList = new ArrayList<String>();

	public static String Peer = null;

	public static TIMConversation currentConversation = null;

	private static File sd_file = new File(Environment.getExternalStorageDirectory(), "quhuwai/file");

	/**
	 * Creates the folder, and any missing parents, only when it does not exist yet, then returns
	 * the same File each time.
	 */
	public static File getSd_file() {
		if (!sd_file.exists()) {
			sd_file.mkdirs();
		}
		return sd_file;
	}

	/**
	 * Returns the static field as it is, without loading anything, so it is null until a user has
	 * been stored.
	 */
	public static UserInfo getUserInfo()
	{
		return userInfo;
	}

	/**
	 * Saves through UserInfoHelper, which also makes it the userInfo that getUserInfo returns.
	 */
	public static void setUserInfo(Context context, UserInfo userInfo)
	{
		UserInfoHelper.instance().saveUserInfo(context, userInfo);
	}

	//图片缓存取系统拍摄存储路径
	private static File sd_img = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera");
	/**
	 * Points at the shared Camera folder under the public DCIM directory rather than an app
	 * folder, and creates it when missing.
	 */
	public static File getSd_img() {
		if (!sd_img.exists()) {
			sd_img.mkdirs();
		}
		return sd_img;
	}


	private static File sd_img_sys = new File(Environment.getExternalStorageDirectory(), "quhuwai/image_cache");

	public static File getSd_img_sys() {
		if (!sd_img_sys.exists()) {
			sd_img_sys.mkdirs();
		}
		return sd_img_sys;
	}

	/**
	 * Not final, so any assignment changes the timeout for every later reader.
	 */
	public static int SUBMIT_TIME_OUT = 30000;

	private static File sd_img_download = new File(Environment.getExternalStorageDirectory(), "quhuwai/download");

	public static File getSd_img_download() {
		if (!sd_img_download.exists()) {
			sd_img_download.mkdirs();
		}
		return sd_img_download;
	}
}
