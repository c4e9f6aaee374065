/*
 * Inflates a row layout once, stores itself as the row's tag, and caches child views by id in a
 * SparseArray so repeat lookups skip findViewById. The static get either inflates a fresh row or
 * recovers the holder from a recycled view's tag. The chained setters then fill the children.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A CommonAdapter row: its view, kept in the view's tag, and the child views found in it.
 */
public class ViewHolder {
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing the parent with attachToRoot false gives the row the parent's layout params
		// without adding it; the list adds the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or of a newly inflated row when there is none. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// The cast expects convertView to be a row created by this class, since only that
		// constructor sets the tag.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The caller chooses T, so a view of another type fails with ClassCastException where the
		// result is assigned.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		// Returning this lets calls chain, as the adapters do with several setText calls.
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}
}
