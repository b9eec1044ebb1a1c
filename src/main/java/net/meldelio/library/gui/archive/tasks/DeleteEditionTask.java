/*
 * Deletes an edition's folder on a background thread and tells an optional listener when work
 * starts and ends, both on the UI thread. The listener has to be set before execute(), or
 * onDeleteStart is missed.
 */
package net.meldelio.library.gui.archive.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.Edition;

public class DeleteEditionTask extends AsyncTask<Edition, Void, Void> {
	private static final String TAG = DeleteEditionTask.class.getName();
	private DeleteEditionInterface mCallback;

	public interface DeleteEditionInterface {
		public void onDeleteFinished();

		public void onDeleteStart();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null) {
			mCallback.onDeleteStart();
		}
	}

	@Override
	protected Void doInBackground(Edition... params) {
		// Only a single edition is handled. Zero or several arguments delete nothing, but both
		// callbacks still fire.
		if (params.length == 1) {
			Edition editionToDelete = params[0];
			Log.d(TAG, "delete from: " + editionToDelete.getEditionPath());
			File path = new File(editionToDelete.getEditionPath());
			// Removes the whole edition directory recursively, not just one file.
			UtilFile.deleteDir(path);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mCallback != null) {
			mCallback.onDeleteFinished();
		}
	}

	public DeleteEditionInterface getCallback() {
		return mCallback;
	}

	public void setCallback(DeleteEditionInterface callback) {
		this.mCallback = callback;
	}

}
