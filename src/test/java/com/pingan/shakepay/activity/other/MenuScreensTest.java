/*
 * Each test launches the app with the "ageenmentFlag" boolean in "cache_sys_map" set to false,
 * waits for the launcher to start its next screen, clicks one entry of home's side menu and checks
 * the screen, dialog, toast, clipboard or bank record that follows. `open` must come first in
 * every test because it is what calls `run.launch()`. Screen content is read as the flat list of
 * texts that `AppRun.texts` collects from a window, and message dialogs are closed with their
 * `btn1`. Expected values come from the bank held by `run` (`faqs`, `feedback`, `config`), so the
 * tests follow its data rather than fixed strings.
 */
package com.pingan.shakepay.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.security.AppHelper;

/** The screens of home's side menu, each opened from the launcher's home. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own `AppRun` and
	 * no state carries over between them.
	 */
	private final AppRun run = new AppRun();

	/** Launches the app to home and clicks the menu entry; returns the screen it opens. */
	private Activity open(int entry) {
		AppHelper.saveBoolean(run.app, "cache_sys_map", "ageenmentFlag", false);
		run.launch();
		// `run.current` is used on the next line, so the launch must have reached a following
		// screen before the menu entry can be found.
		assertTrue(run.await(() -> run.follow() != null));
		run.current.findViewById(entry).performClick();
		// This can return null: the rate test expects null when the click opens no screen.
		return run.follow();
	}

	/**
	 * The whole list is compared with `equals` in the FAQ test, so both the order and the number
	 * of texts matter there, not just their presence.
	 */
	private List<String> screen() {
		return AppRun.texts(run.current.getWindow().getDecorView());
	}

	/** Asserts the message dialog in front and closes it with its button. */
	private static void assertMessage(String message) {
		// With no dialog in front, `AppRun.dialog()` is null and this throws a
		// NullPointerException instead of failing the assertion.
		assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(message));
		AppRun.dialog().findViewById(R.id.btn1).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void faqListsTheQuestionsAndOpensAnAnswer() {
		// The list is filled after the screen opens, so the test waits until its row count matches
		// the number of FAQ entries.
		LinearLayout list = (LinearLayout) open(R.id.linearlayout_question).findViewById(R.id.linearlayout_question_list);
		assertTrue(run.await(() -> list.getChildCount() == run.bank.faqs.size()));
		// This is the second entry in the map's iteration order, which the test takes to be the
		// row at index 1.
		Map.Entry<String, String> second = (Map.Entry<String, String>) run.bank.faqs.entrySet().toArray()[1];
		assertTrue(screen().contains(second.getKey()));
		list.getChildAt(1).performClick();
		run.follow();
		// The answer screen is expected to show exactly four texts: back, title, the question,
		// then its answer.
		assertEquals(List.of(run.app.getString(R.string.back), run.app.getString(R.string.question_title), second.getKey(), second.getValue()), screen());
	}

	@Test
	public void feedbackChecksTheFormThenReachesTheServer() {
		Activity form = open(R.id.linearlayout_feedback);
		form.findViewById(R.id.btn_submit).performClick();
		// The first submit has every field empty.
		assertMessage("请输入完整信息");
		type(form, R.id.tv_username, "李四");
		type(form, R.id.tv_mobile, "13900139000");
		type(form, R.id.tv_email, "lisi@");
		type(form, R.id.et_content, "希望支持更多银行");
		form.findViewById(R.id.layout_address).performClick();
		Activity provinces = run.follow();
		((ListView) provinces.findViewById(R.id.lv_provinces)).performItemClick(null, 0, 0);
		((ListView) run.follow().findViewById(R.id.lv_citys)).performItemClick(null, 1, 1);
		// Two backs: the city screen first, then the province screen.
		run.back();
		run.back();
		form.findViewById(R.id.btn_submit).performClick();
		assertMessage("邮箱格式不正确");
		type(form, R.id.tv_email, "lisi@example.com");
		form.findViewById(R.id.btn_submit).performClick();
		assertTrue(run.await(() -> ShadowToast.getLatestToast() != null));
		assertEquals(List.of(run.app.getString(R.string.commit_comment_suc)), AppRun.texts(ShadowToast.getLatestToast().getView()));
		// The newest feedback record is the one just sent.
		Map<String, String> sent = run.bank.feedback.get(run.bank.feedback.size() - 1);
		assertEquals("北京市西城区", sent.get("address"));
		// The salutation and category were never set by the test, so these are the form's
		// defaults.
		assertEquals("李四 先生 3", sent.get("name") + " " + sent.get("salutation") + " " + sent.get("category"));
		// The content is sent with a bracketed prefix ending in "]" before the typed text.
		assertTrue(sent.get("content").endsWith("]希望支持更多银行"));
	}

	@Test
	public void provinceFoundByPartOfItsNameThenAnotherCityTyped() {
		Activity form = open(R.id.linearlayout_feedback);
		form.findViewById(R.id.layout_address).performClick();
		Activity provinces = run.follow();
		type(provinces, R.id.et_search_key, "蒙古");
		ListView list = (ListView) provinces.findViewById(R.id.lv_provinces);
		// The filter keeps only the one province whose name contains "蒙古".
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		PABaseActivity cities = (PABaseActivity) run.follow();
		assertEquals(3, ((ListView) cities.findViewById(R.id.lv_citys)).getCount());
		// The head's right button leads to the other-city field; an empty city is refused first.
		cities.getHeadRightButton().performClick();
		cities.findViewById(R.id.btn_sure).performClick();
		assertMessage("请输入城市名称");
		type(cities, R.id.et_other_city, "满洲里市");
		cities.findViewById(R.id.btn_sure).performClick();
		run.back();
		run.back();
		assertEquals("满洲里市", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void shareCopiesTheDownloadAddressOfTheConfig() {
		open(R.id.linearlayout_share).findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(run.bank.config.get("Android_UpdateAddress"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(List.of(run.app.getString(R.string.share_copy_suc)), AppRun.texts(ShadowToast.getLatestToast().getView()));
	}

	@Test
	public void rateWithoutAMarketSaysSo() {
		// With activity checking on, Robolectric throws `ActivityNotFoundException` for an intent
		// that nothing resolves, so no market app is found and no screen starts.
		shadowOf(run.app).checkActivities(true);
		assertEquals(null, open(R.id.linearlayout_like));
		assertMessage(run.app.getString(R.string.not_found_market));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		open(R.id.linearlayout_about_us);
		assertTrue(screen().containsAll(List.of(run.app.getString(R.string.app_name), "版本 1.0")));
	}
}
