/*
 * Message dialog whose blocking flag starts true and is never changed here, so every back or
 * search key press is consumed and never reaches the default handling.
 */
package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.view.KeyEvent;

public final class LockedMessageDialog extends MessageDialog {
    private boolean blockBackKey = true;

    public LockedMessageDialog(Context context) {
        super(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && this.blockBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
