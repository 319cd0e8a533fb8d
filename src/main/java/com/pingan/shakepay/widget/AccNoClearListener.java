package com.pingan.shakepay.widget;

/**
 * Despite the name, this calls dismissKeyboard whenever the keyboard is shown.
 */
final class AccNoClearListener implements com.pingan.shakepay.widget.PASafeKeyBoard.ShowListener {

    private PAAccNoEditText editText;

    AccNoClearListener(PAAccNoEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onShow() {
        editText.dismissKeyboard();
    }
}
