package com.pingan.shakepay.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.collection.CollectionNoAccountActivity;
import com.pingan.shakepay.security.AppHelper;

/** The receiving account: add it from the menu or the collect tile, see it on the manager, modify and delete it. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

	/**
	 * Indexed by digit value, so DIGITS[7] is R.id.btn7. Any character other than 0–9 falls
	 * outside the array.
	 */
	private static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };

	@Test
	public void signedOutAddViewModifyDelete() {
		AppRun run = showHome();
		Activity home = run.current;
		// The bank keys the receiving account by this device identifier.
		String device = AppHelper.getDeviceIdentifier(run.app);

		// no account: the menu entry opens the no-account screen; with no banks, name and bank are asked for
		Map<String, String> banks = new LinkedHashMap<String, String>(run.bank.banks);
		run.bank.banks.clear();
		openManager(run);
		assertTrue(run.current instanceof CollectionNoAccountActivity);
		run.current.findViewById(R.id.btn_add_account).performClick();
		Activity add = run.follow();
		// Waits for the loading dialog to close before touching the form.
		assertTrue(run.await(() -> AppRun.dialog() == null));
		add.findViewById(R.id.btnSure).performClick();
		// The add form checks the name before the bank, and reports both by toast.
		assertEquals(add.getString(R.string.account_name_is_empty), toast());
		((EditText) add.findViewById(R.id.editUserName)).setText("李四");
		add.findViewById(R.id.btnSure).performClick();
		assertEquals(add.getString(R.string.account_bank_name_is_empty), toast());
		// Leaves the form without saving and returns to the no-account screen.
		add.findViewById(R.id.btn_left).performClick();
		run.back();

		// add: name, a bank chosen from the list (本行 comes preselected), the number on the number keyboard
		run.bank.banks.putAll(banks);
		run.current.findViewById(R.id.btn_add_account).performClick();
		add = run.follow();
		TextView bank = add.findViewById(R.id.txtOpenBankName);
		assertTrue(run.await(() -> "本行".equals(bank.getText().toString())));
		((EditText) add.findViewById(R.id.editUserName)).setText("李四");
		add.findViewById(R.id.linearOpenBankName).performClick();
		ViewGroup list = run.follow().findViewById(R.id.linearlayout_account_list);
		assertEquals("中国工商银行", AppRun.texts(list.getChildAt(0)).get(0));
		list.getChildAt(0).performClick();
		run.back();
		assertEquals("中国工商银行", bank.getText().toString());
		add.findViewById(R.id.btnSure).performClick();
		// The account number is checked only after the name and the bank pass.
		assertEquals(add.getString(R.string.add_account_is_empty), toast());
		type(add, "6222000011112222");
		add.findViewById(R.id.btnSure).performClick();
		assertTrue(run.await(() -> shows(run.app.getString(R.string.add_success_msg))));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		run.back();
		run.back();
		assertTrue(run.current == home);
		BankServer.Account account = run.bank.accounts.get(device);
		// Joined into one string, so a failure shows all four fields together.
		assertEquals("李四 0001 中国工商银行 6222000011112222", account.accountName + " " + account.bankCode + " " + account.bankName + " " + account.accountNo);

		// the manager shows it; modify asks for the name, then changes the number
		openManager(run);
		assertTrue(AppRun.texts(run.current.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "中国工商银行", "6222000011112222")));
		run.current.findViewById(R.id.btnModify).performClick();
		Activity modify = run.follow();
		assertTrue(run.await(() -> AppRun.dialog() == null));
		modify.findViewById(R.id.btnSure).performClick();
		// Here the empty name is reported in a dialog, not by toast as on the add form.
		assertTrue(shows(run.app.getString(R.string.account_name_is_empty)));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		((EditText) modify.findViewById(R.id.editUserName)).setText("李四");
		type(modify, "6222000033334444");
		modify.findViewById(R.id.btnSure).performClick();
		assertTrue(run.await(() -> shows(run.app.getString(R.string.modify_success_msg))));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		run.back();
		run.back();
		assertTrue(run.current == home);
		assertEquals("6222000033334444", run.bank.accounts.get(device).accountNo);
		// Modify changes the existing account and must keep its seq id.
		assertEquals(account.accountSeqID, run.bank.accounts.get(device).accountSeqID);

		// delete, after its warning; the success dialog closes the manager
		openManager(run);
		Activity manager = run.current;
		manager.findViewById(R.id.btnDelete).performClick();
		assertTrue(shows(run.app.getString(R.string.del_account_bank_no_warn)));
		// In this warning btn2 goes ahead with the delete.
		AppRun.dialog().findViewById(R.id.btn2).performClick();
		assertTrue(run.await(() -> shows(run.app.getString(R.string.delete_success_msg))));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		assertTrue(manager.isFinishing());
		assertNull(run.bank.accounts.get(device));
	}

	@Test
	public void signedInTypesANumberThenChoosesOwnCard() {
		AppRun run = showHome();
		Activity home = run.current;
		String device = AppHelper.getDeviceIdentifier(run.app);
		// sign in from the pay tile; home then goes on to pay, which this test leaves
		home.findViewById(R.id.linearlayout_shake_pay).performClick();
		run.follow();
		run.signIn("zhangsan");
		// Discards the intent to the pay screen, so the next read below gets the one that collect
		// started.
		shadowOf(run.app).getNextStartedActivity();

		// the collect tile without an account: add one, typing the number behind the choose screen
		home.findViewById(R.id.linearlayout_shake_collection).performClick();
		assertTrue(run.await(() -> run.follow() != null));
		run.current.findViewById(R.id.btn_add_account).performClick();
		Activity add = run.follow();
		assertTrue(run.await(() -> AppRun.dialog() == null));
		assertEquals("zhangsan", ((TextView) add.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals("本行", ((TextView) add.findViewById(R.id.txtOpenBankName)).getText().toString());
		add.findViewById(R.id.linearTxtBankNo).performClick();
		run.follow().findViewById(R.id.linearlayout_input_account).performClick();
		Activity typed = run.follow();
		type(typed, "6222000055556666");
		typed.findViewById(R.id.btnSure).performClick();
		assertTrue(run.await(() -> shows(run.app.getString(R.string.add_success_msg))));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		// Four backs return to home.
		for (int i = 0; i < 4; i++)
			run.back();
		BankServer.Account account = run.bank.accounts.get(device);
		assertEquals("zhangsan 本行 6222000055556666", account.accountName + " " + account.bankName + " " + account.accountNo);
		// home goes on to collect with the account that the server made
		assertEquals(account.accountSeqID, shadowOf(run.app).getNextStartedActivity().getStringExtra("accountSeqID"));

		// modify from the manager: choose the second of the user's own cards
		openManager(run);
		run.current.findViewById(R.id.btnModify).performClick();
		Activity modify = run.follow();
		assertTrue(run.await(() -> AppRun.dialog() == null));
		modify.findViewById(R.id.linearTxtBankNo).performClick();
		ViewGroup cards = run.follow().findViewById(R.id.linearlayout_account_list);
		// The user owns two cards; row 1 is the second, and its number is asserted below.
		assertEquals(2, cards.getChildCount());
		cards.getChildAt(1).performClick();
		run.back();
		modify.findViewById(R.id.btnSure).performClick();
		assertTrue(run.await(() -> shows(run.app.getString(R.string.modify_success_msg))));
		assertEquals("6222020000005678", run.bank.accounts.get(device).accountNo);
	}

	@Test
	public void modifyWithoutExtrasTakesTheFirstBankAndAsksForTheAccount() {
		AppRun run = showHome();
		// Opened directly, with no extras and no account.
		Activity modify = run.show(new Intent(run.app, AccountModifyActivity.class));
		assertTrue(run.await(() -> AppRun.dialog() == null));
		assertEquals("中国工商银行", ((TextView) modify.findViewById(R.id.txtOpenBankName)).getText().toString());
		modify.findViewById(R.id.btnSure).performClick();
		assertTrue(shows(run.app.getString(R.string.account_seq_id_is_empty)));
	}

	/** Home, on a device that has no receiving account at the bank. */
	private static AppRun showHome() {
		AppRun run = new AppRun();
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		// Removing this device's account makes every test start without one.
		run.bank.accounts.remove(AppHelper.getDeviceIdentifier(run.app));
		return run;
	}

	/** The home menu's receiving-account entry, up to the screen that it opens. */
	private static void openManager(AppRun run) {
		run.current.findViewById(R.id.linearlayout_collection_manager).performClick();
		assertTrue(run.await(() -> run.follow() != null));
	}

	/** Types the digits on the number keyboard that the account number field opens. */
	private static void type(Activity screen, String digits) {
		screen.findViewById(R.id.editBankNo).performClick();
		// The number keyboard is the popup that the click just opened.
		View keys = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		for (char digit : digits.toCharArray())
			keys.findViewById(DIGITS[digit - '0']).performClick();
		assertEquals(digits, ((EditText) screen.findViewById(R.id.editBankNo)).getText().toString());
	}

	/** Whether the dialog in front shows the text. */
	private static boolean shows(String text) {
		// No dialog may be in front at all, hence the null check.
		return AppRun.dialog() != null && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(text);
	}

	private static String toast() {
		return AppRun.texts(ShadowToast.getLatestToast().getView()).get(0);
	}
}
