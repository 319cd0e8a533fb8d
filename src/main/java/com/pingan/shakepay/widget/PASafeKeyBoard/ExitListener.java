package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Called when the keyboard's exit key is pressed.
 */
public abstract interface ExitListener
{
  /**
   * The shown implementations hide or dismiss the keyboard here.
   */
  public abstract void onExit();
}
