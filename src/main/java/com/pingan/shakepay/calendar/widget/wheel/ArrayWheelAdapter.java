/*
 * Wheel adapter over a fixed object array: a CharSequence element is shown as is, and any other
 * element through its toString.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.content.Context;

public class ArrayWheelAdapter extends AbstractWheelAdapter {
	private Object[] items;

	public ArrayWheelAdapter(Context context, Object[] items) {
		super(context, (byte) 0);
		this.items = items;
	}

	@Override
	public final int getItemsCount() {
		return this.items.length;
	}

	@Override
	public final CharSequence getItemText(int position) {
		if (position < 0 || position >= this.items.length) {
			return null;
		}
		Object item = this.items[position];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		// A null element throws NullPointerException here.
		return item.toString();
	}
}
