// Stand-in for Google Analytics' tracker: each hit is kept with the screen it was sent for.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Map;

public class Tracker {

	private static ArrayList<Map<String, String>> sHits = new ArrayList<Map<String, String>>();

	private String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		hit.put("screen", mScreenName);
		hit.put("tid", mTrackingId);
		sHits.add(hit);
	}

	public static ArrayList<Map<String, String>> getHits() {
		return sHits;
	}
}
