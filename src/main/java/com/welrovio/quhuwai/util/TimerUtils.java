/*
 * Runs one global stopwatch held in static fields. startTimer schedules a task every 100 ms on a
 * Timer thread; unless paused, each tick adds one to progress and posts to a Handler on the
 * calling thread. There the callback gets progress*100 ms, or onStop once that reaches 3,600,000
 * ms (one hour). Because the state is static, only one timer runs at a time. startTimer must be
 * called on a thread with a Looper.
 */
package com.welrovio.quhuwai.util;

import android.os.CountDownTimer;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
	static Handler handler;
	static Timer timer;
	static int progress;
	static TimerTask timerTask;
	static OnTimerCallBack onTimerCallBack;
	static boolean isPause;
	private static CountDownTimer countDownTimer;

	public static void startTimer() {
		// Binds to the calling thread's Looper, so callbacks run on the thread that started the
		// timer.
		handler = new Handler();
		timer = new Timer();
		isPause=false;
		progress=0;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if(!isPause){
					progress++;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Tick 36,000 gives 3,600,000 and fires onStop; later ticks fire
							// onStop again until stopTimer cancels the timer.
							if(progress*100>=60*60000) {
								if (onTimerCallBack != null) {
									onTimerCallBack.onStop();
								}
							}else{
								if (onTimerCallBack != null) {
									onTimerCallBack.onProgress(progress*100);
								}
							}
						}
					});
				}
			}
		};
		timer.schedule(timerTask, 0, 100);
	}

	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		// Clearing the callback makes any ticks already posted to the Handler do nothing.
		onTimerCallBack = null;
	}
	public static void setPause(boolean isPause){
		TimerUtils.isPause=isPause;
	}
	/**
	 * Progress counts 100 ms ticks, not milliseconds: setProgress(50) makes the next tick report
	 * 5,100.
	 */
	public static void setProgress(int progress){
		TimerUtils.progress=progress;
	}
    public static boolean  isPause(){
    	return isPause;
    }
	public static void setOnTimerCallBack(final OnTimerCallBack onTimerCallBack) {
		TimerUtils.onTimerCallBack = onTimerCallBack;
	}

	public interface OnTimerCallBack {
		public void onStop();
		public void onProgress(int progress);
	}

}
