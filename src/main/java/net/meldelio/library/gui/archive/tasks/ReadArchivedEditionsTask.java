/*
 * Rebuilds the application's list of archived editions by walking the local storage folder on a
 * background thread. Each config.xml it meets becomes one Edition, built from that file and from
 * the metadata in the same directory. When metadata is absent, the category id is taken from the
 * folder layout instead. Once the walk ends, the activity redraws its list and category menu on
 * the UI thread.
 */
package net.meldelio.library.gui.archive.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.EditionConfig;
import net.meldelio.library.entities.Metadata;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.archive.ArchiveActivity;

public class ReadArchivedEditionsTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = ReadArchivedEditionsTask.class.getName();
	private ArchiveActivity mActivity;

	public ReadArchivedEditionsTask(ArchiveActivity act) {
		mActivity = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		((MyApplication) mActivity.getApplication()).clearArchivedEditionsList();
		String rootPath = Constants.LOCAL_PATH;
		walk(rootPath);

		return null;
	}

	public void walk(String path) {

		File root = new File(path);
		File[] list = root.listFiles();
		// listFiles() returns null for a missing or unreadable folder, and the walk then just
		// stops at that branch.
		if (list != null) {
			for (File f : list) {
				if (f.isDirectory()) {
					// Depth-first recursion, so editions are added in the order their folders are
					// reached.
					walk(f.getAbsolutePath());
					System.out.println("Dir:" + f.getAbsoluteFile());
				} else {
					// Lower-casing matches config.xml regardless of case.
					if (f.getName().toLowerCase(Locale.GERMANY).equals("config.xml")) {
						try {
							EditionConfig config = ServerCalls.getConfig(f.getAbsolutePath());
							// Metadata is looked up by the edition's folder, not by the config
							// file path.
							Metadata metadata = ServerCalls.getMetadata(path);
							Edition ed = new Edition();
							ed.setConfig(config);
							ed.setTitle(config.getTitle());
							ed.setReleaseDate(config.getReleaseDate());
							// Points at a preview image in the edition folder whether or not that
							// file exists.
							ed.setPreview(path + "/preview.png");
							ed.setID(config.getId());
							if (metadata != null) {
								ed.setCategoryName(metadata.getCategoryName());
								ed.setCategoryID(metadata.getCategoryId());
							} else {
								// In this branch no category name is set, so the category dialog
								// skips such editions.
								ed.setCategoryID(getCategoryId(path));
							}
							((MyApplication) mActivity.getApplication()).addArchivedEdition(ed);
							Log.d(TAG, "add edition: " + ed.getTitle() + " id: " + ed.getCategoryID());
						} catch (WebconnectionException e) {
						}
					}
				}
			}
		}
	}

	// Uses the name of the parent directory as category id
	private String getCategoryId(String configPath) {
		String categoryId = "";
		try {
			// For "/a/b/sport/ed1" this yields "/a/b/sport", and the next line keeps "sport". A
			// path with no slash makes the index -1 and throws, which returns "".
			String catID = configPath.substring(0, configPath.lastIndexOf("/"));
			categoryId = catID.substring(catID.lastIndexOf("/") + 1, catID.length());
			Log.d(TAG, "catid: " + categoryId);
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
		return categoryId;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mActivity.renderUI();
		mActivity.setCategoryMenu();
	}
}
