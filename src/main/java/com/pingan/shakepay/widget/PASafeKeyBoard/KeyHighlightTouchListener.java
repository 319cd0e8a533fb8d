/*
 * Touch handler for the letter keyboard (popup type 2) that finds which key in popup.charButtons
 * lies under the finger, highlights it, and passes each event to popup.onTouch with that key. The
 * highlight follows the finger from key to key. On ACTION_UP the held key gets its normal
 * background back and receives the up event. Every path returns false, so the event is never
 * consumed here.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.view.MotionEvent;
import android.view.View;

import com.pingan.shakepay.R;

import java.util.Iterator;

final class KeyHighlightTouchListener
  implements View.OnTouchListener
{
  private SafeKeyBoardPopup popup;
  private View pressedKey;

  KeyHighlightTouchListener(SafeKeyBoardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (this.popup.keyboardType == 2)
    {
      // Any event other than ACTION_UP, or a press with no key yet held, triggers a search for the
      // key under the touch point.
      if ((this.pressedKey == null) || (event.getAction() != MotionEvent.ACTION_UP))
      {
        int[] location = new int[2];
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        Iterator iterator = this.popup.charButtons.iterator();
        View key;
        int top;
        int bottom;
        // find the key under the touch point
        do
        {
          if (!iterator.hasNext())
            return false;
          key = (View)iterator.next();
          key.getLocationInWindow(location);
          top = location[1];
          bottom = top + key.getHeight();
        }
        while ((touchX <= location[0]) || (touchY <= top) || (touchX >= location[0] + key.getWidth()) || (touchY >= bottom));
        if (this.pressedKey == null)
        {
          this.pressedKey = key;
          this.pressedKey.setBackgroundResource(R.drawable.keyboard_btn_c);
        }
        else if (this.pressedKey != key)
        {
          this.pressedKey.setBackgroundResource(R.drawable.keyboard_btn);
          this.pressedKey = key;
          this.pressedKey.setBackgroundResource(R.drawable.keyboard_btn_c);
        }
        this.popup.onTouch(key, event);
        return false;
      }
      this.pressedKey.setBackgroundResource(R.drawable.keyboard_btn);
      this.popup.onTouch(this.pressedKey, event);
      this.pressedKey = null;
    }
    return false;
  }
}
