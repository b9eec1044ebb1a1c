package net.meldelio.library.backend.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.Edition;

/**
 * 
 * Simplifies the Edition download process.
 * 
 */
public class EditionDownloader {

    /** TAG for logging */
    private static final String TAG = EditionDownloader.class.getName();

    /** stores the download callback object */
    private static IDownloadCallback callback;

    /**
     * Registers the callback and reports the current download status to it
     */
    public static void bindCallback(IDownloadCallback caller, Context context) {
        
        // Only one callback is held at a time, and a new bind replaces the previous one.
        callback = caller;
        // Replays the progress of every tracked edition to the new callback before
        // onBindCallbackFinished is called.
        EditionDownloadService.status();
        callback.onBindCallbackFinished();
    }

    /**
     * Starts a edition download<br>
     * - this class registers the new callback-caller
     */
    public static void startDownloadEdition(IDownloadCallback caller, Context context, Edition edition) {
        
        Log.d(TAG, "start the download");
        // Starting a download also replaces any previously registered callback.
        callback = caller;
        Intent i = new Intent(context, EditionDownloadService.class);
        i.putExtra(EditionDownloadService.EDITION, edition);
        context.startService(i);
        // startService is asynchronous, so page 0 is reported before the service has handled the
        // intent.
        onDownloadPageComplete(edition.getID(), 0);
    }

    /** removes the callback handler */
    public static void removeCallback() {
        callback = null;
    }

    /**
     * Calls the callback object to inform that computing has finished
     */
    public static void onDownloadFinished(String edition_id) {
        Log.d(TAG, "download finished: " + edition_id);
        if (callback != null) {
            callback.onDownloadFinished(edition_id);
        }
    }

    /**
     * Deletes the edition directory and calls the callback object to inform<br>
     * that an error has occured for a concrete edition.
     */
    public static void onError(String editionID, String categoryID) {
        
        UtilFile.deleteDirectory(new File(Constants.LOCAL_PATH
                + File.separator + categoryID + File.separator + editionID));
        
        Log.d(TAG, "error occured in " + editionID + "/" + categoryID);
        if (callback != null) {
            // The error code passed to the callback is always 0.
            callback.onError(editionID, 0);
        }
    }

    /**
     * Calls the callback object to inform that a page has finished
     * for a concrete edition.
     */
    public static void onDownloadPageComplete(String edition, int pageCount) {
        Log.d(TAG, "page " + pageCount + " from " + edition + " completed");
        if (callback != null) {
            callback.onDownloadPartComplete(edition, pageCount);
        }
    }

}
