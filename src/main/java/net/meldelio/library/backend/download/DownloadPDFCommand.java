/*
 * DownloadPDFCommand downloads one URL to a given full file path, creating the parent folder if it
 * is missing. The whole response is read into memory before anything is written. On success,
 * EditionDownloadService.downloadFinished gets the title; on failure, downloadFaild gets the
 * edition and category ids.
 */
package net.meldelio.library.backend.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.meldelio.library.backend.download.network.ILongRunningCommand;
import net.meldelio.library.classes.util.UtilFile;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadPDFCommand implements ILongRunningCommand {

    private static final String TAG = DownloadPDFCommand.class.getName();

    private String mTitle;
    private String mEditionID;
    private String mCategoryID;

    private String mUrl;
    private String mPath;

    public DownloadPDFCommand(String title, String url, String path, String editionId, String categoryId) {

	this.mUrl = url;
	this.mPath = path;
	this.mTitle = title;
	this.mEditionID = editionId;
	this.mCategoryID = categoryId;
    }

    @Override
    public void run() throws IOException {
	// do the file download
	String path = mPath.substring(0, mPath.lastIndexOf("/"));
	boolean success = downloadFromUrl(mUrl, path, mPath);

	if (success) {
	    EditionDownloadService.downloadFinished(mTitle);
	} else {
	    EditionDownloadService.downloadFaild(mEditionID, mCategoryID);
	}
    }

    @Override
    public void onIOException(IOException e) {
	Log.d(TAG, "onIOException");
	EditionDownloadService.downloadFaild(mEditionID, mCategoryID);
    }

    @Override
    public void onInterrupt() {
	EditionDownloadService.downloadFaild(mEditionID, mCategoryID);
    }

    public boolean downloadFromUrl(String url, String path, String fileName) {
	try {
	    URL myFileUrl = new URL(url);
	    File folder = new File(path);
	    // Create a new folder doesn't exist
	    if (!folder.exists()) {
		folder.mkdirs();
		UtilFile.createNoMediaFile(path);
	    }
	    File outputFile = new File(fileName);

	    long startTime = System.currentTimeMillis();
	    Log.d("ImageManager", "download begining");
	    Log.d("ImageManager", "download url:" + myFileUrl);
	    Log.d("ImageManager", "downloaded file name:" + fileName);
	    /* Open a connection to that URL. */
	    URLConnection ucon = myFileUrl.openConnection();

	    /*
	     * Define InputStreams to read from the URLConnection.
	     */
	    InputStream is = ucon.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);

	    /*
	     * Read bytes to the Buffer until there is nothing more to read(-1).
	     */
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
	    int current = 0;
	    try {
		// Bytes are read one at a time; BufferedInputStream keeps these reads off the network for
		// each byte.
		while ((current = bis.read()) != -1) {
		    baf.append((byte) current);
		}
	    } finally {
		bis.close();
	    }

	    // The output file is opened only after the full download. If the read fails, the file on
	    // disk is left untouched.
	    FileOutputStream fos = new FileOutputStream(outputFile);
	    try {
		fos.write(baf.toByteArray());
	    } finally {
		fos.close();
	    }
	    Log.d("Downloader", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
	    return true;

	} catch (IOException e) {
	    Log.d("Downloader", "Error: " + e);
	    return false;
	}
    }
}
