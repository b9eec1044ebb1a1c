/*
 * DownloadFileCommand downloads one edition file. The URL is the StoreUrl property plus the file's
 * URL. The target is LOCAL_PATH/category/edition, an optional local path, then the file's local
 * name. The download runs only if that target resolves inside the edition folder. The bytes are
 * streamed straight to disk. On success, EditionDownloadService.updateStatus gets the page and
 * page count; on any failure, downloadFaild is called.
 */
package net.meldelio.library.backend.download;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.meldelio.library.backend.download.network.ILongRunningCommand;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.File;

public class DownloadFileCommand implements ILongRunningCommand {

    private File mFile;
    private String mLocalPath;
    private String mEditionID;
    private String mCategoryID;
    private String mBaseUrl;

    private int mCurPage;
    private int mPageCount;

    private static final String TAG = DownloadFileCommand.class.getName();

    public DownloadFileCommand(File file,
		    String categoryId,
		    String localPath,
		    String editionId,
		    int curPage,
		    int pageCount) {

	this.mFile = file;
	this.mLocalPath = localPath;
	this.mCategoryID = categoryId;
	this.mEditionID = editionId;
	// The base URL is read once, when the command is constructed.
	mBaseUrl = ProjectProperties.getInstance().getStringProperty("StoreUrl");
	this.mCurPage = curPage;
	this.mPageCount = pageCount;
    }

    @Override
    public void run() throws IOException {
	Log.d(TAG, "start a file download. run()");
	// do the file download
	String fileUrl = mBaseUrl + mFile.getUrl();
	String editionPath = Constants.LOCAL_PATH + java.io.File.separator + mCategoryID + java.io.File.separator + mEditionID;
	String filePath = editionPath;

	// A null or empty local path puts the file directly into the edition folder.
	if (mLocalPath != null && mLocalPath.length() > 0) {
	    filePath += java.io.File.separator + mLocalPath;
	}

	String fileName = mFile.getLocalName();
	Log.d(TAG, "filepath: " + filePath);
	Log.d(TAG, "filename: " + fileName);
	String outputPath = filePath + java.io.File.separator + fileName;
	// The check runs first and short-circuits. A local name such as "../x.png" resolves outside
	// the edition folder, so nothing is downloaded and the failure path runs.
	boolean success = isInsideFolder(new java.io.File(editionPath), new java.io.File(outputPath))
			&& downloadFromUrl(fileUrl, filePath, outputPath);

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

    public boolean downloadFromUrl(String url, String path, String fileName) {
	// The added "/" affects only the folder path. fileName is already the full output path.
	if (!path.endsWith("/")) {
	    path += "/";
	}

	try {
	    URL myFileUrl = new URL(url);
	    java.io.File folder = new java.io.File(path);
	    // Create a new folder doesn't exist
	    if (!folder.exists()) {
		Log.d(TAG, "create the folders");
		boolean folderCreated = folder.mkdirs();
		// The .nomedia file is written only when the folder had to be created.
		UtilFile.createNoMediaFile(path);
		Log.d(TAG, "folders created: " + folderCreated);
	    }
	    java.io.File outputFile = new java.io.File(fileName);
	    // The result of createNewFile is only logged. The FileOutputStream below creates the file
	    // or truncates an existing one either way.
	    boolean createfile = outputFile.createNewFile();

	    Log.d(TAG, "createfile: " + path);
	    Log.d(TAG, "createfile: " + fileName);
	    Log.d(TAG, "createfile: " + createfile);

	    long startTime = System.currentTimeMillis();
	    Log.d("ImageManager", "download begining");
	    Log.d("ImageManager", "download url:" + myFileUrl);
	    Log.d("ImageManager", "downloaded file name:" + fileName);

	    /* Open a connection to that URL. */
	    URLConnection ucon = myFileUrl.openConnection();

	    /*
	     * Define InputStreams to read from the URLConnection.
	     */
	    InputStream fileInputStream = ucon.getInputStream();

	    int bufferSize = 1024 * 8;
	    byte[] buf = new byte[bufferSize];
	    int bytesRead = 0;
	    int bytesBuffered = 0;

	    // read from remote file and write into local file
	    FileOutputStream out = null;
	    try {
		out = new FileOutputStream(fileName);
		while ((bytesRead = fileInputStream.read(buf)) > -1) {
		    out.write(buf, 0, bytesRead);
		    bytesBuffered += bytesRead;
		    // The output is flushed once more than 1,048,576 bytes have been written since the
		    // last flush, and the counter then restarts at zero.
		    if (bytesBuffered > 1024 * 1024) { // flush after 1MB
			bytesBuffered = 0;
			out.flush();
		    }
		}
	    } finally {
		// The network stream is closed even when a read or write throws.
		fileInputStream.close();
		if (out != null) {
		    out.close();
		}
	    }

	    Log.d("Downloader", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
	    return true;
	} catch (IOException e) {
	    Log.d("Downloader", "Error: " + e);
	    return false;
	}
    }

    /**
     * Adding the separator stops a sibling folder with the same prefix from matching. For example,
     * ".../12" does not contain ".../123/a". The folder itself also does not count as inside.
     */
    private static boolean isInsideFolder(java.io.File folder, java.io.File target) throws IOException {
	String folderPath = folder.getCanonicalPath() + java.io.File.separator;
	return target.getCanonicalPath().startsWith(folderPath);
    }

}
