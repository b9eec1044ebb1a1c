/*
 * Fetches the editions for one store switch value on a background thread and reports the outcome
 * on the UI thread through an optional callback. onLoadStart runs first. Then either
 * onLoadFinished receives the editions, or onError receives the failure message. setCallback and
 * setSwitchValue must be called before execute, because both are read only once the task runs.
 */
package net.meldelio.library.gui.store.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.entities.Editions;

/**
 * Loads the editions of the store (or its saved copy) for the selected store switch value.
 */
public class LoadEditionsTask extends AsyncTask<Void, Void, Editions> {

	private static final String TAG = LoadEditionsTask.class.getName();

	public interface OnLoadEditionsInterface {
		public void onLoadStart();

		public void onLoadFinished(Editions result);

		public void onError(String msg);
	}

	private Context mContext;
	private OnLoadEditionsInterface mCallback;
	private String mSwitchValue;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask orders these two
	 * steps, so the value is visible there.
	 */
	private String mErrorMessage;

	public LoadEditionsTask(Context context) {
		mContext = context;
	}

	public void setCallback(OnLoadEditionsInterface callback) {
		mCallback = callback;
	}

	public void setSwitchValue(String switchValue) {
		mSwitchValue = switchValue;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Called on the UI thread before doInBackground starts, so a progress indicator can be
		// shown first.
		if (mCallback != null)
			mCallback.onLoadStart();
	}

	@Override
	protected Editions doInBackground(Void... params) {
		try {
			return ServerCalls.getEditions(mContext, mSwitchValue);
		} catch (WebconnectionException e) {
			Log.d(TAG, "loading failed: " + e.getMessage());
			// A null return marks the failure, and the message is kept for onPostExecute.
			mErrorMessage = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Editions result) {
		super.onPostExecute(result);
		if (mCallback != null) {
			// Any null result goes to onError. If getEditions returns null without throwing,
			// mErrorMessage is still null and onError receives null.
			if (result != null) {
				mCallback.onLoadFinished(result);
			} else {
				mCallback.onError(mErrorMessage);
			}
		}
	}
}
