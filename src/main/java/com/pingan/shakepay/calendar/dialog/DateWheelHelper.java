package com.pingan.shakepay.calendar.dialog;

import android.content.Context;

import com.pingan.shakepay.calendar.widget.WheelView;
import com.pingan.shakepay.calendar.widget.wheel.SuffixNumericWheelAdapter;

import java.util.Calendar;

/**
 * Wheel set-up shared by the date dialog.
 */
final class DateWheelHelper {
	/** Month labels, index 0 = January (Calendar.MONTH). */
	static String[] months = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

	/**
	 * The dialog hears when each wheel starts and ends scrolling.
	 */
	static void initWheels(YearMonthDayDialog dialog, WheelView year, WheelView month, WheelView day) {
		year.addScrollListener(dialog);
		month.addScrollListener(dialog);
		day.addScrollListener(dialog);
	}

	/**
	 * Gives the day wheel the days of the chosen year and month, keeping the chosen day where the
	 * month has it (31 becomes 30 in April).
	 */
	static void updateDayWheel(Context context, WheelView year, int minYear, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Months count from 0 like the wheel. Day 1 and clear() keep a carried-over day or time
		// from rolling into the next month.
		calendar.set(minYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The wheel's index is the day minus 1. Day 31 on February 2024 gives min(28, 30) = 28,
		// which is day 29.
		int current = Math.min(days - 1, day.getCurrentItem());
		day.setViewAdapter(new SuffixNumericWheelAdapter(context, 1, days, current, ""));
		// After setViewAdapter, because that keeps the old index. A clamped index is told to the
		// item listeners.
		day.setCurrentItem(current);
	}

	static String twoDigits(int value) {
		// 7 gives "07", while 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
