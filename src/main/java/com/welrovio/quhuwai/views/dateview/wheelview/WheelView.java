/*
 * Lets the date picker use this package's WheelAdapter and OnWheelChangedListener on an
 * MWheelView. Each call wraps the given object in the whereview type and forwards every call to
 * it.
 */
package com.welrovio.quhuwai.views.dateview.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.welrovio.quhuwai.views.whereview.MWheelView;

/**
 * Wheel of the date picker: an MWheelView fed by this package's adapter and listeners.
 */
public class WheelView extends MWheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapter adapter) {
		// Only the count, the items and the maximum length are forwarded.
		setAdapter(new com.welrovio.quhuwai.views.whereview.WheelAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public String getItem(int index) {
				return adapter.getItem(index);
			}

			@Override
			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// Each call adds one more wrapper.
		addChangingListener(new com.welrovio.quhuwai.views.whereview.OnWheelChangedListener() {
			@Override
			public void onChanged(MWheelView wheel, int oldValue, int newValue) {
				// Hands over this WheelView rather than the MWheelView argument, so the listener
				// gets the dateview type.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
