/*
 * Fetches an edition's table of contents off the UI thread and reports the outcome to an optional
 * listener. Attach the listener with setCallback before execute so it also sees the start event.
 * onPreExecute signals the start, doInBackground builds the contents path and calls the server,
 * and onPostExecute turns a non-null list into a loaded event and null into an error event.
 * Without a listener the task still runs but reports nothing.
 */
package net.meldelio.library.gui.detail.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.entities.Chapter;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.detail.interfaces.LoadChapterInterface;

public class LoadChapterTask extends AsyncTask<Void, Void, ArrayList<Chapter>> {

	private static final String TAG = LoadChapterTask.class.getName();

	private LoadChapterInterface mCallback;

	private Edition mEdition;

	public LoadChapterTask(Edition edition) {
		mEdition = edition;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null)
			mCallback.onChapterLoadingStarted();
	}

	@Override
	protected ArrayList<Chapter> doInBackground(Void... params) {
		ArrayList<Chapter> result = new ArrayList<Chapter>();
		// On WebconnectionException null is returned, so the callback gets onChapterLoadingError.
		try {
			// The contents location is the edition path joined, with the platform separator, to
			// the file name taken from the edition's config.
			String url = mEdition.getEditionPath() + File.separator + mEdition.getConfig().getContentsXML();
			result = ServerCalls.getContents(url);

		} catch (WebconnectionException e) {
			Log.e(TAG, "Error during loading: " + e.getMessage());
			return null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<Chapter> result) {
		super.onPostExecute(result);
		if (mCallback != null) {
			if (result != null) {
				mCallback.onChapterLoaded(result);
			} else {
				mCallback.onChapterLoadingError();
			}
		}
	}

	public LoadChapterInterface getCallback() {
		return mCallback;
	}

	public void setCallback(LoadChapterInterface callback) {
		mCallback = callback;
	}

}
