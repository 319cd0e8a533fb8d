package com.pingan.shakepay.widget;

/**
 * Calls dismissKeyboard when the keyboard's exit key is pressed.
 */
final class AccNoKeyBoardExitListener implements com.pingan.shakepay.widget.PASafeKeyBoard.ExitListener {

    private PAAccNoEditText editText;

    AccNoKeyBoardExitListener(PAAccNoEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onExit() {
        // Dismisses the keyboard rather than hiding it, unlike the PASafeKeyBoard listeners.
        editText.dismissKeyboard();
    }
}
