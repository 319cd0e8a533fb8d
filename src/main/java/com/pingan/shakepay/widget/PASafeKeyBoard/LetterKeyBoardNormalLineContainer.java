/*
 * Keyboard row whose keys all take a width handed in through setKeyWidth. The keys are laid out
 * side by side at the full row height.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LetterKeyBoardNormalLineContainer extends LinearLayout
{
  private int keyWidth;

  public LetterKeyBoardNormalLineContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final void setKeyWidth(int keyWidth)
  {
    this.keyWidth = keyWidth;
    // A new width only takes effect on the next measure and layout pass.
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    int childCount = getChildCount();
    // With a width set, the row measures exactly its keys: 9 keys of 40 px give 360, so startX is
    // (360 - 360) / 2 = 0. With width 0, startX is half the measured width.
    int startX = (getMeasuredWidth() - childCount * this.keyWidth) / 2;
    for (int k = 0; k < childCount; k++)
    {
      View child = getChildAt(k);
      // Each key is placed by its own measured width, which equals keyWidth once one is set.
      int left = startX + k * child.getMeasuredWidth();
      child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // MeasureSpec.EXACTLY pins each key to keyWidth.
    if (this.keyWidth != 0)
      for (int i = 0; i < getChildCount(); i++)
        getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(this.keyWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    // The reported width is only the keys' total width, once a key width has been set.
    if (this.keyWidth != 0)
      setMeasuredDimension(getChildCount() * this.keyWidth, getMeasuredHeight());
  }
}
