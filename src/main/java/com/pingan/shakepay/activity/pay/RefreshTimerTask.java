/*
 * A TimerTask, run on the Timer's background thread, that asks PayConfirmActivity's requester to
 * query the payee's confirmation result.
 */
package com.pingan.shakepay.activity.pay;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{
    private PayConfirmActivity activity;

    RefreshTimerTask(PayConfirmActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        this.activity.payRequester.queryReceiveConfirmResult();
    }
}
