/*
 * Callback that receives the chosen date string when YearMonthDayDialog is confirmed.
 */
package com.pingan.shakepay.calendar.dialog;

/**
 * 日期选定回调，日期格式为 年-月-日
 */
public interface OnDateSelectedListener {
	void onDateSelected(String date);
}
