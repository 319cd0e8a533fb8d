package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.KeyEvent;

/**
 * 监听事件
 */
final class KeyEventDispatcher implements KeyEventListener {

	private PAKeyBoardEditText editText;

	KeyEventDispatcher(PAKeyBoardEditText editText) {
		this.editText = editText;
    }

	@Override
    public final void onKey(KeyEvent keyEvent) {
    	// A key-down event with an unknown key code is sent ahead of the real event.
    	KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN);
		editText.dispatchKeyEvent(keyDown);
		editText.dispatchKeyEvent(keyEvent);
    }
}
