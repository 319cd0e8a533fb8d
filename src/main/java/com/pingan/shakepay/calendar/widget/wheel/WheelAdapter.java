/*
 * Contract a wheel uses to get its item count, build item and empty views, and register or remove
 * data-set observers.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {
	View createEmptyView(View convertView, ViewGroup parent);

	View createItemView(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
