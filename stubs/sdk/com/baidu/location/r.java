/*
 * Stand-in for the client option of the Baidu location SDK (com.baidu.location),
 * written from the app's callers (activity/ShakePayApplication).
 */
package com.baidu.location;

public class r {
	/** Priority value: GPS comes first. */
	public static final int GPS_FIRST = 1;
	/** Priority value: the network comes first. */
	public static final int NETWORK_FIRST = 2;

	String coordType = "";
	boolean openGps = false;
	int priority = NETWORK_FIRST;

	public r() {
	}

	/** Sets the coordinate system the app asks for (e.g. "gcj02"); fixes are handed on as the device gives them. */
	public void a(String coordType) {
		this.coordType = coordType;
	}

	/** Uses the GPS provider or not. */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	/** Which source comes first: GPS_FIRST or NETWORK_FIRST. */
	public void a(int priority) {
		this.priority = priority;
	}

	/** The coordinate system. */
	public String a() {
		return coordType;
	}

	/** Whether the GPS provider is used. */
	public boolean b() {
		return openGps;
	}
}
