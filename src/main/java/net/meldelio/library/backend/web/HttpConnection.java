/*
 * Sends HTTPS GET requests and turns response streams into strings. doHttpGet appends the map as a
 * query string and runs the request on a DefaultHttpClient wrapped by HttpsClient for https on
 * port 443. It hands back the open response body, which callers read themselves or pass to
 * getString, which also closes it.
 */
package net.meldelio.library.backend.web;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConnection {

    private static final String TAG = HttpConnection.class.getName();
    private static final String PROTOCOL = "https";
    private static final int TARGET_PORT = 443;


    private static final String LOG_TAG = HttpConnection.class.getSimpleName();

    /**
     * Joins all lines with their line breaks dropped, so a multi-line body comes back as one line.
     * A null stream or a read error yields an empty string, and a non-null stream is always
     * closed.
     */
    public static String getString(InputStream is) {
        String resp = "";

        if(is == null){
            return resp;
        }

        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                resp += line;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            resp = "";
        } finally{
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resp;
    }

    public static InputStream doHttpGet(String url,HashMap<String,String> getValues) throws WebconnectionException {

        try {

            // The first entry starts the query with ? and the rest follow with &. Values are
            // URL-encoded as UTF-8 while keys go in as given, so udid mapped to "a b" becomes
            // ?udid=a+b. HashMap iteration decides the order of the parameters.
            if(getValues != null){
                boolean first = true;
                Set<Map.Entry<String, String>> entries = getValues.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    Log.d(TAG, "key: " + entry.getKey() + ", value: "
                            + URLEncoder.encode(entry.getValue(), "UTF-8"));

                    if (first) {
                        url += "?" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                        first = false;
                    } else {
                        url += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                    }
                }
            }

            DefaultHttpClient httpclient = HttpsClient.getInstance().wrapClient(new DefaultHttpClient(), PROTOCOL, TARGET_PORT);

            HttpUriRequest method = new HttpGet(url);

            Log.d(LOG_TAG, "called url: " + url);

            HttpResponse response = httpclient.execute(method);

            StatusLine status = response.getStatusLine();

            Log.d(LOG_TAG, "responce status: " + status.toString());

            // Integer division keeps only the status class: 204 gives 2 and passes, while 404
            // gives 4 and throws with code 2.
            if (status.getStatusCode() / 100 != 2) {
                // illegal status code
                throw new WebconnectionException(2);
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // response entity received

                return entity.getContent();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when the response had no entity or an IOException was caught, so both cases
        // surface as code 1.
        throw new WebconnectionException(1);
    }
}
