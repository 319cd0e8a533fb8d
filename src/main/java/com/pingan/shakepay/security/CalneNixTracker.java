/*
 * Turns an alternating key, value array into a map with URL-encoded values and records it with the
 * encoded title through EventCollector.
 */
package com.pingan.shakepay.security;

import com.calnenix.mobile.analytics.AnalyticsException;
import com.calnenix.mobile.analytics.EventCollector;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class CalneNixTracker {
	
	public static void trackEvent(String title, String[] datas) {
		Map<String, String> pairs = new HashMap<String, String>();

		// An odd-length array is ignored and the event is recorded with no parameters; a repeated
		// key keeps its last value.
		if (datas != null && datas.length % 2 == 0){
			for (int i = 0; i<datas.length; i+=2){
				pairs.put(datas[i], URLEncoder.encode(datas[i+1]));
			}
		}

		try {
			EventCollector.getInstance().recordEvent(title, URLEncoder.encode(title), pairs);
		} catch (AnalyticsException e) {
			// The failure message from the tracking library is passed on to its error log.
			EventCollector.getInstance();
			EventCollector.errorLog().error(e.getMessage());
		}
	}

}
