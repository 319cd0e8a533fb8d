package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.ViewGroup;

/**
 * Lays out the given parent {@link ViewGroup} of a {@link PAKeyBoardEditText}.
 */
final class LayoutRunnable implements Runnable {

	private PAKeyBoardEditText editText;
	
    private final ViewGroup group;
	
	LayoutRunnable(final PAKeyBoardEditText editText, final ViewGroup group) {
		this.editText = editText;
    	this.group = group;
    }

	@Override
    public final void run() {
        PAKeyBoardEditText.layoutParent(editText, group, editText.keyBoardPopup);
    }
}
