/*
 * Writes error, info and debug lines to the Android log only while enabled is set.
 */
package com.pingan.util.log;

import android.util.Log;

/**
 * Framework log; writes only while enabled (the pa_af_log setting).
 */
public final class DebugLog
{
	/**
	 * Starts false, so nothing is logged until a caller sets it.
	 */
	public static boolean enabled = false;

	public static void logError(String tag, String msg)
	{
		// String.valueOf turns a null message into "null".
		if (enabled)
			Log.e(tag, String.valueOf(msg));
	}

	public static void logInfo(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, String.valueOf(msg));
	}

	public static void logDebug(String tag, String msg)
	{
		if (enabled)
			Log.d(tag, String.valueOf(msg));
	}
}
