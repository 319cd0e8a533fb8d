/*
 * Exit callback bound to one PAKeyBoardEditText; when exit fires, it calls that field's
 * hideKeyboard to close the keyboard.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * 回调时隐藏键盘
 */
final class HideOnExitListener implements ExitListener {

	private PAKeyBoardEditText editText;
	
	HideOnExitListener(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

	@Override
    public final void onExit() {
		editText.hideKeyboard();
    }
}
