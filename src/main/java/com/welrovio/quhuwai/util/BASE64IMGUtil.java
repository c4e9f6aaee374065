/*
 * Turns images into Base64 text and makes a smaller JPEG copy of a picture. GetImageStr reads a
 * whole file and encodes its bytes, and GetBytesStr encodes bytes it is given. getCompassimage
 * works in two passes: it decodes the picture's size, then decodes it again at a reduced sample
 * size. It writes the result as a JPEG into a QHW folder on external storage and returns that
 * file, or null if writing throws.
 */
package com.welrovio.quhuwai.util;

import Decoder.BASE64Encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BASE64IMGUtil {

	public static String GetImageStr(String imgFilePath) {
		byte[] data = null;
		try {
			InputStream in = new FileInputStream(imgFilePath);
			// The buffer is sized from available() and filled by one read call.
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening or reading the file threw, data is still null when it reaches the encoder.
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data);
	}

	public static String GetBytesStr(byte[] b) {
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(b);
	}

	public static File getCompassimage(String srcPath) {
		if (srcPath.contains("file://")) {
			srcPath = srcPath.replace("file://", "");
		}

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
		// no pixels; it is cleared again before the real decode.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int srcW = newOpts.outWidth;
		int srcH = newOpts.outHeight;
		float hh = 1280f;
		float ww = 1280f;

		// sample size so that the longer side ends up near 1280px
		int be = 1;
		if (srcW > srcH && srcW > ww) {
			// Integer division of the longer side. For example, 3000x2000 gives 3000/1280 = 2, so
			// the sample size is 2. Square images are handled by the second branch.
			be = (int) (srcW / ww);
		} else if (srcW <= srcH && srcH > hh) {
			be = (int) (srcH / hh);
		}
		if (be <= 0)
			be = 1;
		// The decoder keeps every be-th pixel per side, so 3000x2000 with be 2 decodes at about
		// 1500x1000.
		newOpts.inSampleSize = be;

		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		File tagFile1 = null;

		File tagFile = new File(Environment.getExternalStorageDirectory(),
				"QHW");
		if (!tagFile.exists()) {
			tagFile.mkdir();
		}

		// The copy is named after the source file with ".jpg" replaced by "_4upd.jpg", so IMG1.jpg
		// becomes IMG1_4upd.jpg; a name without ".jpg" is kept as it is.
		tagFile1 = new File(tagFile, new File(srcPath).getName().replace(
				".jpg", "_4upd.jpg"));
		try {
			FileOutputStream outputStream = new FileOutputStream(tagFile1);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is compressed as JPEG at quality 70 into memory first, and the bytes are
			// then copied to the file stream.
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			baos.writeTo(outputStream);

			System.out.println("\u037c\u01ac\ufffd\ufffd\ufffd\u6d7d:" + tagFile1.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while writing makes the method return null instead of the target File.
			tagFile1 = null;
		}
		return tagFile1;
	}


}
