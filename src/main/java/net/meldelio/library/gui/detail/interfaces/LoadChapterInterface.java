/*
 * Callbacks the chapter loading task reports to: loading started, the loaded chapter list, or an
 * error.
 */
package net.meldelio.library.gui.detail.interfaces;

import java.util.ArrayList;

import net.meldelio.library.entities.Chapter;

public interface LoadChapterInterface {
	public void onChapterLoadingStarted();

	public void onChapterLoaded(ArrayList<Chapter> chapters);

	public void onChapterLoadingError();
}
