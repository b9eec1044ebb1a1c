/*
 * Defines key names for the settings property file, each value being the exact key text. Most
 * constants are named after their own value, but USES_DARK_STORE_VIEW, SHOW_CODE, PDFVIEWING and
 * USE_INFO_BUTTON use a different spelling from the key they hold. When one of these keys is
 * passed to ProjectProperties.getBooleanProperty, only a value of "yes" in any case counts as
 * true, and a missing key gives false. getStringProperty returns an empty string for a missing
 * key.
 */
package net.meldelio.library.classes;

/**
 * This class stores all constants that can be referred to from a property file
 */
public class SettingsConstants {
    //general properties
    public static final String StoreUrl = "StoreUrl";
    public static final String StoreSwitchUrl = "StoreSwitchUrl";
    public static final String PushServerUrl = "PushServerUrl";
    public static final String UseComplexDownload = "UseComplexDownload";
    public static final String StoreEditionsFile = "StoreEditionsFile";
    public static final String StoreDetailsFile = "StoreDetailsFile";
    public static final String StatisticsHost = "StatisticsHost";
    public static final String StatisticsAppKey = "StatisticsAppKey";
    public static final String InfoImprintURL = "InfoImprintURL";
    public static final String UseInfoImprintURLWithoutParameter = "UseInfoImprintURLWithoutParameter";
    public static final String UsesInAppBilling = "UsesInAppBilling";
    /**
     * Renaming this constant leaves the file key "UsesDarkStoreView" unchanged; editing the string
     * changes which property line is read.
     */
    public static final String USES_DARK_STORE_VIEW = "UsesDarkStoreView";
    public static final String UsesSimpleDownloadDialog = "UsesSimpleDownloadDialog";
    //push settings
    public static final String UsesPushNotifications = "UsesPushNotifications";
    //store settings
    public static final String SimpleStore = "SimpleStore";
    public static final String SingleStoreView = "SingleStoreView";
    public static final String ShowNotes = "ShowNotes";
    public static final String ShowSingleStoreAd = "ShowSingleStoreAd";
    public static final String InAppItemType = "InAppItemType";
    //other app settings
    public static final String EnableStatistics = "EnableStatistics";
    public static final String EnableGoogleAnalytics = "EnableGoogleAnalytics";
    /**
     * Unlike the flag keys around it, this one names a value that is read as text rather than as
     * yes or no.
     */
    public static final String GoogleAnalyticsTrackingID = "GoogleAnalyticsTrackingID";
    public static final String ShowSplash = "ShowSplash";
    public static final String HasFullTextSearch = "HasFullTextSearch";
    public static final String HasIndexSearch = "HasIndexSearch";

    public static final String AdCode = "AdCode";
    public static final String SHOW_CODE = "ShowCode";
    /**
     * The key text is "PDFViewing", not the upper-case constant name, so property files must use
     * that spelling.
     */
    public static final String PDFVIEWING = "PDFViewing";
    public static final String PDFSharing = "PDFSharing";
    public static final String DetailEmailSharing = "DetailEmailSharing";
    public static final String EmailSharingSubject = "EmailSharingSubject";
    public static final String EmailSharingBody = "EmailSharingBody";
    public static final String PAI = "PAI";
    public static final String ShowDeviceIdMenu = "ShowDeviceIdMenu";
    public static final String ShowRestorePurchase = "ShowRestorePurchase";

    /**
     * Here too the key text is "UseInfoButton", written in a different case from the constant
     * name.
     */
    public static final String USE_INFO_BUTTON = "UseInfoButton";

 }
