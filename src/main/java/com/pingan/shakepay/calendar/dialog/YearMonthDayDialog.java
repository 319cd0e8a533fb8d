/*
 * Date picker dialog with year, month and day wheels, bounded by optional start and end calendars.
 * The constructor inflates the layout, wires the confirm and cancel buttons, works out the year
 * range, and selects today's month and day with the year clamped into range. Each wheel change
 * goes through onCurrentItemChanged, which updates the selected fields and rebuilds selectedDate,
 * the string that ConfirmClickListener passes to the listener. onScrollStart disables both
 * buttons. onScrollEnd scrolls wheels back according to its flags and then re-enables them.
 */
package com.pingan.shakepay.calendar.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pingan.shakepay.R;
import com.pingan.shakepay.calendar.widget.WheelItemListener;
import com.pingan.shakepay.calendar.widget.WheelScrollListener;
import com.pingan.shakepay.calendar.widget.WheelView;
import com.pingan.shakepay.calendar.widget.wheel.LabeledArrayWheelAdapter;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.dialog.BaseDialog;

import java.util.Calendar;

/**
 * 年月日选择对话框
 */
public final class YearMonthDayDialog extends BaseDialog implements WheelScrollListener, WheelItemListener {
	private Context context;
	private View view;
	
	private Calendar startDate;
	private Calendar endDate;
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * These are the lower bounds. minMonth and minDay stay 0 when no start date is given, so the
	 * month and day checks at minYear in onScrollEnd never fire.
	 */
	private int minYear;
	private int minMonth;
	private int minDay;
	/**
	 * These are the upper bounds. Without an end date they default to 100 years past the current
	 * year, month 12 and day 31.
	 */
	private int maxYear;
	private int maxMonth;
	private int maxDay;
	/**
	 * Package-visible so ConfirmClickListener can read it; rebuilt in the constructor and after
	 * every wheel change.
	 */
	String selectedDate;
	private int selectedYear;
	/**
	 * selectedMonth is 1-based while currentMonth holds the 0-based Calendar.MONTH, hence the
	 * currentMonth + 1 comparisons in onScrollEnd.
	 */
	private int selectedMonth;
	private int selectedDay;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	OnDateSelectedListener listener;
	/**
	 * Each flag turns on one rollback rule in onScrollEnd; markRangeScroll sets isScrollRange.
	 */
	private boolean isScroll = false;
	private boolean isScrollToThisMonth = false;
	private boolean isScrollBack = false;
	private boolean isScrollRange = false;
	private boolean isScrolling = false;
	
	public YearMonthDayDialog(Context context, String title, Calendar startDate, Calendar endDate) {
		super(context);

		this.context = context;
		this.startDate = startDate;
		this.endDate = endDate;
		
		setTitleText(title);
		
		view = LayoutInflater.from(this.context).inflate(R.layout.year_month_day_layout, null);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		DateWheelHelper.initWheels(this, yearWheel, monthWheel, dayWheel);
		
		// 确定事件监听器
		setButton1Listener(new ConfirmClickListener(this));
		setButton2Listener(new DismissClickListener(this));
		
		Calendar curCalendar = AppHelper.getCalendar();
		currentMonth = curCalendar.get(Calendar.MONTH);
		// The month wheel index equals Calendar.MONTH, so index 0 is the first month and
		// selectedMonth is index + 1.
		monthWheel.setViewAdapter(new LabeledArrayWheelAdapter(this.context, DateWheelHelper.months, currentMonth));
		monthWheel.setCurrentItem(currentMonth);
		selectedMonth = currentMonth + 1;
		
		currentYear = curCalendar.get(Calendar.YEAR);

		// Only the start year bounds the year wheel; the start month and day are used only by the
		// range rollback.
		if (this.startDate != null) {
			minYear = this.startDate.get(Calendar.YEAR);
			minMonth = this.startDate.get(Calendar.MONTH) + 1;
			minDay = this.startDate.get(Calendar.DAY_OF_MONTH);
		} else {
			minYear = currentYear;
		}
		if (this.endDate != null) {
			maxYear = this.endDate.get(Calendar.YEAR);
			maxMonth = this.endDate.get(Calendar.MONTH) + 1;
			maxDay = this.endDate.get(Calendar.DAY_OF_MONTH);
		} else {
			maxYear = currentYear + 100;
			maxMonth = 12;
			maxDay = 31;
		}
		
		// this year, or the nearest year of the range
		selectedYear = Math.max(minYear, Math.min(maxYear, currentYear));
		// The year wheel starts at minYear, so an item index is year - minYear; 2015 with minYear
		// 2010 is index 5.
		yearWheel.setViewAdapter(new com.pingan.shakepay.calendar.widget.wheel.SuffixNumericWheelAdapter(this.context, minYear,
				maxYear, selectedYear - minYear, ""));
		yearWheel.setCurrentItem(selectedYear - minYear);

		// The day wheel is refreshed only after the year and month wheels have adapters, and
		// before today's day is selected.
		DateWheelHelper.updateDayWheel(this.context, yearWheel, minYear, monthWheel, dayWheel);
		// Only the year is clamped; month and day come from today even when that falls outside the
		// start and end dates.
		dayWheel.setCurrentItem(curCalendar.get(Calendar.DAY_OF_MONTH) - 1);
		currentDay = curCalendar.get(Calendar.DAY_OF_MONTH);
		selectedDay = currentDay;

		// Item listeners are added after the initial positions are set, so selectedDate is built
		// by hand just below.
		yearWheel.addItemListener(this);
		monthWheel.addItemListener(this);
		dayWheel.addItemListener(this);
		
		selectedDate = new StringBuilder(String.valueOf(selectedYear)).append("-")
				.append(DateWheelHelper.twoDigits(selectedMonth)).append("-")
				.append(DateWheelHelper.twoDigits(selectedDay)).toString();
	}
	
	@Override
	public final View getContentView() {
		return view;
	}
	
	/**
	 * Takes an absolute year and a 1-based month and day, converting each to a wheel index; a year
	 * before minYear gives a negative index.
	 */
	public final void setDate(final int year, final int month, final int day) {
		final String log = "year:" + year + "month:" + month + "day:" + day;
		monthWheel.setCurrentItem(month - 1);
		yearWheel.setCurrentItem(year - minYear);
		dayWheel.setCurrentItem(day - 1);

		monthWheel.invalidate();
		yearWheel.invalidate();
		dayWheel.invalidate();
	}
	
	public final void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	

	/**
	 * Maps the changed wheel's index back to a value, then rebuilds selectedDate. For example,
	 * year index 3 with minYear 2010 gives 2013, and month index 0 gives 1.
	 */
	@Override
	public final void onCurrentItemChanged(WheelView wheel, int index) {
		switch (wheel.getId()) {
		case R.id.year:
			String empty = "minYear:" + minYear;
			selectedYear = minYear + index;
			break;

		case R.id.month:
			selectedMonth = index + 1;
			break;

		case R.id.day:
			selectedDay = index + 1;
			break;
		default:
			break;
		}
		// Runs on every change so the day wheel follows the current year and month wheels.
		DateWheelHelper.updateDayWheel(context, yearWheel, minYear, monthWheel, dayWheel);
		
		selectedDate = new StringBuilder(String.valueOf(selectedYear)).append("-")
				.append(DateWheelHelper.twoDigits(selectedMonth)).append("-")
				.append(DateWheelHelper.twoDigits(selectedDay)).toString();
	}

	/**
	 * 滚动结束后限制在起止日期范围内
	 */
	public final void markRangeScroll() {
		isScrollRange = true;
	}

	/**
	 * Both buttons stay disabled while a wheel scrolls, so confirm cannot read a date that is
	 * still changing.
	 */
	@Override
	public final void onScrollStart() {
		isScrolling = true;
		setButton1Enabled(false);
		setButton2Enabled(false);
	}

	@Override
	public final void onScrollEnd() {
		isScrolling = false;
		// Scrolls wheels back when the date is past today. Year, then month, then day are moved by
		// their difference from today's value, each only while the higher fields are at or beyond
		// today.
		if (isScroll) { // 超过当前日期时回滚
			if (selectedYear > currentYear) {
				String yearmonthdialog = "yearmonthdialog:isScroll:" + isScroll
						+ "mYear:" + selectedYear + "curYear:" + currentYear;

				yearWheel
						.scrollItems(currentYear - selectedYear);
				yearWheel.invalidate();
			}
			if (selectedYear >= currentYear
					&& selectedMonth > (currentMonth + 1)) {
				String yearmonthdialog = "yearmonthdialog:isScroll:" + isScroll
						+ "mMonth:" + selectedMonth + "curMonth:"
						+ currentMonth;
				monthWheel.scrollItems(currentMonth
						- selectedMonth);
				monthWheel.invalidate();
			}
			String yearmonthdialog = "yearmonthdialog:isScroll:" + isScroll
					+ "mDay:" + selectedDay + "curDay:" + currentDay;

			if (selectedYear >= currentYear
					&& selectedMonth >= currentMonth + 1
					&& selectedDay >= currentDay + 1) {
				dayWheel.scrollItems(currentDay - selectedDay);
				dayWheel.invalidate();
			}
		}
		// Same rollback, but the month offset currentMonth - selectedMonth + 1 lands on the
		// current month. For example, current index 4 and selected month 8 give -3, moving the
		// month wheel from index 7 to 4.
		if (isScrollToThisMonth) { // 超过当前日期时回滚
			String yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mYear:" + selectedYear + "curYear:" + currentYear;
			if (selectedYear > currentYear) {
				yearWheel
						.scrollItems(currentYear - selectedYear);
				yearWheel.invalidate();
			}
			yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mMonth:" + selectedMonth + "curMonth:" + currentMonth;
			if (selectedYear >= currentYear
					&& selectedMonth > currentMonth + 1) {
				monthWheel.scrollItems(currentMonth
						- selectedMonth + 1);
				monthWheel.invalidate();
			}
			yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mDay:" + selectedDay + "curDay:" + currentDay;
			if (selectedYear >= currentYear
					&& selectedMonth >= currentMonth + 1
					&& selectedDay >= currentDay + 1) {
				dayWheel
						.scrollItems(currentDay - selectedDay);
				dayWheel.invalidate();
			}
		}
		// Pulls the selection into the start and end dates. For example, start 2010-05-10 with
		// selection 2010-03 scrolls the month wheel by 5 - 3 = 2 items, to the fifth month.
		if (isScrollRange) { // 超出起止日期时回滚
			if (selectedYear < minYear) {
				yearWheel.scrollItems(minYear - selectedYear);
			}
			String yearmonthdialog = "mMonth:" + selectedMonth + "curMonth:"
					+ currentMonth;
			if (selectedYear == minYear && selectedMonth < minMonth) {
				monthWheel.scrollItems(minMonth - selectedMonth);
				monthWheel.invalidate();
			}
			if (selectedYear == minYear && selectedMonth == minMonth
					&& selectedDay < minDay) {
				dayWheel.scrollItems(minDay - selectedDay);
				dayWheel.invalidate();
			}
			if (selectedYear > maxYear) {
				yearWheel.scrollItems(maxYear - selectedYear);
			}
			// When the month passes maxMonth the day is pulled back too. For example, end
			// 2015-06-20 with selection 2015-08-25 scrolls the month by -2 and the day by -5.
			if (selectedYear == maxYear && selectedMonth > maxMonth) {
				monthWheel.scrollItems(maxMonth - selectedMonth);
				if (selectedDay > maxDay) {
					dayWheel.scrollItems(maxDay
							- selectedDay);
				}
				monthWheel.invalidate();
			}
			
			if (selectedYear == maxYear && selectedMonth == maxMonth
					&& selectedDay > maxDay) {
				dayWheel.scrollItems(maxDay - selectedDay);
				dayWheel.invalidate();
			}
		}
		// Rolls a date before today forward to today's year, month and day.
		if (isScrollBack) { // 早于当前日期时回滚
			String yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mYear:" + selectedYear + "curYear:" + currentYear;
			if (selectedYear < currentYear) {
				yearWheel
						.scrollItems(currentYear - selectedYear);
			}
			yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mMonth:" + selectedMonth + "curMonth:" + currentMonth;
			if (selectedYear <= currentYear
					&& selectedMonth < currentMonth + 1) {
				monthWheel.scrollItems(currentMonth
						- selectedMonth + 1);
			}
			yearmonthdialog = "yearmonthdialog:isScrollxx:" + isScroll
					+ "mDay:" + selectedDay + "curDay:" + currentDay;
			if (selectedYear <= currentYear
					&& selectedMonth <= currentMonth + 1
					&& selectedDay < currentDay) {
				dayWheel
						.scrollItems(currentDay - selectedDay);
			}
		}
		// The buttons are re-enabled whichever rollback ran.
		setButton1Enabled(true);
		setButton2Enabled(true);
	}
}
