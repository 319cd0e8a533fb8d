package com.pingan.net.connector;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the cookies of the server's replies and hands them back with the next requests to the same host.
 */
final class CookieStore
{
	/**
	 * A null store makes CookieManager keep cookies in memory only. ACCEPT_ALL takes cookies for
	 * any host.
	 */
	private static CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	static void saveCookies(HttpURLConnection connection)
	{
		try
		{
			// A URL that is not a URI, or unreadable headers, leave the store unchanged and the
			// request unaffected.
			manager.put(connection.getURL().toURI(), connection.getHeaderFields());
		}
		catch (Exception e)
		{
			// no reply headers to read
		}
	}

	static Object getCookie(String url)
	{
		try
		{
			// The empty map stands for the request headers. Matching cookies come back under
			// "Cookie" and are joined as "a=1; b=2".
			List cookies = (List) manager.get(new URI(url), new HashMap()).get("Cookie");
			if (cookies != null && !cookies.isEmpty())
				return String.join("; ", cookies);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * "a=1; b=2" is split into "a=1" and " b=2", each kept as its own Set-Cookie value.
	 */
	static void storeCookies(HashMap cookies, String url)
	{
		// "n1=v1; n2=v2" values are kept as if the server had set each pair
		List pairs = new ArrayList();
		Iterator i = cookies.values().iterator();
		while (i.hasNext())
			pairs.addAll(Arrays.asList(((String) i.next()).split(";")));
		HashMap headers = new HashMap();
		headers.put("Set-Cookie", pairs);
		try
		{
			// A URL that is not a URI stores nothing.
			manager.put(new URI(url), headers);
		}
		catch (Exception e)
		{
		}
	}
}
