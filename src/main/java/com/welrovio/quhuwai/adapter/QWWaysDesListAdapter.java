/*
 * Adds nothing to QWWaysListAdapter; it exists so the destination's routes have their own adapter
 * type.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;

import com.welrovio.quhuwai.bean.qw.WaysBean;

import java.util.List;

/**
 * The routes of a destination, shown as QWWaysListAdapter shows them.
 */
public class QWWaysDesListAdapter extends QWWaysListAdapter {

	public QWWaysDesListAdapter(List<WaysBean> list, Context context) {
		super(list, context);
	}
}
