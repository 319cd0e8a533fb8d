/*
 * Stand-in for the location client of the Baidu location SDK (com.baidu.location),
 * written from the app's callers (activity/ShakePayApplication). It hands on to the
 * device's own LocationManager: while started it takes updates from the network
 * provider, and from the GPS provider when the option opens it, and reports each fix
 * to its listener with type code 61 (GPS) or 161 (network).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private final LocationManager locationManager;
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Hands the client its option. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** The option in use, so that it can be changed. */
	public LocationClientOption getLocOption() {
		return option;
	}

	/** Registers the listener that receives the results. */
	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/** Asks for a fix now: the last one the device knows, from the source that comes first. */
	public void requestLocation() {
		if (!started)
			return;
		String first = LocationManager.NETWORK_PROVIDER;
		String second = LocationManager.GPS_PROVIDER;
		if (option.priority == LocationClientOption.GpsFirst) {
			first = LocationManager.GPS_PROVIDER;
			second = LocationManager.NETWORK_PROVIDER;
		}
		Location location = lastKnown(first);
		if (location == null)
			location = lastKnown(second);
		if (location != null)
			report(location);
	}

	/** True while the client runs. */
	public boolean isStarted() {
		return started;
	}

	/** Starts the client: asks the device's providers for updates. */
	public void start() {
		if (started || locationManager == null)
			return;
		started = true;
		request(LocationManager.NETWORK_PROVIDER);
		if (option.isOpenGps())
			request(LocationManager.GPS_PROVIDER);
	}

	/** Stops the client. */
	public void stop() {
		if (!started)
			return;
		started = false;
		locationManager.removeUpdates(deviceListener);
	}

	private boolean usable(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps())
			return false;
		return locationManager.getAllProviders().contains(provider);
	}

	private void request(String provider) {
		if (!usable(provider))
			return;
		try {
			locationManager.requestLocationUpdates(provider, 0L, 0f, deviceListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "no permission for " + provider + ": " + e.getMessage());
		}
	}

	private Location lastKnown(String provider) {
		if (!usable(provider))
			return null;
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			Log.w(TAG, "no permission for " + provider + ": " + e.getMessage());
			return null;
		}
	}

	private void report(Location location) {
		if (listener == null || location == null)
			return;
		// A last-known fix is typed here by its provider as well, while the SDK has a separate
		// type code for cached results.
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		listener.onReceiveLocation(new BDLocation(type, location.getLatitude(), location.getLongitude()));
	}
}
