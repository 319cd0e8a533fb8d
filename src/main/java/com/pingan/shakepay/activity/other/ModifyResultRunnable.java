package com.pingan.shakepay.activity.other;

import com.pingan.net.connector.ApiResponse;

/**
 * Carries a finished request back to AccountModifyActivity; resultCode == 0 with an ApiResponse
 * counts as success.
 */
final class ModifyResultRunnable implements Runnable {

    private AccountModifyActivity owner;

    private final int resultCode;

    private final Object data;

    private final int tag;

    private final int requestId;
    
    ModifyResultRunnable(AccountModifyActivity owner, int resultCode, Object data, int tag, int requestId) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.data = data;
        this.tag = tag;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        if (resultCode == 0 && data != null && data instanceof ApiResponse) {
            // requestId is passed through so the activity can tell which request finished;
            // tag is never read.
            owner.onResponse((ApiResponse) data, requestId);
        } else {
            owner.onRequestFailed(requestId);
        }
    }
}
