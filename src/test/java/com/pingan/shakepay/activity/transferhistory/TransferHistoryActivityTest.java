package com.pingan.shakepay.activity.transferhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.collection.CollectionHomeActivity;
import com.pingan.shakepay.activity.login.LoginActivity;
import com.pingan.shakepay.calendar.dialog.YearMonthDayDialog;
import com.pingan.shakepay.security.AppHelper;

/** History from the home tile: payments paged, refreshed and searched by date; the receipts of this run. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryActivityTest {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	public void paymentsPageRefreshAndSearchReceiptsOfThisRun() {
		AppRun run = new AppRun();
		try {
			// twelve payments, one every three days back from today: 1.00 the newest, 12.00 the oldest
			for (int i = 1; i <= 12; i++)
				transfer(run, System.currentTimeMillis() - (i - 1) * 3 * 86400000L, i);
			AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
			run.launch();
			assertTrue(run.await(() -> run.follow() != null));

			// signed out, the tile opens the receipts; the payments tab asks for sign-in first
			run.current.findViewById(R.id.linearlayout_shake_history).performClick();
			TransferHistoryActivity history = (TransferHistoryActivity) run.follow();
			// Signed out, the history opens on the receipts tab.
			receipts(history);
			history.findViewById(R.id.activity_group_radioButton0).performClick();
			// While sign-in is asked for, the selected tab stays on receipts.
			assertEquals(R.id.activity_group_radioButton1, history.getSelectedTabId());
			assertTrue(run.follow() instanceof LoginActivity);
			// After signing in, the run returns to the history screen.
			assertEquals(history, run.signIn("zhangsan"));

			// the first page, then the next one
			TransferHistoryPayActivity pay = (TransferHistoryPayActivity) history.getLocalActivityManager().getCurrentActivity();
			// The first page holds ten rows, newest first.
			assertTrue(run.await(() -> amounts(pay).size() == 10));
			assertEquals(Arrays.asList("1.00", "2.00"), amounts(pay).subList(0, 2));
			ListView list = (ListView) pay.findViewById(R.id.listView1);
			// Scrolls to the last row so the "more" footer can be used.
			list.setSelection(list.getCount() - 1);
			AppRun.idle();
			pay.findViewById(R.id.linearlayout_more).performClick();
			assertTrue(run.await(() -> amounts(pay).size() == 12));
			assertEquals("12.00", amounts(pay).get(11));

			// a payment made meanwhile shows on pulling down, with the first page anew
			transfer(run, System.currentTimeMillis(), 99);
			pull(pay);
			assertTrue(run.await(() -> amounts(pay).size() == 10 && amounts(pay).get(0).equals("99.00")));

			// the last seven days
			TransferHistorySearchPayActivity search = search(run, history);
			search.findViewById(R.id.linearlayout_recently_7_day).performClick();
			found(run, search);
			// Within seven days: 99 and 1 (both now), 2 (3 days back) and 3 (6 days back). Payment
			// 4, at 9 days back, is left out.
			assertEquals(Arrays.asList("99.00", "1.00", "2.00", "3.00"), amounts(pay));

			// from 2015-03-01: the end follows to three months later, and the data file's payments show
			search = search(run, history);
			search.findViewById(R.id.linearlayout_choose_date).performClick();
			pick(search, R.id.tv_begin_date, 2015, 3, 1);
			// Picking a begin date moves the end to three months later.
			assertEquals("2015-06-01", ((TextView) search.findViewById(R.id.tv_end_date)).getText().toString());
			found(run, search);
			assertEquals(Arrays.asList("1200.00", "58.50", "100.00"), amounts(pay));

			// none from May 2015 on; a date after today is refused
			search = search(run, history);
			pick(search, R.id.tv_begin_date, 2015, 5, 1);
			search.findViewById(R.id.btn_search).performClick();
			// The end is still 2015-06-01, and nothing falls between May 1 and June 1.
			assertTrue(run.await(() -> message(run, R.string.not_found_pay_history)));
			AppRun.dialog().findViewById(R.id.btn1).performClick();
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			// (on 31 December the dialog's years end with this one, so it offers no later day)
			if (tomorrow.get(Calendar.DAY_OF_YEAR) > 1) {
				pick(search, R.id.tv_end_date, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
				assertTrue(message(run, R.string.select_time_error_surpass_cur_time));
				// A refused end date leaves the earlier end unchanged.
				assertEquals("2015-06-01", ((TextView) search.findViewById(R.id.tv_end_date)).getText().toString());
			}
			search.findViewById(R.id.btn_left).performClick();
			assertEquals(history, run.back());

			history.findViewById(R.id.activity_group_radioButton1).performClick();
			receipts(history);
		} finally {
			run.bank.stop();
		}
	}

	private void transfer(AppRun run, long date, int amount) {
		BankServer.Transfer t = new BankServer.Transfer();
		t.user = run.bank.users.get("zhangsan");
		t.tranDate = format.format(new Date(date));
		t.tranAmt = amount + "";
		t.userName = "李四";
		t.tranState = "0";
		run.bank.history.add(t);
	}

	/** The amounts of the table's rows, as a person scrolling through it reads them. */
	private static List<String> amounts(Activity tab) {
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		List<String> amounts = new ArrayList<String>();
		// Footer rows are skipped. The amount is the second text of each row.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			amounts.add(AppRun.texts(list.getAdapter().getView(i, null, list)).get(1));
		return amounts;
	}

	/** The receipts tab lists the orders collected in this run, or says there are none. */
	private static void receipts(TransferHistoryActivity history) {
		Activity tab = history.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof TransferHistoryReceiveActivity);
		// Follows whatever the order records hold, since this run may or may not have collected.
		if (CollectionHomeActivity.getOrderRecords().isEmpty())
			assertTrue(AppRun.texts(tab.getWindow().getDecorView()).contains("未查询到收款记录"));
		else
			assertEquals(CollectionHomeActivity.getOrderRecords().size(), amounts(tab).size());
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(Activity tab) {
		// Every event shares one time. The 45 moves go from y = 120 to 1000 in steps of 20,
		// pulling 900 px past the press at 100.
		long t = SystemClock.uptimeMillis();
		View view = tab.findViewById(R.id.pullscrollview_transfer_history);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 1000; y += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	private static TransferHistorySearchPayActivity search(AppRun run, TransferHistoryActivity history) {
		history.findViewById(R.id.btn_right).performClick();
		return (TransferHistorySearchPayActivity) run.follow();
	}

	/** Taps the date text and picks the day in the date dialog. */
	private static void pick(Activity search, int dateText, int year, int month, int day) {
		search.findViewById(dateText).performClick();
		YearMonthDayDialog dialog = (YearMonthDayDialog) AppRun.dialog();
		// The month is 1-based, as the callers pass it (March is 3).
		dialog.setDate(year, month, day);
		dialog.findViewById(R.id.btn1).performClick();
	}

	private static boolean message(AppRun run, int text) {
		return AppRun.dialog() != null && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(run.app.getString(text));
	}

	/** Searches; the search screen closes and the payments tab shows what it found. */
	private static void found(AppRun run, TransferHistorySearchPayActivity search) {
		search.findViewById(R.id.btn_search).performClick();
		// Searching closes the search screen; back then returns to the history screen.
		assertTrue(run.await(search::isFinishing));
		run.back();
	}
}
