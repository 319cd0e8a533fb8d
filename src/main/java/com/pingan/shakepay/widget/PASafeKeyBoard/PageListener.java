package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Callback that receives the symbol page to show, 1 or 2.
 */
public abstract interface PageListener
{
  public abstract void onPageChanged(int page);
}
