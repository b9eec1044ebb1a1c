/*
 * Keeps the store's item views keyed by edition id, together with the set of edition ids that are
 * currently downloading. The view map is guarded by this object's monitor through synchronized
 * methods. The download set uses its own synchronized wrapper, so the two are locked separately.
 */
package net.meldelio.library.gui.store.helper;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The store's item views by edition id, and the ids of the editions being downloaded.
 */
public class ViewHolderHelper {

	/**
	 * A LinkedHashMap keeps insertion order, so getViews lists views in the order their ids were
	 * first added. Adding an id again replaces its view but keeps its place.
	 */
	private LinkedHashMap<String, View> mViews = new LinkedHashMap<String, View>();
	/**
	 * The synchronized wrapper locks each call on its own; a check followed by an add is not
	 * atomic as a pair.
	 */
	private Set<String> mEditionsInDownload = Collections.synchronizedSet(new HashSet<String>());

	public synchronized void addView(String editionId, View view) {
		mViews.put(editionId, view);
	}

	public synchronized View getView(String editionId) {
		return mViews.get(editionId);
	}

	public synchronized ArrayList<View> getViews() {
		// Returns a copy, so callers can walk it outside the lock while views are added or
		// cleared.
		return new ArrayList<View>(mViews.values());
	}

	public synchronized void clear() {
		mViews.clear();
	}

	public boolean isEditionInDownload(String editionId) {
		return mEditionsInDownload.contains(editionId);
	}

	public void addEditionInDownload(String editionId) {
		mEditionsInDownload.add(editionId);
	}

	public void removeEditionInDownload(String editionId) {
		mEditionsInDownload.remove(editionId);
	}

	public void deleteEditionsInDownload() {
		mEditionsInDownload.clear();
	}
}
