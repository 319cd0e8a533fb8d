/*
 * Launches with the agreement not yet accepted and waits for the protocol text, then checks both
 * buttons. btn_right finishes the screen, opens home and stores ageenmentFlag as false. btn_left
 * raises the loginout_dialog_msg dialog, where btn2 keeps the screen and btn1 finishes it.
 */
package com.pingan.shakepay.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PAShakeHomeActivity;

/** The agreement shows the protocol page; agree opens home for good, exit asks and quits. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

	private AppRun showAgreement() {
		AppRun run = new AppRun();
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		// The protocol text can arrive after the screen is followed, so the wait polls until the
		// collected texts contain it.
		assertTrue(run.await(() -> AppRun.texts(run.current.getWindow().getDecorView()).toString().contains("服务协议")));
		return run;
	}

	@Test
	public void agreeSavesTheFlagAndOpensHome() {
		AppRun run = showAgreement();
		run.current.findViewById(R.id.btn_right).performClick();
		assertTrue(run.current.isFinishing());
		assertTrue(run.follow() instanceof PAShakeHomeActivity);
		// getBoolean defaults to true here, so the assertion fails if the flag was never written.
		assertFalse(run.app.getSharedPreferences("cache_sys_map", 0).getBoolean("ageenmentFlag", true));
	}

	@Test
	public void exitAsksThenQuits() {
		AppRun run = showAgreement();
		run.current.findViewById(R.id.btn_left).performClick();
		Dialog dialog = AppRun.dialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(run.app.getString(R.string.loginout_dialog_msg)));
		dialog.findViewById(R.id.btn2).performClick();
		assertFalse(run.current.isFinishing());

		run.current.findViewById(R.id.btn_left).performClick();
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		assertTrue(run.current.isFinishing());
	}
}
