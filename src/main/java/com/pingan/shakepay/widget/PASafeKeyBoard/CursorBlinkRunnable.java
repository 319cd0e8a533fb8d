package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * A Runnable used to animate the cursor by periodically
 * invalidating the {@link PAKeyBoardEditText}. Uses
 * {@link android.os.Handler#postDelayed(Runnable, long)} to schedule the next blink.
 */
final class CursorBlinkRunnable implements Runnable {
    private PAKeyBoardEditText editText;

    CursorBlinkRunnable(final PAKeyBoardEditText editText) {
    	this.editText = editText;
    }

	@Override
    public final void run() {
		// Once the view is no longer focusable, the chain of reposts stops, so the cursor stops
		// blinking. It blinks once every 500 ms.
		if (editText.isFocusable()) {
			editText.invalidate();
			editText.cursorHandler.postDelayed(editText.cursorBlinker, 500L);
		}
    }
}
