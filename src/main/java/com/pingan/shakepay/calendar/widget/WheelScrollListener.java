package com.pingan.shakepay.calendar.widget;

/**
 * Told when a wheel starts and ends scrolling.
 */
public interface WheelScrollListener {
	/**
	 * Each start is followed by one end, from touch up or cancel, or from scrollItems.
	 */
	void onScrollStart();

	void onScrollEnd();
}
