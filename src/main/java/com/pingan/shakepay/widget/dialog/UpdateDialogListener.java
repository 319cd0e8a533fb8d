package com.pingan.shakepay.widget.dialog;

/**
 * Receives how the update dialog was closed, so the screen that showed it can go on or quit.
 */
public interface UpdateDialogListener {
    /**
     * Called when the dialog closes: true to go on, false to quit.
     */
    void onClosed(boolean goOn);
}
