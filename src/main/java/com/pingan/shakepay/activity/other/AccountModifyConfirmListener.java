/*
 * Click handler that closes AccountModifyActivity and returns the edited account to its caller.
 * The four strings are captured at construction and, on click, put into a result Intent under the
 * same keys the add screen uses.
 */
package com.pingan.shakepay.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AccountModifyConfirmListener implements View.OnClickListener {

    private AccountModifyActivity owner;

    private final String accountSeqId;

    private final String accountOpenBankName;

    private final String accountNo;

    private final String accountName;
    
    AccountModifyConfirmListener(AccountModifyActivity owner, String accountSeqId, String accountOpenBankName, String accountNo,
            String accountName) {
        this.owner = owner;
        this.accountSeqId = accountSeqId;
        this.accountOpenBankName = accountOpenBankName;
        this.accountNo = accountNo;
        this.accountName = accountName;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = new Intent();
        // The key keeps the capital D in "accountSeqID", so the caller can read the add and modify
        // results the same way.
        intent.putExtra("accountSeqID", this.accountSeqId);
        intent.putExtra("accountOpenBankName", this.accountOpenBankName);
        intent.putExtra("accountNo", this.accountNo);
        intent.putExtra("accountName", this.accountName);
        // The result is set before finish, because data set after finishing would not reach the
        // caller.
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish(); 
    }
}
