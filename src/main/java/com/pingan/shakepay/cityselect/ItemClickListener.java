/*
 * Click listener set on a row's first cell that passes the row position and the joined row text to
 * the adapter's item click callback.
 */
package com.pingan.shakepay.cityselect;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener {
	private final int position;
	private final StringBuilder rowText;
	private TableAdapter adapter;

	ItemClickListener(TableAdapter adapter, int position, StringBuilder rowText) {
		this.adapter = adapter;
		this.position = position;
		this.rowText = rowText;
	}

	@Override
	public final void onClick(View itemView) {
		if (this.adapter.itemClickCallback != null) {
			// The callback is read at click time, not when the listener is built. trim removes the
			// leading spaces that bindItemView puts before each cell's text.
			this.adapter.itemClickCallback.onItemClick(itemView, this.position, this.rowText.toString().trim());
		}
	}
}
