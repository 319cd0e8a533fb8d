/*
 * Confirm-button callback for the duplicate-order prompt. It places the order anyway by repeating
 * allBankTransfer with the activity's request sequence id, payer account, amount and payee, read
 * at the moment the user confirms.
 */
package com.pingan.shakepay.activity.pay;

import com.pingan.shakepay.security.FinishCallback;

final class RetryPaymentCallback implements FinishCallback
{
    private PayReceiveHandler handler;

    RetryPaymentCallback(PayReceiveHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onFinish()
    {
        this.handler.activity.dataLoader.allBankTransfer(this.handler.activity.reqSeqID,
                this.handler.activity.canClick,
                this.handler.activity.fromAccountNumber,
                this.handler.activity.transferAmount,
                this.handler.activity.accountName,
                this.handler.activity.accountNo);
    }
}
