/*
 * Blurs a bitmap in two passes of blurRows. The first pass averages along rows and writes the
 * result transposed into tmp; the second does the same to tmp. The columns are thereby blurred,
 * and the pixels come back upright in pix.
 */
package com.welrovio.quhuwai.views.dialog;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, first along rows, then along columns.
 */
public class FastBlur {

	/** canReuseInBitmap: blur the given bitmap itself when it is mutable, instead of a copy */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// Any other bitmap is copied as a mutable ARGB_8888 bitmap, and the copy is blurred and
		// returned.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurRows(pix, tmp, w, h, radius);
		// Width and height are swapped here because tmp holds the image transposed. For a 3×2
		// image, tmp has 2-long rows that are the original columns.
		blurRows(tmp, pix, h, w, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel over its row neighbours within r and writes the result transposed. */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the row ends, so n shrinks there. With r = 2 at x = 0,
				// only pixels 0 to 2 are averaged and n is 3.
				for (int i = Math.max(0, x - r); i <= Math.min(w - 1, x + r); i++, n++) {
					int c = in[y * w + i];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				// Each channel is averaged apart. The pixel of row y and column x goes to position
				// x*h + y, which is the transpose.
				out[x * h + y] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
