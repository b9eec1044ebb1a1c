/*
 * Holds app-wide constants: debug switches, storage paths, broadcast action names, billing request
 * keys, intent extra keys and preference keys. APP_PACKAGE_NAME and the values built from it are
 * computed when the class is first loaded, so MyApplication.getContext() must already return a
 * context by then.
 */
package net.meldelio.library.classes;

import android.os.Environment;

import java.io.File;

import net.meldelio.library.gui.MyApplication;

public class Constants {
    public static final boolean IA_DEBUG = false;
    public static final boolean DEBUG = false;
    public static final int LOG_LEVEL = 0;


    public static final String APP_PACKAGE_NAME = MyApplication.getContext().getPackageName();

    public static final String DATA_DIR = "edition_data";

    public static final String LINKS_FILENAME = "links.xml";
    /**
     * Joins the external storage root, a "data" folder and the package name; for a package "a.b"
     * the path ends in "/data/a.b".
     */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + APP_PACKAGE_NAME;

    /**
     * These action names carry the package name as a prefix, so each app built on the library gets
     * its own, unlike the fixed archive action below.
     */
    public static final String RECEIVER_ITEM_REFUNDED = APP_PACKAGE_NAME + ".ITEM_REFUNDED";
    public static final String RECEIVER_ITEM_BOUGHT = APP_PACKAGE_NAME + ".ITEM_BOUGHT";


    public static final String BROADCAST_ARCHIVE_ITEM_CHANGED = "net.meldelio.library.ARCHIVE_ITEM_CHANGED";

    /**
     * Each of these billing keys is a string equal to its constant's name.
     */
    public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
    public static final String CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
    public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
    public static final String API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST = "BILLING_REQUEST";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final int BILLING_API_VERSION = 2;

    public static final String EXTRA_EDITION_OBJECT = "extra_edition_object";
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_FILE = "extra_file";
    public static final String EXTRA_URL = "extra_url";

    /**
     * 2000 ms, i.e. the splash screen waits two seconds.
     */
    public static final int SPLASH_DELAY_MS = 2000;

    //setting ids
    public static final String PREFS_PUSH_ID = "prefs_push_id";
    public static final String PREFS_SELECTED_STORE = "prefs_selected_store";
}
