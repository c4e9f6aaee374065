/*
 * Wraps a RoundProgressBar in a dialog that the user cannot dismiss, and the caller sets its
 * progress value and caption.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.vi.RoundProgressBar;

public class CommonProgressDialog extends AlertDialog {

	private RoundProgressBar mProgress;
	public CommonProgressDialog(Context context) {
		super(context);
	}

	protected CommonProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected CommonProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_progress_dialog);
		// Clears the decor background so only the layout's own drawing shows.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mProgress = (RoundProgressBar)findViewById(R.id.roundProgressBar2);
		// Neither Back nor a tap outside closes the dialog, so the caller must dismiss it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * mProgress is assigned only in onCreate, so setProgress and setType need the dialog to have
	 * been created, for example by being shown, first.
	 */
	public void setProgress(int value){
		mProgress.setProgress(value);
	}
	
	/**
	 * 类型 1上传  2压缩
	 * @param type
	 */
	public void setType(int type){
		// Any value other than 1, not only 2, selects the compression caption.
		if(type == 1){
			mProgress.setShouText("正在上传中");
		}else{
			mProgress.setShouText("视频压缩中");
		}
	}

}
