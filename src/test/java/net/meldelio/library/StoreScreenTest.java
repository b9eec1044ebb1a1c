/*
 * Robolectric tests of StoreActivity against the local store server on port 18080. They cover the
 * device ID and saved catalog of the first run, and the fallback to the saved editions.xml when
 * offline or when the server fails. They also cover the banner, how the info page URL is built,
 * store switching, mailing the device ID, code entry, push registration and statistics on or off.
 * Menu entries are reached by numeric ids: 11 info, 12 mail, 13 code and 16 store switch. Settings
 * changed with setProperty take effect for store screens started after the change.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ly.count.android.api.Countly;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.entities.StoreSwitchResult;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.detail.WebViewActivity;
import net.meldelio.library.gui.start.StartActivity;
import net.meldelio.library.gui.store.StoreActivity;
import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest extends TestSupport {

	/**
	 * StoreUrl is set back to this after tests point it at localhost port 1 to make requests fail.
	 */
	private static final String WORKING_STORE_URL = "http://localhost:18080/store/";

	/**
	 * With no active network info, the app sees no connection.
	 */
	private void setOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The first category header's text, which tells which catalog the screen shows.
	 */
	private String header(StoreActivity store) {
		return ((TextView) ((LinearLayout) store.findViewById(R.id.llContent)).getChildAt(0)).getText().toString();
	}

	@Test
	public void firstRunFetchesDeviceIdAndSavesTheEditions() throws Exception {
		startStore(null);
		// The first run obtains a device ID, and the IDs issued here start with "M".
		assertTrue(UtilUDID.getUDID(app).startsWith("M"));
		// The fetched catalog is saved in internal storage as xml/editions.xml.
		assertTrue(read(UtilFile.readFromInternalFilePath(app, "xml", "editions.xml")).contains("<id>1001</id>"));
	}

	@Test
	public void savedCopyIsShownWhenOfflineOrWhenTheServerFails() throws Exception {
		// The first start saves a copy, so the second start with a failing URL can still show
		// "Magazin" from it.
		startStore(null);
		setProperty("StoreUrl", "http://localhost:1/store/");
		assertEquals("Magazin", header(startStore(null)));

		// offline with the working server: only the saved copy, here another store's, can show
		setProperty("StoreUrl", WORKING_STORE_URL);
		// Overwriting the saved copy with the other catalog makes the offline result tell itself
		// apart: "Extra" can only come from the file.
		UtilFile.writeToInternalFilePath(app, "xml", "editions.xml", new FileInputStream(new File(StoreServer.CATALOG, "editions_extra.xml")));
		setOffline();
		assertEquals("Extra", header(startStore(null)));
	}

	@Test
	public void withoutSavedCopyServerFailureAndOfflineShowTheError() throws Exception {
		setProperty("StoreUrl", "http://localhost:1/store/");
		// With no saved copy, a failing server leads to the refresh error toast.
		Robolectric.buildActivity(StoreActivity.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_refresh_store), ShadowToast.getTextOfLatestToast());

		// Reset so the wait below only sees a toast from the second start.
		ShadowToast.reset();
		setProperty("StoreUrl", WORKING_STORE_URL);
		setOffline();
		Robolectric.buildActivity(StoreActivity.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.error_refresh_store), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerTouchOpensItsLargePage() throws Exception {
		StoreActivity store = startStore(null);
		WebView banner = store.findViewById(R.id.webBanner);
		assertEquals(View.VISIBLE, store.findViewById(R.id.llBanner).getVisibility());
		// The banner loads banner.html from the store URL; a touch opens banner_big.html in
		// WebViewActivity.
		assertEquals("http://localhost:18080/store/banner.html", shadowOf(banner).getLastLoadedUrl());

		// A single ACTION_DOWN at point (5, 5) is enough to open the large page.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:18080/store/banner_big.html", web.getStringExtra(Constants.EXTRA_URL));
	}

	@Test
	public void infoShowsImprintUrlWithParametersOrTheBundledPage() throws Exception {
		setProperty("InfoImprintURL", "http://localhost:18080/store/imprint.html?app=1");
		StoreActivity store = startStore(null);
		// Item 11 is triggered through a click on its action view.
		shadowOf(store).getOptionsMenu().findItem(11).getActionView().performClick();
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webInfo);
		String url = shadowOf(web).getLastLoadedUrl();
		// By default, device and memberid parameters, the latter holding the device ID, follow the
		// configured query after "&".
		assertTrue(url, url.startsWith("http://localhost:18080/store/imprint.html?app=1&device="));
		assertTrue(url, url.contains("&memberid=" + UtilUDID.getUDID(app)));

		// With this switch on, the URL loads exactly as configured.
		setProperty("UseInfoImprintURLWithoutParameter", "yes");
		store = startStore(null);
		shadowOf(store).getOptionsMenu().findItem(11).getActionView().performClick();
		web = ShadowDialog.getLatestDialog().findViewById(R.id.webInfo);
		assertEquals("http://localhost:18080/store/imprint.html?app=1", shadowOf(web).getLastLoadedUrl());

		// An empty URL makes the dialog load a page bundled with the app, as data.
		setProperty("InfoImprintURL", "");
		store = startStore(null);
		shadowOf(store).getOptionsMenu().findItem(11).getActionView().performClick();
		web = ShadowDialog.getLatestDialog().findViewById(R.id.webInfo);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Korg Inside"));
	}

	@Test
	public void storeSwitchListPickIsKeptAndReloadsTheEditions() throws Exception {
		// With a store-switch URL, StartActivity fetches the store list before moving on and
		// passes it as the "stores" extra; the fetch runs in the background, so the test polls for
		// the started intent.
		setProperty("StoreSwitchUrl", "http://localhost:18080/store/stores.xml");
		setProperty("ShowSplash", "no");
		Robolectric.buildActivity(StartActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		ArrayList<StoreSwitchResult> stores = next.getParcelableArrayListExtra("stores");
		assertEquals(2, stores.size());

		StoreActivity store = startStore(next);
		assertNotNull(shadowOf(store).getOptionsMenu().findItem(16).getIcon());
		// Item 16 opens a list of the stores; picking entry 1 saves its key "extra" under
		// PREFS_SELECTED_STORE and reloads the editions.
		shadowOf(store).clickMenuItem(16);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.getListView()).performItemClick(1);
		assertEquals("extra", PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.PREFS_SELECTED_STORE, ""));
		waitFor(() -> header(store).equals("Extra"));

		// A new store screen started with the same intent still shows "Extra", so the pick
		// outlives the screen.
		assertEquals("Extra", header(startStore(next)));
	}

	@Test
	public void deviceIdGoesOutByMail() throws Exception {
		StoreActivity store = startStore(null);
		// Item 12 starts a chooser whose EXTRA_INTENT is a send intent, with the device ID at the
		// end of its text.
		shadowOf(store).clickMenuItem(12);
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(UtilUDID.getUDID(app)));
	}

	/**
	 * Item 13 opens the code dialog; its field is found by walking the dialog's view tree.
	 */
	private void enterCode(StoreActivity store, String code) throws Exception {
		shadowOf(store).clickMenuItem(13);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(dialog.getWindow().getDecorView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Depth-first search in child order; returns the first EditText found, or null if there is
	 * none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void acceptedCodeBecomesTheDeviceId() throws Exception {
		StoreActivity store = startStore(null);
		// The server accepts this code, and it replaces the device ID.
		enterCode(store, "KORG-2026-A1");
		waitFor(() -> "Code angenommen".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("KORG-2026-A1", UtilUDID.getUDID(app));
	}

	@Test
	public void emptyOrRefusedCodeKeepsTheDeviceId() throws Exception {
		StoreActivity store = startStore(null);
		String udid = UtilUDID.getUDID(app);
		// An empty code gets the no_udid_entered toast straight after idle; a refused code waits
		// for the server's reply, and both leave the ID unchanged.
		enterCode(store, "");
		assertEquals(app.getString(R.string.no_udid_entered), ShadowToast.getTextOfLatestToast());
		enterCode(store, "FALSCH");
		waitFor(() -> "Code unbekannt".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(udid, UtilUDID.getUDID(app));
	}

	@Test
	public void pushRegistersThenSendsTheId() throws Exception {
		// The first start registers for push; the second sends the registration ID, which then
		// shows up in PREFS_PUSH_ID and in the server's record keyed by device ID.
		startStore(null);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.length() > 0);
		startStore(null);
		waitFor(() -> regId.equals(PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.PREFS_PUSH_ID, "")));
		assertEquals(regId, store().getPushIds().get(UtilUDID.getUDID(app)));
	}

	@Test
	public void statisticsReachTheServicesOnlyWhenEnabled() throws Exception {
		// Clearing the recorded events and hits, and noting the activity count, make the checks
		// below relative to this point.
		Countly.sharedInstance().getEvents().clear();
		Tracker.getHits().clear();
		int activities = Countly.sharedInstance().getActivities();
		// A laid edition 1001 makes its item button open the reader rather than start a download.
		layEdition("1", "1001", true);
		item(startStore(null), "1001").findViewById(R.id.btAction).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Opening records one activity and one event named after the edition title; the hits are a
		// screen view followed by an "open" action.
		assertEquals(activities + 1, Countly.sharedInstance().getActivities());
		assertEquals("Ausgabe 11/2026", Countly.sharedInstance().getEvents().get(0));
		assertEquals("StoreScreen", Tracker.getHits().get(0).get("screen"));
		assertEquals("open", Tracker.getHits().get(1).get("action"));

		// With both switches off, the reader still opens but nothing is recorded.
		setProperty("EnableStatistics", "no");
		setProperty("EnableGoogleAnalytics", "no");
		Countly.sharedInstance().getEvents().clear();
		Tracker.getHits().clear();
		item(startStore(null), "1001").findViewById(R.id.btAction).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Countly.sharedInstance().getEvents().isEmpty());
		assertTrue(Tracker.getHits().isEmpty());
	}
}
