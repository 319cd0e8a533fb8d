/*
 * PopupDismissListener implementation that only keeps a reference to its KeyBoardEditText.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

final class StateCallback
  implements PopupDismissListener
{
  private KeyBoardEditText editText;

  StateCallback(KeyBoardEditText editText)
  {
    this.editText = editText;
  }
}
