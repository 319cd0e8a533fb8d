package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Callback that receives an integer code.
 */
public abstract interface KeyCodeListener
{
  public abstract void onCodeChanged(int value);
}
