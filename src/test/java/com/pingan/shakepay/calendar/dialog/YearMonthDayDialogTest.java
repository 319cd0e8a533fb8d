/*
 * Drives YearMonthDayDialog through its wheels under Robolectric and checks two things: the middle
 * item each wheel shows, and the yyyy-MM-dd string the listener gets when the first button is
 * pressed. The first test works inside a range that runs from two years back to today. It covers a
 * month change that shortens the day and a day scroll that would go below the start date. The
 * second test builds ranges that lie wholly after or wholly before the current year, and expects
 * the year wheel to open on the in-range year nearest to it.
 */
package com.pingan.shakepay.calendar.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.R;
import com.pingan.shakepay.calendar.widget.WheelView;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class YearMonthDayDialogTest
{
	/**
	 * Set by the listener lambda. confirm clears it first, so a press that fires no callback
	 * returns null rather than an earlier date.
	 */
	private String chosen;

	@Test
	public void returnsTheDateItShowsWithinItsRange()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// If the current year is Y, the range runs from March 15 of Y-2 to today, so Y-1 lies
		// wholly inside it and setDate(year + 1, 3, 31) is not clamped.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		Calendar start = Calendar.getInstance();
		start.set(year, Calendar.MARCH, 15);
		YearMonthDayDialog dialog = new YearMonthDayDialog(activity, "date", start, Calendar.getInstance());
		dialog.setOnDateSelectedListener(date -> chosen = date);
		ViewGroup wheels = (ViewGroup) dialog.getContentView();

		// The month is given 1-based here (3 shows "3月" and confirms as "-03-"), unlike the
		// 0-based Calendar.MARCH used for the start.
		dialog.setDate(year + 1, 3, 31);
		assertEquals(year + 1 + "", shown(wheels, R.id.year));
		assertEquals("3月", shown(wheels, R.id.month));
		assertEquals("31", shown(wheels, R.id.day));
		assertEquals(year + 1 + "-03-31", confirm(dialog));

		// April has no 31st: the day wheel stops at the 30th and the dialog says so
		((WheelView) wheels.findViewById(R.id.month)).scrollItems(1);
		assertEquals("30", shown(wheels, R.id.day));
		assertEquals(year + 1 + "-04-30", confirm(dialog));

		// a day before the start rolls back to the start
		dialog.markRangeScroll();
		// Starting one day after the start date, scrolling three items back would reach the 13th,
		// two days before the start; the test expects the wheel to stop at the 15th.
		dialog.setDate(year, 3, 16);
		((WheelView) wheels.findViewById(R.id.day)).scrollItems(-3);
		assertEquals("15", shown(wheels, R.id.day));
		assertEquals(year + "-03-15", confirm(dialog));
	}

	@Test
	public void startsWithinARangeThatLeavesThisYearOut()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar start = Calendar.getInstance();
		start.set(year + 1, Calendar.JANUARY, 1);
		// A null end leaves the range open; the only bound is a start in the following year, so
		// today's year is outside it.
		YearMonthDayDialog dialog = new YearMonthDayDialog(activity, "date", start, null);
		dialog.setOnDateSelectedListener(date -> chosen = date);
		assertEquals(year + 1 + "", shown((ViewGroup) dialog.getContentView(), R.id.year));
		assertEquals(year + 1 + "", confirm(dialog).substring(0, 4));

		start.set(year - 5, Calendar.JANUARY, 1);
		Calendar end = Calendar.getInstance();
		end.set(year - 2, Calendar.DECEMBER, 31);
		dialog = new YearMonthDayDialog(activity, "date", start, end);
		dialog.setOnDateSelectedListener(date -> chosen = date);
		// The range ends two years back, so the expected year is its last one, the nearest to
		// today.
		assertEquals(year - 2 + "", shown((ViewGroup) dialog.getContentView(), R.id.year));
		assertEquals(year - 2 + "", confirm(dialog).substring(0, 4));
	}

	private static String shown(ViewGroup wheels, int id)
	{
		// the middle one of the three items
		return ((TextView) ((WheelView) wheels.findViewById(id)).getChildAt(1)).getText().toString();
	}

	/**
	 * btn1 is the confirm button; returns what the listener stored, or null when it was not
	 * called.
	 */
	private String confirm(YearMonthDayDialog dialog)
	{
		chosen = null;
		dialog.findViewById(R.id.btn1).performClick();
		return chosen;
	}
}
