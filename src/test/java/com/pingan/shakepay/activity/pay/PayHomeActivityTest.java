/*
 * Robolectric tests of paying: an `OtherPhone` acting as payee registers a receiving account and
 * an open receive request with the bank held by `run`. This phone then gets a simulated GPS fix,
 * signs in and shakes. `payeeBeside` has to run before `payHome`, and `orderFirstPayee` only after
 * a shake. The payee then answers the order by posting `enterReceiveStateResult`, and the tests
 * check the screens that follow together with the bank's balances, history and payment states.
 * `stopBank` stops the bank after each test.
 */
package com.pingan.shakepay.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.OtherPhone;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

/** Signed in, the payer picks a card and an amount, shakes, picks the payee beside it and pays once the payee accepts. */
@RunWith(RobolectricTestRunner.class)
public class PayHomeActivityTest {

	final AppRun run = new AppRun();

	@After
	public void stopBank() {
		// This also runs after a test that has already stopped the bank itself.
		run.bank.stop();
	}

	/**
	 * The payee is placed 0.001 degrees of longitude east: at this latitude that is about 111.3 km
	 * × 0.001 × cos 31.23° ≈ 95 m.
	 */
	static final double LATITUDE = 31.2304, LONGITUDE = 121.4737;

	/** The other phone collects beside this one: its receiving account and an open receive request. */
	private OtherPhone payeeBeside() {
		OtherPhone payee = new OtherPhone(run, "payee-phone");
		// The returned account id ties the receive request below to this account.
		String accountSeqID = payee.addReceiveAccount("中国工商银行", "6222021234567890", "李四");
		payee.post("sendReceiveRequest", "accountSeqID", accountSeqID, "longitude", String.valueOf(LONGITUDE + 0.001), "latitude", String.valueOf(LATITUDE));
		return payee;
	}

	/** At its position, signed in from home's pay tile, on the pay screen with the first card's balance. */
	private void payHome() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		// The fix is set before launch, so the app has a position when it shakes.
		shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		assertTrue(run.await(() -> run.follow() != null));
		run.current.findViewById(R.id.linearlayout_shake_pay).performClick();
		run.follow();
		run.signIn("zhangsan");
		// Signing in from the pay tile is expected to go straight on to the pay screen.
		assertTrue(run.await(() -> run.follow() instanceof PayHomeActivity));
		// 5000.00 is the balance of the first card, which is selected when the screen opens.
		assertTrue(run.await(() -> shows("可用余额：5000.00元")));
	}

	/** Types the amount and shakes the phone. */
	private void shakeFor(String amount) {
		((KeyBoardEditText) run.current.findViewById(R.id.et_money)).setText(amount);
		run.shake();
	}

	/** Picks the first payee found and waits on the confirm screen; returns the order that the bank made. */
	private BankServer.Order orderFirstPayee() {
		assertTrue(AppRun.elapse(() -> run.follow() instanceof PayReceiveActivity));
		assertTrue(shows("李四"));
		ListView payees = (ListView) run.current.findViewById(R.id.listView1);
		payees.performItemClick(null, 0, 0);
		assertTrue(run.await(() -> run.follow() instanceof PayConfirmActivity));
		assertTrue(shows(run.app.getString(R.string.pay_money_wait)));
		// The newest order is taken as the one that picking the payee just created.
		return run.bank.orders.get(run.bank.orders.size() - 1);
	}

	private boolean shows(String text) {
		return AppRun.texts(run.current.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void paymentAcceptedByThePayeeReachesTheResultAndHistory() {
		// Both tests that wait on the confirm screen set this config value first.
		run.bank.config.put("ClientEveryTime", "1");
		OtherPhone payee = payeeBeside();
		payHome();
		run.current.findViewById(R.id.layout_card_list).performClick();
		((ListView) AppRun.dialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		// Choosing the second card switches the shown balance to 200.00.
		assertTrue(run.await(() -> shows("可用余额：200.00元")));
		shakeFor("12.50");
		BankServer.Order order = orderFirstPayee();

		// Payment state "2" from the payee is what enables the submit button here.
		payee.post("enterReceiveStateResult", "orderId", order.orderId, "paymentState", "2");
		assertTrue(run.await(() -> run.current.findViewById(R.id.btn_submit).isEnabled()));
		((KeyBoardEditText) run.current.findViewById(R.id.et_password)).setText("123456");
		run.current.findViewById(R.id.btn_submit).performClick();
		assertTrue(run.await(() -> run.follow() instanceof PayResultActivity));
		// 200.00 − 12.50 = 187.50, taken from the second card, the one chosen.
		assertEquals(new BigDecimal("187.50"), run.bank.users.get("zhangsan").cards.get(1).balance);
		BankServer.Transfer paid = run.bank.history.get(run.bank.history.size() - 1);
		assertEquals("zhangsan 12.50 李四", paid.user.name + " " + paid.tranAmt + " " + paid.userName);
		// After the payment, the payee's query reports state "5".
		assertEquals("5", OtherPhone.value(payee.post("qryReceiveStateResult"), "paymentState"));
	}

	@Test
	public void amountMustBeGivenAboveZeroAndWithinTheBalance() {
		payHome();
		// Tapping the shake image checks the amount: empty gives the first message, while "0" and
		// "." both count as not above zero. 5000.01 exceeds the 5000.00 balance by one cent.
		String[][] cases = { { "", "请输入付款金额" }, { "0", "付款金额必须大于0" }, { ".", "付款金额必须大于0" }, { "5000.01", "付款金额不能大于可用余额" } };
		for (String[] c : cases) {
			((KeyBoardEditText) run.current.findViewById(R.id.et_money)).setText(c[0]);
			run.current.findViewById(R.id.img_shake_click).performClick();
			assertEquals(c[1], AppRun.texts(ShadowToast.getLatestToast().getView()).get(0));
		}
	}

	@Test
	public void aFailedSecondShakeLeavesNoStalePayee() {
		payeeBeside();
		payHome();
		shakeFor("20");
		assertTrue(AppRun.elapse(() -> run.follow() instanceof PayReceiveActivity));
		assertTrue(shows("李四"));
		// With the bank stopped, the second shake's search fails.
		run.bank.stop();
		run.shake();
		assertTrue(run.await(() -> AppRun.dialog() == null));
		// The payee from the first shake must not remain on screen.
		assertFalse(shows("李四"));
	}

	@Test
	public void refusedWaitEndsWithItsAlertAndCloses() {
		run.bank.config.put("ClientEveryTime", "1");
		OtherPhone payee = payeeBeside();
		payHome();
		shakeFor("30");
		BankServer.Order order = orderFirstPayee();
		// State "3" is the payee's refusal.
		payee.post("enterReceiveStateResult", "orderId", order.orderId, "paymentState", "3");
		assertTrue(run.await(() -> AppRun.dialog() != null));
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(run.app.getString(R.string.pay_collection_refuse)));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
		assertTrue(run.current.isFinishing());
		// After the refusal, the first card still holds its full 5000.00.
		assertEquals(new BigDecimal("5000.00"), run.bank.users.get("zhangsan").cards.get(0).balance);
	}
}
