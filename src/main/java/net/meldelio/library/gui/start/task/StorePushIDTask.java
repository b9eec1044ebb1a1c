package net.meldelio.library.gui.start.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.util.UtilUDID;

/**
 * Sends the push id to the push server and keeps it under Constants.PREFS_PUSH_ID; with
 * onlyIfChanged an id that is kept already is not sent again.
 */
public class StorePushIDTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = StorePushIDTask.class.getName();

	private Context mContext;
	private boolean mOnlyIfChanged;

	public StorePushIDTask(Context context, boolean onlyIfChanged) {
		mContext = context;
		mOnlyIfChanged = onlyIfChanged;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String pushId = params[0];
		String stored = PreferenceManager.getDefaultSharedPreferences(mContext).getString(Constants.PREFS_PUSH_ID, "");
		if (mOnlyIfChanged && stored.equals(pushId)) {
			return true;
		}
		boolean sent = ServerCalls.storePushId(pushId, UtilUDID.getUDID(mContext));
		Log.d(TAG, "push id sent: " + sent);
		if (sent) {
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(Constants.PREFS_PUSH_ID, pushId).apply();
		}
		return sent;
	}
}
