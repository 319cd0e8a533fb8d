package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Invalidates the {@link PAKeyBoardEditText} so that it is redrawn.
 */
final class InvalidateRunnable implements Runnable {
    private PAKeyBoardEditText editText;
    
    InvalidateRunnable(final PAKeyBoardEditText editText) {
    	this.editText = editText;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
    	editText.invalidate();
    }
}
