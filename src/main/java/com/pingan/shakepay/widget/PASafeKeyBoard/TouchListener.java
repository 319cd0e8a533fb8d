package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sets up the touch listener.
 */
final class TouchListener implements View.OnTouchListener {

	private SafeKeyBoardPopup keyboard;
	
	TouchListener(SafeKeyBoardPopup keyboard) {
    	this.keyboard = keyboard;
    }

	@Override
    public final boolean onTouch(View v, MotionEvent event) {
    	// Returns false, so the event still reaches the view's own handling after the keyboard
    	// sees it.
    	SafeKeyBoardPopup.onDelKeyTouch(keyboard, v, event);
    	return false;
    }
}
