/*
 * Shows a full-screen 60-second countdown dialog. showTimeDialog builds the dialog, resets the
 * flags and the time, and starts a Timer that every 100 ms posts a step to a Handler. Each step
 * subtracts 100 ms and updates the countdown text. When the time reaches exactly zero, the step
 * stops the timer and dismisses the dialog, and if an OnTimeOver is set it marks isOver and calls
 * over(). cancel stops the timer and shows the cancelled text without dismissing the dialog, while
 * close stops the timer and dismisses it.
 */
package com.welrovio.quhuwai.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTimeDialog {
	
	private static Dialog dialog;
	private static PopupWindow popupWindow;
	private static View view;
	private static View chat_record_time_dialog_circle;
	static TextView chat_record_time_title;
	static TextView chat_record_time_time;// 倒计时
	static TextView chat_record_time_hint;// 提示
	
	static Timer timer;
	static TimerTask timerTask;
	
	/**
	 * Becomes true only at the zero step, and only when a listener is set. Each showTimeDialog
	 * resets it.
	 */
	static boolean isOver;// 完成
	static boolean isCancel;
	
	static long time;// 毫秒
	
	@SuppressLint("InflateParams")
	public static void showTimeDialog(Context context){

		view = LayoutInflater.from(context).inflate(R.layout.chat_record_time_dialog, null);
		chat_record_time_dialog_circle = view.findViewById(R.id.chat_record_time_dialog_circle);
		chat_record_time_title = (TextView) view.findViewById(R.id.chat_record_time_title);
		chat_record_time_time = (TextView) view.findViewById(R.id.chat_record_time_time);
		chat_record_time_hint = (TextView) view.findViewById(R.id.chat_record_time_hint);
		
		dialog = new Dialog(context , R.style.chatSelectDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true); 
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		 
		WindowManager.LayoutParams lp = win.getAttributes ();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes (lp);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		
		chat_record_time_time.setTextColor(Color.YELLOW);
		chat_record_time_time.setText("60.0s");
		
		chat_record_time_title.setVisibility(View.VISIBLE);
		chat_record_time_hint.setVisibility(View.VISIBLE);
		isOver = false;
		isCancel = false;
		
		// Example: the first run happens at delay 0 and drops 60000 to 59900, shown as "59.9s".
		// The 600th step reaches exactly 0.
		time = 60000;
		
		// new Handler() binds to the calling thread's Looper, so showTimeDialog must be called on
		// a thread that has one. Every countdown step then runs on that thread rather than on the
		// Timer thread.
		final Handler handler = new Handler();
		timer = new Timer();
		timerTask = (TimerTask) new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						RecordTimeDialog.time = RecordTimeDialog.time -100;
						
						// Once cancel has set isCancel, any steps already posted still lower time
						// but no longer touch the views.
						if(!isCancel){
							if(time > 0){
								chat_record_time_time.setText(RecordTimeDialog.time/1000f+"s");
							}else if(time == 0){
								timerTask.cancel();
								timer.cancel();
								close();
								if(oto != null){
									isOver = true;
									oto.over();
									
									chat_record_time_title.setVisibility(View.INVISIBLE);
									chat_record_time_hint.setVisibility(View.INVISIBLE);
									chat_record_time_time.setText("计时结束");
									chat_record_time_time.setTextColor(Color.WHITE);
								}
							}else{
								timerTask.cancel();
								timer.cancel();
								close();
							}
						}
					}
				});
			}
		};
		
		
		timer.schedule(timerTask, 0 , 100);
	}
	
	public static void close(){
		if(timer != null){
			timer.cancel();
		}
		if(timerTask != null){
			timerTask.cancel();
		}
		if(dialog != null){
			try {
				dialog.dismiss();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 取消
	 */
	public static void cancel(){
		isCancel = true;
		
		if(timer != null){
			timer.cancel();
		}
		if(timerTask != null){
			timerTask.cancel();
		}
		
		// cancel and setHint use the static views directly, so showTimeDialog must have run at
		// least once before either is called.
		chat_record_time_title.setVisibility(View.INVISIBLE);
		chat_record_time_hint.setVisibility(View.INVISIBLE);
		chat_record_time_time.setText("取消发送");
		chat_record_time_time.setTextColor(Color.WHITE);
	}
	
	/**
	 * 编辑提示
	 * @param hint 提示内容
	 * @param color 提示颜色
	 */
	public static void setHint(String hint , int color){
		chat_record_time_hint.setText(hint);
		chat_record_time_hint.setTextColor(color);
	}
	
	static OnTimeOver oto;
	public static void setOnTimeOver(OnTimeOver oto){
		RecordTimeDialog.oto = oto;
	}
	
	public static boolean isOver(){
		return isOver;
	}
	
	public interface OnTimeOver{
		public void over();
	}
}
