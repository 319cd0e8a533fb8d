package com.pingan.net.connector;

import java.util.HashMap;

/**
 * Keeps replies in memory, by the id of their request and a sub key: 0 for the app's own replies (config,
 * server time), else the signed-in user's.
 */
public final class ConfigLoader
{
	// sub key -> (request id -> reply)
	private static HashMap replies = new HashMap();

	/**
	 * @return the reply saved under the two keys, or null
	 */
	public static synchronized ApiResponse load(int resId, int subKey)
	{
		// Both keys are boxed to Integer, so a reply saved with an int is found with the same int.
		HashMap saved = (HashMap) replies.get(subKey);
		return saved == null ? null : (ApiResponse) saved.get(resId);
	}

	public static synchronized void saveResponse(int resId, int subKey, ApiResponse response, String text, int resultCode)
	{
		HashMap saved = (HashMap) replies.get(subKey);
		if (saved == null)
			replies.put(subKey, saved = new HashMap());
		// A second reply under the same two keys replaces the first.
		saved.put(resId, response);
	}

	/**
	 * On logout: drops the signed-in user's replies and keeps the app's own.
	 */
	public static synchronized void reset()
	{
		// Only sub key 0 survives. Every other sub key, which holds a user's replies, is dropped.
		Object app = replies.get(0);
		replies.clear();
		if (app != null)
			replies.put(0, app);
	}

	/**
	 * On exit: drops every reply.
	 */
	public static synchronized void clear()
	{
		replies.clear();
	}
}
