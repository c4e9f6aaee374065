/*
 * Talks to the storage bucket with one shared OkHttpClient: reads go through HttpConn, and uploads
 * PUT the whole file to a random key in UPLOAD_BUCKET. init must run before instance(), which
 * otherwise returns null. Every call returns at once and posts its work to ThreadPool, so results
 * arrive only through the given callback.
 */
package com.welrovio.quhuwai.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welrovio.quhuwai.activity.WzDownloadCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.http.HttpConn;
import com.welrovio.quhuwai.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;

/**
 * The storage bucket (MyURL.OSS_URL + bucket + "/" + key): uploads of pictures and videos, and
 * the JSON files the screens are built from. Callbacks run on a worker thread.
 */
public class OSSHelper {
	/** Bucket of uploaded files; their key is what the backend and MyURL.getImageUrl take. */
	private static final String UPLOAD_BUCKET = "quhuwai";
	private static OSSHelper instance;
	private final OkHttpClient client = new OkHttpClient();

	public static void init(Context context) {
		instance = new OSSHelper();
	}

	public static OSSHelper instance() {
		return instance;
	}

	/**
	 * Reads bucket/key as text; with isCache the last copy read answers when the bucket cannot
	 * be reached (HttpConn's cache).
	 */
	public void initSlideData(final String bucket, final String key, final boolean isCache,
			final WzDownloadCallBack callBack) {
		ThreadPool.Instance().post(new Runnable() {
			@Override
			public void run() {
				// Any exception, from the network or elsewhere, reaches onFailure as its
				// toString().
				try {
					callBack.onSuccess(HttpConn.connGet(MyURL.OSS_URL + bucket + "/" + key,
							new HashMap<String, Object>(), 10000, isCache));
				} catch (Exception e) {
					callBack.onFailure(e.toString());
				}
			}
		});
	}

	/** Uploads a picture file; uploadOk gets its key and pixel size. */
	public void uploadImg(final String path, final WzUploadCallBack callBack) {
		// inJustDecodeBounds reads only the header, so the size is known without allocating
		// pixels. For a file that is not a decodable image, the width and height come back as -1.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		upload(new File(path), null, ".jpg", options.outWidth, options.outHeight, callBack);
	}

	public void uploadVideo(String path, WzUploadCallBack callBack) {
		// Videos report a size of 0 x 0.
		upload(new File(path), null, ".mp4", 0, 0, callBack);
	}

	/** Uploads an avatar bitmap as JPEG. */
	public void uploadHeardImg(Bitmap bitmap, WzUploadCallBack callBack) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the JPEG as close to the bitmap as the format allows, at the cost of a
		// larger upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		upload(null, out.toByteArray(), ".jpg", bitmap.getWidth(), bitmap.getHeight(), callBack);
	}

	private void upload(final File file, final byte[] bytes, String suffix, final int width,
			final int height, final WzUploadCallBack callBack) {
		// The key is made on the caller's thread, so both outcomes can name it. It is the 32 hex
		// digits of a random UUID with the dashes removed, plus the suffix, e.g.
		// 123e4567e89b12d3a456426614174000.jpg.
		final String key = UUID.randomUUID().toString().replace("-", "") + suffix;
		ThreadPool.Instance().post(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole file is read into memory and sent as one body. A missing file
					// throws here and ends in uploadFailure.
					byte[] data = file != null ? Files.readAllBytes(file.toPath()) : bytes;
					Request request = new Request.Builder().url(MyURL.OSS_URL + UPLOAD_BUCKET + "/" + key)
							.put(RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						// Progress is reported once, as complete, and only after the server has
						// accepted the body.
						callBack.uploading(data.length, data.length);
						callBack.uploadOk(key, width, height);
					} else {
						callBack.uploadFailure(key, "上传失败:" + response.code());
					}
				} catch (Exception e) {
					callBack.uploadFailure(key, e.toString());
				}
			}
		});
	}
}
