/*
 * InputCallback implementation that only keeps a reference to its KeyBoardEditText.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

final class InputCallbackAdapter
  implements InputCallback
{
  private KeyBoardEditText editText;

  InputCallbackAdapter(KeyBoardEditText editText)
  {
    this.editText = editText;
  }
}
