/*
 * Shows a static popup above a button that lets the user pick one of the chat input type
 * constants, hiding the option for the type already in use. The chosen type goes to the
 * OnTypeClickListener passed to show, and the popup is then dismissed and its field cleared. A
 * separate static OnMyDismissListener hears every dismissal. Because the window, views and
 * listeners are static, close, isShow and getPopupWindow only reach the latest popup.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

public class ChatPopupWindow {
	private static MyonClick onclick;
	private static PopupWindow  popupWindow; 
	private static View chat_input_type_popwindow;
	private static Button chat_popup_type_btn1, chat_popup_type_btn2, chat_popup_type_btn4;
	private static TextView chat_popup_type_text1, chat_popup_type_text2, chat_popup_type_text4;
	private static Dialog dialog;
	/**
	 * These are the type codes passed to show and reported by the click handler. The shown switch
	 * never hides an option for TALKBACK, and the click handler never reports it.
	 */
	public static final int TEXT = 0;
	public static final int VOICE = 1;
	public static final int TALKBACK = 2;
	public static final int OFFLINE = 3;

	@SuppressWarnings("deprecation")
	public static void show(Context context, View v, int type, int isOnlineMode, OnTypeClickListener otc) {
		ChatPopupWindow.otc = otc;
		chat_input_type_popwindow = LayoutInflater.from(context).inflate(R.layout.chat_input_type_popwindow, null, false);
		chat_popup_type_btn1 = (Button) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_btn1);
		chat_popup_type_btn2 = (Button) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_btn2);
		chat_popup_type_btn4 = (Button) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_btn4);

		chat_popup_type_text1 = (TextView) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_text1);
		chat_popup_type_text2 = (TextView) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_text2);
		chat_popup_type_text4 = (TextView) chat_input_type_popwindow.findViewById(R.id.chat_popup_type_text4);

		onclick = new MyonClick();
		chat_popup_type_btn1.setOnClickListener(onclick);
		chat_popup_type_btn2.setOnClickListener(onclick);
		chat_popup_type_btn4.setOnClickListener(onclick);

		// Every option is first set visible, and then the switch hides only the current type. E.g.
		// VOICE hides btn2 and its label, while TALKBACK or an unknown value hides nothing.
		chat_popup_type_btn1.setVisibility(View.VISIBLE);
		chat_popup_type_text1.setVisibility(View.VISIBLE);

		chat_popup_type_btn2.setVisibility(View.VISIBLE);
		chat_popup_type_text2.setVisibility(View.VISIBLE);

		chat_popup_type_btn4.setVisibility(View.VISIBLE);
		chat_popup_type_text4.setVisibility(View.VISIBLE);

		switch (type) {
		case TEXT:
			chat_popup_type_btn1.setVisibility(View.GONE);
			chat_popup_type_text1.setVisibility(View.GONE);
			break;
		case VOICE:
			chat_popup_type_btn2.setVisibility(View.GONE);
			chat_popup_type_text2.setVisibility(View.GONE);
			break;
		case OFFLINE:
			chat_popup_type_btn4.setVisibility(View.GONE);
			chat_popup_type_text4.setVisibility(View.GONE);
			break;
		}

		popupWindow=new PopupWindow(context);  
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);  
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
         popupWindow.setContentView(chat_input_type_popwindow);  
         popupWindow.setFocusable(true); 
         // Measuring before showing provides the content height that the y offset below needs to
         // place the popup above the anchor.
         chat_input_type_popwindow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置显示隐藏动画  
         ColorDrawable dw = new ColorDrawable(0x00000000);    //实例化一个透明的ColorDrawable
         popupWindow.setBackgroundDrawable(dw); 

         // Starting from the anchor's bottom edge, this moves the popup up by its measured height
         // plus 25 pixels, so a 200 px menu gets an offset of -225.
         popupWindow.showAsDropDown(v,0,-chat_input_type_popwindow.getMeasuredHeight()-25);  //菜单在按钮的顶上显示
         
        // 监听窗口关闭事件
         popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
             @Override
			public void onDismiss() {  
     			if(null != onMyDismissListener){
     				onMyDismissListener.onDismiss();
     			}
                 // close runs only while the window still reports showing, and it also clears the
                 // static field.
                 if(popupWindow.isShowing()){  
                     close();
                 }  
             }  
         });  

	}

	/**
	 * Clears the field only when the popup is showing, whereas close clears it whenever one
	 * exists.
	 */
	public static void popupWindowDissmiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}

	public static void close() {
		if (popupWindow != null) {
			try {
				popupWindow.dismiss();
				popupWindow = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	/**
	 * False when no popup has been created or after a dismissal has set the field to null.
	 */
	public static boolean isShow(){
		boolean reBoolean = false;
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				reBoolean = true;
			}
		}
		return reBoolean;
	}

	public interface OnTypeClickListener {
		public void onClick(int type);
	}

	private static OnTypeClickListener otc;

	static class MyonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Maps each button id to its type code: btn1 reports TEXT, btn2 VOICE and btn4
			// OFFLINE.
			int type = TEXT;

			switch (v.getId()) {
			case R.id.chat_popup_type_btn1:
				type = TEXT;
				break;
			case R.id.chat_popup_type_btn2:
				type = VOICE;
				break;
			case R.id.chat_popup_type_btn4:
				type = OFFLINE;
				break;
			default:
				dialog.dismiss();
				return;
			}
			// The type is delivered before the dismiss, so the dismiss listener runs only after
			// the choice has been reported.
			if (otc != null) {
				otc.onClick(type);
			}
			try {
				popupWindow.dismiss();
				popupWindow = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static OnMyDismissListener onMyDismissListener;
	public static void setOnMyDismissListener(OnMyDismissListener onMyDismissListener) {
		ChatPopupWindow.onMyDismissListener = onMyDismissListener;
	}

	public interface OnMyDismissListener {
		public void onDismiss();
	}
}
