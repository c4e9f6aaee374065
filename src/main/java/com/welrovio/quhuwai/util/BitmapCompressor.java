/*
 * Decodes in two passes: the first reads only the size, and the second decodes the pixels at the
 * chosen inSampleSize.
 */
package com.welrovio.quhuwai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCompressor {
	/**
	 * Decodes the image at a power-of-two reduction so it is no smaller than reqWidth x reqHeight
	 * when it can be (a 4000x3000 photo for 1080x1080 is decoded at 2000x1500).
	 */
	public static Bitmap compressBitmapFromFilePath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while halving once more still leaves both sides at or above the
		// request. The result is therefore always a power of two and at least 1.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
