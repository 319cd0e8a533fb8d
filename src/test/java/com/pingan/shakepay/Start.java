package com.pingan.shakepay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.shakepay.activity.PAShakeHomeActivity;
import com.pingan.shakepay.activity.login.AgreementActivity;
import com.pingan.shakepay.widget.dialog.LoadingDialog;

/**
 * The start (README): the app launched as Android would launch it, with the stand-in bank server
 * running; every screen reached is printed until the app rests on its home screen. On a first run
 * the agreement is shown, and the person starting the app agrees to it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		AppRun run = new AppRun();
		run.launch();
		System.out.println(run.screen());
		// Each pass must reach a new screen within 10 s, or the test fails naming the screen it
		// stopped on.
		while (!(run.current instanceof PAShakeHomeActivity)) {
			assertTrue("no next screen after " + run.screen(), run.await(() -> run.follow() != null));
			// Printing waits for the loading dialog to close; a timeout here is not a failure.
			run.await(() -> !(AppRun.dialog() instanceof LoadingDialog));
			System.out.println(run.screen());
			if (run.current instanceof AgreementActivity) {
				System.out.println("(agree)");
				// Agreeing finishes the agreement and starts home, which the next pass follows.
				run.current.findViewById(R.id.btn_right).performClick();
			}
		}
	}
}
