package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.ViewGroup;

/**
 * Lays out the given parent {@link ViewGroup} of a {@link PAKeyBoardEditText}.
 */
final class PostLayoutRunnable implements Runnable {

	private PAKeyBoardEditText editText;

	private final ViewGroup group;
	
    /**
     * Constructor.
     * @param group The {@link ViewGroup} to perform layout on.
     */
    PostLayoutRunnable(final PAKeyBoardEditText editText, final ViewGroup group) {
    	this.editText = editText;
    	this.group = group;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
		PAKeyBoardEditText.layoutParent(editText, group, editText.keyBoardPopup);
    }
}
