/*
 * Callbacks the search index task reports to: loading started, the loaded index entries, or an
 * error.
 */
package net.meldelio.library.gui.detail.interfaces;

import java.util.ArrayList;

import net.meldelio.library.entities.detail.IndexObject;

public interface LoadIndexInterface {
	public void onIndexLoadingStarted();

	public void onIndexLoaded(ArrayList<IndexObject> index);

	public void onIndexLoadingError();
}
