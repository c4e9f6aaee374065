/*
 * Shows a hint bubble with a frame animation just above a given view. show makes sure the offline
 * layout and the window exist, reads the anchor's screen position, and for type 2 puts the layout
 * into the window, sets the text, places the window over the anchor and starts the animation. Any
 * other type value prepares these objects but shows nothing. close dismisses the shared window and
 * swallows any exception from dismiss.
 */
package com.welrovio.quhuwai.views.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;

/**
 * All state is static. The offline layout and the window are created once, from the application
 * context of the first context passed, and reused by later calls.
 */
public class NotificationPopupWindow {
	
	private static PopupWindow popupWindow;
	
	private static RelativeLayout notification_popupwindow_online_layout;// online布局文件
	private static ImageView popwindow_online_animation_iv;// online动画
	private static TextView popwindow_online_hint_tv;// 提示文字
	
	private static AnimationDrawable online_animationDrawable;
	
	private static RelativeLayout notification_popupwindow_offline_layout;// offline布局文件
	private static ImageView popwindow_offline_animation_iv;// offline动画
	private static TextView popwindow_offline_hint_tv;// 提示文字
	
	private static AnimationDrawable offline_animationDrawable;
	
	
	
	/**
	 * 显示弹窗
	 * @param v 依赖View
	 * @param type // 弹窗状态，2：离线
	 */
	public static void show(Context context , String info , View v , int type){
		
		if(notification_popupwindow_offline_layout == null){
			
			// 加载布局
			notification_popupwindow_offline_layout = (RelativeLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notification_popupwindow_offline_layout, null);
			
			// 初始化控件
			popwindow_offline_animation_iv = (ImageView) notification_popupwindow_offline_layout.findViewById(R.id.popwindow_offline_animation_iv);
			popwindow_offline_hint_tv = (TextView) notification_popupwindow_offline_layout.findViewById(R.id.popwindow_offline_hint_tv);
			
			// The cast requires the image view's drawable to be an AnimationDrawable. Each type-2
			// show starts this same drawable, and close does not stop it.
			offline_animationDrawable = (AnimationDrawable) popwindow_offline_animation_iv.getDrawable();
		}
		
		if(popupWindow == null){
			// 创建弹窗
			popupWindow = new PopupWindow(context.getApplicationContext());
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(false);// 不允许触摸其他地方使弹窗消失
			popupWindow.setBackgroundDrawable(null);
		}
		
		// 获取元素相对于屏幕的位置
		int[] location = new int[2];	 
		v.getLocationOnScreen(location);
		
		if(type == 2){// 状态：离线

			// getHeight() returns the layout's last laid-out height, which is 0 before the first
			// layout, so the first show sits 20 px above the anchor's top. On later shows, an
			// anchor at y 800 with a 60 px layout puts the window at y 720.
			popupWindow.setContentView(notification_popupwindow_offline_layout);
			
			// 设置信息
			popwindow_offline_hint_tv.setText(info);
			
			// 显示
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] ,  location[1] - notification_popupwindow_offline_layout.getHeight() - 20);

			// 开启动画
			offline_animationDrawable.start();
		}
	}
	
	public static void close(){
		if(popupWindow != null){
			try {
				popupWindow.dismiss();	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

}
