package com.pingan.shakepay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The other phone of pay and collect: posts to the stand-in bank server as the app sends them, with its own deviceID and cookie. */
public final class OtherPhone {

	private final String host;
	private final String deviceID;
	/**
	 * Session cookie from the server's last Set-Cookie; null until a reply sets one.
	 */
	private String cookie;

	public OtherPhone(AppRun run, String deviceID) {
		this.host = run.app.getString(R.string.pa_af_nw_host);
		this.deviceID = deviceID;
	}

	/** Posts the endpoint with channelType, deviceID and the given name/value pairs; returns the reply. */
	public String post(String endpoint, String... pairs) {
		try {
			// Values of the pairs are URL-encoded; deviceID and the names go in as given.
			StringBuilder form = new StringBuilder("channelType=9&deviceID=" + deviceID);
			// Pairs come as name, value, name, value; an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < pairs.length; i += 2)
				form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(host + endpoint).openConnection();
			// With output enabled, HttpURLConnection sends the request as POST.
			connection.setDoOutput(true);
			if (cookie != null)
				connection.setRequestProperty("Cookie", cookie);
			connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			// Only name=value is kept; attributes such as Path are dropped.
			String set = connection.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			// getInputStream throws IOException on status 400 and above, which becomes
			// IllegalStateException.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs the user in as the app does: getVcode, then newlogin with the captcha that the bank drew for this phone's session. */
	public void signIn(AppRun run, String name) {
		post("getVcode");
		// The session id is what follows the first '=' of the cookie; getVcode must have set a
		// cookie, or this throws NullPointerException.
		post("newlogin", "userName", name, "password", "rsa", "vcode", run.bank.sessions.get(cookie.substring(cookie.indexOf('=') + 1)).captcha);
	}

	/** Adds this phone's receiving account as the app does; returns its accountSeqID. */
	public String addReceiveAccount(String bankName, String accountNum, String accountName) {
		// Returns the accountSeqID of the reply, or null if it has none.
		return value(post("addOrModifyOrDeleteReceiveAccount", "timeStamp", "20150101000000", "signData", "x", "flag", "0", "bankCode", "102",
				"bankName", bankName, "accountNum", accountNum, "accountName", accountName, "accountSeqID", ""), "accountSeqID");
	}

	/** The text of the first element with the tag in a reply, or null. */
	public static String value(String reply, String tag) {
		// The tag is used as regex text; the lazy match stops at the first closing tag and does
		// not cross line breaks.
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(reply);
		return m.find() ? m.group(1) : null;
	}
}
