/*
 * Checks two things in PAAccNoEditText under Robolectric: text drawn for a long card number ends
 * within the field's width, and the cursor blink callback is posted only while the field has a
 * window.
 */
package com.pingan.shakepay.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.AppRun;

@RunWith(RobolectricTestRunner.class)
public class PAAccNoEditTextTest
{
	/**
	 * Filled by the Canvas override: shift sums every translate dx, and end records the right edge
	 * of the last text drawn.
	 */
	private float shift, end;

	@Test
	public void showsTheLastDigitsOfALongNumber()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PAAccNoEditText field = new PAAccNoEditText(activity, null);
		activity.setContentView(field);
		field.setText("6222021234567890123");
		// a field narrower than half the grouped number
		field.layout(0, 0, (int) field.getPaint().measureText("6222 0212"), 50);
		// The Canvas subclass records calls instead of drawing, so the test sees the net
		// horizontal offset and text position that onDraw chose.
		field.onDraw(new Canvas() {
			@Override
			public void translate(float dx, float dy) {
				shift += dx;
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Right edge = translation so far + x + text width; only the last drawText call
				// counts.
				end = shift + x + paint.measureText(text);
			}
		});
		assertTrue(end + " past " + field.getWidth(), end <= field.getWidth());
	}

	@Test
	public void blinksOnlyInAWindow()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PAAccNoEditText field = new PAAccNoEditText(activity, null);
		activity.setContentView(field);
		field.requestFocus();
		// handler and blinkRunnable are read directly from the field, so renaming either breaks
		// this test.
		assertTrue(field.handler.hasCallbacks(field.blinkRunnable));

		// the window goes with the field still focused, and comes back
		assertTrue(AppRun.withoutWindow(activity, () -> !field.handler.hasCallbacks(field.blinkRunnable)));
		// After the window returns, the blink must be scheduled again without any new focus
		// request.
		assertTrue(field.handler.hasCallbacks(field.blinkRunnable));
	}
}
