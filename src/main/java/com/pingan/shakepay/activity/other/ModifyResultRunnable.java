package com.pingan.shakepay.activity.other;

import com.pingan.net.connector.ApiResponse;

/**
 * Carries a finished request back to AccountModifyActivity; what == 0 with an ApiResponse counts
 * as success.
 */
final class ModifyResultRunnable implements Runnable {

    private AccountModifyActivity owner;

    private final int what;

    private final Object obj;

    private final int arg1;

    private final int arg2;
    
    ModifyResultRunnable(AccountModifyActivity owner, int what, Object obj, int arg1, int arg2) {
        this.owner = owner;
        this.what = what;
        this.obj = obj;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        if (what == 0 && obj != null && obj instanceof ApiResponse) {
            // arg2 is passed through so the activity can tell which request finished; arg1 is
            // never read.
            owner.onResponse((ApiResponse) obj, arg2);
        } else {
            owner.onRequestFailed(arg2);
        }
    }
}
