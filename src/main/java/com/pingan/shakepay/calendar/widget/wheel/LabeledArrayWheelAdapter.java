/*
 * Array wheel adapter over strings that records the last index it built a view for and can append
 * a suffix to each item.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class LabeledArrayWheelAdapter extends ArrayWheelAdapter {
	private int defaultIndex;
	private int currentIndex;
	private String suffix;

	public LabeledArrayWheelAdapter(Context context, String[] items, int defaultIndex) {
		super(context, items);
		this.defaultIndex = defaultIndex;
	}

	@Override
	public final View createItemView(int index, View convertView, ViewGroup parent) {
		this.currentIndex = index;
		// This class never assigns the suffix, so it stays null and the plain item path runs.
		if (this.suffix == null) {
			return super.createItemView(index, convertView, parent);
		}
		return super.createItemViewWithSuffix(index, convertView, parent, this.suffix);
	}
}
