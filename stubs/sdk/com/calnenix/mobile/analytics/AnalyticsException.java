/*
 * Stand-in for the exception of the CalneNix analytics SDK (com.calnenix.mobile.analytics),
 * written from the app's callers (security/CalneNixTracker): the collector throws it for a
 * bad parameter.
 */
package com.calnenix.mobile.analytics;

public class AnalyticsException extends Exception {

	public AnalyticsException(String message) {
		super(message);
	}
}
