/*
 * A confirm/cancel dialog with a transparent background. Its layout is inflated in the
 * constructor, so the setters can be called before show. Either button calls the optional
 * OnBtnClickListener and then dismisses the dialog. setButtonText can drop the cancel button and
 * leave a single confirm action.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DensityConstant;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button confirm_dialog_confirm_btn;
	private Button confirm_dialog_cancel_btn;
	private TextView confirm_dialog_content;
	
	private OnBtnClickListener onBtnClickListener;

	public ConfirmDialog(Context context) {
		super(context, R.style.confirm_dialog2);
		initDialog();
	}
	
	private void initDialog() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog_layout, null);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Touching outside closes the dialog without calling onConfirm or onCancel, because those
		// run only from onClick.
		setCanceledOnTouchOutside(true);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT); 
		confirm_dialog_confirm_btn = (Button)findViewById(R.id.confirm_dialog_confirm_btn);
		confirm_dialog_cancel_btn = (Button)findViewById(R.id.confirm_dialog_cancel_btn);
		confirm_dialog_content = (TextView)findViewById(R.id.confirm_dialog_content);
		confirm_dialog_confirm_btn = (Button)findViewById(R.id.confirm_dialog_confirm_btn);
		confirm_dialog_cancel_btn = (Button)findViewById(R.id.confirm_dialog_cancel_btn);
		confirm_dialog_confirm_btn.setOnClickListener(this);
		confirm_dialog_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_dialog_confirm_btn:
			if(onBtnClickListener != null)
				onBtnClickListener.onConfirm();
			break;
		case R.id.confirm_dialog_cancel_btn:
			if(onBtnClickListener != null)
				onBtnClickListener.onCancel();
			break;

		default:
			break;
		}
		// Runs for every click, so the dialog closes whether or not a listener is set.
		dismiss();
	}
	
	public void setButtonText(String confirmStr, String cancelStr) {
		confirm_dialog_confirm_btn.setText(confirmStr);
		// An empty cancel string hides the cancel button and gives the confirm button equal left
		// and right margins from getDp40. The cast requires the confirm button's parent to be a
		// LinearLayout. A null cancelStr falls to the else branch and is set as the text.
		if("".equals(cancelStr)){
			confirm_dialog_cancel_btn.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirm_dialog_confirm_btn.getLayoutParams();
			int margin = DensityConstant.getInstance().getDp40(getContext());
			params.setMargins(margin,0,margin,0);
			confirm_dialog_confirm_btn.setLayoutParams(params);
		}else{
			confirm_dialog_cancel_btn.setText(cancelStr);
		}
	}
	public void setContent(String contentStr){
		confirm_dialog_content.setText(contentStr);
	}
	
	/**
	 * Replaces any earlier listener. Null is accepted, and then the callbacks are skipped.
	 */
	public void setOnBtnClickListener(OnBtnClickListener listener) {
		onBtnClickListener = listener;
	}

	public interface OnBtnClickListener{
		void onConfirm();
		void onCancel();
	}
}
