/*
 * Focus styling for a KeyBoardEditText. On focus it shows the clear button when the field has text
 * and clearing is enabled, then sets the focused background. On blur it hides the button and sets
 * the unfocused background.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.View;

final class FocusStyleListener
  implements BooleanStateListener
{
  private KeyBoardEditText editText;

  FocusStyleListener(KeyBoardEditText editText)
  {
    this.editText = editText;
  }

  @Override
  public final void onStateChange(boolean focused)
  {
    if (focused)
    {
      if ((this.editText.editText.getText().toString() != null) && (!"".equals(this.editText.editText.getText().toString())) && (this.editText.clearButtonEnabled))
        this.editText.deleteButton.setVisibility(View.VISIBLE);
      // -1 means no custom resource was given, so the default from KeyBoardEditText.backgrounds is
      // used instead.
      if (this.editText.focusedBackgroundRes != -1)
      {
        this.editText.container.setBackgroundResource(this.editText.focusedBackgroundRes);
        return;
      }
      this.editText.container.setBackgroundResource(KeyBoardEditText.backgrounds[1]);
      return;
    }
    // Hidden on blur whatever the text, so the clear button only shows in a focused field.
    if (this.editText.clearButtonEnabled)
      this.editText.deleteButton.setVisibility(View.GONE);
    if (this.editText.unfocusedBackgroundRes != -1)
    {
      this.editText.container.setBackgroundResource(this.editText.unfocusedBackgroundRes);
      return;
    }
    this.editText.container.setBackgroundResource(KeyBoardEditText.backgrounds[0]);
  }
}
