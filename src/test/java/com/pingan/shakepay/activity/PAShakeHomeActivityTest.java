/*
 * Drives the home screen through AppRun against the bank server, and showHome is the shared way
 * in. The first test makes the server offer a newer version and an active notice, and expects the
 * update dialog first and the notice after it. The second turns GPS off and expects a prompt whose
 * first button opens the location settings. The third clicks each menu entry and checks the intent
 * that each one starts.
 */
package com.pingan.shakepay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.other.AboutActivity;
import com.pingan.shakepay.activity.other.FeedBackActivity;
import com.pingan.shakepay.activity.other.QuestionActivity;
import com.pingan.shakepay.activity.other.ShareActivity;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.dialog.NoticeDialog;
import com.pingan.shakepay.widget.dialog.UpdateDialog;

/** Home shows the update dialog, the notice in its window and the GPS prompt; its menu opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class PAShakeHomeActivityTest {

	private AppRun showHome(AppRun run) {
		// With ageenmentFlag stored as false the launch skips the agreement, so the first screen
		// followed must be home.
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		assertTrue(run.current instanceof PAShakeHomeActivity);
		return run;
	}

	@Test
	public void newerVersionShowsUpdateDialogThenNotice() {
		AppRun run = new AppRun();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		run.bank.config.put("Android_Version", "9.0");
		run.bank.config.put("NoticeViewerNew/isActive", "true");
		// 3600000 ms is one hour, so the notice window runs from an hour before now to an hour
		// after and is active when home asks for it.
		run.bank.config.put("NoticeViewerNew/startTime", format.format(new Date(System.currentTimeMillis() - 3600000)));
		run.bank.config.put("NoticeViewerNew/endTime", format.format(new Date(System.currentTimeMillis() + 3600000)));
		try {
			showHome(run);
			assertTrue(AppRun.dialog() instanceof UpdateDialog);
			// Clicking btn2 on the update dialog and idling the main looper lets the notice dialog
			// come to the front.
			AppRun.dialog().findViewById(R.id.btn2).performClick();
			AppRun.idle();
			assertTrue(AppRun.dialog() instanceof NoticeDialog);
		} finally {
			// Stopping the server in finally frees its port for the next test, even when an
			// assertion fails.
			run.bank.stop();
		}
	}

	@Test
	public void gpsOffAsksToOpenTheSettings() {
		AppRun run = new AppRun();
		shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		showHome(run);
		Dialog dialog = AppRun.dialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(run.app.getString(R.string.please_open_gps)));
		dialog.findViewById(R.id.btn1).performClick();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(run.app).getNextStartedActivity().getAction());
	}

	@Test
	public void menuOpensEachScreen() {
		AppRun run = showHome(new AppRun());
		int[] entries = { R.id.linearlayout_feedback, R.id.linearlayout_share, R.id.linearlayout_about_us, R.id.linearlayout_question, R.id.linearlayout_like };
		// null marks the like entry, which starts a market link instead of one of the app's
		// activities.
		Class[] screens = { FeedBackActivity.class, ShareActivity.class, AboutActivity.class, QuestionActivity.class, null };
		for (int i = 0; i < entries.length; i++) {
			run.current.findViewById(entries[i]).performClick();
			Intent started = shadowOf(run.app).getNextStartedActivity();
			if (screens[i] != null)
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			else
				assertEquals("market://details?id=com.pingan.shakepay", started.getDataString());
		}
	}
}
