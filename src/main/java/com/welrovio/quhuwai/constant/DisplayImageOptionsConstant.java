/*
 * Builds Universal Image Loader display options for the app's image views. Every public getter
 * ends in build, which varies only the placeholder drawable and the corner radius. Each call
 * returns a new options object. Several getters are plain aliases, so changing one shape also
 * changes every screen that reaches it through an alias.
 */
package com.welrovio.quhuwai.constant;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.util.DensityUtils;

/**
 * ImageLoader options: pictures fall back to default_img, avatars and logos to avtor_default;
 * "round" clips to a circle, "square" to small rounded corners.
 */
public class DisplayImageOptionsConstant {

	/**
	 * The same placeholder covers loading, an empty uri and a failed load. Images are cached in
	 * memory and on disk, turned by their EXIF orientation and scaled exactly to the view. They
	 * are decoded as RGB_565, which takes two bytes per pixel and has no alpha channel. A radius
	 * of 0 keeps the library's default displayer, with square corners.
	 */
	private static DisplayImageOptions build(int defaultImg, int radius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
		if (radius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radius));
		}
		return builder.build();
	}

	public static DisplayImageOptions getOptions(Context context) {
		return build(R.drawable.default_img, 0);
	}

	public static DisplayImageOptions getOptions_round(Context context) {
		return build(R.drawable.avtor_default, DensityUtils.dp2px(context, 100));
	}

	public static DisplayImageOptions getOptions_round_group(Context context) {
		return getOptions_round(context);
	}

	public static DisplayImageOptions getOptions_square(Context context) {
		return build(R.drawable.avtor_default, DensityUtils.dp2px(context, 4));
	}

	public static DisplayImageOptions getOptions_user_square(Context context) {
		return getOptions_square(context);
	}

	public static DisplayImageOptions getOptions_hwq_square(Context context) {
		return build(R.drawable.default_img, DensityUtils.dp2px(context, 4));
	}

	public static DisplayImageOptions getOptions_quwan_square(Context context) {
		return getOptions_hwq_square(context);
	}

	public static DisplayImageOptions getOptions_hwq_round(Context context) {
		return build(R.drawable.default_img, DensityUtils.dp2px(context, 100));
	}

	public static DisplayImageOptions getOptions_hwq_item(Context context) {
		return getOptions(context);
	}
}
