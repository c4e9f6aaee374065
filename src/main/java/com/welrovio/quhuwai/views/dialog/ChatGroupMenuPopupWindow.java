/*
 * Builds a vertical menu popup and shows it below an anchor view as soon as it is constructed.
 * Callers then fill the already visible layout with setItem and register an item listener. A tap
 * reports the button's position, recovered from its id offset against baseId, and then closes the
 * popup.
 */
package com.welrovio.quhuwai.views.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;

public class ChatGroupMenuPopupWindow implements View.OnClickListener {
	private LinearLayout menu_popupwindow_layout;
	private PopupWindow popupWindow;
	/**
	 * Button ids are baseId plus the item position, so onClick recovers the position by
	 * subtracting it; e.g. the third item gets id baseId+2 and reports 2.
	 */
	private static int baseId = 5375264;
	OnDialogItemClickListener onDialogClickListener;

	public ChatGroupMenuPopupWindow(Context context, View v) {

		menu_popupwindow_layout = new LinearLayout(context);
		menu_popupwindow_layout.setOrientation(LinearLayout.VERTICAL);
		menu_popupwindow_layout.setBackgroundResource(R.drawable.menu_bg);

		popupWindow = new PopupWindow(context);

		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(menu_popupwindow_layout);

		// 设置外部可触摸
		popupWindow.setOutsideTouchable(true);

		Resources resources = context.getResources();

		popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent));
		// The negative x offset of eight 8dp units moves the popup left of the anchor's left edge.
		popupWindow.showAsDropDown(v, -DensityConstant.getInstance().getDp8(context) * 8, 0);
	}

	/**
	 * Appends one button per string to whatever the layout already holds, with a thin translucent
	 * divider between neighbouring buttons but none after the last.
	 */
	public void setItem(Context context, String... item) {
		for (int i = 0; i < item.length; i++) {
			Button button = new Button(context);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityConstant.getInstance()
					.getDp40(context)));
			button.setText(item[i]);
			button.setTextColor(context.getResources().getColor(R.color.white));
			button.setPadding(DensityConstant.getInstance().getDp8(context) * 2, 0, DensityConstant.getInstance().getDp8(context) * 2, 0);
			button.setBackgroundResource(R.drawable.selector_comment_blue_btn);
			button.setOnClickListener(this);
			button.setId(baseId + i);
			menu_popupwindow_layout.addView(button);
			if (i != item.length - 1) {
				// The divider is half of the 1dp unit tall and spans the full menu width.
				View view = new View(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityConstant.getInstance()
						.getDp1(context) / 2));
				view.setBackgroundColor(0x66FFFFFF);
				menu_popupwindow_layout.addView(view);
			}

		}
	}

	public void close() {
		if (popupWindow != null) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (onDialogClickListener != null) {
			// With no listener set, a tap is ignored and the popup stays open.
			onDialogClickListener.click(v.getId() - baseId);
			popupWindow.dismiss();
		}
	}

	public void setOnDialogClickListener(OnDialogItemClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
}
