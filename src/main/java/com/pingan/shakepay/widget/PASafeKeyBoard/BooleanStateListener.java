/*
 * Callback interface that receives a single boolean whenever some watched state changes.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

public interface BooleanStateListener {

	public void onStateChange(boolean state);

}
