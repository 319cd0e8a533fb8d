package com.pingan.shakepay.activity.other;

import com.pingan.net.connector.ApiResponse;

/**
 * Carries a finished request back to AccountAddHomeActivity; success needs what == 0 and an
 * ApiResponse.
 */
final class AccountAddResultRunnable implements Runnable {

    private AccountAddHomeActivity activity;

    private final int what;

    private final Object obj;

    private final int arg1;

    private final int arg2;
    
    AccountAddResultRunnable(AccountAddHomeActivity owner, int what, Object obj, int arg1, int arg2) {
        this.activity = owner;
        this.what = what;
        this.obj = obj;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // Anything else, including a null result, goes to onRequestComplete with the request id in
        // arg2.
        if (what == 0 && obj != null && obj instanceof ApiResponse) {
            activity.handleResponse((ApiResponse)obj, arg2);
        } else {
            activity.onRequestComplete(arg2);
        }
    }
}
