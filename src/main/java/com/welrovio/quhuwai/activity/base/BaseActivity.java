/*
 * Base activity that gives subclasses a two-thread executor for background work and a main-thread
 * Handler for posting results back. On top of these it offers delayed tasks, web-service calls, a
 * single reusable progress dialog and helpers around the VoiceRecorder singleton for recording and
 * playback. The executor is created in onCreate and shut down in onDestroy, so the background
 * helpers only work between those two calls.
 */
package com.welrovio.quhuwai.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.VoiceRecorder;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends Activity {
	/**
	 * With two fixed threads, at most two tasks run at once and the rest queue. After shutdownNow,
	 * execute throws RejectedExecutionException, which doInBackgroud catches and prints.
	 */
	private ExecutorService executorService;// ,异步处理
	public LayoutInflater inflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built during field initialization on the thread that constructs the activity, the main
	 * thread, so posted runnables run there.
	 */
	protected Handler ForegroundHd = new Handler();// 前台线程

	public File imageFile;
	protected MediaPlayer player;

	private PopupWindow window;

	public static final int SELECT_CAMERA = 1265156;
	public static final int SELECT_ALBUM = 1656498;
	public static final int SELECT_IMAGE = 2645648;

	/**
	 * Always "BaseActivity", even in subclasses, unless a subclass assigns a new value.
	 */
	public String tag=BaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		executorService = Executors.newFixedThreadPool(2);
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts running tasks and drops queued ones, so a pending web-service
		// callback may never be delivered.
		executorService.shutdownNow();
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Hardware back goes through back(View) with a null view, so a subclass that overrides
		// back changes both its back button and hardware back.
		back(null);
	}

	private AlertDialog progressDialog;
	private TextView textView;

	/**
	 * While a dialog is showing, it is reused and only its text changes; otherwise a new one is
	 * built. The content view is set after show(), so progress_title can only be looked up once
	 * the window exists. Exceptions are printed instead of thrown.
	 */
	protected void showProgressDialog(String msg) {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(this).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.base_progressdialog_main);
				textView = (TextView) window
						.findViewById(R.id.progress_title);
			}
			textView.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 关闭AlertDialog
	 */
	protected void closeAlertDialog() {
		// Clearing the reference makes the next showProgressDialog build a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * ExecutorService,后台处理实现
	 */
	protected void doInBackgroud(Runnable runnable) {
		try {
			executorService.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 前台,回调,处理实现
	 */
	protected void doInForeground(Runnable runnable) {
		try {
			ForegroundHd.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 延时时间执行
	 * 
	 * @param time
	 * @param run
	 */
	protected void delayedExecute(final int time, final Runnable run) {
		// The sleep holds one of the two pool threads for the whole delay. For example, time 500
		// posts run to the main thread about 500 ms later and leaves one thread free meanwhile.
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(time);
				doInForeground(run);
			}
		});
	}

	/**
	 * 数据交互,webservice
	 */

	protected void getResultByWebService(final String className,
			final String methodName, final Map<String, Object> params,
			final WebServiceCallBack wcb) {
		// Passes true as the cache flag to WebServiceUtil; getResultByWebServiceNoCache below
		// differs only by passing false.
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className,
						methodName, params, true);
				doInForeground(new Runnable() {
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}

	protected void getResultByWebServiceNoCache(final String className,
			final String methodName, final Map<String, Object> params,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className,
						methodName, params, false);
				doInForeground(new Runnable() {
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}

	protected void getResultByWebService(final WebserviceParam wp,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(wp);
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
	 * Unlike the other variants, this calls the callback on the pool thread, so the callback must
	 * not touch views directly.
	 */
	protected void getResultByWebServiceBack(final WebserviceParam wp,
			final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(wp);
				wcb.callBack(result);
			}
		});
	}

	/**
	 * 录音文件获取
	 */
	protected File getRecordFlie() {
		// Returns null when the recorder holds no path.
		if (StringUtils.isNotEmpty(VoiceRecorder.Instance().getFilePath())) {
			return new File(VoiceRecorder.Instance().getFilePath());
		}
		return null;
	}

	/**
	 * 开始录音
	 */
	protected Boolean startRecord(String fileName) {
		// Creates files/aac if needed and deletes any earlier file of the same name. For example,
		// fileName "note" records to <filesDir>/aac/note.aac.
		File f = new File(getFilesDir().getAbsolutePath() + "/aac");
		if (!f.exists()) {
			f.mkdirs();
		}
		String path = getFilesDir().getAbsolutePath() + "/aac/" + fileName
				+ ".aac";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		return VoiceRecorder.Instance().StartRecord(path);
	}

	/**
	 * 自定义录音路径
	 * */
	protected void setRecord(String fileName) {
		// Only sets the recorder's path; recording is not started.
		VoiceRecorder.Instance().setFilePath(fileName);
	}

	/**
	 * 停止录音
	 * */
	protected void stopRecord() {
		VoiceRecorder.Instance().StopRecord();
	}

	/**
	 * 获取录音回放播放器
	 * */
	protected MediaPlayer getPlayerRecord() {
		// One player is created lazily and reset on every call, then pointed at the recorder's
		// current path. prepare() blocks until it finishes; on failure the error is printed and
		// the player is still returned.
		if (player == null)
			player = new MediaPlayer();
		try {
			player.reset();
			player.setDataSource(VoiceRecorder.Instance().getFilePath());
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}


}
