package net.meldelio.library.gui.store.interfaces;

/**
 * Implemented by the store screens that host the download dialogs.
 */
public interface DialogDownloadInterface {
	public void onDownloadSelected();

	public void onBuySelected();
}
