/*
 * Receives key events from the keyboard popup, including the delete presses built by
 * DeleteKeyHandler.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.KeyEvent;

public abstract interface KeyEventListener
{
  public abstract void onKey(KeyEvent event);
}
