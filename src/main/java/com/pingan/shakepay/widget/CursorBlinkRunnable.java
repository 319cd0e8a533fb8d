/*
 * Redraws the account-number field every 500 ms by reposting the field's own blinkRunnable; the
 * cycle stops once the field is no longer focusable.
 */
package com.pingan.shakepay.widget;

/**
 * 闪烁光标
 */
final class CursorBlinkRunnable implements Runnable {
    private PAAccNoEditText editText;

    CursorBlinkRunnable(PAAccNoEditText editText) {
        this.editText = editText;
    }

    public final void run() {
        if(editText.isFocusable()) {
            editText.invalidate();
            editText.handler.postDelayed(editText.blinkRunnable, 500);
       }
    }
}
