/*
 * Wraps a second PopupWindow, created on demand, that offers the chat input options with the first
 * option always hidden. showPopWindow must receive the Activity, because building the content uses
 * its layout inflater. It then reuses the existing window or builds a new one, and shows it below
 * the anchor. Button taps go to the caller's click listener, and a touch on the content dismisses
 * the window and clears the field, so the next show rebuilds it.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

public class ChatPopupWindowTwo extends PopupWindow 
{
	private ChatPopupWindow.MyonClick onclick;
	private PopupWindow  popupWindow; 
	private View chat_input_type_popwindow;
	private Button chat_popup_type_btn1,chat_popup_type_btn2,chat_popup_type_btn4;
	private TextView chat_popup_type_text1,chat_popup_type_text2,chat_popup_type_text4;
	private Dialog dialog;
	public final int TEXT = 0;
	public final int VOICE = 1;
	public final int TALKBACK = 2;
	public final static int OFFLINE=3;
	private Activity context;
	private ChatPopupWindow.OnTypeClickListener otc;
	
	
	/**
	 * 获取视角
	 * @param w
	 * @return PopupWindow
	 */
	public PopupWindow getPopWindow(View.OnClickListener w) 
	{
		// An existing window is dismissed and handed back so the caller can show it again at the
		// new anchor.
		if (null!= popupWindow ) 
		{
			popupWindow.dismiss();
			return popupWindow;
		} else{
			initPopuptWindow(w);
			return popupWindow;
		}
	}
	
	/**
	 * 初始化视角
	 * @param w
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow(View.OnClickListener w) 
	{
		View popupWindow_view = context.getLayoutInflater().inflate(R.layout.chat_input_type_popwindow, null, false);
		// Fixed 120 by 120 pixel window; the last argument makes it focusable.
		popupWindow = new PopupWindow(popupWindow_view, 120,120,true);
		 
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() 
		{
						public boolean onTouch(View v, MotionEvent event) 
						{	
							popupWindowDissmiss();
							// Dismisses on any touch the content view's listener receives, and
							// returns false so the touch is not consumed.
							return  false;
						}
					});
		
		 popupWindow_view.setOnKeyListener(new View.OnKeyListener()  {
					 
			             public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	     			// Key events are never consumed here.
		    	     			return false;
			                 }
			         });
		
		chat_popup_type_btn1 = (Button) popupWindow_view.findViewById(R.id.chat_popup_type_btn1);
		chat_popup_type_btn2 = (Button) popupWindow_view.findViewById(R.id.chat_popup_type_btn2);
		chat_popup_type_btn4 = (Button) popupWindow_view.findViewById(R.id.chat_popup_type_btn4);
		chat_popup_type_text1 = (TextView) popupWindow_view.findViewById(R.id.chat_popup_type_text1);
		chat_popup_type_text2 = (TextView) popupWindow_view.findViewById(R.id.chat_popup_type_text2);
		chat_popup_type_text4 = (TextView) popupWindow_view.findViewById(R.id.chat_popup_type_text4);
		
		chat_popup_type_btn1.setOnClickListener(w);
		chat_popup_type_btn2.setOnClickListener(w);
		chat_popup_type_btn4.setOnClickListener(w);
		
		chat_popup_type_btn1.setVisibility(View.VISIBLE);
		chat_popup_type_text1.setVisibility(View.VISIBLE);
		
		chat_popup_type_btn2.setVisibility(View.VISIBLE);
		chat_popup_type_text2.setVisibility(View.VISIBLE);
		
		chat_popup_type_btn4.setVisibility(View.VISIBLE);
		chat_popup_type_text4.setVisibility(View.VISIBLE);
		
		// After all options are reset to visible, the first option and its label are always
		// removed.
		chat_popup_type_btn1.setVisibility(View.GONE);
		chat_popup_type_text1.setVisibility(View.GONE);
	
	}

	public void popupWindowDissmiss()
	{ 
		  if(popupWindow!=null&&popupWindow.isShowing()){
			    popupWindow.dismiss();
			    popupWindow=null;
		  }
	}
	
/**
 * 显示视角
 * @param v
 * @param onclick
 * @param a
 */
	public void showPopWindow(View v,View.OnClickListener onclick,Activity a) 
	{
		// The Activity has to be stored before getPopWindow, because building the window inflates
		// through it.
		this.context = a;
		PopupWindow p = getPopWindow(onclick);
		p.showAsDropDown(v);
	}
  
	}
