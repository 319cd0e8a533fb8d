package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Called when the keyboard's confirm key is pressed.
 */
public abstract interface ConfirmListener
{
  /**
   * HideOnConfirmListener hides the keyboard here.
   */
  public abstract void onConfirm();
}
