/*
 * Declares a package-visible PopupWindow field and nothing else.
 */
package com.welrovio.quhuwai.views.dialog;

import android.widget.PopupWindow;

/**
 * 自定义PopWindow
 * @name ClubOrderPopWindow
 * 
 */
public class ClubOrderPopWindow {
	
	PopupWindow popupWindow;

}
