/*
 * Checks that PullScrollView keeps the left and right padding of its single child. onFinishInflate
 * is called by hand because the view is built in code.
 */
package com.pingan.shakepay.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullScrollViewTest
{
	@Test
	public void keepsTheContentsSidePadding()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullScrollView view = new PullScrollView(activity, Robolectric.buildAttributeSet().build());
		LinearLayout content = new LinearLayout(activity);
		// Unequal sides, 16 and 24, catch a swap of left and right as well as a reset to zero.
		content.setPadding(16, 0, 24, 0);
		view.addView(content);
		view.onFinishInflate();
		assertEquals(16, content.getPaddingLeft());
		assertEquals(24, content.getPaddingRight());
	}
}
