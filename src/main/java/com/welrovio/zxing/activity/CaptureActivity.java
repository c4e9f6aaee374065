/*
 * The album button opens a picker for any image. onActivityResult loads the chosen picture, reads
 * it with decode and passes the text to handleResult, or shows a toast when no code is found. Any
 * other clicked view finishes the activity. handleResult is the step subclasses override to use
 * the text some other way.
 */
package com.welrovio.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welrovio.quhuwai.R;

import java.io.FileNotFoundException;
import java.util.Collections;

/**
 * QR scanner: reads the code from a picture picked in the gallery, decoded by zxing. The text goes back to the caller as "result" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	private static final int REQ_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.capture_back).setOnClickListener(this);
		findViewById(R.id.capture_album).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_album) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQ_PICTURE);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request, ends here with no toast.
		if (requestCode != REQ_PICTURE || resultCode != RESULT_OK || data == null) return;
		String text = null;
		try {
			// A picture that cannot be opened or decoded leaves text null, which leads to the
			// toast below.
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(
					data.getData()));
			if (bitmap != null) text = decode(bitmap);
		} catch (FileNotFoundException e) {
		}
		if (text == null) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
		} else {
			handleResult(text);
		}
	}

	/**
	 * The text of the QR code in the picture, or null when zxing finds none. A picture that is a
	 * code alone (a saved or screenshot code) is read from its bounds when the search fails.
	 */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row after row, as RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer turns luminance into black and white using local thresholds, which copes
		// with uneven light in photos.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			// First pass: a full search of the image for any format the reader supports.
			return new MultiFormatReader().decode(image).getText();
		} catch (NotFoundException e) {
			try {
				return new MultiFormatReader().decode(image, Collections.singletonMap(
						DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
			} catch (NotFoundException e2) {
				return null;
			}
		}
	}

	protected void handleResult(String text) {
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}
}
