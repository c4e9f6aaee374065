/*
 * Adds nothing to SideBar2 except its own class name, so layouts can use either class.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index bar; it works as SideBar2, and goes wherever a SideBar2 is taken.
 */
public class SideBar extends SideBar2 {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
