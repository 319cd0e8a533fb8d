/*
 * Told whether a PAKeyBoardEditText holds text: true on change, false once empty.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

public abstract interface InputStateListener
{
  public abstract void onStateChanged(boolean value);
}
