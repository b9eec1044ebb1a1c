/*
 * ConnectionHelper performs HTTPS GET requests against one host on port 443. The constructor
 * builds a wrapped DefaultHttpClient and sets its connect and socket timeouts. doGet checks that
 * the device is online, then getEntity runs the request and keeps the body only for a 200
 * response. After closeConnection, the client field is null, so later calls on this object fail.
 */
package net.meldelio.library.backend.download;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.meldelio.library.backend.web.HttpsClient;
import net.meldelio.library.classes.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectionHelper {

    private static final String TAG = ConnectionHelper.class.getName();

    private DefaultHttpClient client;

    private HttpHost targetHost;

    private Context context = null;

    private static final String PROTOCOL = "https";

    private static final int TARGET_PORT = 443;

    @SuppressWarnings("unused")
    private ConnectionHelper() {
    }

    public ConnectionHelper(String host, Context context) {
	// HttpsClient wraps the plain client for the https scheme on port 443. The timeouts are then
	// set on this client's shared parameters.
	client = HttpsClient.getInstance().wrapClient(new DefaultHttpClient(), PROTOCOL, TARGET_PORT);
	client.getParams().setParameter("http.connection.timeout",
			M_Constants.CONNECTION_TIMEOUT);
	client.getParams().setParameter("http.socket.timeout",
			M_Constants.SOCKET_TIMEOUT_AT_CONNECTION);
	this.context = context;

	// Each request built from get_code is sent to this fixed host and port.
	targetHost = new HttpHost(host, TARGET_PORT, PROTOCOL);
    }

    public InputStream doGet(String get_code) throws IOException {
	InputStream iS = null;
	// When the device is offline, doGet returns null without opening any connection.
	if (!Util.isOnline(context)) {
	    return iS;
	}
	HttpEntity entity = getEntity(get_code);

	if (entity != null) {
	    try {
		iS = entity.getContent();
		Log.i(TAG, "Response content length: " + entity.getContentLength());
	    } catch (IllegalStateException e) {
		e.printStackTrace();
	    }
	}
	return iS;
    }

    private HttpEntity getEntity(String get_code) throws IOException {
	// here we make the connection to a specific url, to get the resource (file)
	HttpGet httpget = new HttpGet(get_code);
	// Overwrites the constructor's socket timeout on the shared parameters, so the GET timeout
	// stays in effect for every later request.
	client.getParams().setParameter("http.socket.timeout",
			M_Constants.SOCKET_TIMEOUT_GET);

	Log.i(TAG, "executing request: " + httpget.getRequestLine());

	HttpResponse response;
	HttpEntity entity = null;
	try {
	    response = client.execute(targetHost, httpget);
	    entity = response.getEntity();

	    Log.i(TAG, "----------------------------------------");
	    Log.i(TAG, response.getStatusLine().toString());
	    // Any status other than 200 makes getEntity return null, so doGet also returns null.
	    if (response.getStatusLine().getStatusCode() != 200) {
		entity = null;
	    }
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	}
	return entity;
    }

    public void closeConnection() {
	// When HttpClient instance is no longer needed,
	// shut down the connection manager to ensure
	// immediate deallocation of all system resources
	client.getConnectionManager().shutdown();
	client = null;
	targetHost = null;
    }

}
