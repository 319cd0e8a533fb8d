/*
 * Handles the second button: runs AppHelper's secondary callback if set, then clears both button
 * callbacks.
 */
package com.pingan.shakepay.security;

import android.view.View;

final class SecondaryClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (AppHelper.secondaryCallback != null) {
        	AppHelper.secondaryCallback.onFinish();
        }
        AppHelper.secondaryCallback = null;
        AppHelper.confirmCallback = null;
    }

}
