/*
 * Lazily created shared instance that adds an SSL scheme to a DefaultHttpClient. wrapClient
 * registers the protocol name and port with the default SSLSocketFactory in the client's scheme
 * registry, then returns the same client so calls can chain; registering a name again replaces the
 * earlier scheme.
 */
package net.meldelio.library.backend.web;

import android.util.Log;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers the https scheme with the given port on a client.
 */
public class HttpsClient {

    private static final String TAG = HttpsClient.class.getName();

    private static HttpsClient instance = null;

    public static HttpsClient getInstance() {
        if (instance == null) {
            instance = new HttpsClient();
        }
        return instance;
    }

    public DefaultHttpClient wrapClient(DefaultHttpClient client, String protocol, int port) {
        Log.d(TAG, "register " + protocol + " on port " + port);
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme(protocol, SSLSocketFactory.getSocketFactory(), port));
        return client;
    }
}
