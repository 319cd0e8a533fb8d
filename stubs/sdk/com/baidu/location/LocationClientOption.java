/*
 * Stand-in for the client option of the Baidu location SDK (com.baidu.location),
 * written from the app's callers (activity/ShakePayApplication).
 */
package com.baidu.location;

public class LocationClientOption {
	/** Priority value: GPS comes first. */
	public static final int GpsFirst = 1;
	/** Priority value: the network comes first. */
	public static final int NetWorkFirst = 2;

	String coordType = "";
	boolean openGps = false;
	int priority = NetWorkFirst;

	public LocationClientOption() {
	}

	/** Sets the coordinate system the app asks for (e.g. "gcj02"); fixes are handed on as the device gives them. */
	public void setCoorType(String coordType) {
		this.coordType = coordType;
	}

	/** Uses the GPS provider or not. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Which source comes first: GpsFirst or NetWorkFirst. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** The coordinate system. */
	public String getCoorType() {
		return coordType;
	}

	/** Whether the GPS provider is used. */
	public boolean isOpenGps() {
		return openGps;
	}
}
