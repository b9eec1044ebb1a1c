/*
 * Gathers the app's server requests and its local XML readers. Each network call builds a
 * parameter map, usually from the device id and language, and joins a base URL from
 * ProjectProperties with a script or file name. It fetches that URL through
 * HttpConnection.doHttpGet and parses the stream with an XMLProcessor set to the expected class
 * and element name. The file readers pass files from disk to the same processor. A null parse
 * result is reported as WebconnectionException with code 2, while several methods only log network
 * errors and return null instead.
 */
package net.meldelio.library.backend.web;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.meldelio.library.backend.web.xml.XMLProcessor;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.Util;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.entities.Chapter;
import net.meldelio.library.entities.EditionConfig;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.entities.Link;
import net.meldelio.library.entities.Metadata;
import net.meldelio.library.entities.SaveUDIDResult;
import net.meldelio.library.entities.StoreSwitchResult;
import net.meldelio.library.entities.detail.EditionDetail;
import net.meldelio.library.entities.detail.IndexObject;
import net.meldelio.library.gui.MyApplication;

public class ServerCalls {

    private static final String TAG = ServerCalls.class.getName();

    /**
     * Uses the same line-joining read as HttpConnection.getString: line breaks are dropped and an
     * IOException gives an empty string. The stream is closed only after a full read.
     */
    public static String getString(InputStream is) {
        String resp = "";


        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                resp += line;
            }
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            resp = "";
        }

        return resp;
    }

    /**
     * Sends the device id and parses each string element of the reply into a StoreSwitchResult.
     * null comes back only if the response stream itself is null.
     */
    public static ArrayList<StoreSwitchResult> loadStoreSwitch(String udid) throws WebconnectionException {
        ArrayList<StoreSwitchResult> list = null;
        HashMap<String, String> values = new HashMap<String, String>();

        values.put("udid", udid);

        String url = ProjectProperties.getInstance().getStringProperty("StoreSwitchUrl");

        InputStream is = HttpConnection.doHttpGet(url, values);
        if(is!=null){
            XMLProcessor<StoreSwitchResult> p = new XMLProcessor<StoreSwitchResult>(StoreSwitchResult.class,"string");
            list = p.startListProcessing(is);

            if (list == null) {
                throw new WebconnectionException(2);
            }
        }

        return list;
    }

    /**
     * Reports a store purchase and returns the editions the server sends back. Numeric arguments
     * go out as decimal text, so a purchase time of 1500 and a state of 0 become "1500" and "0".
     * memberid is the stored device id, not a parameter.
     */
    public static Editions storeIAPItem(Context mContext, String mEditionID, String mOrderID, String mProduktID,
                                        long mMSTimestamp, int mPurchaseState) throws WebconnectionException {
        Editions item = null;
        HashMap<String, String> values = new HashMap<String, String>();

        values.put("editionid", mEditionID);
        // lang is the device's current language code, such as de or en.
        values.put("lang", Locale.getDefault().getLanguage());
        values.put("platform", "and");
        values.put("memberid", UtilUDID.getUDID(mContext));
        values.put("orderid", mOrderID);
        values.put("productid", mProduktID);
        values.put("purchasetime", mMSTimestamp + "");
        values.put("purchasestate", mPurchaseState + "");

        String url = ProjectProperties.getInstance().getStringProperty("StoreUrl") + "purchase_order.php";

        InputStream is = HttpConnection.doHttpGet(url, values);
        if(is!=null){
            XMLProcessor<Editions> p = new XMLProcessor<Editions>(Editions.class, "editions");
            item = p.startProcessing(is);

            if (item == null) {
                throw new WebconnectionException(2);
            }
        }
        return item;
    }

    /**
     * Returns true only when the whole body, with its lines joined, equals ok in any letter case.
     * Every exception is logged and turns into false, including a failed request or a null stream
     * reaching the reader.
     */
    public static boolean storePushId(String pushID, String udid) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("ident", MyApplication.getContext().getPackageName());
        values.put("devtoken", pushID);
        values.put("lang", Locale.getDefault().getLanguage());
        values.put("platform", "and");
        values.put("udid", udid);

        String url = ProjectProperties.getInstance().getStringProperty("PushServerUrl");

        try {
            InputStream is = HttpConnection.doHttpGet(url,values);
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            r.close();
            if(total.toString().equalsIgnoreCase("ok")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends the current id together with the code to activate. Request failures are only logged
     * and lead to a null result; only a reply that fails to parse throws code 2.
     */
    public static SaveUDIDResult saveUDID(String udid,String newUdid) throws WebconnectionException {

        SaveUDIDResult result = null;

        HashMap<String, String> values = new HashMap<String, String>();
        values.put("udid", udid);
        values.put("code", newUdid);

        String url = ProjectProperties.getInstance().getStringProperty("StoreUrl");

        url += "code_activate.php";

        InputStream is = null;

        try {

            is = HttpConnection.doHttpGet(url, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(is!=null){
            XMLProcessor<SaveUDIDResult> p = new XMLProcessor<SaveUDIDResult>(SaveUDIDResult.class,"result");
            result = p.startProcessing(is);
            if(result == null){
                throw new WebconnectionException(2);
            }
        }

        return result;
    }

    /**
     * Asks the server for a new device id, sending no parameters. The joined body is stored only
     * when it has between 1 and 99 characters. Any other length, or any failure, leaves the stored
     * id unchanged, and errors are only logged.
     */
    public static void getUDID(Context context) {
        String url = ProjectProperties.getInstance().getStringProperty("StoreUrl");

        url += "gen_udid.php";

        Log.d(TAG, "url: " + url);

        HashMap<String, String> values = new HashMap<String, String>();

        InputStream is;
        try {

            is = HttpConnection.doHttpGet(url, values);

            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            r.close();

            String udid = total.toString();
            if(udid.length() > 0 && udid.length() < 100 ){
                UtilUDID.setUDID(context, udid);
            }

        } catch (WebconnectionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the edition overview, which is always parsed from the copy cached in internal
     * storage.
     */
    public static Editions getEditions (Context context, String switchValue) throws WebconnectionException {
        Log.d(TAG, "getEditions");

        Editions item = null;
        InputStream is = null;
        HashMap<String, String> values = new HashMap<String, String>();

        //hole udid
        values.put("UDID",UtilUDID.getUDID(context));

        if(switchValue != null){
            if(switchValue.length() > 0){
                values.put("switch", switchValue);
            }
        }

        String url = ProjectProperties.getInstance().getStringProperty("StoreUrl");
        String editionsFile = ProjectProperties.getInstance().getStringProperty("StoreEditionsFile");

        // Offline, the cached file is the only source, and a null stream from it throws code 2.
        if (Util.isOnline(context) == false) {
            Log.d(TAG,"load overview from file");
            is = UtilFile.readFromInternalFilePath(context, "xml",editionsFile);
            if(is == null){
                throw new WebconnectionException(2);
            }
        } else {

            // Online, a successful download is written to the cache. The cache is then read back
            // whether or not the download worked, so a server failure falls back to the copy
            // already stored.
            try {
                is = HttpConnection.doHttpGet(url+editionsFile,values);
                UtilFile.writeToInternalFilePath(context, "xml", editionsFile, is);
            } catch (WebconnectionException e) {
                Log.d(TAG,"server failed - load overview from file");
            }
            is = UtilFile.readFromInternalFilePath(context, "xml",editionsFile);
            if(is==null){
                Log.e(TAG,"no data to load");
                throw new WebconnectionException(2);
            }
        }

        // A null parse result throws code 2, whichever source the stream came from.
        XMLProcessor<Editions> p = new XMLProcessor<Editions>(Editions.class, "editions");
        item = p.startProcessing(is);

        if (item == null) {
            throw new WebconnectionException(2);
        }
        return item;
    }

    /**
     * Fetches one edition's details by id, sending the device id, language and platform. Any
     * request failure is logged and gives null, while an unparsable reply throws code 2.
     */
    public static EditionDetail getEditionDetail(Context context, String editionID) throws WebconnectionException {

        EditionDetail detail = null;

        HashMap<String, String> values = new HashMap<String, String>();

        values.put("UDID", UtilUDID.getUDID(context));
        values.put("lang", Locale.getDefault().getLanguage());
        values.put("platform", "and");
        values.put("editionid", editionID);

        String url = ProjectProperties.getInstance().getStringProperty("StoreUrl");
        String editionsDetailFile = ProjectProperties.getInstance().getStringProperty("StoreDetailsFile");

        InputStream is = null;
        try {
            is = HttpConnection.doHttpGet(url+editionsDetailFile,values);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(is!=null){
            XMLProcessor<EditionDetail> p = new XMLProcessor<EditionDetail>(EditionDetail.class,"response");

            detail = p.startProcessing(is);

            if(detail == null){
                throw new WebconnectionException(2);
            }
        }

        return detail;
    }

    /**
     * Parses every link element of a local XML file. A missing file is only logged and leaves the
     * empty list created above, whereas a null parse throws code 2. getContents and getIndexData
     * follow the same pattern for chapter and entry elements.
     */
    public static ArrayList<Link> getLinks(String filePath) throws WebconnectionException {
        ArrayList<Link> result = new ArrayList<Link>();
        InputStream is;
        try {
            is = new FileInputStream(filePath);

            XMLProcessor<Link> p = new XMLProcessor<Link>(Link.class,"link");
            result = p.startListProcessing(is);

            if(result == null){
                throw new WebconnectionException(2);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ArrayList<Chapter> getContents(String filePath) throws WebconnectionException {
        ArrayList<Chapter> result = new ArrayList<Chapter>();
        InputStream is;
        try {
            is = new FileInputStream(filePath);

            XMLProcessor<Chapter> p = new XMLProcessor<Chapter>(Chapter.class,"chapter");
            result = p.startListProcessing(is);

            if(result == null){
                throw new WebconnectionException(2);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ArrayList<IndexObject> getIndexData(String filePath) throws WebconnectionException {
        ArrayList<IndexObject> result = new ArrayList<IndexObject>();
        InputStream is;
        try {
            is = new FileInputStream(filePath);

            XMLProcessor<IndexObject> p = new XMLProcessor<IndexObject>(IndexObject.class,"entry");
            result = p.startListProcessing(is);

            if(result == null){
                throw new WebconnectionException(2);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing file returns the freshly made EditionConfig instead of null.
     */
    public static EditionConfig getConfig(String filePath) throws WebconnectionException{
        EditionConfig result = new EditionConfig();

        InputStream is;
        try {
            is = new FileInputStream(filePath);

            XMLProcessor<EditionConfig> p = new XMLProcessor<EditionConfig>(EditionConfig.class,"edition");
            result = p.startProcessing(is);

            if(result == null){
                throw new WebconnectionException(2);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads metadata.xml inside the given edition directory. Unlike getConfig, a missing file
     * returns null.
     */
    public static Metadata getMetadata(String editionPath) throws WebconnectionException{

        Metadata result = null;

        InputStream is;
        try {
            is = new FileInputStream(editionPath + "/metadata.xml");

            XMLProcessor<Metadata> p = new XMLProcessor<Metadata>(Metadata.class,"metadata");

            result = p.startProcessing(is);

            if(result == null){
                throw new WebconnectionException(2);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
