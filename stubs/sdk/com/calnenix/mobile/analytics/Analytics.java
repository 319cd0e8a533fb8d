/*
 * Stand-in for the set-up entry of the CalneNix analytics SDK (com.calnenix.mobile.analytics),
 * written from the app's callers (activity/ShakePayApplication).
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

public final class Analytics {

	private Analytics() {
	}

	/** Sets the collector up for the application; called once from its onCreate. */
	public static void setUp(Context context) {
		EventCollector.getInstance().source = context.getPackageName();
	}
}
