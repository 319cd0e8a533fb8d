package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * 回调时隐藏键盘
 */
final class ActionDispatcher implements ShowListener {

	private PAKeyBoardEditText editText;
	
	ActionDispatcher(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

	@Override
    public final void onShow() {
		editText.hideKeyboard();
    }
}
