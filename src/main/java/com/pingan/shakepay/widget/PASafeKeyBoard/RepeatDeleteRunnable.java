package com.pingan.shakepay.widget.PASafeKeyBoard;

/**
 * Sends a delete message every 150 ms while delPressed stays true. It blocks its thread, so it
 * must run off the main thread.
 */
final class RepeatDeleteRunnable
  implements Runnable
{
  private SafeKeyBoardPopup popup;

  RepeatDeleteRunnable(SafeKeyBoardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void run()
  {
    while (this.popup.delPressed)
    {
      this.popup.handler.sendEmptyMessage(300);
      try
      {
        Thread.sleep(150L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
