/*
 * Callback that receives a single int value through onValueChanged.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

public abstract interface IntValueListener
{
  public abstract void onValueChanged(int value);
}
