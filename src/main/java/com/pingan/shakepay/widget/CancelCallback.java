package com.pingan.shakepay.widget;

/**
 * Callback invoked when the user cancels an action.
 */
public interface CancelCallback {
    void onCancel();
}
