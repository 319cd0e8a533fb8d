/*
 * Runs AppHelper's cancel listener when the message dialog is cancelled, then clears it and both
 * button callbacks so none carries over.
 */
package com.pingan.shakepay.security;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DialogCancelListener implements OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (AppHelper.cancelListener != null) {
        	AppHelper.cancelListener.onCancel(dialog);
        }
        AppHelper.cancelListener = null;
        AppHelper.confirmCallback = null;
        AppHelper.secondaryCallback = null;
    }

}
