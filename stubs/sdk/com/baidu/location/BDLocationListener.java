/*
 * Stand-in for the location listener of the Baidu location SDK (com.baidu.location),
 * written from the app's callers (activity/LocationReceiver implements it).
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Receives one location result from the client. */
	void onReceiveLocation(BDLocation location);
}
