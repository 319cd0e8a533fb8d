/*
 * Row that sets the key width for the other letter rows. After its own measure it takes its first
 * child's measured width and pushes it to every row registered through addNormalLine, each of
 * which then requests a new layout. With no children it passes 0, which those rows treat as unset.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LetterKeyBoardFirstLineContainer extends LinearLayout
{
  private List normalLines = new ArrayList();

  public LetterKeyBoardFirstLineContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final void addNormalLine(LetterKeyBoardNormalLineContainer line)
  {
    this.normalLines.add(line);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int keyWidth = 0;
    if (getChildCount() > 0)
      keyWidth = getChildAt(0).getMeasuredWidth();
    for (int j = 0; j < this.normalLines.size(); j++)
      ((LetterKeyBoardNormalLineContainer)this.normalLines.get(j)).setKeyWidth(keyWidth);
  }
}
