/*
 * Base for wheel adapters that keeps registered data-set observers in a lazily created list and
 * gives no empty view by default.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWheelAdapter implements WheelAdapter {
	/**
	 * Created on the first register. The same observer may be added twice, and each unregister
	 * removes one entry.
	 */
	private List observers;

	@Override
	public View createEmptyView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		if (this.observers == null) {
			this.observers = new LinkedList();
		}
		this.observers.add(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (this.observers != null) {
			this.observers.remove(observer);
		}
	}
}
