/*
 * Robolectric tests for downloading editions through EditionDownloadService. The store screen and
 * the single store screen only record a service start, so runService builds and starts the service
 * from that recorded intent. The tests check notifications, the files written under
 * Constants.LOCAL_PATH, the archive, broadcasts, the item button's caption, cleanup after a
 * failure, a second start during a download, and zip entries that point outside the edition
 * folder. Editions come from StoreServer's catalog or from XML built here.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import ly.count.android.api.Countly;
import net.meldelio.library.backend.download.DownloadZipCommand;
import net.meldelio.library.backend.download.EditionDownloadService;
import net.meldelio.library.backend.download.ServiceNotificationManager;
import net.meldelio.library.backend.web.xml.XMLProcessor;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.singlestore.SingleStoreActivity;
import net.meldelio.library.gui.store.StoreActivity;
import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends TestSupport {

	/** The host's part: creates the download service from the intent the app started. */
	private ServiceController<EditionDownloadService> runService(Intent intent) {
		// Start id 1 with flags 0 runs onStartCommand once, just as the system would after the
		// recorded startService.
		ServiceController<EditionDownloadService> service = Robolectric.buildService(EditionDownloadService.class, intent).create();
		service.startCommand(0, 1);
		return service;
	}

	private static Edition edition(String xml) throws Exception {
		// The edition XML is wrapped in an editions root with a category whose id is 1, so the
		// parsed edition's folder is LOCAL_PATH/1/<edition id>. The first edition of that category
		// is returned.
		return new XMLProcessor<Editions>(Editions.class, "editions")
				.startProcessing(new ByteArrayInputStream(("<editions><category><id>1</id>" + xml + "</category></editions>").getBytes("UTF-8")))
				.getEdition().get(0);
	}

	private static String label(View item) {
		// Reads the item's action button caption, which switches to view_item once the edition is
		// in the archive.
		return ((TextView) item.findViewById(R.id.btAction)).getText().toString();
	}

	@Test
	public void freeEditionDownloadsFromTheStoreScreen() throws Exception {
		StoreActivity store = startStore(null);
		View item = item(store, "1001");
		// Tapping the store item shows the download dialog, and tapping that dialog's button
		// starts the service.
		item.findViewById(R.id.btAction).performClick();
		idle();
		DialogFragment dialog = (DialogFragment) store.getFragmentManager().findFragmentByTag("downloadDialog");
		dialog.getDialog().findViewById(R.id.btAction).performClick();
		ServiceController<EditionDownloadService> service = runService(shadowOf(app).getNextStartedService());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is posted as soon as the service starts.
		assertNotNull(shadowOf(notifications).getNotification(1));
		// a progress update for an edition without its own notification
		new ServiceNotificationManager(service.get()).updateNotification("1001", 1, 6);
		// the download finishes on its thread before the main looper runs what the parts posted
		for (int i = 0; i < 400 && ((MyApplication) app).getArchivedEditions().isEmpty(); i++) {
			// Polls for at most 400 rounds of 50 ms, about twenty seconds, until the archive holds
			// an edition.
			Thread.sleep(50);
		}

		waitFor(() -> label(item).equals(app.getString(R.string.view_item)));
		File folder = new File(Constants.LOCAL_PATH + "/1/1001");
		File config = new File(folder, "config.xml");
		// Every other file must exist and be no newer than config.xml, which proves config.xml is
		// written last.
		for (String name : new String[] { "preview.png", "metadata.xml", "contents.xml", "links.xml", "index.xml", "thumbs/thumb_0004.jpg", "gallery/bild1.png" }) {
			assertTrue(name, new File(folder, name).exists());
			assertTrue(name, new File(folder, name).lastModified() <= config.lastModified());
		}
		assertEquals("1001", ((MyApplication) app).getArchivedEditions().get(0).getID());
		// The first recorded broadcast must be the archive-changed one.
		assertEquals(Constants.BROADCAST_ARCHIVE_ITEM_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The finished download must also be recorded as a Countly event.
		assertTrue(Countly.sharedInstance().getEvents().contains("DL: Ausgabe 11/2026"));

		service.destroy();
		// Destroying the service removes notification 1.
		assertNull(shadowOf(notifications).getNotification(1));
		// a task still queued reports after the service has stopped
		EditionDownloadService.updateStatus("1001", 2, 6);
		// With the edition archived, the same button now opens DetailActivity.
		item.findViewById(R.id.btAction).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadRemovesTheFolderAndBringsTheButtonBack() throws Exception {
		StoreActivity store = startStore(null);
		// This edition lists a missing.xml before config.xml, and its download must fail.
		Edition broken = edition("<edition><id>1001</id><free>yes</free><preview>editions/1001/preview.png</preview>"
				+ "<file><url>editions/1001/missing.xml</url><localName>missing.xml</localName><type>binary</type></file>"
				+ "<file><url>editions/1001/config.xml</url><localName>config.xml</localName><type>binary</type></file></edition>");
		Intent intent = new Intent(app, EditionDownloadService.class).putExtra(EditionDownloadService.EDITION, broken);
		runService(intent);
		// After the error toast, the edition folder must be gone and the store item's button
		// visible again.
		waitFor(() -> app.getString(R.string.error_download).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Constants.LOCAL_PATH + "/1/1001").exists());
		View button = item(store, "1001").findViewById(R.id.btAction);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void secondStartDuringTheDownloadKeepsTheFilesAlreadyThere() throws Exception {
		// Uses the first edition of StoreServer's editions.xml, the same edition 1001 that the
		// other tests download.
		Edition edition = new XMLProcessor<Editions>(Editions.class, "editions")
				.startProcessing(new FileInputStream(new File(StoreServer.CATALOG, "editions.xml"))).getEdition().get(0);
		Intent intent = new Intent(app, EditionDownloadService.class).putExtra(EditionDownloadService.EDITION, edition);
		ServiceController<EditionDownloadService> service = Robolectric.buildService(EditionDownloadService.class, intent).create();
		// holds the queued downloads until the second start has come
		CountDownLatch hold = new CountDownLatch(1);
		// The blocking runnable is queued before the first start.
		EditionDownloadService.executeCommand(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		service.startCommand(0, 1);
		File metadata = new File(Constants.LOCAL_PATH + "/1/1001/metadata.xml");
		// metadata.xml appears while the runnable is still blocking.
		waitFor(() -> metadata.exists());
		// A second start with id 2 arrives while the first download is still unfinished.
		service.startCommand(0, 2);
		hold.countDown();
		waitFor(() -> new File(metadata.getParentFile(), "config.xml").exists());
		// The second start must not delete the files the first one already wrote.
		assertTrue(metadata.exists());
	}

	@Test
	public void zipUnpacksNestedEntriesAndSkipsThoseOutsideTheEditionFolder() throws Exception {
		File catalog = Files.createTempDirectory("catalog").toFile();
		// Three entries: one whose name climbs out with "../", one plain file, and one nested two
		// folders deep.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(catalog, "evil.zip")))) {
			zip.putNextEntry(new ZipEntry("../evil.txt"));
			zip.write("outside".getBytes());
			zip.putNextEntry(new ZipEntry("good.txt"));
			zip.write("inside".getBytes());
			zip.putNextEntry(new ZipEntry("thumbs/large/nested.txt"));
			zip.write("nested".getBytes());
		}
		// A second StoreServer on port 18081 serves only this temporary catalog.
		StoreServer other = StoreServer.start(18081, catalog);
		try {
			setProperty("StoreUrl", "http://localhost:18081/store/");
			Robolectric.buildService(EditionDownloadService.class).create();
			net.meldelio.library.entities.File file = new net.meldelio.library.entities.File();
			file.setUrl("evil.zip");
			file.setLocalPath("");
			// The command runs on the test thread. Judging by the paths checked below, "9" and
			// "9001" name the category and edition folders.
			new DownloadZipCommand(file, "9", "9001", 1, 3).run();
			assertTrue(new File(Constants.LOCAL_PATH + "/9/9001/good.txt").exists());
			assertTrue(new File(Constants.LOCAL_PATH + "/9/9001/thumbs/large/nested.txt").exists());
			// "../evil.txt" would resolve to the category folder, LOCAL_PATH/9/evil.txt; it must
			// not be written there.
			assertFalse(new File(Constants.LOCAL_PATH + "/9/evil.txt").exists());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			other.stop();
		}
	}

	@Test
	public void singleStoreDownloadsItsEditionThenOpensIt() throws Exception {
		// Makes the app use the single store screen.
		setProperty("SingleStoreView", "yes");
		SingleStoreActivity single = Robolectric.buildActivity(SingleStoreActivity.class).setup().get();
		// By default the ad view is shown with the text "Ad".
		assertEquals(View.VISIBLE, single.findViewById(R.id.adView).getVisibility());
		assertEquals("Ad", ((TextView) single.findViewById(R.id.adView)).getText().toString());
		View edition = single.findViewById(R.id.ivEdition);
		// Clicks again on each poll until the download dialog appears, because the edition may not
		// be loaded on the first click.
		waitFor(() -> {
			edition.performClick();
			return single.getFragmentManager().findFragmentByTag("downloadDialog") != null;
		});
		idle();
		DialogFragment dialog = (DialogFragment) single.getFragmentManager().findFragmentByTag("downloadDialog");
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog must show the progress view before the service runs.
		idle();
		assertEquals(View.VISIBLE, single.findViewById(R.id.progress).getVisibility());
		runService(shadowOf(app).getNextStartedService());
		// The progress view turns invisible once the download has finished.
		waitFor(() -> single.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);

		// Tapping the loaded edition now opens DetailActivity with edition 1001.
		edition.performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", ((Edition) detail.getParcelableExtra(Constants.EXTRA_EDITION_OBJECT)).getID());

		// With ShowSingleStoreAd set to "no", a new single store screen hides the whole llAd
		// layout.
		setProperty("ShowSingleStoreAd", "no");
		SingleStoreActivity withoutAd = Robolectric.buildActivity(SingleStoreActivity.class).setup().get();
		assertEquals(View.GONE, withoutAd.findViewById(R.id.llAd).getVisibility());
	}
}
