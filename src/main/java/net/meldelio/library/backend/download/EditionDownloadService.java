package net.meldelio.library.backend.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.Edition;

/**
 * Service for edition download.<br>
 * The service executes asynchron tasks.<br>
 * An <code>Intent</code> with an Edition-Entity should be used to start the
 * download service.<br>
 * The <code>Edition</code> is required to extract the download files.<br>
 * 
 */
public class EditionDownloadService extends Service {

    /** TAG for logging */
    private final static String TAG = EditionDownloadService.class.getName();

    /** Executor to take all downloads */
    private static ExecutorService downloadExecutor;
    /** Executor to execute initialization task */
    private static ExecutorService initExecutor;
    /** map to save the download status */
    private static Map<String, int[]> statusMap = null;
    /** map to save canceled downloads */
    private static Map<String, Boolean> canceledMap = null;
    /** map to save downloads canceled by the service */
    private static Map<String, Boolean> hasCanceledMap = null;
    /** static field to save the service object instance */
    private static EditionDownloadService instance = null;

    /** Notification manager class */
    private ServiceNotificationManager notifyManager;

    /** Intent field to save en Edition <code>Parcelable</code> */
    public static final String EDITION = "edition";
    /** Intent field to save host <code>String</code> */
    public static final String HOST = "host";
    /** Intent field to save en Edition_name <code>String</code> */
    public static final String EDITION_TITLE = "edition_title";
    /** Intent field to save the category ID <code>String</code> */
    public static final String CATEGORY_ID = "category";
    /** Intent field to save the page count <code>Integer</code> */
	public static final String PAGE_COUNT = "page_count";

	@Override
	public IBinder onBind(Intent arg0) {
		// No binding is offered, so clients reach the service only through start intents and the
		// static methods of this class.
		return null;
	}

    /**
     * Initializes the Service - the maps for the download - the notification
     * manager - saves the service instance - creates fixed thread executors for
     * the service tasks.
     */
    public void onCreate() {
        // Until this runs the static maps are null. status(), updateStatus() and downloadFinished()
        // check for that, but the other static methods assume onCreate has already run.
        Log.d(TAG, "onCreate");
        this.notifyManager = new ServiceNotificationManager(this);
        // The maps are static and are recreated on every creation. Status, cancel and has-canceled
        // entries from an earlier instance are dropped here.
        statusMap = new HashMap<String, int[]>();
        canceledMap = new HashMap<String, Boolean>();
        hasCanceledMap = new HashMap<String, Boolean>();
        instance = this;
        Log.d(TAG, "Service created...");
        // Single-thread pools run downloads one at a time in submission order. Preparations run on
        // their own thread, so they never wait behind queued downloads.
        downloadExecutor = Executors.newFixedThreadPool(1);
        initExecutor = Executors.newFixedThreadPool(1);
        // Posts the general notification under the fixed id 1, which onDestroy removes through
        // removeNotification.
        this.notifyManager.addDownloadNotification();
    }

    /** executes a Runnable object in the download executor */
    public static void executeCommand(Runnable r) {
        // Requires onCreate to have run. Once the executor has been shut down, execute throws
        // RejectedExecutionException until the next onCreate creates a new pool.
        downloadExecutor.execute(r);
    }

    /**
     * handles the download request<br>
     * clears the edition directory and ignores editions already being downloaded<br>
     * starts the preparation to download a edition<br>
     * returns START_REDELIVER_INTENT to restart the service after kill.<br>
     * - use with caution.<br>
     * 
     * @return START_REDELIVER_INTENT
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        Edition edition = intent.getParcelableExtra(EDITION);
        final String edition_id = edition.getID();

        // An edition that is already tracked is not queued again, and its files are kept. The
        // request still returns START_REDELIVER_INTENT.
        synchronized (EditionDownloadService.class) {
            if (statusMap.containsKey(edition_id)) {
                return START_REDELIVER_INTENT;
            }
        }

        Log.d(TAG, "clear directory: " + edition.getEditionPath());
        UtilFile.deleteDir(new File(edition.getEditionPath()));
        
        int page_count = -1;
        
        // The page count is the number of files of the edition. It is the target that updateStatus
        // compares against to detect completion.
        page_count = edition.getFile().size();
        
        // Registers the entry before the preparer is queued, so a repeated request for this
        // edition takes the early return above.
        addDownload(edition_id, page_count);

        Log.d(TAG, "Service " + startId + " started.");

        Log.d(TAG, "pageCount: " + page_count);

        EditionDownloadPreparer prepare = new EditionDownloadPreparer(this, edition);
        initExecutor.execute(prepare);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * callback function to call the status updates of the <code>EditionDownloader</code>
     * object. the callbackhandling is taken over by the <code>EditionDownloader</code> 
     * object.
     */
    public static void status() {

        Log.d(TAG, "Status called...");

        // The class object is the same monitor that the static synchronized methods use.
        synchronized (EditionDownloadService.class) {
            if (statusMap != null) {
                Log.d(TAG, "statusmap count: " + statusMap.size());
                for (String key : statusMap.keySet()) {
                    Log.d(TAG, " status key: " + key);
                    // Only index 0, the last finished page, is reported. For example, an entry {3,
                    // 10} is reported as page 3.
                    EditionDownloader.onDownloadPageComplete(key, statusMap.get(key)[0]);
                }
            }
			else Log.d(TAG, "statusMap == null");

        }
    }

    /** adds a download to the download status map */
    private static void addDownload(final String edition_id, final int page_count) {

        synchronized (EditionDownloadService.class) {
            // Array layout is [0] the last finished page and [1] the page count. Every download
            // starts at page 0.
            statusMap.put(edition_id, new int[] { 0, page_count });
        }
    }

    /**
     * updates the current finished page of a <code>Edition</code> download<br>
     * removes the download from the map and shuts down the service if all
     * downloads are complete
     */
    public static void updateStatus(final String edition_id, final int page, final int page_count) {

        synchronized (EditionDownloadService.class) {
            // a task still queued after the service stopped reports to nobody
            if (statusMap == null) {
                return;
            }
            int[] pageStatus = new int[] { page, page_count };

            // With a page count of 10, page 9 only reports progress and page 10 finishes the
            // download. A count of 0 finishes only on an update with page 0.
            if (page == page_count) {
                // computing finished
                EditionDownloader.onDownloadFinished(edition_id);
                statusMap.remove(edition_id);

                // The service stops only when no other edition remains. shutdown() lets queued
                // tasks finish but rejects new ones.
                if (statusMap.size() == 0) {
                    // only if all downloads are complete shut down the service
                    initExecutor.shutdown();
                    downloadExecutor.shutdown();
                    instance.stopSelf();
                }
            }
            else {
                EditionDownloader.onDownloadPageComplete(edition_id, page);
                statusMap.put(edition_id, pageStatus);
            }

        }
    }

    /**
     * Stops the complete download service<br>
     * - callback to registered EditionDownloader
     */
    public static synchronized void downloadFaild(String editionID, String catID) {

        // The callback is told first. shutdownNow then interrupts running tasks and drops queued
        // ones for all editions, not only this one.
        EditionDownloader.onError(editionID, catID);

        // cancleDownloads also calls EditionDownloader.onError once for each open notification
        // entry.
        instance.notifyManager.cancleDownloads();
        instance.stopSelf();
        initExecutor.shutdownNow();
        downloadExecutor.shutdownNow();
    }

    /**
     * Stops the complete download service because the storage is full
     */
    public static synchronized void dowloadFaildSdFull() {

        // The callback is not called directly here. It hears of the failure only through
        // finishNotificationFailed for each notification entry.
        instance.notifyManager.cancleDownloadsSdFull();
        instance.stopSelf();
        initExecutor.shutdownNow();
        downloadExecutor.shutdownNow();
    }

    /**
     * Stops the download of the given <code>Edition</code> ID<br>
     * Removes the download from the statusMap and stops the service if this is
     * the last download
     * 
     * @param edition_id
     *            the ID of the edition
     */
    public static synchronized void dowloadNotComplete(String edition_id) {
        statusMap.remove(edition_id);
        instance.notifyManager.downloadNotComplete(edition_id);

        if (statusMap.size() == 0) {
            // shutdown() is used here rather than shutdownNow(), so already queued tasks still
            // run.
            initExecutor.shutdown();
            downloadExecutor.shutdown();
            instance.stopSelf();
        }
    }

    /**
     * Stops the download of the given <code>Edition</code> ID<br>
     * Removes the download from the statusMap and stops the service if this is
     * the last download<br>
     * Saves the <code>Edition</code> ID in the hasCanceledMap - use
     * <code>hasCanceled(String edition_id)</code> to check if a edition has
     * been canceled
     * 
     * @param edition_id
     *            the ID of the edition
     */
    public static synchronized void downloadCanceled(String edition_id) {
        statusMap.remove(edition_id);
        instance.notifyManager.downloadNotComplete(edition_id);
        // Entries in this map are discarded only when onCreate recreates it.
        hasCanceledMap.put(edition_id, true);

        if (statusMap.size() == 0) {
            // Unlike dowloadNotComplete, this interrupts running tasks and drops queued ones.
            initExecutor.shutdownNow();
            downloadExecutor.shutdownNow();
            instance.stopSelf();
        }

    }

    /** Removes the download from the status map and informs the callback. */
    public static void downloadFinished(final String edition_id) {
        synchronized (EditionDownloadService.class) {
            if (statusMap == null) {
                return;
            }
            // This does not stop the service even when the map becomes empty. Only updateStatus
            // and the failure methods stop it.
            statusMap.remove(edition_id);
            EditionDownloader.onDownloadFinished(edition_id);
            Log.d(TAG, "statusmap size: " + statusMap.size());
        }
    }

    /**
     * Adds the given <code>Edition</code> to the canceled map.
     */
    public static void cancelDownload(final String edition_id) {
        // Only the presence of a key matters; the stored value is never read. Entries stay until
        // onCreate recreates the map.
        canceledMap.put(edition_id, true);
    }

    /**
     * Checks if <code>Edition</code> download has been canceled.
     * 
     * @return boolean value - has been canceled
     */
    public static boolean isCanceled(final String edition_id) {
        return canceledMap.containsKey(edition_id);
    }

    /**
     * Checks if <code>Edition</code> download has been canceled by the
     * <code>Service</code>.
     * 
     * @return boolean value - has been canceled
     */
    public static boolean hasCanceled(final String edition_id) {
        return hasCanceledMap.containsKey(edition_id);
    }

    /**
     * clears the statusmap and removes the map field<br>
     * removes the notification
     */
    public void onDestroy() {
        synchronized (EditionDownloadService.class) {
            statusMap.clear();
            // statusMap stays null until the next onCreate; status() reports nothing meanwhile,
            // and later reports of queued tasks are dropped.
            statusMap = null;
        }
        Log.d(TAG, "service sucessfully shutdown...");
        instance.notifyManager.removeNotification();
    }

}
