/*
 * Stand-in for one location result of the Baidu location SDK (com.baidu.location),
 * written from the app's callers (activity/LocationReceiver).
 */
package com.baidu.location;

public class BDLocation {
	/** Type code of a fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** Type code of a fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;

	private final int type;
	private final double latitude;
	private final double longitude;

	BDLocation(int type, double latitude, double longitude) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude of the fix. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude of the fix. */
	public double getLongitude() {
		return longitude;
	}

	/** Type code of the result: 61 for GPS, 161 for network. */
	public int getLocType() {
		// Only 61 or 161 come from this stub; the SDK has further type codes.
		return type;
	}
}
