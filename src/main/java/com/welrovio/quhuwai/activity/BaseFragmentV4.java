/*
 * Base support-library fragment that gives subclasses three custom-layout dialogs (progress,
 * message and confirm) and helpers for running work off the UI thread. Each show method first
 * calls closeDialog, so at most one of the three dialogs is up, and then builds its views from a
 * layout before setting the text. Web service calls run on ThreadPool's shared instance. Their
 * results come back through ForegroundHd, except in getResultByWebServiceBack, which calls back on
 * the worker thread.
 */
package com.welrovio.quhuwai.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.ThreadPool;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragmentV4 extends Fragment {
	
	
	private TextView progressDialogtitle;
	private AlertDialog progressDialog;
	
	private TextView msgDialogTitle;
	private TextView msgDialogContent;
	private Button msgDialogBtn;
	private AlertDialog msgDialog;
	
	private TextView confirmDialogTitle;
	private TextView confirmDialogContent;
	private Button confirmDialogOkBtn;
	private Button confirmDialogCancelBtn;
	private AlertDialog confirmDialog;

	/**
	 * Built with no Looper argument, so it posts to the looper of the thread that constructs the
	 * fragment; doInForeground and every result routed through it run there.
	 */
	protected Handler ForegroundHd = new Handler();
	protected void showProgressDialog(String msg){
		
		try {
			// Dismisses whichever dialog is up, this one included, so when called on the UI thread
			// the check below finds it null or hidden and builds a dialog with fresh views.
			closeDialog();
			if(progressDialog==null || !progressDialog.isShowing()){
				progressDialog = new AlertDialog.Builder(
						this.getActivity()).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				// Content is set after show(), once AlertDialog has installed its default layout,
				// so that setup does not replace base_progressdialog; the transparent decor lets
				// the layout's own background show instead of the default frame.
				window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window.findViewById(R.id.base_progress_title);
			}
			// Any exception here or above is printed and swallowed, so the caller is not told that
			// nothing was shown.
			progressDialogtitle.setText(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected void showMsgDialog(String title,String msg){
		
		try {
			closeDialog();
			if(msgDialog==null || !msgDialog.isShowing()){
				msgDialog = new AlertDialog.Builder(this.getActivity()).create();
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
				Window window = msgDialog.getWindow();
				window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
				window.setContentView(R.layout.base_msg_dialog);
				msgDialogTitle = (TextView) window.findViewById(R.id.base_msg_title);
				msgDialogContent = (TextView) window.findViewById(R.id.base_msg_content);
				msgDialogBtn = (Button) window.findViewById(R.id.base_msg_btn);
				// Closes the dialog before calling the MsgDialogOkAfter hook, so an override may
				// open another dialog from there.
				msgDialogBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeDialog();
						MsgDialogOkAfter();
					}
				});
			}
			msgDialogTitle.setText(title);
			msgDialogContent.setText(msg);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void showConfirmDialog(String title,String msg){
		
		try {
			closeDialog();
			if(confirmDialog==null || !confirmDialog.isShowing()){
				confirmDialog = new AlertDialog.Builder(this.getActivity()).create();
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.show();
				Window window = confirmDialog.getWindow();
				window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
				window.setContentView(R.layout.base_confirm_dialog);
				confirmDialogTitle = (TextView) window.findViewById(R.id.base_confirm_title);
				confirmDialogContent = (TextView) window.findViewById(R.id.base_confirm_content);
				confirmDialogOkBtn = (Button) window.findViewById(R.id.base_confirm_ok_btn);
				confirmDialogCancelBtn = (Button) window.findViewById(R.id.base_confirm_cancel_btn);
				// OK closes the dialog and then runs the ConfirmDialogOkAfter hook, while Cancel
				// only closes it.
				confirmDialogOkBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeDialog();
						ConfirmDialogOkAfter();
					}
				});
				confirmDialogCancelBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
			confirmDialogTitle.setText(title);
			confirmDialogContent.setText(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like the two-argument form, but OK runs the given callback instead of
	 * ConfirmDialogOkAfter; a null callback makes OK act like Cancel.
	 */
	protected void showConfirmDialog(String title,String msg,final BaseCallBack baseCallBack){
		
		try {
			closeDialog();
			if(confirmDialog==null || !confirmDialog.isShowing()){
				confirmDialog = new AlertDialog.Builder(this.getActivity()).create();
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.show();
				Window window = confirmDialog.getWindow();
				window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
				window.setContentView(R.layout.base_confirm_dialog);
				confirmDialogTitle = (TextView) window.findViewById(R.id.base_confirm_title);
				confirmDialogContent = (TextView) window.findViewById(R.id.base_confirm_content);
				confirmDialogOkBtn = (Button) window.findViewById(R.id.base_confirm_ok_btn);
				confirmDialogCancelBtn = (Button) window.findViewById(R.id.base_confirm_cancel_btn);
				confirmDialogOkBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeDialog();
						if(baseCallBack!=null){
							baseCallBack.callBack();
						}
					}
				});
				confirmDialogCancelBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
			confirmDialogTitle.setText(title);
			confirmDialogContent.setText(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A dialog is nulled only if it was showing; one already hidden keeps its reference, and the
	 * show methods cope because they also test isShowing.
	 */
	protected void closeDialog(){
		if(msgDialog!=null && msgDialog.isShowing()){
			msgDialog.dismiss();
			msgDialog=null;
		}
		if(confirmDialog!=null && confirmDialog.isShowing()){
			confirmDialog.dismiss();
			confirmDialog=null;
		}
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	
	/**
	 * Empty hooks for subclasses: this one runs after the message button closes its dialog, and
	 * the next runs after the confirm OK button.
	 */
	protected void MsgDialogOkAfter(){
		
	}
	
	protected void ConfirmDialogOkAfter(){
		
	}
	
	
	protected void doInBackgroud(Runnable runnable) {
		ThreadPool.Instance().post(runnable);
	}

	protected void doInForeground(Runnable runnable) {
		ForegroundHd.post(runnable);
	}
	
	/**
	 * Sleeps a pool thread, not the UI thread, then posts run through ForegroundHd; with time 500,
	 * run starts on the foreground thread no earlier than about 500 ms later, and the pool thread
	 * is held for the whole wait.
	 */
	protected void delayedExecute(final int time, final Runnable run) {
		
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(time);
				doInForeground(run);
			}
		});
		
	}
	
	
	/**
	 * Fetches on a pool thread and hands the Result to wcb through ForegroundHd, so the callback
	 * may update views.
	 */
	protected void getResultByWebService(final WebserviceParam wp,final WebServiceCallBack wcb) {
		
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
	 * Here wcb is called on the pool thread itself, so it must post through doInForeground before
	 * touching views.
	 */
	protected void getResultByWebServiceBack(final WebserviceParam wp,final WebServiceCallBack wcb) {
		
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(wp);
				wcb.callBack(result);
			}
		});
	}
	
	
	/**
	 * Same round trip as the WebserviceParam form, with the target, parameters, timeout and cache
	 * flag passed straight to WebServiceUtil.
	 */
	protected void getResultByWebService(final String className,final String methodName,final Map<String, Object> params,
			final int timeOut,final boolean isCache,final WebServiceCallBack wcb) {
		
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className,methodName,params,timeOut,isCache);
				doInForeground(new Runnable() {
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}
	
}
