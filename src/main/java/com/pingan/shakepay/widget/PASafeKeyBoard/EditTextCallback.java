/*
 * EditTextListener implementation that only keeps a reference to its KeyBoardEditText.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

final class EditTextCallback
  implements EditTextListener
{
  private KeyBoardEditText editText;

  EditTextCallback(KeyBoardEditText editText)
  {
    this.editText = editText;
  }
}
