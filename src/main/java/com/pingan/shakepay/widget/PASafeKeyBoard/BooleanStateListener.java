package com.pingan.shakepay.widget.PASafeKeyBoard;

public interface BooleanStateListener {

	/**
	 * The parameter is named isDigit, but callers may give it any meaning.
	 */
	public void onStateChange(boolean isDigit);

}
