/*
 * Started service with no binding. Each start begins one download through xUtils, and either
 * outcome stops the service. The file name and the url come from the start intent's extras.
 */
package com.welrovio.quhuwai.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.util.T;

import java.io.File;

/**
 * Downloads the new version named by the version check ("Key_Down_Url") into the download folder
 * as "<Key_App_Name>.apk" and opens the installer on it.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File apk = new File(AppConfig.getSd_img_download(), intent.getStringExtra("Key_App_Name") + ".apk");
		new HttpUtils().download(intent.getStringExtra("Key_Down_Url"), apk.getAbsolutePath(),
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
						// context. The package-archive type routes the file to the installer.
						startActivity(new Intent(Intent.ACTION_VIEW)
								.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						stopSelf();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(UpdateService.this, "下载失败");
						stopSelf();
					}
				});
		// If the process is killed during the download, the service is not recreated and the
		// download is not resumed.
		return START_NOT_STICKY;
	}
}
