/*
 * Fragment counterpart of BaseActivity: an image loader, a main-thread Handler, progress dialogs
 * and web-service helpers. Background work goes to the shared ThreadPool.Instance() instead of a
 * per-instance executor, so this class shuts nothing down. The helpers run a request on a pool
 * thread and post the Result back through ForegroundHd, except getResultByWebServiceBack, which
 * calls its callback on the pool thread.
 */
package com.welrovio.quhuwai.activity.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.ThreadPool;

import java.io.File;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected Handler ForegroundHd = new Handler();
	protected MediaPlayer player;
	protected File file;

	private PopupWindow window;

	
	/**
	 * Always builds a new dialog and stores it in progressDialog, without checking whether one is
	 * already showing; closeAlertDialog then dismisses only the most recent one.
	 */
	protected void showWaittingDialog(String msg) {
		progressDialog = new AlertDialog.Builder(getActivity()).create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		Window window = progressDialog.getWindow();
		window.setContentView(R.layout.base_progressdialog_main);
		textView = (TextView) window.findViewById(R.id.progress_title);
		textView.setText(msg);
	}

	private AlertDialog progressDialog;
	private TextView textView;

	protected void showProgressDialog(String msg) {
		// Needs an attached fragment, because getActivity() supplies the dialog's context; while a
		// dialog is showing, only its text is updated.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new AlertDialog.Builder(getActivity()).create();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			Window window = progressDialog.getWindow();
			window.setContentView(R.layout.base_progressdialog_main);
			textView = (TextView) window.findViewById(R.id.progress_title);
		}
		textView.setText(msg);
	}
	

	/**
	 * ExecutorService,后台处理实现
	 */
	protected void doInBackgroud(Runnable runnable) {
		ThreadPool.Instance().post(runnable);
	}

	/**
	 * 前台,回调,处理实现
	 */
	protected void doInForeground(Runnable runnable) {
		ForegroundHd.post(runnable);
	}

	/**
	 * 延时时间执行
	 * 
	 * @param time
	 * @param run
	 */
	protected void delayedExecute(final int time, final Runnable run) {
		// The sleep runs on a ThreadPool thread, then run is posted to the main thread.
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
	protected void getResultByWebService(final WebserviceParam wp,
			final WebServiceCallBack wcb) {
		// The callback runs on the main thread even if the fragment has since detached, so
		// callbacks such as Userfragment's check getActivity() first.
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
	 * The callback runs on the pool thread; any view work inside it has to be posted back with
	 * doInForeground.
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
	 * Leaves the cache choice to the caller, where BaseActivity offers two separate methods.
	 */
	protected void getResultByWebService(final String className,
			final String methodName, final Map<String, Object> params,
			final boolean isCache, final WebServiceCallBack wcb) {
		doInBackgroud(new Runnable() {

			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className,
						methodName, params, isCache);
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
	 * 关闭AlertDialog
	 */
	protected void closeAlertDialog() {
		// Clearing the reference makes the next showProgressDialog create a new dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
