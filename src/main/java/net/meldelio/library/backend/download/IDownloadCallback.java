package net.meldelio.library.backend.download;

/**
 * Receives the progress of edition downloads from EditionDownloader.
 */
public interface IDownloadCallback {
	public void onError(String edition_id, int error_code);

	public void onDownloadPartComplete(String edition_id, int curPage);

	public void onDownloadFinished(String edition_id);

	public void onBindCallbackFinished();
}
