/*
 * Feeds UpdateDialog an app config saved through ConfigLoader and checks when the dialog may be
 * skipped and what its two buttons do. config writes a minimal Application document with the
 * version, force flag, notes and update address. The After hook clears ConfigLoader so the saved
 * config does not reach other tests. The listener's boolean lands in goOn, which open resets to
 * null after show, so only the button press sets it.
 */
package com.pingan.shakepay.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest
{
	private Boolean goOn;

	@After
	public void forgetConfig()
	{
		ConfigLoader.clear();
	}

	@Test
	public void offersANewerVersionAndQuitsWhenAForcedOneIsRefused() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		config("1.0", "false");
		// The test expects version 1.0 to need no dialog, while 1.0.1 and 1.1 do, as open asserts.
		assertTrue(new UpdateDialog(activity).isSkippable());

		config("1.0.1", "false");
		UpdateDialog dialog = open(activity);
		dialog.findViewById(R.id.btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting starts an activity whose data is the configured update address, and the
		// listener gets true.
		assertEquals("http://localhost/shakepay.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(Boolean.TRUE, goOn);

		config("1.1", "true");
		dialog = open(activity);
		// Refusing a forced update with btn2 gives the listener false.
		dialog.findViewById(R.id.btn2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.FALSE, goOn);
	}

	private UpdateDialog open(Activity activity)
	{
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setListener(visible -> goOn = visible);
		assertFalse(dialog.isSkippable());
		dialog.show();
		goOn = null;
		return dialog;
	}

	private static void config(String version, String force) throws Exception
	{
		String xml = "<config><Application><Android_Version>" + version + "</Android_Version><Android_ForceUpdate>" + force
				+ "</Android_ForceUpdate><Android_UpdateContent>notes</Android_UpdateContent>"
				+ "<Android_UpdateAddress>http://localhost/shakepay.apk</Android_UpdateAddress></Application></config>";
		// Saved under the same appconfig_pro key that UserRequest's config reply is tagged with.
		ConfigLoader.saveResponse(R.string.appconfig_pro, 0, ApiResponse.parse(xml.getBytes("UTF-8")), xml, 0);
	}
}
