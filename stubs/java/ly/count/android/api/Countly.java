// Stand-in for the Countly statistics SDK: it sends nothing and keeps what the app reports, so a
// run can see which calls reached it.
package ly.count.android.api;

import android.content.Context;

import java.util.ArrayList;

public class Countly {

	private static Countly sInstance = new Countly();

	private int mActivities;
	private ArrayList<String> mEvents = new ArrayList<String>();

	public static Countly sharedInstance() {
		return sInstance;
	}

	public void init(Context context, String serverURL, String appKey) {
	}

	public void onStart() {
		mActivities++;
	}

	public void onStop() {
		mActivities--;
	}

	public void recordEvent(String key, int count) {
		for (int i = 0; i < count; i++) {
			mEvents.add(key);
		}
	}

	public int getActivities() {
		return mActivities;
	}

	public ArrayList<String> getEvents() {
		return mEvents;
	}
}
