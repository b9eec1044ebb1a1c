/*
 * DownloadZipCommand downloads a zip file and extracts it into LOCAL_PATH/category/edition, plus
 * the file's local path when one is set. The target folder may be the edition folder itself or any
 * folder inside it. Each entry is checked and skipped if it would land outside the target folder.
 * Each entry is read fully into memory before it is written. On success,
 * EditionDownloadService.updateStatus is called; on failure, downloadFaild is called.
 */
package net.meldelio.library.backend.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.meldelio.library.backend.download.network.ILongRunningCommand;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.File;

public class DownloadZipCommand implements ILongRunningCommand {

    private File mFile;
    private String mEditionID;
    private String mCategoryID;
    private String mBaseUrl;

    private int mCurPage;
    private int mPageCount;

    private static final String TAG = DownloadZipCommand.class.getName();

    public DownloadZipCommand(File file,
		    String catID,
		    String editionID,
		    int curPage,
		    int pageCount) {

	this.mFile = file;
	this.mCategoryID = catID;
	this.mEditionID = editionID;
	mBaseUrl = ProjectProperties.getInstance().getStringProperty("StoreUrl");
	this.mCurPage = curPage;
	this.mPageCount = pageCount;
    }

    @Override
    public void run() throws IOException {
	Log.d(TAG, "start a zip file download. run()");
	// do the file download
	String fileUrl = mBaseUrl + mFile.getUrl();
	String editionPath = Constants.LOCAL_PATH + java.io.File.separator + mCategoryID + java.io.File.separator + mEditionID;
	String filePath = editionPath;

	// Only null falls back to the edition folder. An empty local path adds a trailing separator,
	// which canonicalizes to the same folder.
	if (mFile.getLocalPath() != null) {
	    filePath += java.io.File.separator + mFile.getLocalPath();
	}

	Log.d(TAG, "filepath: " + filePath);
	// isWithinFolder also accepts the edition folder itself, because a zip with no local path is
	// extracted straight into it.
	boolean success = isWithinFolder(new java.io.File(editionPath), new java.io.File(filePath))
			&& downloadAndUnzipFromUrl(fileUrl, filePath);
	if (success) {
	    EditionDownloadService.updateStatus(mEditionID, mCurPage, mPageCount);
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

    public boolean downloadAndUnzipFromUrl(String url, String path) {
	try {
	    URL myFileUrl = new URL(url);
	    java.io.File folder = new java.io.File(path);
	    // Create a new folder doesn't exist
	    if (!folder.exists()) {
		folder.mkdirs();
		UtilFile.createNoMediaFile(path);
	    }

	    long startTime = System.currentTimeMillis();
	    Log.d("ImageManager", "download begining");
	    Log.d("ImageManager", "download url:" + myFileUrl);
	    /* Open a connection to that URL. */
	    URLConnection ucon = myFileUrl.openConnection();

	    /*
	     * Define InputStreams to read from the URLConnection.
	     */
	    InputStream is = ucon.getInputStream();

	    // Size in bytes of each read from the current zip entry.
	    int BUFFER = 1024;

	    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
	    FileOutputStream fos = null;
	    try {
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
		    // skip entries that would end up outside of the target folder
		    if (!isInsideFolder(folder, new java.io.File(path + java.io.File.separator + ze.getName()))) {
			continue;
		    }
		    if (ze.isDirectory()) {
			java.io.File f = new java.io.File(path + java.io.File.separator + ze.getName());
			f.mkdirs();
			continue;
		    }
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    byte[] buffer = new byte[BUFFER];
		    int count;
		    // read returns -1 at the end of the current entry, not at the end of the whole
		    // archive.
		    while ((count = zis.read(buffer)) != -1) {
			baos.write(buffer, 0, count);
		    }
		    String filename = ze.getName();

		    String outputPath = path + java.io.File.separator + filename;

		    // a file entry needs no directory entries before it
		    new java.io.File(outputPath).getParentFile().mkdirs();
		    fos = new FileOutputStream(outputPath);
		    try {
			fos.write(baos.toByteArray());
		    } finally {
			fos.close();
		    }
		}
	    } finally {
		// Closing the ZipInputStream also closes the buffered network stream beneath it.
		zis.close();
	    }

	    Log.d("Downloader", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
	    return true;

	} catch (IOException e) {
	    Log.d("Downloader", "Error: " + e);
	    return false;
	}
    }

    private static boolean isInsideFolder(java.io.File folder, java.io.File target) throws IOException {
	String folderPath = folder.getCanonicalPath() + java.io.File.separator;
	return target.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * True when the target is the folder itself or lies inside it; both paths are compared in
     * canonical form.
     */
    private static boolean isWithinFolder(java.io.File folder, java.io.File target) throws IOException {
	return folder.getCanonicalPath().equals(target.getCanonicalPath()) || isInsideFolder(folder, target);
    }

}
