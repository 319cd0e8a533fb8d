/*
 * Touch listener that dismisses the shared tip popup on any touch of a row. It returns false so
 * the event goes on to click handling.
 */
package com.pingan.shakepay.cityselect;

import android.view.MotionEvent;
import android.view.View;

import com.pingan.shakepay.widget.TipPopup;

final class TouchDismissListener implements View.OnTouchListener {
	private TableAdapter adapter;

	TouchDismissListener(TableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		TipPopup.getInstance().dismiss();
		return false;
	}
}
