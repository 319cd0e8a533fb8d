/*
 * Runs the collect flow on this phone while OtherPhone plays the payer over HTTP against the same
 * bank server. collect can add a receiving account under this phone's device id, then goes home
 * past the agreement and opens the collect tile. shakeToCollect feeds a GPS fix first, so the
 * shake reaches the bank as a receive request. order signs the payer in, finds the payee and
 * submits a transfer. The tests then check screen texts, the order state at the bank and the
 * payer's view of the authorization.
 */
package com.pingan.shakepay.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.OtherPhone;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.security.AppHelper;

/** The payee shakes at its position; a payer nearby orders an amount, which the payee accepts or refuses. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHomeActivityTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own AppRun and server,
	 * which stopBank stops afterwards.
	 */
	final AppRun run = new AppRun();

	@After
	public void stopBank() {
		run.bank.stop();
	}

	static final double LATITUDE = 31.2304, LONGITUDE = 121.4737;

	/** Home on this phone, with a receiving account when given; the collect tile. */
	private Activity collect(boolean account) {
		// The account is posted under this phone's own device id, so the app finds it as this
		// phone's account when it opens the collect tile.
		if (account)
			new OtherPhone(run, AppHelper.getDeviceIdentifier(run.app)).addReceiveAccount("中国工商银行", "6222021234567890", "李四");
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() instanceof PAShakeHomeActivity));
		Activity home = run.current;
		home.findViewById(R.id.linearlayout_shake_collection).performClick();
		assertTrue(run.await(() -> run.follow() != null));
		return home;
	}

	/** With a position fix: the collect screen, a shake, and the receive request open at the bank. */
	private Activity shakeToCollect() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		// No fix is simulated in noPositionFixEndsInSearchError, and there the shake sends no
		// request and ends in UN_FOUND_PAY_PERSON.
		shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Activity home = collect(true);
		run.shake();
		// elapse moves the main looper's clock forward in 250 ms steps, so timers started by the
		// shake can run until the bank records a request.
		assertTrue(AppRun.elapse(() -> !run.bank.receiveRequests.isEmpty()));
		return home;
	}

	/** The other phone, signed in, finds the payee beside it and orders the amount. */
	private OtherPhone order(String amount) {
		OtherPhone payer = new OtherPhone(run, "payer-phone");
		payer.signIn(run, "zhangsan");
		// The payer asks from 0.001 degrees of longitude east of the payee, about 95 m at this
		// latitude. The first accountName in the reply must be the account added earlier.
		String payees = payer.post("qryRcvAccountListForPayment", "longitude", String.valueOf(LONGITUDE + 0.001), "latitude", String.valueOf(LATITUDE), "tranAmt", amount);
		assertEquals("李四", OtherPhone.value(payees, "accountName"));
		// The reqSeqID from the list ties this transfer to the payee's open receive request.
		payer.post("allBankTransfer", "reqSeqID", OtherPhone.value(payees, "reqSeqID"), "duplicateOrderConfirm", "true",
				"fromAccountNumber", "6222020000001234", "tranAmt", amount, "accountName", "李四", "accountNo", "6222021234567890");
		return payer;
	}

	private boolean shows(String text) {
		return AppRun.texts(run.current.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void payerOrderAcceptedAndPaidShowsSuccess() {
		Activity home = shakeToCollect();
		// the first poll finds nobody yet: the screen keeps searching
		CollectionHomeActivity collect = (CollectionHomeActivity) run.current;
		// The wait ends once pollTask is queued again on responseHandler. One more second of clock
		// then shows that the state is still SHAKING while nobody has ordered.
		assertTrue(AppRun.elapse(() -> collect.responseHandler.hasCallbacks(collect.shakeTask.pollTask)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShakeState.SHAKING, collect.state);
		OtherPhone payer = order("12.50");
		assertTrue(AppRun.elapse(() -> shows("zhangsan请求向您付款12.50元")));

		run.current.findViewById(R.id.btn_accept).performClick();
		assertTrue(AppRun.elapse(() -> shows("zhangsan正在向您付款12.50元")));
		// The payer reads status 2 after the payee accepts, against 3 after a refusal in
		// refusedOrderLeavesTheList.
		assertEquals("2", OtherPhone.value(payer.post("qryReceiveConfrimResult"), "authorizationStatus"));
		payer.post("allBankTransferConfirm", "password", "rsa");
		assertTrue(AppRun.elapse(() -> shows("zhangsan向您付款12.50元提交成功")));
		// orders.get(0) is the only order placed in this test, and 5 is the state it must reach
		// once the transfer is confirmed.
		assertEquals(5, run.bank.orders.get(0).state);

		// home was kept from shakeToCollect, so its history tile can be clicked directly after
		// leaving the collect screen.
		run.current.onBackPressed();
		home.findViewById(R.id.linearlayout_shake_history).performClick();
		run.follow();
		assertTrue(AppRun.texts(run.current.getWindow().getDecorView()).containsAll(Arrays.asList("zhangsan", "12.50", "提交成功")));
	}

	@Test
	public void refusedOrderLeavesTheList() {
		shakeToCollect();
		OtherPhone payer = order("8.00");
		assertTrue(AppRun.elapse(() -> shows("zhangsan请求向您付款8.00元")));

		run.current.findViewById(R.id.btn_refuse).performClick();
		assertTrue(AppRun.elapse(() -> !shows("zhangsan请求向您付款8.00元")));
		assertEquals(3, run.bank.orders.get(0).state);
		assertEquals("3", OtherPhone.value(payer.post("qryReceiveConfrimResult"), "authorizationStatus"));
	}

	@Test
	public void noPositionFixEndsInSearchError() {
		// a new process: no fix yet
		ShakePayApplication.latitude = ShakePayApplication.longitude = -1;
		collect(true);
		run.shake();
		assertTrue(AppRun.elapse(() -> ((CollectionHomeActivity) run.current).state == ShakeState.UN_FOUND_PAY_PERSON));
		assertTrue(run.bank.receiveRequests.isEmpty());
	}

	@Test
	public void noAccountOpensTheNoAccountScreen() {
		// Without a receiving account, the collect tile leads to CollectionNoAccountActivity
		// instead of the collect screen.
		collect(false);
		assertTrue(run.current instanceof CollectionNoAccountActivity);
	}
}
