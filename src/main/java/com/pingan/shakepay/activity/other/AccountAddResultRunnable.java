package com.pingan.shakepay.activity.other;

import com.pingan.net.connector.ApiResponse;

/**
 * Carries a finished request back to AccountAddHomeActivity; success needs resultCode == 0 and
 * an ApiResponse.
 */
final class AccountAddResultRunnable implements Runnable {

    private AccountAddHomeActivity activity;

    private final int resultCode;

    private final Object data;

    private final int tag;

    private final int requestId;
    
    AccountAddResultRunnable(AccountAddHomeActivity owner, int resultCode, Object data, int tag, int requestId) {
        this.activity = owner;
        this.resultCode = resultCode;
        this.data = data;
        this.tag = tag;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Anything else, including a null result, goes to onRequestComplete with the requestId.
        if (resultCode == 0 && data != null && data instanceof ApiResponse) {
            activity.handleResponse((ApiResponse)data, requestId);
        } else {
            activity.onRequestComplete(requestId);
        }
    }
}
