package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches to the popup's handler and returns false, so the view still processes the
 * event.
 */
final class PopupTouchListener
  implements View.OnTouchListener
{
  private SafeKeyBoardPopup popup;

  PopupTouchListener(SafeKeyBoardPopup popup)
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
