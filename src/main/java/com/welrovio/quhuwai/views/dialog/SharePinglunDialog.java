/*
 * Opens a full-width text-entry dialog as soon as it is constructed and asks for the soft
 * keyboard. The input hint depends on whether a reply name was given. When send is pressed with
 * non-empty text, the position, fpId and relay_to kept from the constructor are passed back with
 * the text to the registered OnDialogClickListener, and then the dialog closes. The class also
 * implements OnDialogClickListener itself, with a click body that does nothing.
 */
package com.welrovio.quhuwai.views.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;

public class SharePinglunDialog implements View.OnClickListener,
		OnDialogClickListener {

	private AlertDialog editalert;
	private View share_pinglun_layout;
	private EditText share_pinglun_et_input;
	private Button share_pinglun_btn_send;
	private Context context;
	private String replyName;
	/**
	 * Together with fpId and relay_to, this is kept unchanged from the constructor and handed back
	 * in the click callback.
	 */
	int position;
	long fpId;
	long relay_to;

	public SharePinglunDialog(Context _context, String _replyName,
			int _position, long _fpId, long _reply_to) {
		context = _context;
		replyName = _replyName;
		position = _position;
		fpId = _fpId;
		relay_to = _reply_to;

		editalert = new AlertDialog.Builder(_context).create();
		editalert.show();

		initDialog();

	}

	@SuppressLint("NewApi")
	private void initDialog() {

		Window window = editalert.getWindow();

		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// ALWAYS_VISIBLE asks for the keyboard to be shown when the dialog window takes focus.
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		// Assigning the field replaces all existing window flags with FLAG_DIM_BEHIND, and a
		// dimAmount of 0 leaves the content behind at full brightness.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.0f;

		window.setAttributes(lp);

		share_pinglun_layout = editalert.getLayoutInflater().inflate(
				R.layout.share_pinglun, null);

		share_pinglun_et_input = (EditText) share_pinglun_layout
				.findViewById(R.id.share_pinglun_et_input);

		share_pinglun_btn_send = (Button) share_pinglun_layout
				.findViewById(R.id.share_pinglun_btn_send);

		// replyName must not be null. An empty name gives the plain comment hint, and any other
		// name gives a reply hint that ends with that name.
		if (replyName.isEmpty()) {
			share_pinglun_et_input.setHint("评论");
		} else {
			share_pinglun_et_input.setHint("回复:" + replyName);
		}

		share_pinglun_btn_send.setOnClickListener(this);

		window.setContentView(share_pinglun_layout);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_pinglun_btn_send:
			// If no listener is set, pressing send neither checks the text nor dismisses the
			// dialog.
			if (onDialogClickListener != null) {

				String content = share_pinglun_et_input.getText().toString();
				// Empty text shows a short toast and keeps the dialog open. Text made only of
				// spaces counts as non-empty.
				if (content.isEmpty()) {
					T.showShort(context, "请输入回复内容");
				} else {
					onDialogClickListener.click(position, fpId, relay_to,
							content);
					editalert.dismiss();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Lets the owner dismiss the dialog without sending anything.
	 */
	public void closeDialog() {
		if (editalert != null) {
			editalert.dismiss();
		}

	}

	OnDialogClickListener onDialogClickListener;

	public void setOnDialogClickListener(
			OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	@Override
	public void click(int positon, long fpId, long replyto, String content) {

	}
}
