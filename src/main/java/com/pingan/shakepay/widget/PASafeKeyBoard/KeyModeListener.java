/*
 * Maps a mode value to a keyboard type on the edit text's popup and to a matching letter-flipper
 * child: mode 1 shows child 1, mode 2 shows child 0, mode 3 shows child 2, and any other value
 * changes nothing.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * 监听模式键点击事件
 */
final class KeyModeListener implements IntValueListener {
	
	private PAKeyBoardEditText editText;
	
	KeyModeListener(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

    @Override
	public final void onValueChanged(int modeState) {
		if (modeState == 1) {
			editText.keyBoardPopup.setKeyboardType(1);
			editText.letterFlipper.setDisplayedChild(1);
		} else if (modeState == 2) {
			editText.keyBoardPopup.setKeyboardType(2);
			editText.letterFlipper.setDisplayedChild(0);
		} else if (modeState == 3) {
			editText.keyBoardPopup.setKeyboardType(3);
			editText.letterFlipper.setDisplayedChild(2);
		}
	}
}
