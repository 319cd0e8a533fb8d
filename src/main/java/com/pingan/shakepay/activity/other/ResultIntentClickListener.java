/*
 * Click handler that finishes the activity held by an AccountNewActivityHandler. It returns a
 * result Intent that was prepared before the listener was built, with RESULT_OK.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ResultIntentClickListener implements View.OnClickListener {

    private AccountNewActivityHandler owner;

    private final Intent resultIntent;

    ResultIntentClickListener(AccountNewActivityHandler owner, Intent resultIntent) {
        this.owner = owner;
        this.resultIntent = resultIntent;
    }

    @Override
    public final void onClick(View v) {
        // The result is set first so the caller receives this Intent when the activity finishes.
        owner.activity.setResult(Activity.RESULT_OK, resultIntent);
        owner.activity.finish();
    }
}
