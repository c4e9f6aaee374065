/*
 * Base fragment that gives subclasses a progress dialog, a message dialog and a confirm dialog,
 * built from custom layouts on the framework AlertDialog, plus helpers that move work between
 * ThreadPool and the UI thread. Every show method calls closeDialog before building, so only one
 * of the three dialogs is visible at a time. Dialog buttons close their dialog and then call
 * overridable hooks. Web service results come back on the constructing thread's looper, except in
 * getResultByWebServiceBack.
 */
package com.welrovio.quhuwai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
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
public class MBaseFragment extends Fragment {
	
	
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
	 * Bound to the looper of the thread that creates the fragment, normally the UI thread;
	 * doInForeground posts there.
	 */
	protected Handler ForegroundHd = new Handler();
	protected void showProgressDialog(String msg){
		
		try {
			closeDialog();
			if(progressDialog==null || !progressDialog.isShowing()){
				progressDialog = new AlertDialog.Builder(
						this.getActivity()).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				// Called after show(), once AlertDialog has installed its default content, so
				// base_progressdialog replaces it rather than being replaced; the window keeps its
				// default background here.
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window.findViewById(R.id.base_progress_title);
			}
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
				// Touches outside are ignored, but the back key is not disabled, so a dialog
				// closed that way skips MsgDialogOkAfter.
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
				Window window = msgDialog.getWindow();
				window.setContentView(R.layout.base_msg_dialog);
				msgDialogTitle = (TextView) window.findViewById(R.id.base_msg_title);
				msgDialogContent = (TextView) window.findViewById(R.id.base_msg_content);
				msgDialogBtn = (Button) window.findViewById(R.id.base_msg_btn);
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
				window.setContentView(R.layout.base_confirm_dialog);
				confirmDialogTitle = (TextView) window.findViewById(R.id.base_confirm_title);
				confirmDialogContent = (TextView) window.findViewById(R.id.base_confirm_content);
				confirmDialogOkBtn = (Button) window.findViewById(R.id.base_confirm_ok_btn);
				confirmDialogCancelBtn = (Button) window.findViewById(R.id.base_confirm_cancel_btn);
				// OK closes the dialog and runs ConfirmDialogOkAfter; Cancel closes it and runs
				// nothing.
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
	 * A reference is cleared only when its dialog was showing, and a hidden one is left as is.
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
	 * No-op hooks; subclasses override them to react to the message button or the confirm OK
	 * button.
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
	 * Waits on a pool thread, then posts run to ForegroundHd; even a time of 0 passes through both
	 * threads before run starts.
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
	 * The network call runs on the pool thread, and the callback runs on ForegroundHd's thread.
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
	 * Calls wcb on the pool thread that made the request, so the callback has to post to the UI
	 * itself before touching views.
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
	 * Passes className, methodName, params, timeOut and isCache to WebServiceUtil unchanged; the
	 * Result reaches wcb on the foreground thread.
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
