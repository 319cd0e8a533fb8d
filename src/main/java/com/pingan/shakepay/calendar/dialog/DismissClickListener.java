/*
 * Cancel button handler for YearMonthDayDialog: dismisses it without notifying the date listener.
 */
package com.pingan.shakepay.calendar.dialog;

import android.view.View;

/**
 * 取消事件监听
 */
final class DismissClickListener implements View.OnClickListener {
	private YearMonthDayDialog dialog;

	DismissClickListener(YearMonthDayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
