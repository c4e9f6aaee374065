/*
 * Groups a custom share-platform entry's label and click handler with the logo bitmaps for its
 * enabled and disabled states.
 */
package com.welrovio.quhuwai.onekeyshare.theme;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义平台显示的LOGO和文字
 */
public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
}
