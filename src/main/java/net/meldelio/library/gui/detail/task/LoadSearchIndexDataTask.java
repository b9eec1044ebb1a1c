/*
 * Loads an edition's search index entries off the UI thread and reports them to an optional
 * listener. onPreExecute signals the start, and doInBackground reads the index file named by the
 * edition's config under the edition path. onPostExecute then sends a non-null list as loaded and
 * null as an error. The listener must be set before execute to receive the start event.
 */
package net.meldelio.library.gui.detail.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.detail.IndexObject;
import net.meldelio.library.gui.detail.interfaces.LoadIndexInterface;

public class LoadSearchIndexDataTask extends AsyncTask<Void, Void, ArrayList<IndexObject>> {

	private static final String TAG = LoadSearchIndexDataTask.class.getName();

	private LoadIndexInterface mCallback;

	private Edition mEdition;

	public LoadSearchIndexDataTask(Edition edition) {
		mEdition = edition;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null)
			mCallback.onIndexLoadingStarted();
	}

	@Override
	protected ArrayList<IndexObject> doInBackground(Void... params) {
		// This empty list is overwritten by the server result on success and discarded on failure,
		// so it is never what gets returned.
		ArrayList<IndexObject> result = new ArrayList<IndexObject>();
		// On WebconnectionException null is returned, so onIndexLoadingError runs.
		try {
			Log.d(TAG, "load search index ");
			result = ServerCalls.getIndexData(mEdition.getEditionPath() + File.separator
					+ mEdition.getConfig().getIndexXML());
			Log.d(TAG, "search index count: " + result.size());
		} catch (WebconnectionException e) {
			Log.e(TAG, "Error during loading: " + e.getMessage());
			return null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<IndexObject> result) {
		super.onPostExecute(result);
		if (mCallback != null) {
			if (result != null) {
				mCallback.onIndexLoaded(result);
			} else {
				mCallback.onIndexLoadingError();
			}
		}
	}

	public LoadIndexInterface getCallback() {
		return mCallback;
	}

	public void setCallback(LoadIndexInterface callback) {
		mCallback = callback;
	}

}
