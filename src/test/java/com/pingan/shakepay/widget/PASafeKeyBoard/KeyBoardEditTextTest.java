/*
 * Drives KeyBoardEditText through its popup keyboard. open builds a field from an attribute set,
 * focuses and clicks its inner PAKeyBoardEditText, idles the main looper and requires the popup to
 * be showing. The first test types on the amount and symbol keyboards and removes one character
 * with each page's delete key. The second checks the highlight colour read from attributes, the
 * cursor blinker stopping and resuming with the window, and that Back on a plain field is not
 * consumed. holdDelete relies on the popup handler queuing message 300 for the first delete.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardEditTextTest
{
	@Test
	public void typesIntoItsFieldAndDeletes() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// an amount: at most 3 integer digits and 2 decimals
		KeyBoardEditText amount = open(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.pa17_keyboardType, "1")
				.addAttribute(R.attr.pa18_decimalMode, "true")
				.addAttribute(R.attr.pa10_maxLength, "3")
				.build());
		View keys = amount.editText.keyBoardPopup.getContentView();
		// Keys 1, 2, 3, 4, point, 5, 6, 7: with 3 integer digits and 2 decimals allowed, the 4 and
		// the 7 are refused, giving 123.56.
		for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnpoint, R.id.btn5, R.id.btn6, R.id.btn7})
			keys.findViewById(id).performClick();
		assertEquals("123.56", amount.getText().toString());
		// One delete removes the last character: 123.56 becomes 123.5.
		holdDelete(amount, keys.findViewById(R.id.lineardel));
		assertEquals("123.5", amount.getText().toString());

		// the symbol page has its own delete key
		KeyBoardEditText text = open(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.pa17_keyboardType, "2").build());
		keys = text.editText.keyBoardPopup.getContentView();
		keys.findViewById(R.id.at).performClick();
		keys.findViewById(R.id.pound).performClick();
		assertEquals("@#", text.getText().toString());
		holdDelete(text, keys.findViewById(R.id.linearchardel));
		assertEquals("@", text.getText().toString());
	}

	@Test
	public void showsItsColourBlinksInAWindowAndPassesBack()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// an opaque highlight colour from the layout
		KeyBoardEditText field = open(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.pa17_keyboardType, "0")
				.addAttribute(R.attr.pa08_highlightColor, "#FF3366CC")
				.build());
		// The literal is an int with the top bit set, equal to the ARGB value parsed from
		// "#FF3366CC".
		assertEquals(0xFF3366CC, field.editText.getHighlightColor());

		// the cursor stops blinking when the window goes and blinks again when it is back
		PAKeyBoardEditText text = field.editText;
		assertTrue(AppRun.withoutWindow(activity, () -> !text.cursorHandler.hasCallbacks(text.cursorBlinker)));
		assertTrue(text.cursorHandler.hasCallbacks(text.cursorBlinker));

		// Back on a field without a keyboard type goes on to the screen
		PAKeyBoardEditText plain = new PAKeyBoardEditText(activity, null);
		activity.setContentView(plain);
		plain.requestFocus();
		// false means the field did not consume Back, so it goes on to the activity.
		assertFalse(plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private static KeyBoardEditText open(Activity activity, AttributeSet attrs)
	{
		KeyBoardEditText field = new KeyBoardEditText(activity, attrs);
		activity.setContentView(field);
		field.editText.requestFocus();
		field.editText.performClick();
		// Idling runs what the click posted to the main looper, such as showing the popup, before
		// the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(field.editText.keyBoardPopup.isShowing());
		return field;
	}

	/**
	 * Presses the key until its first delete is queued, then releases it before a repeat and lets the delete run.
	 */
	private static void holdDelete(KeyBoardEditText field, View key) throws Exception
	{
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState) presses at (1,1),
		// inside the key.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Waits on the real clock, up to about 5 seconds, until the popup handler holds message
		// 300; the first delete is queued rather than run at once.
		for (int i = 0; i < 5000 && !field.editText.keyBoardPopup.handler.hasMessages(300); i++)
			Thread.sleep(1);
		// Releasing before a repeat fires keeps this to one delete; the idle that follows runs
		// what is due on the main looper.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
