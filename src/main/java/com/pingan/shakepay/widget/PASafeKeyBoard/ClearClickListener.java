/*
 * Clears the inner PAKeyBoardEditText when the clear button is clicked; the empty text then makes
 * VisibilityListener hide the button.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.View;

final class ClearClickListener
  implements View.OnClickListener
{
  private KeyBoardEditText editText;

  ClearClickListener(KeyBoardEditText editText)
  {
    this.editText = editText;
  }

  @Override
  public final void onClick(View view)
  {
    this.editText.editText.setText("");
  }
}
