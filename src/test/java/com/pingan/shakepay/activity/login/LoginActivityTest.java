/*
 * Tests sign-in, device binding and sign-out through AppRun, reading the captcha and OTP straight
 * from the bank server's session. showLogin goes home past the agreement, opens the pay tile,
 * which leads to LoginActivity, and waits for the captcha. The main test covers the empty-field
 * toasts, a wrong captcha, a wrong OTP and a right one that binds the user, then the way on to the
 * pay screen. The other tests cover a failed OTP send, sign-out with the remembered name, and
 * exiting by two back presses.
 */
package com.pingan.shakepay.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.pay.PayHomeActivity;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.PAEditText;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

/** Sign in with the captcha and bind the device by the SMS OTP, then the pay tile opens the pay screen; sign out, by its button or the back key; remember the name; exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Home, then its pay tile, which asks to sign in first. */
	static AppRun showLogin() {
		AppRun run = new AppRun();
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		run.current.findViewById(R.id.linearlayout_shake_pay).performClick();
		assertTrue(run.follow() instanceof LoginActivity);
		// An enabled img_vcode means the captcha has loaded, so session().captcha holds the value
		// the form needs.
		assertTrue(run.await(() -> run.current.findViewById(R.id.img_vcode).isEnabled()));
		return run;
	}

	private static void submitShows(Activity login, int message) {
		login.findViewById(R.id.btn_submit).performClick();
		// Submit with a field missing must raise a toast, checked through the texts of the latest
		// toast's view.
		assertTrue(AppRun.texts(ShadowToast.getLatestToast().getView()).contains(login.getString(message)));
	}

	@Test
	public void signInChecksTheCaptchaAndBindsByOtpThenPayOpens() {
		AppRun run = showLogin();
		try {
			Activity login = run.current;
			// Fields are filled one at a time, so each submit meets the next missing one: name,
			// then password, then captcha.
			submitShows(login, R.string.login_username_null);
			((PAEditText) login.findViewById(R.id.et_username)).setText("zhangsan");
			submitShows(login, R.string.login_pass_null);
			// the password's safe keyboard opens on its letter page
			View password = login.findViewById(R.id.et_password).findViewById(R.id.keyboardEditText);
			password.requestFocus();
			password.performClick();
			AppRun.idle();
			// The safe keyboard shows in a popup window, and a key labelled q shows that it opened
			// on its letter page.
			assertTrue(AppRun.texts(shadowOf(run.app).getLatestPopupWindow().getContentView()).contains("q"));
			((KeyBoardEditText) login.findViewById(R.id.et_password)).setText("abc123");
			submitShows(login, R.string.login_vcode_null);

			String captcha = run.session().captcha;
			((KeyBoardEditText) login.findViewById(R.id.et_vcode)).setText(captcha + "9");
			login.findViewById(R.id.btn_submit).performClick();
			// A wrong captcha leaves the session without a user and makes the server draw a new
			// captcha. The wait spots this by comparing the session's captcha with the old one.
			assertTrue(run.await(() -> run.session().captcha != null && !run.session().captcha.equals(captcha) && login.findViewById(R.id.img_vcode).isEnabled()));
			assertNull(run.session().user);

			((KeyBoardEditText) login.findViewById(R.id.et_vcode)).setText(run.session().captcha);
			login.findViewById(R.id.btn_submit).performClick();
			assertTrue(run.await(() -> run.follow() != null));
			assertTrue(run.current instanceof BindOtpActivity);
			assertTrue(run.await(() -> run.session().otp != null && AppRun.dialog() == null));
			String label = AppRun.texts(run.current.findViewById(R.id.tv_otp_label)).get(0);
			// label is passed as the failure message, so a mismatch prints what the screen showed.
			assertTrue(label, label.contains("13800138000") && label.contains("120"));
			// Resend stays hidden after a successful send, while
			// aFailedOtpSendShowsTheResendButton expects it visible.
			assertEquals(View.INVISIBLE, run.current.findViewById(R.id.btn_resend_otp).getVisibility());

			KeyBoardEditText otp = run.current.findViewById(R.id.edit_otp);
			// Picks whichever of the two codes differs from the OTP the server sent, so the submit
			// is surely wrong.
			otp.setText("000000".equals(run.session().otp) ? "111111" : "000000");
			run.current.findViewById(R.id.btn_submit).performClick();
			// A rejected OTP clears the field and enables submit again, and the user stays
			// unbound.
			assertTrue(run.await(() -> otp.getText().length() == 0 && run.current.findViewById(R.id.btn_submit).isEnabled()));
			assertFalse(run.bank.users.get("zhangsan").isBind);
			otp.setText(run.session().otp);
			run.current.findViewById(R.id.btn_submit).performClick();
			assertTrue(run.await(() -> run.current.isFinishing()));
			assertTrue(run.bank.users.get("zhangsan").isBind);
			// The first back leaves the OTP screen for login, which has finished too. The second
			// back returns to home, whose pending start is then followed to PayHomeActivity.
			run.back();
			assertTrue(run.current.isFinishing());
			run.back();
			assertTrue(AppHelper.isUserLoggedIn());
			assertTrue(run.follow() instanceof PayHomeActivity);
		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void aFailedOtpSendShowsTheResendButton() {
		AppRun run = showLogin();
		try {
			// With an empty mobile the OTP send fails, so the session gets no otp and the screen
			// offers resend without a dialog.
			run.bank.users.get("zhangsan").mobile = "";
			((PAEditText) run.current.findViewById(R.id.et_username)).setText("zhangsan");
			((KeyBoardEditText) run.current.findViewById(R.id.et_password)).setText("abc123");
			((KeyBoardEditText) run.current.findViewById(R.id.et_vcode)).setText(run.session().captcha);
			run.current.findViewById(R.id.btn_submit).performClick();
			assertTrue(run.await(() -> run.follow() instanceof BindOtpActivity));
			assertTrue(run.await(() -> run.current.findViewById(R.id.btn_resend_otp).getVisibility() == View.VISIBLE));
			assertNull(AppRun.dialog());
			assertNull(run.session().otp);
		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void signOutAsksThenOpensTheLoginScreen() {
		AppRun run = showLogin();
		try {
			((CheckBox) run.current.findViewById(R.id.checkbox)).setChecked(true);
			run.signIn("zhangsan");
			// signIn returns to home, which has started the pay screen. Finishing that screen and
			// going back leaves home in front.
			run.follow().finish();
			Activity home = run.back();
			// the back key asks to sign out too, and home stays
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(home.getString(R.string.loginout_dialog_msg)));
			assertFalse(home.isFinishing());
			// btn2 dismisses the sign-out dialog, and home still shows btn_exit.
			AppRun.dialog().findViewById(R.id.btn2).performClick();
			View exit = home.findViewById(R.id.btn_exit);
			assertEquals(View.VISIBLE, exit.getVisibility());
			exit.performClick();
			// btn1 confirms the sign-out, after which the app starts LoginActivity and the server
			// session has no user.
			AppRun.dialog().findViewById(R.id.btn1).performClick();
			assertTrue(run.await(() -> run.follow() instanceof LoginActivity));
			assertFalse(AppHelper.isUserLoggedIn());
			assertTrue(run.await(() -> run.current.findViewById(R.id.img_vcode).isEnabled()));
			assertNull(run.session().user);
			// the remembered name, until a sign-in with the box unticked
			assertEquals("zhangsan", ((PAEditText) run.current.findViewById(R.id.et_username)).getText().toString());
			CheckBox remember = run.current.findViewById(R.id.checkbox);
			assertTrue(remember.isChecked());
			remember.setChecked(false);
			run.signIn("zhangsan");
			// A login screen built directly shows the unticked choice kept: the box is unchecked
			// and the name is empty.
			Activity login = run.show(new Intent(run.app, LoginActivity.class));
			assertFalse(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
			assertEquals("", ((PAEditText) login.findViewById(R.id.et_username)).getText().toString());
		} finally {
			run.bank.stop();
		}
	}

	@Test
	public void twoBackPressesWithinASecondExit() {
		AppRun run = new AppRun();
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		// onKeyDown is called directly, twice in quick succession. The first press only shows the
		// repeat_back toast, and the second finishes the activity.
		run.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppRun.texts(ShadowToast.getLatestToast().getView()).contains(run.app.getString(R.string.repeat_back)));
		assertFalse(run.current.isFinishing());
		run.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(run.current.isFinishing());
	}
}
