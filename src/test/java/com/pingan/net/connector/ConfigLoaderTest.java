/*
 * Saves an app config reply and a user info reply through ConfigLoader. It then checks that reset
 * signs the user out but keeps the config, and that clear empties the store so load returns null.
 */
package com.pingan.net.connector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.AppHelper;

public class ConfigLoaderTest
{
	@Test
	public void resetSignsTheUserOutAndClearDropsEverything()
	{
		ApiResponse config = new ApiResponse();
		ConfigLoader.saveResponse(R.string.appconfig_pro, 0, config, config.toString(), 0);
		ConfigLoader.saveResponse(R.string.queryUserInfo, R.string.queryUserInfo, new ApiResponse(), "{}", 0);
		assertTrue(AppHelper.isUserLoggedIn());

		ConfigLoader.reset();
		assertFalse(AppHelper.isUserLoggedIn());
		// assertSame requires load to hand back the very object that was saved, not an equal one.
		assertSame(config, ConfigLoader.load(R.string.appconfig_pro, 0));

		ConfigLoader.clear();
		assertNull(ConfigLoader.load(R.string.appconfig_pro, 0));
	}
}
