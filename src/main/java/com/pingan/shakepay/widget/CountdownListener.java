/*
 * Callbacks that TickTimer relays: one per tick with the remaining milliseconds, then one at the
 * finish.
 */
package com.pingan.shakepay.widget;

public interface CountdownListener {
    void onFinish();

    void onTick(long millisUntilFinished);
}
