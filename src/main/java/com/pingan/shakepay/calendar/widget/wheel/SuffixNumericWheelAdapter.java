/*
 * Numeric wheel adapter that appends a fixed suffix to the text of every value and records the
 * last index it built a view for.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class SuffixNumericWheelAdapter extends NumericWheelAdapter {
	private int defaultIndex;
	private int currentIndex;
	private String suffix;

	public SuffixNumericWheelAdapter(Context context, int minValue, int maxValue, int defaultIndex, String suffix) {
		super(context, minValue, maxValue, (byte) 0);
		this.defaultIndex = defaultIndex;
		this.suffix = suffix;
	}

	@Override
	public final View createItemView(int index, View convertView, ViewGroup parent) {
		this.currentIndex = index;
		// Every item goes through the suffix path. For example, a range of 1 to 31 with suffix "d"
		// shows "1d" at index 0.
		return super.createItemViewWithSuffix(index, convertView, parent, this.suffix);
	}
}
