/*
 * Confirm callback bound to one PAKeyBoardEditText; when confirm fires, it calls that field's
 * hideKeyboard to close the keyboard.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * 监听键盘关闭事件
 */
final class HideOnConfirmListener implements ConfirmListener {

	private PAKeyBoardEditText editText;
	
	HideOnConfirmListener(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

	@Override
	public final void onConfirm() {
		editText.hideKeyboard();
	}
}
