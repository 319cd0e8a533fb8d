/*
 * Builds small XML replies with ApiResponse.parse and passes each one, with a result code, to
 * CommonUtils.handleResponse. It checks whether a dialog appears, what text it shows, and whether
 * pressing its first button finishes the activity. A passing reply comes back non-null with no
 * dialog; each failing case returns null. Before each case, shown resets AppHelper's static dialog
 * and Robolectric's dialog record, so no case sees another case's dialog.
 */
package com.pingan.shakepay.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.AppRun;
import com.pingan.shakepay.R;

/** handleResponse: a reply with errCode 000 passes; any other, a failed transport or an unreadable reply shows its message. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private static ApiResponse reply(String errCode, String errMsg) throws Exception {
		// Values are inserted as raw text; the cases here use no markup characters.
		return ApiResponse.parse(("<response><errCode>" + errCode + "</errCode><errMsg>" + errMsg + "</errMsg></response>").getBytes("UTF-8"));
	}

	/** Handles the reply on a new screen; returns the message shown, or null when none. */
	private static String shown(int rc, Object response, boolean finish, boolean[] finished) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears the field by reflection; the name must match the field in AppHelper or
		// setStaticField throws.
		ReflectionHelpers.setStaticField(AppHelper.class, "dialog", null);
		ShadowDialog.reset();
		assertNull(CommonUtils.handleResponse(rc, response, activity, finish, null));
		Dialog dialog = AppRun.dialog();
		dialog.findViewById(R.id.btn1).performClick();
		// finished is a one-element array so the helper can report isFinishing alongside the
		// returned text.
		finished[0] = activity.isFinishing();
		return AppRun.texts(dialog.getWindow().getDecorView()).toString();
	}

	@Test
	public void failuresShowTheServersMessageOrTheGenericOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotNull(CommonUtils.handleResponse(0, reply("000", ""), activity, true, null));
		assertNull(AppRun.dialog());

		String generic = activity.getString(R.string.msg_syserror_server);
		boolean[] finished = new boolean[1];
		assertTrue(shown(0, reply("001", "账户余额不足"), false, finished).contains("账户余额不足"));
		assertFalse(finished[0]);
		// A message of a single space counts as no message, and the generic server error is shown.
		assertTrue(shown(0, reply("001", " "), false, finished).contains(generic));
		assertTrue(shown(0, "not a reply", false, finished).contains(generic));
		// 11 is the failed-transport code; with no reply at all, the generic message is shown.
		assertTrue(shown(11, null, false, finished).contains(generic));
		// With the failed code, a reply's own errMsg still takes the place of the generic text,
		// and finish true makes the button press finish the activity.
		assertTrue(shown(11, reply("", "网络连接超时"), true, finished).contains("网络连接超时"));
		assertTrue(finished[0]);
	}
}
