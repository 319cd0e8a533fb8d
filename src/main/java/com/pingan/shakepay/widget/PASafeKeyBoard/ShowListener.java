package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Called when a view is shown.
 */
public abstract interface ShowListener
{
  public abstract void onShow();
}
