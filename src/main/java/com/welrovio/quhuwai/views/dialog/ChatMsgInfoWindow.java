/*
 * Shows a popup with delete, copy and map actions above a chat message view. The window, buttons
 * and listeners are held in static fields, so only the most recent popup is tracked. Each show
 * inflates a fresh layout and rebinds the buttons. Taps go through one shared handler to the
 * static OnButtonsClickListener, which stays set across calls, and any tap closes the popup.
 */
package com.welrovio.quhuwai.views.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DensityConstant;

public class ChatMsgInfoWindow {
	private static MyonClick onclick;
	private static LinearLayout chat_info_window_layout;
	private static Button chat_info_window_delete, chat_info_window_copy, chat_info_window_map;
	private static PopupWindow  popupWindow;

	public static void show(Context context, View v, boolean isFile, boolean isLocation) {
		chat_info_window_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_info_window_layout, null);
		chat_info_window_delete = (Button) chat_info_window_layout.findViewById(R.id.chat_info_window_delete);
		chat_info_window_copy = (Button) chat_info_window_layout.findViewById(R.id.chat_info_window_copy);
		chat_info_window_map = (Button) chat_info_window_layout.findViewById(R.id.chat_info_window_map);

		onclick = new MyonClick();
		chat_info_window_delete.setOnClickListener(onclick);
		chat_info_window_copy.setOnClickListener(onclick);
		chat_info_window_map.setOnClickListener(onclick);
		
		//如果是文件，则不能复制
		if(isFile){
			// Files cannot be copied, so the copy button is taken out of the layout (GONE) instead
			// of only being made invisible.
			chat_info_window_copy.setVisibility(View.GONE);
		}else {
			chat_info_window_copy.setVisibility(View.VISIBLE);
		}
		
		//是否显示地图按钮
		if(isLocation){
			chat_info_window_map.setVisibility(View.VISIBLE);
		}else {
			chat_info_window_map.setVisibility(View.GONE);
		}
		
		popupWindow = new PopupWindow(context);

		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(chat_info_window_layout);

		// 设置外部可触摸
		popupWindow.setOutsideTouchable(true);

		Resources resources = context.getResources();

		popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent));
		
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		// The y offset lifts the popup above the anchor by the anchor's own height plus 1.5 times
		// the 40dp unit. E.g. with a 40dp unit of 120 px and a 100 px view, the offset is
		// -(180+100) = -280.
		popupWindow.showAsDropDown(v,0,(int)(  -DensityConstant.getInstance().getDp40(context)*1.5 -v.getHeight()));
	}
	
	private static OnButtonsClickListener onButtonsClickListener;
	public static void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
		ChatMsgInfoWindow.onButtonsClickListener = onButtonsClickListener;
	}

	static class MyonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Matches the tapped view against the static button fields. The popup is dismissed
			// afterwards whichever button was tapped, even when no listener is set.
			if (v.equals(chat_info_window_delete)) {
				if(onButtonsClickListener!=null){
					onButtonsClickListener.onDeleteClick();
				}
			} else if (v.equals(chat_info_window_copy)) {
				if(onButtonsClickListener!=null){
					onButtonsClickListener.onCopyClick();
				}
			}else if(v.equals(chat_info_window_map)){
				if(onButtonsClickListener!=null){
					onButtonsClickListener.onMapClick();
				}
			}
			popupWindow.dismiss();
		}
	}
	
	
	/**
	 * 此类是按钮点击接口
	 */
	public interface OnButtonsClickListener {
		public void onDeleteClick();
		public void onCopyClick();
		public void onMapClick();
	}

	

}
