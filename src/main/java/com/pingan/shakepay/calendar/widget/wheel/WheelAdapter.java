package com.pingan.shakepay.calendar.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for wheel data: item count, per-index item views with recycling, an empty-slot view and
 * change observers.
 */
public interface WheelAdapter {
	View createEmptyView(View view, ViewGroup viewGroup);

	View createItemView(int i, View view, ViewGroup viewGroup);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver dataSetObserver);

	void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
