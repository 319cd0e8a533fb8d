/*
 * Stand-in for the event collector of the CalneNix analytics SDK (com.calnenix.mobile.analytics),
 * written from the app's callers (security/CalneNixTracker). It keeps the events it records
 * in memory and logs them.
 */
package com.calnenix.mobile.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class EventCollector {
	private static final String TAG = "CalneNix";
	private static EventCollector collector;
	private static final ErrorLog errorLog = new ErrorLog();

	/** The application that set the collector up (Analytics.setUp), empty before that. */
	String source = "";
	/** The recorded events, oldest first, one line each: "title {key=value, ...}". */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private EventCollector() {
	}

	/** The one collector. */
	public static synchronized EventCollector getInstance() {
		if (collector == null)
			collector = new EventCollector();
		return collector;
	}

	/** The log the app writes collector errors to. */
	public static ErrorLog errorLog() {
		return errorLog;
	}

	/** Records one event; a blank title is a bad parameter. */
	public void recordEvent(String title, String encodedTitle, Map<String, String> pairs) throws AnalyticsException {
		if (title == null || title.trim().length() == 0 || encodedTitle == null || encodedTitle.length() == 0)
			throw new AnalyticsException("event title is empty");
		String event = title + " " + (pairs == null ? "{}" : new TreeMap<String, String>(pairs).toString());
		events.add(event);
		Log.i(TAG, source + ": " + event);
	}

	/** Error log of the collector. */
	public static final class ErrorLog {
		public void error(String message) {
			Log.e(TAG, String.valueOf(message));
		}
	}
}
