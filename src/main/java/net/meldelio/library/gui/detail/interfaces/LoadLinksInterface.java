/*
 * Callbacks the links task reports to: loading started, the map from one-based page number to that
 * page's link actions, or an error.
 */
package net.meldelio.library.gui.detail.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

import net.meldelio.library.gui.detail.links.BaseLinkAction;

public interface LoadLinksInterface {
	public void onLinksLoadingStarted();

	public void onLinksLoaded(HashMap<Integer, ArrayList<BaseLinkAction>> links);

	public void onLinksLoadingError();
}
