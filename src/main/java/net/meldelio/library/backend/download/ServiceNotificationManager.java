package net.meldelio.library.backend.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import net.meldelio.library.R;
import net.meldelio.library.gui.store.StoreActivity;

/**
 * Keeps per-edition notifications in notificationMap, keyed by edition ID. The general
 * notification uses id 1 and finished notifications use id 0.
 */
public class ServiceNotificationManager {
    /** TAG for logging */
    private static final String TAG = ServiceNotificationManager.class.getName();

    /** class field to count the notifications */
    private static int notifyCounter = 0;

    /** field to saves the bound service instance of the <code>EditionDownloadService</code>*/
    private Service boundService;

    /** Field to save all notifications */
    private Map<String, Notifications> notificationMap = null;
    /** Notification manager which handles all notifications */
    private NotificationManager notificationManager;

    /**
     * Constructor - saves the bound service instance and gets the notification
     * service
     * 
     * @param bound_service
     *            - the service instance of the <code>EditionDownloadService</code>
     */
    public ServiceNotificationManager(Service bound_service) {
        this.boundService = bound_service;
        this.notificationMap = new HashMap<String, Notifications>();
        this.notificationManager = (NotificationManager) boundService
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Generates a pending intent to open the <code>StoreActivity</code> from the notification
     * @return the pending intent for the notification
     */
    private PendingIntent getPendingIntent(){

    	// The PendingIntent to launch our activity if the user selects this notification
    	Intent intent = new Intent(boundService,StoreActivity.class);
    	// A Service context has no task of its own, so NEW_TASK is needed to start the activity
    	// from it.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	// Request code 0 and flags 0 give equal intents the same PendingIntent, so every
    	// notification opens StoreActivity the same way.
    	return PendingIntent.getActivity( boundService, 0, intent,0);
    }

    /**
     * Adds a notification to the statusbar<br>
     * - a custom layout is used to show some text details to the user notification
     */
    public void addDownloadNotification() {

        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = "Es werden Dateien runtergeladen";
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        // An ongoing event cannot be dismissed by the user. It stays until removeNotification
        // cancels id 1.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(boundService.getPackageName(), R.layout.custom_notification);
        contentView.setTextViewText(R.id.status_text, "Es werden Dateien runtergeladen");
        notification.contentView = contentView;
        notification.contentIntent = getPendingIntent();

        this.notificationManager.notify(1, notification);

        notifyCounter++;
    }

    /**
     * updates a download notification<br>
     * - the notification is shown again unchanged
     * 
     * @param edition_id
     *            - ID of the edition to extract the right notification
     * @param progress
     *            - current progress of the download
     * @param page_count
     *            - whole count of downloaded pages
     */
    public void updateNotification(String edition_id, int progress, int page_count) {

        Notifications notifications = notificationMap.get(edition_id);
        // nothing to show if no notification exists for this edition
        if (notifications == null) {
            return;
        }
        Notification notification = notifications.getNotification();
        notificationManager.notify(notifications.getNotifyId(), notification);
    }

    /**
     * Remove the general download notification<br>
     * - this notification is added by the service
     */
    public void removeNotification(){
        Log.d(TAG, "remove the notification");
        notificationManager.cancel(1);
    }

    /**
     * Finishes a download notification<br>
     * - adds a new notification to the statusbar
     * 
     * @param edition_id
     *            - ID to extract the notification to use form the notification
     *            map
     */
    public void finishNotification(String edition_id) {
        Notifications notifications = notificationMap.get(edition_id);
        // nothing to show if no notification exists for this edition
        if (notifications == null) {
            return;
        }

        Notification notification = notifications.getNotification();
        String edition_name = notifications.getEditionName();

        CharSequence contentTitle = "Herunterladen erfolgreich";
        CharSequence contentText = "Ausgabe " + edition_name + " vollst\u221a\u00a7ndig geladen!";

        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.tickerText = "Download der Ausgabe " + edition_name + " abgeschlossen";
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(boundService, contentTitle,
                contentText, getPendingIntent());

        // The flag is OR-ed in so that earlier flags are kept. The notification disappears when
        // tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 makes each finished notification replace the previous finished one
        // instead of stacking.
        this.notificationManager.notify(0, notification);
        // Removing the entry keeps later cancel loops from reporting this edition as failed.
        notificationMap.remove(edition_id);
    }

    /**
     * Finsishes a download not successfully<br>
     * - Adds a notification to th statusbar<br>
     * - Callback to the <code>EditionDownloader</code>
     * 
     * @param notifications
     *            - notification object to get the notifiaction id for
     *            notification service
     * @param ticker_text
     *            - text shown when the notification is added to the statusbar
     * @param content_title
     *            - title shown in statusbar drop down menu
     * @param content_text
     *            - reason for notification and notification text shown in
     *            statusbar drop down menu
     */
    private void finishNotificationFailed(Notifications notifications, String ticker_text,
            String content_title, String content_text) {

        // The stored Notification object is changed in place.
        Notification notification = notifications.getNotification();

        notification.icon = android.R.drawable.stat_notify_error;
        notification.tickerText = ticker_text;
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(boundService, content_title, content_text, getPendingIntent());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Reusing the entry's own id replaces that edition's earlier notification.
        this.notificationManager.notify(notifications.getNotifyId(), notification);
        // Each failed entry also triggers EditionDownloader.onError, which deletes a directory and
        // informs the callback.
        EditionDownloader.onError(notifications.getEditionId(), "");
    }

    /**
     * Removes all current progress notifications<br>
     * - cancels the downloads of the service if a download failed
     */
    public void cancleDownloads() {

        // finishNotificationFailed does not modify the map, so iterating keySet is safe here. The
        // map is cleared only after the loop, which avoids ConcurrentModificationException.
        for (String key : notificationMap.keySet()) {

            String ticker_text = "Download fehlgeschlagen";
            String content_title = ticker_text;
            String content_text = "Download der Ausgabe "
                    + notificationMap.get(key).getEditionName()
                    + " nicht m\u221a\u2202glich";

            finishNotificationFailed(notificationMap.get(key), ticker_text,
                    content_title, content_text);
        }
        notificationMap.clear();
    }

    /**
     * Removes all current progress notifications<br>
     * - cancels the downloads of the service if a download failed because of
     * sd full
     */
    public void cancleDownloadsSdFull() {

        // Same pattern as cancleDownloads: report each entry, then clear the map after the loop.
        for (String key : notificationMap.keySet()) {

            String ticker_text = "Speicher voll";
            String content_title = ticker_text;
            String content_text = "Kein Speicher verf\u221a\u00bagbar ("
                    + notificationMap.get(key).getEditionName() + ")";

            finishNotificationFailed(notificationMap.get(key), ticker_text,
                    content_title, content_text);
        }
        notificationMap.clear();
    }

    /**
     * Creates a notification which informs that a download is not complete.<br>
     * - Removes the download from the notificationMap
     * 
     * @param edition_id - the ID of the <code>Edition</code>
     */
    public void downloadNotComplete(String edition_id) {

        // nothing to show if no notification exists for this edition
        if (notificationMap.get(edition_id) == null) {
            return;
        }

        String ticker_text = "Download unvollst\u221a\u00a7ndig";
        String content_title = ticker_text;
        String content_text = "Download "
                + notificationMap.get(edition_id).getEditionName()
                + " nicht vollst\u221a\u00a7ndig";

        finishNotificationFailed(notificationMap.get(edition_id),
                ticker_text, content_title, content_text);

        // The entry is removed only after the failure has been reported, because
        // finishNotificationFailed still reads its id and edition ID.
        notificationMap.remove(edition_id);
    }

    /**
     * Notification entity to save the <code>Notification</code> object,
     * id and name
     * 
     * 
     */
    private class Notifications{

        /** class field for the notification id */
        private int notifyId;
        /** class field to save the edition name */
        private String editionName;
        /** class field to save the edition id */
        private String editionId;
        /** class field to save the notification */
        private Notification entityNotification;
        
        /**
         * private constructor
         */
        private Notifications(int notify_id, Notification entity_notification, String edition_name, String edition_id) {
            this.notifyId = notify_id;
            this.entityNotification = entity_notification;
            this.editionName = edition_name;
            this.editionId = edition_id;
        }

        /** returns notification id */
        private int getNotifyId() {
            return notifyId;
        }

        /** return notification object */
        private Notification getNotification() {
            return entityNotification;
        }

        /** return <code>Edition</code> name */
        private String getEditionName() {
            return editionName;
        }

        /** return edition id*/
        private String getEditionId() {
            return editionId;
        }

    }
}
