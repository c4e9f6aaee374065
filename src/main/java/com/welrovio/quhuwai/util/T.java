/*
 * Shows toasts with the custom toast_message layout, which holds a text view and an image view,
 * centered vertically on screen. A new view and Toast are built on every call. showShort and
 * showLong hide the image and differ only in duration. Their int overloads print the number as
 * text. showToastMsgText also hides the image, while showToastMsgImg and showToastMsgTextHaveImg
 * leave it at the layout's own visibility.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovio.quhuwai.R;

public class T {
	private static Toast toast;

	public static boolean isShow = true;
	
	/**
	 * Throwing here also stops instances made through reflection, so the class is used only
	 * through its static methods.
	 */
	private T(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	public static void showShort(Context context,  CharSequence message){
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		// Appending "" turns the CharSequence into a String; a null message is shown as the text
		// "null".
		text.setText(message + "");
		mImageView.setVisibility(View.GONE);
		// Each call makes its own Toast instead of reusing one, so it does not cancel or update a
		// toast already on screen.
		Toast toast_time = new Toast(context);
		// CENTER_VERTICAL with zero offsets places the toast in the vertical middle of the screen.
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_SHORT);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	/**
	 * The int is shown as its decimal digits and is not looked up as a string resource:
	 * showShort(ctx, 5) displays "5".
	 */
	public static void showShort(Context context, int message){
		
		
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		text.setText(message + "");
		mImageView.setVisibility(View.GONE);
		Toast toast_time = new Toast(context);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_SHORT);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	
	
	/**
	 * Built the same way as showShort, but with LENGTH_LONG.
	 */
	public static void showLong(Context context,  CharSequence message){
		
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		text.setText(message + "");
		mImageView.setVisibility(View.GONE);
		Toast toast_time = new Toast(context);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_LONG);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	
	public static void showLong(Context context,  int message){
		
		
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		text.setText(message + "");
		mImageView.setVisibility(View.GONE);
		Toast toast_time = new Toast(context);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_LONG);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	
	
	/**
	 * The image view is not touched, so it shows with whatever visibility the layout gives it.
	 */
	public static void showToastMsgImg(Context mContext, String tvString) {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		text.setText(tvString);
		Toast toast_time = new Toast(mContext);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_SHORT);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	/**
	 * The image view is looked up but keeps its layout visibility, so the toast shows both text
	 * and image.
	 */
	public static void showToastMsgTextHaveImg(Context mContext,
			String tvString) {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		text.setText(tvString);
		Toast toast_time = new Toast(mContext);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_SHORT);
		toast_time.setView(layout);
		toast_time.show();
	}
	
	/**
	 * String counterpart of showShort: the image is hidden and the duration is short.
	 */
	public static void showToastMsgText(Context mContext,
			String tvString) {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.toast_message, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		ImageView mImageView = (ImageView) layout.findViewById(R.id.net_erroe);
		text.setText(tvString);
		mImageView.setVisibility(View.GONE);
		Toast toast_time = new Toast(mContext);
		toast_time.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast_time.setDuration(Toast.LENGTH_SHORT);
		toast_time.setView(layout);
		toast_time.show();
	}
	
}
