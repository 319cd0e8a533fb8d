/*
 * Secondary-button callback for the duplicate-order prompt raised in PayReceiveHandler; it only
 * closes the loading dialog, so no transfer order is created.
 */
package com.pingan.shakepay.activity.pay;

import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.FinishCallback;

final class DismissDialogCallback implements FinishCallback
{
    private PayReceiveHandler handler;

    DismissDialogCallback(PayReceiveHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onFinish()
    {
        AppHelper.dismissLoadingDialog();
    }

}
