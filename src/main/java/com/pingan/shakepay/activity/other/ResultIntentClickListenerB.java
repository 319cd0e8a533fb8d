package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Same behavior as ResultIntentClickListener: returns the prepared intent and closes the activity.
 */
final class ResultIntentClickListenerB implements View.OnClickListener {

    private AccountNewActivityHandler owner;
    
    private final Intent resultIntent;

    ResultIntentClickListenerB(AccountNewActivityHandler owner, Intent resultIntent) {
        this.owner = owner;
        this.resultIntent = resultIntent;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.setResult(Activity.RESULT_OK, resultIntent);
        owner.activity.finish();
    }
}
