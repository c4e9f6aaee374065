/*
 * Runs blocking web-service calls and timed delays off the caller's thread, then hands their
 * results back through a Handler. Every helper queues a Runnable on the shared pool. That Runnable
 * does the blocking work and then posts a second Runnable to ForegroundHd, so callbacks run on the
 * Looper thread that ForegroundHd is bound to. Subclasses use these static helpers directly, and
 * no instance state is involved.
 */
package com.welrovio.quhuwai.engine;

import android.os.Handler;
import android.os.SystemClock;

import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseEngine {
	/**
	 * All subclasses share this one static pool. At most four jobs run at a time and any further
	 * jobs wait in its queue, so long sleeps or slow calls delay every later request.
	 */
	protected static ExecutorService executorService = Executors
			.newFixedThreadPool(4);
	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads this class, and it
	 * throws if that thread has none. The class must therefore first be touched on a Looper
	 * thread, normally the main thread, which is where every callback is delivered.
	 */
	protected static Handler ForegroundHd = new Handler();

	/**
	 * 后台线程
	 * 
	 * @param runnable
	 */
	protected static void doInBackgroud(Runnable runnable) {
		executorService.execute(runnable);
	}

	/**
	 * 前台线程刷新
	 * 
	 * @param runnable
	 */
	protected static void doInForeground(Runnable runnable) {
		ForegroundHd.post(runnable);
	}

	/**
	 * WebService调用
	 * 
	 * @param className
	 * @param methodName
	 * @param params
	 * @param wcb
	 */
	protected static void getResultByWebService(final String className,
			final String methodName, final Map<String, Object> params,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				// Passes true as the last argument, where getResultByWebServiceNoCache passes
				// false; otherwise the two methods are the same.
				final Result result = WebServiceUtil.getDatasWithParm(
						className, methodName, params,
						AppConfig.SUBMIT_TIME_OUT, true);
				doInForeground(new Runnable() {

					@Override
					public void run() {
						// Unlike the timeout overload, this one does not check for null, so a null
						// wcb throws on the Handler's thread.
						wcb.callBack(result);
					}
				});

			}

		});

	}

	/**
	 * 延时执行方法
	 * @param time
	 * @param run
	 */
	protected static void delayedExecute(final int time, final Runnable run){
		doInBackgroud(new Runnable() {
			
			@Override
			public void run() {
				// The sleep holds one of the four pool threads for the whole delay, and only then
				// is run posted to the Handler thread.
				SystemClock.sleep(time);
				doInForeground(run);
			}
		});
	}
	
	/**
	 * WebService调用
	 * 
	 * @param className
	 * @param methodName
	 * @param params
	 * @param wcb
	 */
	protected static void getResultByWebServiceNoCache(final String className,
			final String methodName, final Map<String, Object> params,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(
						className, methodName, params,
						AppConfig.SUBMIT_TIME_OUT, false);
				doInForeground(new Runnable() {

					@Override
					public void run() {
						wcb.callBack(result);
					}
				});

			}

		});

	}

	/**
	 * WebService调用
	 * 
	 * @param className
	 * @param methodName
	 * @param params
	 * @param timeOut
	 * @param wcb
	 */
	protected static void getResultByWebService(final String className,
			final String methodName, final Map<String, Object> params,
			final int timeOut, final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(
						className, methodName, params, timeOut,true);

				doInForeground(new Runnable() {

					@Override
					public void run() {
						// This is the only overload that accepts a null callback, which lets
						// callers fire the request and ignore the result.
						if (wcb != null) {
							wcb.callBack(result);
						}
					}
				});

			}

		});

	}

}
