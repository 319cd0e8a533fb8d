/*
 * Runs its messages on the looper of the thread that builds it. Any message other than 300 is
 * ignored, and a 300 is dropped while the popup has no key listener.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Turns message 300 into a delete key press on the main thread.
 */
final class DeleteKeyHandler extends Handler
{
  private SafeKeyBoardPopup popup;

  DeleteKeyHandler(SafeKeyBoardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 300:
    }
    if (this.popup.keyListener != null)
      this.popup.keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
  }
}
