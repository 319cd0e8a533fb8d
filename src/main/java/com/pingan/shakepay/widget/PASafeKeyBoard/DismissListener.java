package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Called when a view is dismissed.
 */
public abstract interface DismissListener
{
  public abstract void onDismiss();
}
