package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * 监听键盘关闭事件
 */
final class ResetDispatcher implements DismissListener {

	private PAKeyBoardEditText editText;
	
	ResetDispatcher(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

	@Override
	public final void onDismiss() {
		editText.hideKeyboard();
	}
}
