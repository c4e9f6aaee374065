/*
 * Feeds an array to a wheel, showing each element as its toString(); getMaximumLength scans every
 * element's text for the longest.
 */
package com.welrovio.quhuwai.views.whereview;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		// Starts at 0, so an empty array gives 0; a null element throws in toString().
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
