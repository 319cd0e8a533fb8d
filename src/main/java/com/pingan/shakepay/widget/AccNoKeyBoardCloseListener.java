/*
 * Connects the safe keyboard's confirm action to the account-number field, so pressing confirm
 * hides the keyboard through PAAccNoEditText.dismissKeyboard.
 */
package com.pingan.shakepay.widget;

/**
 * 自定义键盘退出监听
 */
final class AccNoKeyBoardCloseListener implements com.pingan.shakepay.widget.PASafeKeyBoard.ConfirmListener {

    private PAAccNoEditText editText;

    AccNoKeyBoardCloseListener(PAAccNoEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onConfirm() {
        editText.dismissKeyboard();
    }
}
