/*
 * Runs submitted tasks on one shared fixed pool of ten worker threads, created on the first
 * Instance call.
 */
package com.welrovio.quhuwai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

	private ExecutorService executorService;

	private static ThreadPool instance = null;

	private ThreadPool(int cnt) {
		executorService = Executors.newFixedThreadPool(cnt);
	}

	public static ThreadPool Instance() {
		if (instance == null) {
			instance = new ThreadPool(10);
		}
		return instance;
	}

	public void post(Runnable runnable) {
		executorService.execute(runnable);
	}

	public void shutdown() {
		if (executorService != null) {
			// Tasks already queued still run; only new submissions are refused.
			executorService.shutdown();
			// The field becomes null, so a later post on this instance throws
			// NullPointerException.
			executorService = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		shutdown();
	}
}
