/*
 * Shows a full-screen, transparent push-to-talk dialog in one of two layouts: online when
 * inputType is 2 and offline when it is 3. It plays a frame animation throughout. Views, the
 * dialog and the input type are held in static fields that showTimeDialog fills. changeState must
 * therefore follow showTimeDialog, and it updates the hint text, its colour and the icon for the
 * current state. The drawables it uses depend on the stored input type. close stops the animation
 * and dismisses the dialog.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

/**
 * 对讲dialog(包括线下 线上)
 * 
 * 
 */
public class TalkbackDialog {

	private static AnimationDrawable animationDrawable;
	static TextView talkback_hint_tv;
	private static ImageView talkback_icon_iv;
	private static ImageView talkback_animation_iv;
	private static View onLineview;
	private static View offLineview;
	private static Dialog dialog;
	/**
	 * Selects the layout in showTimeDialog and the icon set in changeState. Any value other than 2
	 * gets the offline icons in changeState.
	 */
	private static int currentInputType;//2--线上 3--线下
	
	/**
	 * State codes accepted by changeState. Any other value leaves the views unchanged.
	 */
	public static final int STATE_READY = 0x0A;
	public static final int STATE_EXEC = 0x0B;
	public static final int STATE_HARDWARE_ERROR = 0x0C;
	public static final int STATE_INTER_ERROR = 0x0D;
	
	
	public static final int STATE_OFFLINE_SPEEK = 0x05;
	public static final int STATE_ONLINE_SPEEK = 0x06;
	

	
	/**
	 * 显示全屏的对讲弹窗
	 * 
	 * @param inputType 2--线上 3--线下
	 */
	public static void showTimeDialog(Context context, int inputType) {

		currentInputType = inputType;//传入 线上线下对讲界面
		
		dialog = new Dialog(context);
		// For an inputType other than 2 or 3 no content is set and the view fields keep their
		// earlier values. animationDrawable.start() then throws if no earlier call has set it.
		if(currentInputType==2){//线上
			onLineview = LayoutInflater.from(context).inflate(R.layout.chat_talkback_time_dialog_online, null);
			talkback_animation_iv = (ImageView) onLineview.findViewById(R.id.chat_online_animation_iv);
			// The cast requires the layout's animation ImageView to carry an AnimationDrawable as
			// its image.
			animationDrawable = (AnimationDrawable) talkback_animation_iv.getDrawable();
			talkback_icon_iv = (ImageView) onLineview.findViewById(R.id.chat_online_icon_iv);
			talkback_hint_tv = (TextView) onLineview.findViewById(R.id.chat_online_hint_tv);
			dialog.setContentView(onLineview);		
		}else if(currentInputType==3){//线下
			offLineview = LayoutInflater.from(context).inflate(R.layout.chat_talkback_time_dialog_offline, null);
			talkback_animation_iv = (ImageView) offLineview.findViewById(R.id.talkback_animation_iv);
			animationDrawable = (AnimationDrawable) talkback_animation_iv.getDrawable();
			talkback_icon_iv = (ImageView) offLineview.findViewById(R.id.talkback_icon_iv);
			talkback_hint_tv = (TextView) offLineview.findViewById(R.id.talkback_hint_tv);
			dialog.setContentView(offLineview);
		}

		dialog.setCanceledOnTouchOutside(true);
		
		Window win = dialog.getWindow();
		// Removing the decor view's padding lets the FILL_PARENT size below cover the whole screen
		// with no inset.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);

		// A transparent window background means only the inflated layout is drawn over the screen.
		win.setBackgroundDrawableResource(android.R.color.transparent);
		animationDrawable.start();
		dialog.show();

	}

	public static void close() {
		// Both null checks let close run before any dialog has been shown. The fields are not
		// cleared, so a later close dismisses the same dialog again.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}

		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 状态改变
	 * 
	 * @param type
	 *            STATE_READY / STATE_EXEC / STATE_HARDWARE_ERROR / STATE_INTER_ERROR
	 * @param friendName
	 *            
	 */
	public static void changeState(int type, String friendName) {
		// The views are read from the static fields, so calling this before showTimeDialog throws
		// on the null talkback_hint_tv.
		switch (type) {
		case STATE_READY://准备中
			talkback_hint_tv.setText("准备中...");
			talkback_hint_tv.setTextColor(Color.RED);
			// Only input type 2 selects the online drawables; every other type falls to the
			// offline ones.
			if(currentInputType==2){
				talkback_icon_iv.setImageResource(R.drawable.chat_online_prepare);
			}else {
				talkback_icon_iv.setImageResource(R.drawable.talkback_icon_yellow);
			}
			break;		
		case STATE_EXEC://说话中
			talkback_hint_tv.setTextColor(Color.GREEN);
			if(currentInputType==2){
				talkback_hint_tv.setText("线上对讲中...");
				talkback_icon_iv.setImageResource(R.drawable.chat_online_talk);
			}else {
				talkback_hint_tv.setText("线下对讲中...");
				talkback_icon_iv.setImageResource(R.drawable.talkback_icon_green);
			}
			break;
		case STATE_HARDWARE_ERROR://录音失败
			talkback_hint_tv.setText("录音失败...");
			talkback_hint_tv.setTextColor(Color.RED);
			if(currentInputType==2){
				talkback_icon_iv.setImageResource(R.drawable.chat_online_fail);
			}else {
				talkback_icon_iv.setImageResource(R.drawable.talkback_icon_red);
			}
			break;	
		// This state shares the failure drawables used for a recording failure and differs only in
		// its hint text.
		case STATE_INTER_ERROR://抢麦失败
			talkback_hint_tv.setText("抢麦失败...");
			talkback_hint_tv.setTextColor(Color.RED);
			if(currentInputType==2){
				talkback_icon_iv.setImageResource(R.drawable.chat_online_fail);
			}else {
				talkback_icon_iv.setImageResource(R.drawable.talkback_icon_red);
			}
			break;	
		}
	}

	
}
