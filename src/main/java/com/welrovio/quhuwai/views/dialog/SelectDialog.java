/*
 * Shows a bottom-anchored dialog that holds a title, a back button and one button for each string
 * passed to setItem. Each item button's id is baseId plus its index, so onClick can turn any click
 * that is not the back button into the index it reports to the listener, and then dismiss the
 * dialog. The constructor shows the dialog first, so callers set the title, items and listener on
 * a dialog that is already visible.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;

public class SelectDialog implements View.OnClickListener {

	private AlertDialog editalert;
	private LinearLayout view;
	private LinearLayout dialog_ll_items;

	private Context context;
	/**
	 * Item ids are offset from this base, and onClick subtracts it again to get the item index.
	 */
	private int baseId = 0xFFFFFF00;

	public SelectDialog(Context context) {
		editalert = new AlertDialog.Builder(context).create();
		// initDialog replaces the window content with the inflated layout, so it runs after
		// show().
		editalert.show();
		initDialog();

	}

	private void initDialog() {

		Window window = editalert.getWindow();

		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myalertanim);
		view = (LinearLayout) editalert.getLayoutInflater().inflate(
				R.layout.dialog_select, null);
		dialog_ll_items = (LinearLayout) view
				.findViewById(R.id.dialog_ll_items);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(view, params);
		view.findViewById(R.id.dialog_bt_back).setOnClickListener(this);
	}

	public void setTitle(String title) {
		((TextView) view.findViewById(R.id.dialog_tv_titles)).setText(title);
	}

	public void setItem(String... item) {

		// Each call appends to the existing rows, and the ids start again at baseId, so a second
		// call reuses index numbers.
		for (int i = 0; i < item.length; i++) {
			View child = editalert.getLayoutInflater().inflate(
					R.layout.dialog_select_item, null);
			Button dialog_bt_item = (Button) child
					.findViewById(R.id.dialog_bt_item);
			dialog_bt_item.setText(item[i]);
			// For the third string, i is 2, so the id is baseId + 2 and a click on it reports 2.
			dialog_bt_item.setId(baseId + i);
			dialog_bt_item.setOnClickListener(this);

			dialog_ll_items.addView(child);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_bt_back:
			editalert.dismiss();
			break;

		default:
			// If no listener is set, an item click does nothing and the dialog stays open.
			if (onDialogClickListener != null) {
				onDialogClickListener.click(v.getId() - baseId);
				editalert.dismiss();
			}
			break;
		}
	}

	OnDialogItemClickListener onDialogClickListener;

	public void setOnDialogClickListener(
			OnDialogItemClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
}
