/*
 * Lets a subclass ask the user for a picture from the camera or the gallery and receive it through
 * its own onActivityResult. selectImage stores the caller's request code and shows a two-item
 * dialog. The camera path writes to a new file exposed through a FileProvider, and the gallery
 * path resolves the chosen URI to a file path. On return, imageFile holds the picture and
 * onActivityResult is called again with the stored code, which survives recreation of the activity
 * through the instance state, as imageFile does.
 */
package com.welrovio.quhuwai.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.util.URIUtil;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.File;
import java.util.Date;

public class SelectImageActivity extends BaseActivity {
	public final static int FIND_IMG_RESULT = 11;
	private int requestCode;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the code and the file are saved because this activity may be recreated while the
		// camera or gallery is open, and both are needed when the result arrives.
		outState.putInt("requestCode", requestCode);
		outState.putSerializable("imageFile", imageFile);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			requestCode = savedInstanceState.getInt("requestCode");
			imageFile = (File) savedInstanceState.getSerializable("imageFile");
		}
	}

	protected void selectImage(final int requestCode) {
		this.requestCode = requestCode;
		SelectDialog dialog = new SelectDialog(this);
		dialog.setItem("拍照", "本地相册");
		dialog.setTitle("选择图片");
		dialog.setOnDialogClickListener(new OnDialogItemClickListener() {

			@Override
			public void click(int item) {
				switch (item) {
				case 0:
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The name combines the formatted date with the current milliseconds, so
					// repeated captures get distinct file names.
					imageFile = new File(AppConstant.getSd_img(), "QHW_"
							+ AppConstant.sdf.format(new Date()) + "_"
							+ System.currentTimeMillis() + ".jpg");
					Uri imguri = FileProvider.getUriForFile(SelectImageActivity.this, getPackageName() + ".fileprovider", imageFile);// 获取文件的Uri
					intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
					startActivityForResult(intents, SELECT_CAMERA);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, SELECT_ALBUM);
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case SELECT_CAMERA:
			// Dispatches again with the code given to selectImage, so a subclass override sees its
			// own code; imageFile already points at the captured photo.
			onActivityResult(requestCode, resultCode, data);
			break;
		case SELECT_ALBUM:
			if (data != null) {
				String filePath = URIUtil.getImageAbsolutePath(this,  data.getData());
				// If the path can't be resolved, imageFile is cleared and the result is not forwarded.
				if (filePath != null) {
					imageFile = new File(filePath);
					onActivityResult(requestCode, resultCode, data);
				} else {
					imageFile = null;
				}
			}
			break;
		}
	}
}
