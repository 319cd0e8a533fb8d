/*
 * Confirm button handler for YearMonthDayDialog: hands the dialog's current date string to its
 * listener, then dismisses the dialog.
 */
package com.pingan.shakepay.calendar.dialog;

import android.view.View;

/**
 * 确定事件监听
 */
final class ConfirmClickListener implements View.OnClickListener {
	private YearMonthDayDialog dialog;

	ConfirmClickListener(YearMonthDayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The listener is used without a check, so setOnDateSelectedListener must be called before
		// the button can be pressed.
		dialog.listener.onDateSelected(dialog.selectedDate);
		dialog.dismiss();
	}
}
