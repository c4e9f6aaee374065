/*
 * Shows one image full-screen in a dialog. Each call inflates a fresh layout, builds a Dialog
 * around it and stretches its window to fill the screen with no padding and a transparent
 * background. It then asks the shared Universal Image Loader instance to load the URL into the
 * image view and shows the dialog. The static fields hold only the latest call's views and dialog,
 * and tapping the image cancels the dialog.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;

@Deprecated
public class ImageViewerDialog {
	
	private static View dialog_image_viewer;	// 对话框
	private static Dialog dialog;
	private static ImageView image_viewer_iv;
	private static ImageLoader imageLoader =  ImageLoader.getInstance();
	/**
	 * 显示图片对话框
	 */
	public static void showImageDialog(Context context , String url){

		dialog_image_viewer = LayoutInflater.from(context).inflate(R.layout.dialog_image_viewer, null);
		image_viewer_iv = (ImageView) dialog_image_viewer.findViewById(R.id.image_viewer_iv);
		
		dialog = new Dialog(context , R.style.image_dialog);
		
		dialog.setContentView(dialog_image_viewer);
		
		dialog.setCanceledOnTouchOutside(true); 
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		 
		WindowManager.LayoutParams lp = win.getAttributes ();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes (lp);
		win.setBackgroundDrawableResource(android.R.color.transparent);	
		
		// displayImage returns before the image has loaded, so the dialog appears at once and the
		// picture fills in when loading finishes.
		imageLoader.displayImage(url, image_viewer_iv, DisplayImageOptionsConstant.getOptions(context));
		
		image_viewer_iv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
}
