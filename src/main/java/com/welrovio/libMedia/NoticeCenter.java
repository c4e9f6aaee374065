/*
 * Keeps one registry, reached through Instance(), of the delegates for each notice name. Every map
 * access is synchronized on the instance, while delegates are called outside the lock.
 */
package com.welrovio.libMedia;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notices by name. Delegates are called on the main thread: at once when posted from it,
 * otherwise through the main looper.
 */
public class NoticeCenter {
	public interface NoticeDelegate {
		void onRecvNotice(String noticeName, Object obj);
	}

	private static NoticeCenter instance;

	public static synchronized NoticeCenter Instance() {
		if (instance == null) {
			instance = new NoticeCenter();
		}
		return instance;
	}

	private final Map<String, List<NoticeDelegate>> delegates = new HashMap<String, List<NoticeDelegate>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public synchronized void AddDelegate(String noticeName, NoticeDelegate delegate) {
		List<NoticeDelegate> list = delegates.get(noticeName);
		if (list == null) {
			list = new ArrayList<NoticeDelegate>();
			delegates.put(noticeName, list);
		}
		// Adding the same delegate twice under one name leaves a single entry, so it is called
		// once per notice.
		if (!list.contains(delegate)) {
			list.add(delegate);
		}
	}

	/** Removes the delegate from every notice name. */
	public synchronized void RemoveDelegate(NoticeDelegate delegate) {
		for (List<NoticeDelegate> list : delegates.values()) {
			// Emptied lists stay in the map; a later post to that name simply calls no one.
			list.remove(delegate);
		}
	}

	public void PostNotice(final String noticeName, final Object obj) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(noticeName, obj);
		} else {
			// From a background thread the delivery is queued, so PostNotice returns before any
			// delegate runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(noticeName, obj);
				}
			});
		}
	}

	private void deliver(String noticeName, Object obj) {
		List<NoticeDelegate> list;
		synchronized (this) {
			list = delegates.get(noticeName);
			if (list == null) {
				return;
			}
			// Copied under the lock so that delegates can add or remove delegates during the loop
			// without disturbing it.
			list = new ArrayList<NoticeDelegate>(list);
		}
		for (NoticeDelegate delegate : list) {
			delegate.onRecvNotice(noticeName, obj);
		}
	}
}
