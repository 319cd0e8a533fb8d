/*
 * Wheel adapter over a run of consecutive integers, where index i shows minValue + i.
 */
package com.pingan.shakepay.calendar.widget.wheel;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    private NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, (byte) 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = null;
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, byte unused) {
        this(context, minValue, maxValue);
    }

    @Override
    public final int getItemsCount() {
        // Both ends count, so 1 to 12 gives 12 items. A max below min gives a count of 0 or less,
        // and getItemText then returns null for every index.
        return (this.maxValue - this.minValue) + 1;
    }

    @Override
    public final CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = this.minValue + index;
        // The constructor leaves format null, so the value is written in plain decimal. For
        // example, min 2000 and index 3 give "2003".
        return this.format != null ? String.format(this.format, new Object[]{Integer.valueOf(value)}) : Integer.toString(value);
    }
}
