/*
 * Passes every touch on its view to SafeKeyBoardPopup.onDelKeyTouch and returns false, so the
 * view's own handling still runs.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchForwarder
  implements View.OnTouchListener
{
  private SafeKeyBoardPopup popup;

  PopupTouchForwarder(SafeKeyBoardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    SafeKeyBoardPopup.onDelKeyTouch(this.popup, view, event);
    return false;
  }
}
