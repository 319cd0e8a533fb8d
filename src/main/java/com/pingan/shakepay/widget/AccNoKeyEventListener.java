/*
 * Passes each key event from the safe keyboard into the account-number field, as if the key had
 * been typed there.
 */
package com.pingan.shakepay.widget;

import android.view.KeyEvent;

/**
 * 自定义键盘事件传递监听
 */
final class AccNoKeyEventListener implements com.pingan.shakepay.widget.PASafeKeyBoard.KeyEventListener {

    private PAAccNoEditText editText;

    AccNoKeyEventListener(PAAccNoEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onKey(KeyEvent event) {
        // Each real event is preceded by a synthetic ACTION_DOWN with KEYCODE_UNKNOWN, so the
        // field receives two dispatches per key.
        KeyEvent emptyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN);
        editText.dispatchKeyEvent(emptyDown);
        editText.dispatchKeyEvent(event);
    }
}
