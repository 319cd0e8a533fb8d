package com.pingan.shakepay.activity.pay;

import android.app.Activity;

import com.pingan.shakepay.security.FinishCallback;

/**
 * Finishes the activity held by the listener with RESULT_OK, so the caller that started it for a
 * result sees success.
 */
final class ResultFinishCallback
        implements FinishCallback
{
    private PayConfirmTimeoutListener callbackActivity;

    ResultFinishCallback(PayConfirmTimeoutListener callbackActivity)
    {
        this.callbackActivity = callbackActivity;
    }

    @Override
    public final void onFinish()
    {
        // The result is set before finish(), because a result set after finishing is not
        // delivered.
        this.callbackActivity.activity.setResult(Activity.RESULT_OK);
        this.callbackActivity.activity.finish();
    }
}
