/*
 * Posts a status-bar notification for an incoming IM event. init stores the Context in a static
 * field and must run before getInstance, which otherwise returns null. PushNotify then fetches the
 * NotificationManager on first use, picks the activity to open from the type code, and posts under
 * one fixed id.
 */
package com.welrovio.quhuwai.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.c2c.C2CChatActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;

/** 推送工具类
 *收到腾讯push
 */
public class PushUtil {
	private static PushUtil single = null;
	private static Context context;
	private static NotificationManager mNotificationManager;
	/**
	 * Every notification uses this id, so each new one replaces the one already shown.
	 */
	private final static int pushId = 1;

	private PushUtil(Context context) {
		PushUtil.context = context;
	}

	public static void init(Context context) {
		single = new PushUtil(context);
	}

	public static PushUtil getInstance() {
		return single;
	}

	/**
	 * 通知栏提示
	 *
	 * @param title
	 * @param content
	 */
	public void PushNotify(int type,String tagid,String title, String content) {
		// All exceptions are swallowed, so any failure posts nothing and reports nothing.
		try {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context
						.getSystemService(context.NOTIFICATION_SERVICE);
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this.context);
			Intent notificationIntent = null;
			switch (type) {
				case HWTMsgType.C2C:
					// 没有对应页面，下面会抛异常，不发通知
					break;
				// GROUP opens C2CChatActivity with the target id under "userid" and a push flag;
				// any unlisted type opens MainActivity.
				case HWTMsgType.GROUP:
					notificationIntent = new Intent(this.context,
							C2CChatActivity.class);
					notificationIntent.putExtra("userid", tagid);
					notificationIntent.putExtra("push", true);
					break;
				default:
					notificationIntent = new Intent(this.context, MainActivity.class);
					break;
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras with the latest ones.
			PendingIntent intent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentTitle(title)
					.setContentText(content).setContentIntent(intent)
					.setTicker(title + ":" + content)
					.setWhen(System.currentTimeMillis())
					.setDefaults(android.app.Notification.DEFAULT_ALL)
					.setSmallIcon(R.drawable.ic_launcher);
			Notification notify = mBuilder.build();
			// Auto-cancel removes the notification once the user taps it.
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(pushId, notify);
		} catch (Exception ex) {
		}
	}


}
