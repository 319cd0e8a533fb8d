package com.pingan.shakepay.widget.dialog;

public interface VisibilityListener {
    /**
     * Called with the new visibility state.
     */
    void onVisibilityChanged(boolean visible);
}
