package com.pingan.shakepay.calendar.widget;

/**
 * Told the new current item of a wheel.
 */
public interface WheelItemListener {
	/**
	 * Called only when the index really changes, after the wheel has redrawn.
	 */
	void onCurrentItemChanged(WheelView wheel, int index);
}
