/*
 * Deferred task that asks PAAccNoEditText to scroll the given container so the field sits above
 * its safe keyboard.
 */
package com.pingan.shakepay.widget;

import android.view.ViewGroup;

/**
 * 布局安全键盘
 */
final class AccNoLayoutRunnable implements Runnable {
    private final ViewGroup container;
    private PAAccNoEditText editText;

    AccNoLayoutRunnable(PAAccNoEditText editText, ViewGroup container) {
        this.editText = editText;
        this.container = container;
    }

    public final void run() {
        // editText.keyboard is read when the task runs, not when it is built, so the task uses the
        // keyboard the field holds at run time.
        PAAccNoEditText.scrollAboveKeyboard(editText, container, editText.keyboard);
    }
}
