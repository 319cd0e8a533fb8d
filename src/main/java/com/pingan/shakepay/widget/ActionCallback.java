package com.pingan.shakepay.widget;

/**
 * Callback invoked when a dismissable element goes away.
 */
public interface ActionCallback {
    void onDismiss();
}
