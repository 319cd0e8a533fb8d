/*
 * Click listener that TableAdapter sets on the right-hand button cell of a row; it carries the
 * adapter, the button view and the row position.
 */
package com.pingan.shakepay.cityselect;

import android.view.View;

final class RowClickListener implements android.view.View.OnClickListener {
	private final int position;
	private final View row;
	private TableAdapter adapter;

	RowClickListener(TableAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.row = view;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
	}
}
