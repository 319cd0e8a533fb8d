package com.pingan.shakepay.activity.pay;

import com.pingan.shakepay.activity.ShakePayApplication;

/**
 * Runs after the shake animation: it clears the shared payee list, hides the amount keyboard and
 * queries payees near the current location.
 */
final class AccountRefreshRunnable
        implements Runnable
{
    private PayHomeAnimationListener listener;

    AccountRefreshRunnable(PayHomeAnimationListener listener)
    {
        this.listener = listener;
    }

    //摇动动画结束后重新查询收款方
    public final void run()
    {
        // The list is static and may not have been loaded yet, so it can be null.
        if (PayHomeActivity.receiveList != null)
        {
            PayHomeActivity.receiveList.clear();
        }
        this.listener.activity.moneyEdit.hideKeyboard();
        this.listener.activity.dataLoader.queryReceiveAccountListForPayment(ShakePayApplication.longitude, ShakePayApplication.latitude, this.listener.activity.transferAmount);
    }
}
