/*
 * Inherits the empty list from MineIndentsAdapter and adds nothing.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

/**
 * The second order list of 我的订单; like MineIndentsAdapter it has no orders to show.
 */
public class MineIndentsAdapter2 extends MineIndentsAdapter {

	public MineIndentsAdapter2(Context context) {
		super(context);
	}
}
