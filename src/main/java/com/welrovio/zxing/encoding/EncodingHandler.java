/*
 * createQRCode asks zxing for a square BitMatrix and copies it into an ARGB bitmap pixel by pixel.
 * addLogo_QRCode draws a finished code into a new bitmap and paints a scaled logo over its centre,
 * so it takes the first method's bitmap.
 */
package com.welrovio.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * QR code bitmaps (UTF-8 text, black on white) and a logo laid over a code's middle; the high
 * error correction keeps a code readable under its logo.
 */
public class EncodingHandler {

	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// The matrix is the requested size, or larger when the code needs more modules, so the
		// bitmap below takes the matrix's own size.
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
				widthAndHeight, widthAndHeight, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The index y * width + x lays the rows out one after another.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** The code with the logo, scaled to a fifth of the code's width, over its centre. */
	public static Bitmap addLogo_QRCode(Bitmap qrCode, Bitmap logo) {
		int width = qrCode.getWidth();
		int height = qrCode.getHeight();
		// For example, a 500 px code and a 200 px logo give 500 / 5 / 200 = 0.5, so the logo is
		// drawn 100 px wide.
		float scale = width / 5f / logo.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(qrCode, 0, 0, null);
		// Scaling about the centre means the logo, drawn centred at full size, ends up centred at
		// the scaled size.
		canvas.scale(scale, scale, width / 2f, height / 2f);
		canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f,
				null);
		return bitmap;
	}
}
