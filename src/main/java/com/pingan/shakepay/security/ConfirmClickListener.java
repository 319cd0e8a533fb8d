/*
 * Handles the message dialog's first button: runs AppHelper's confirm callback if set, then clears
 * both button callbacks.
 */
package com.pingan.shakepay.security;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (AppHelper.confirmCallback != null) {
            AppHelper.confirmCallback.onFinish();
        }
        AppHelper.confirmCallback = null;
        AppHelper.secondaryCallback = null;
    }

}
