/*
 * Sends usage statistics to two backends, Countly and Google Analytics, each switched on or off by
 * its own boolean project property that is read again on every call. initStatistics must run
 * first: it initialises Countly's shared instance and stores a Google tracker in a static field
 * that the recording methods check for null. onStart and onStop pass activity lifecycle calls to
 * Countly only. Download and open events go to both backends, while screen views go only to
 * Google.
 */
package net.meldelio.library.classes.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ly.count.android.api.Countly;

import net.meldelio.library.classes.ProjectProperties;

public class StatisticsWrapper {

	private static final String TAG = StatisticsWrapper.class.getName();

	/**
	 * Stays null until initStatisticsGoogle runs with "EnableGoogleAnalytics" true, so Google
	 * calls made before init or with the flag off do nothing.
	 */
	private static Tracker mGoogleTracker = null;
	private static GoogleAnalytics mAnalytics = null;

	public static void initStatistics(Context context) {
		// The two backends are set up independently, and each one checks only its own flag.
		initStatisticsCountly(context);
		initStatisticsGoogle(context);
	}

	private static void initStatisticsGoogle(Context context) {
		Log.d(TAG, "init analytics");
		boolean enableAnalyticsStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableGoogleAnalytics");
		if (enableAnalyticsStatistics) {

			String tracker = ProjectProperties.getInstance().getStringProperty("GoogleAnalyticsTrackingID");
			Log.d(TAG, "tracker: " + tracker);

			mAnalytics = GoogleAnalytics.getInstance(context);
			// Queued hits are sent every 5 seconds rather than at the library's default interval.
			mAnalytics.setLocalDispatchPeriod(5);

			mGoogleTracker = mAnalytics.newTracker(tracker);
			// Activities are then reported as screens automatically, in addition to any names sent
			// through recordScreenOpen.
			mGoogleTracker.enableAutoActivityTracking(true);

		}

	}

	private static void initStatisticsCountly(Context context) {
		boolean enableCountlyStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableStatistics");
		if (enableCountlyStatistics) {
			String serverURL = ProjectProperties.getInstance().getStringProperty("StatisticsHost");
			String appKey = ProjectProperties.getInstance().getStringProperty("StatisticsAppKey");
			// Countly is initialised only under "EnableStatistics", the same property that
			// onStartCountly, onStopCountly and recordEventCountly check before touching the
			// shared instance.
			Countly.sharedInstance().init(context, serverURL, appKey);
		}
	}

	/**
	 * Only Countly gets the lifecycle call, and the activity argument is not passed on.
	 */
	public static void onStart(Activity act) {
		onStartCountly();
	}

	private static void onStartCountly() {
		boolean enableStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableStatistics");
		if (enableStatistics)
			Countly.sharedInstance().onStart();
	}

	public static void onStop(Activity act) {
		onStopCountly();
	}

	private static void onStopCountly() {
		boolean enableStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableStatistics");
		if (enableStatistics)
			Countly.sharedInstance().onStop();

	}

	public static void recordEventDownload(String title) {
		// Countly gets the title with a "DL: " prefix so downloads differ from opens, which use
		// the bare title: for "Guide", Countly records "DL: Guide" here and "Guide" on open.
		// Google keeps the plain title as its label and tells the two apart by action.
		recordEventCountly("DL: " + title);
		recordEventGoogle("pdf", "download", title);
	}

	public static void recordEventOpen(String title) {
		recordEventCountly(title);
		recordEventGoogle("pdf", "open", title);
	}

	public static void recordScreenOpen(String screen) {
		
		boolean enableAnalyticsStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableGoogleAnalytics");
		if (enableAnalyticsStatistics && mGoogleTracker != null) {
			// The screen name stays set on the tracker, so later hits sent through it also carry
			// it.
			mGoogleTracker.setScreenName(screen);
			mGoogleTracker.send(new HitBuilders.AppViewBuilder().build());
		}

	}

	private static void recordEventGoogle(String category, String action, String label) {
		boolean enableAnalyticsStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableGoogleAnalytics");
		if (enableAnalyticsStatistics && mGoogleTracker != null) {
			Log.d(TAG, "record event google: " + label);
			mGoogleTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		}
	}

	private static void recordEventCountly(String title) {
		boolean enableStatistics = ProjectProperties.getInstance().getBooleanProperty("EnableStatistics");
		if (enableStatistics) {
			// Each call adds a count of 1 under the given key.
			Countly.sharedInstance().recordEvent(title, 1);
		}
	}
}
