/*
 * Sets RESULT_OK on the activity held by the given PayConfirmTimeoutListener and then finishes it,
 * so a caller that started it for a result receives success.
 */
package com.pingan.shakepay.activity.pay;

import android.app.Activity;

import com.pingan.shakepay.security.FinishCallback;

final class ResultFinishCallback
        implements FinishCallback
{
    private PayConfirmTimeoutListener listener;

    ResultFinishCallback(PayConfirmTimeoutListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onFinish()
    {
        this.listener.activity.setResult(Activity.RESULT_OK);
        this.listener.activity.finish();
    }
}
