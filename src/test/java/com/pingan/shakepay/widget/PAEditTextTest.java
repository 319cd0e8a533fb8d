/*
 * Builds a PAEditText from an attribute set (decimal numbers, max length 6, zero not allowed) and
 * checks how setText filters each input.
 */
package com.pingan.shakepay.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.R;

@RunWith(RobolectricTestRunner.class)
public class PAEditTextTest
{
	@Test
	public void appliesItsLengthDecimalAndZeroRules()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PAEditText field = new PAEditText(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.pa09_numberType, "decimal")
				.addAttribute(R.attr.pa10_maxLength, "6")
				.addAttribute(R.attr.pa16_allowZero, "false")
				.build());
		activity.setContentView(field);
		field.findViewById(R.id.edit_text).requestFocus();

		field.setText("12.345");
		// Two decimals are kept: "12.345" becomes "12.34".
		assertEquals("12.34", field.getText());
		field.setText("1.2.3");
		// A second point and what follows it are dropped: "1.2.3" becomes "1.2".
		assertEquals("1.2", field.getText());
		field.setText("1234567");
		// The length limit of 6 counts the whole text: "1234567" becomes "123456".
		assertEquals("123456", field.getText());
		field.setText("0");
		// With allowZero false, a lone "0" becomes empty.
		assertEquals("", field.getText());
	}
}
