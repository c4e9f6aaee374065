/*
 * Uploads go through xUtils with the caller's multipart params. Downloads and both addCache
 * methods share one cache folder, where the file name is the last path segment of the key.
 * Anything cached under a key is therefore found later by downloadFile.
 */
package com.welrovio.quhuwai.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Voice and media files: uploads to uploadFile.do (the reply's resultList[0].url is the file's
 * key) and downloads by key into a local cache (AppConfig.getSd_file()), read there first.
 */
public class FileUtil {

	public static void uploadingFile(RequestParams params, RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, MyURL.SERVICEBASE_URL_UPLOAD, params, callBack);
	}

	/**
	 * lastIndexOf gives -1 for a key with no slash, so the whole key becomes the file name. Keys
	 * that differ only before their last slash share one file.
	 */
	private static File cacheFile(String url) {
		return new File(AppConfig.getSd_file(), url.substring(url.lastIndexOf('/') + 1));
	}

	/** The cached copy at once, else downloaded from the image host into the cache. */
	public static void downloadFile(String url, RequestCallBack<File> callBack) {
		File file = cacheFile(url);
		if (file.exists()) {
			// A cache hit calls onSuccess at once, on the calling thread, before this method
			// returns. A miss reports later through xUtils.
			callBack.onSuccess(new ResponseInfo<File>(file));
		} else {
			new HttpUtils().download(MyURL.getImageUrl(url), file.getAbsolutePath(), callBack);
		}
	}

	/** Keeps a copy of a local file (e.g. a sent recording) as the cached copy of url. */
	public static void addCache(File file, String url) {
		try {
			Files.copy(file.toPath(), cacheFile(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Caches received voice data under a new local key, which downloadFile then finds. */
	public static String addCache(byte[] data) {
		String key = "voice_" + System.currentTimeMillis();
		try {
			FileOutputStream out = new FileOutputStream(cacheFile(key));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return key;
	}
}
