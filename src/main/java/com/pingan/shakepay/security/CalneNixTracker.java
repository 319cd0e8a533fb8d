package com.pingan.shakepay.security;

import com.calnenix.mobile.analytics.n;
import com.calnenix.mobile.analytics.o;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class CalneNixTracker {
	
	public static void trackEvent(String title, String[] datas) {
		Map<String, String> pairs = new HashMap<String, String>();

		// An odd-length or null array sends the event without any parameters; values are
		// URL-encoded but keys are not.
		if (datas != null && datas.length % 2 == 0){
			for (int i = 0; i<datas.length; i+=2){
				pairs.put(datas[i], URLEncoder.encode(datas[i+1]));
			}
		}

		try {
			n.a().a(title, URLEncoder.encode(title), pairs);
		} catch (o e) {
			// The failure message from the tracking library is passed on to n.t().b.
			n.a();
			n.t().b(e.getMessage());
		}
	}

}
