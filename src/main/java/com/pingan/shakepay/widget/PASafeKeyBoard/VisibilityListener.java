/*
 * Shows the clear button while told the field has text and hides it otherwise, but only while
 * clearButtonEnabled is set. PAKeyBoardEditText sends true on each change and false once the field
 * is empty.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.View;

final class VisibilityListener
  implements InputStateListener
{
  private KeyBoardEditText editText;

  VisibilityListener(KeyBoardEditText editText)
  {
    this.editText = editText;
  }

  @Override
  public final void onStateChanged(boolean hasText)
  {
    if (this.editText.clearButtonEnabled)
    {
      if (hasText)
      {
        this.editText.deleteButton.setVisibility(View.VISIBLE);
        return;
      }
      this.editText.deleteButton.setVisibility(View.GONE);
    }
  }
}
