/*
 * CountDownTimer with a fixed one-second interval that relays each tick and the finish to its
 * owning Countdown's listener, which may be null.
 */
package com.pingan.shakepay.widget;

import android.os.CountDownTimer;

final class TickTimer extends CountDownTimer {
    private Countdown owner;

    TickTimer(Countdown owner, long millisInFuture) {
        // Example: start(5000) ticks about once a second with the remaining milliseconds, then
        // finishes.
        super(millisInFuture, 1000);
        this.owner = owner;
    }

    public final void onFinish() {
        if (owner.listener != null) {
            owner.listener.onFinish();
        }

        // After notifying the listener, the owner's current timer is cancelled.
        if (owner.timer != null) {
            owner.timer.cancel();
        }

    }

    public final void onTick(long millisUntilFinished) {
        if (owner.listener != null) {
            owner.listener.onTick(millisUntilFinished);
        }

    }
}
