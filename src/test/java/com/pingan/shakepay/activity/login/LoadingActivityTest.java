/*
 * Covers the launch screen's start-up requests against the bank server. A first run saves the
 * server time and app config through ConfigLoader and goes to the agreement, and a later launch
 * with the flag stored goes to home. Maintenance shows the server's message, finishes on btn1 and
 * leaves no config saved. A stopped server brings the network error dialog, whose btn1 retries
 * once a server runs again.
 */
package com.pingan.shakepay.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.security.AppHelper;

/** First launch asks for the server's time and the app config, then opens the agreement or home. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void firstRunSavesServerTimeAndConfigAndShowsAgreementThenHomeLater() {
		AppRun run = new AppRun();
		// The server clock runs an hour ahead, so a saved sysTime of at least launch time plus
		// 3600000 ms shows the value came from the server, not the phone.
		run.bank.clockOffset = 3600000;
		long launched = System.currentTimeMillis();
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		assertTrue(run.current instanceof AgreementActivity);
		ApiResponse sysTime = ConfigLoader.load(R.string.qryEbankSysTime, 0);
		assertTrue(Long.parseLong(sysTime.getString("responseBody/sysTime")) >= launched + 3600000);
		assertEquals("5", ConfigLoader.load(R.string.appconfig_pro, 0).getString("Application/ClientEveryTime"));

		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		assertTrue(run.current instanceof PAShakeHomeActivity);
	}

	@Test
	public void maintenanceShowsItsMessageAndExitsOnOk() {
		AppRun run = new AppRun();
		run.bank.config.put("SysMaintenance", "true");
		run.bank.config.put("SysMaintenanceMsg", "系统维护中");
		try {
			run.launch();
			assertTrue(run.await(() -> AppRun.dialog() != null));
			Dialog dialog = AppRun.dialog();
			assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("系统维护中"));
			dialog.findViewById(R.id.btn1).performClick();
			AppRun.idle();
			assertTrue(run.current.isFinishing());
			assertEquals(null, ConfigLoader.load(R.string.appconfig_pro, 0));
		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void failedReplyOffersRetryThatAsksAgain() {
		AppRun run = new AppRun();
		run.bank.stop();
		run.launch();
		assertTrue(run.await(() -> AppRun.dialog() != null));
		Dialog dialog = AppRun.dialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(run.app.getString(R.string.dialog_network_error)));

		// A new server starts on the same port before the retry click, so the request that btn1
		// sends again succeeds.
		run.bank = BankServer.start(run.port);
		dialog.findViewById(R.id.btn1).performClick();
		assertTrue(run.await(() -> run.follow() != null));
		assertTrue(run.current instanceof AgreementActivity);
	}
}
