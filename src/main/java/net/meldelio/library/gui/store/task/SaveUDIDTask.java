/*
 * Sends a code change to the store on a background thread and reacts on the UI thread. A failed
 * call shows the generic error toast. Otherwise the server's message is shown, and on success the
 * new id is saved and the store reloads.
 */
package net.meldelio.library.gui.store.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import net.meldelio.library.R;
import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.entities.SaveUDIDResult;
import net.meldelio.library.gui.store.StoreActivity;

/**
 * Activates a code (old id, new id) at the store; an accepted code becomes the device id and the
 * editions are loaded again.
 */
public class SaveUDIDTask extends AsyncTask<String, Void, SaveUDIDResult> {

	private static final String TAG = SaveUDIDTask.class.getName();

	private StoreActivity mActivity;
	private String mNewUdid;

	public SaveUDIDTask(StoreActivity activity) {
		mActivity = activity;
	}

	@Override
	protected SaveUDIDResult doInBackground(String... params) {
		// execute must be given at least two strings; the second is kept in a field so
		// onPostExecute can save it.
		mNewUdid = params[1];
		try {
			return ServerCalls.saveUDID(params[0], mNewUdid);
		} catch (WebconnectionException e) {
			Log.d(TAG, "save udid failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(SaveUDIDResult result) {
		super.onPostExecute(result);
		// null means the web call threw, so no server message exists and R.string.error is shown
		// instead.
		if (result == null) {
			Toast.makeText(mActivity, R.string.error, Toast.LENGTH_LONG).show();
			return;
		}
		// The server's message is shown for both accepted and rejected codes.
		Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_LONG).show();
		// A rejected code leaves the stored id unchanged and triggers no reload.
		if (result.isSuccess()) {
			UtilUDID.setUDID(mActivity, mNewUdid);
			mActivity.startLoading();
		}
	}
}
