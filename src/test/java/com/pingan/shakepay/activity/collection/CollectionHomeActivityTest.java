package com.pingan.shakepay.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.OtherPhone;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.activity.ShakePayApplication;
import com.pingan.shakepay.security.AppHelper;

/** J8: the payee shakes at its position; a payer nearby orders an amount, which the payee accepts or refuses. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHomeActivityTest {

	static final double LATITUDE = 31.2304, LONGITUDE = 121.4737;

	/** Home on this phone with a receiving account; the collect tile; a shake. */
	private Activity shakeToCollect(AppRun run) {
		BankServer.Account account = new BankServer.Account();
		account.accountSeqID = "S1";
		account.bankName = "中国工商银行";
		account.accountNo = "6222021234567890";
		account.accountName = "李四";
		run.bank.accounts.put(AppHelper.getDeviceIdentifier(run.app), account);
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		Activity home = run.current;
		assertTrue(home instanceof PAShakeHomeActivity);
		run.show(new Intent(run.app, CollectionHomeActivity.class).putExtra("accountSeqID", "S1").putExtra("accountOpenBankName", "中国工商银行")
				.putExtra("accountNo", "6222021234567890").putExtra("accountName", "李四"));
		run.shake();
		return home;
	}

	/** The other phone, signed in, finds the payee beside it and orders the amount; returns the order id. */
	private static String order(AppRun run, OtherPhone payer, String amount) {
		payer.post("qryAccBalance");
		run.bank.sessions.get(payer.session()).user = run.bank.users.get("zhangsan");
		String payees = payer.post("qryRcvAccountListForPayment", "longitude", String.valueOf(LONGITUDE + 0.001), "latitude", String.valueOf(LATITUDE), "tranAmt", amount);
		assertEquals("李四", OtherPhone.value(payees, "accountName"));
		String created = payer.post("allBankTransfer", "reqSeqID", OtherPhone.value(payees, "reqSeqID"), "duplicateOrderConfirm", "true",
				"fromAccountNumber", "6222020000001234", "tranAmt", amount, "accountName", "李四", "accountNo", "6222021234567890");
		return OtherPhone.value(created, "orderId");
	}

	private static void simulateFix(AppRun run) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static boolean shows(AppRun run, String text) {
		return AppRun.texts(run.current.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void payerOrderAcceptedAndPaidShowsSuccess() {
		AppRun run = new AppRun();
		try {
			simulateFix(run);
			shakeToCollect(run);
			assertTrue(AppRun.elapse(() -> !run.bank.receiveRequests.isEmpty()));
			OtherPhone payer = new OtherPhone(run, "payer-phone");
			String orderId = order(run, payer, "12.50");
			assertTrue(AppRun.elapse(() -> shows(run, "zhangsan请求向您付款12.50元")));

			run.current.findViewById(R.id.btn_accept).performClick();
			assertTrue(AppRun.elapse(() -> shows(run, "zhangsan正在向您付款12.50元")));
			assertEquals("2", OtherPhone.value(payer.post("qryReceiveConfrimResult"), "authorizationStatus"));
			payer.post("allBankTransferConfirm", "password", "rsa");
			assertTrue(AppRun.elapse(() -> shows(run, "zhangsan向您付款12.50元提交成功")));
			assertEquals(5, run.bank.orders.get(0).state);

		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void refusedOrderLeavesTheList() {
		AppRun run = new AppRun();
		try {
			simulateFix(run);
			shakeToCollect(run);
			assertTrue(AppRun.elapse(() -> !run.bank.receiveRequests.isEmpty()));
			OtherPhone payer = new OtherPhone(run, "payer-phone");
			order(run, payer, "8.00");
			assertTrue(AppRun.elapse(() -> shows(run, "zhangsan请求向您付款8.00元")));

			run.current.findViewById(R.id.btn_refuse).performClick();
			assertTrue(AppRun.elapse(() -> !shows(run, "zhangsan请求向您付款8.00元")));
			assertEquals(3, run.bank.orders.get(0).state);
			assertEquals("3", OtherPhone.value(payer.post("qryReceiveConfrimResult"), "authorizationStatus"));
		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void noPositionFixEndsInSearchError() {
		AppRun run = new AppRun();
		// a new process: no fix yet
		ShakePayApplication.latitude = ShakePayApplication.longitude = -1;
		shakeToCollect(run);
		assertTrue(AppRun.elapse(() -> ((CollectionHomeActivity) run.current).state == ShakeState.UN_FOUND_PAY_PERSON));
		assertTrue(run.bank.receiveRequests.isEmpty());
	}
}
