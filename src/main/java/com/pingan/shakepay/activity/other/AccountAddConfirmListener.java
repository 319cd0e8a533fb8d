/*
 * Click handler that closes AccountAddHomeActivity and hands one account back to the screen that
 * started it. The four account strings are fixed when the listener is built, and a click copies
 * them into a result Intent under set keys.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AccountAddConfirmListener implements View.OnClickListener {

    private final AccountAddHomeActivity activity;

    private final String accountSeqId;

    private final String accountOpenBankName;

    private final String accountNo;

    private final String accountName;

    AccountAddConfirmListener(AccountAddHomeActivity activity, String accountSeqId, String accountOpenBankName, String accountNo,
            String accountName) {
        this.activity = activity;
        this.accountSeqId = accountSeqId;
        this.accountOpenBankName = accountOpenBankName;
        this.accountNo = accountNo;
        this.accountName = accountName;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The key is spelled "accountSeqID" with a capital D, and the receiving screen must read
        // it with that exact spelling.
        intent.putExtra("accountSeqID", accountSeqId);
        intent.putExtra("accountOpenBankName", accountOpenBankName);
        intent.putExtra("accountNo", accountNo);
        intent.putExtra("accountName", accountName);
        // setResult runs before finish so the caller gets this Intent in its activity result.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
