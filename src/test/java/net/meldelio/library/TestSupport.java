/*
 * Base of the Robolectric tests. setUpApp runs before each test: it starts the shared server only
 * on first use and reloads ProjectProperties from the application. It also empties
 * Constants.LOCAL_PATH and clears the purchases IabHelper keeps. Tests then build on that state
 * with the helpers: setProperty overrides settings in memory and waitFor pumps the main looper
 * until a condition holds. startStore and item open the store screen and find an edition's view,
 * and layEdition writes a sample edition under LOCAL_PATH.
 */
package net.meldelio.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.meldelio.library.backend.billing.IabHelper;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.store.StoreActivity;
import storestub.StoreServer;

/**
 * Shared by the tests: the store stand-in on localhost, fresh settings, an empty edition folder and
 * no recorded purchases for each test, and waiting for background work.
 */
public abstract class TestSupport {

	/**
	 * Static, so one server serves every test of every subclass in the JVM.
	 */
	private static StoreServer sStore;

	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		if (sStore == null) {
			sStore = StoreServer.start();
		}
		app = RuntimeEnvironment.getApplication();
		// Releasing and re-initialising drops the setProperty overrides of the previous test.
		ProjectProperties.getInstance().releaseProperties();
		ProjectProperties.getInstance().init(app);
		UtilFile.clearDirectory(new File(Constants.LOCAL_PATH));
		IabHelper.clearPurchases();
	}

	protected static StoreServer store() {
		return sStore;
	}

	/** Switches one setting of assets/settings.properties for this test. */
	protected static void setProperty(String key, String value) throws Exception {
		// Writes straight into the private Properties by reflection; this relies on the field name
		// mProperties and on getInstance returning the same object the app reads.
		Field field = ProjectProperties.class.getDeclaredField("mProperties");
		field.setAccessible(true);
		((Properties) field.get(ProjectProperties.getInstance())).setProperty(key, value);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round advances looper time by 10 ms and then sleeps 50 ms of real time so
		// background threads can finish; 400 rounds of 50 ms make the 20 seconds.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** Starts the store screen and waits until its editions are shown. */
	protected static StoreActivity startStore(Intent intent) throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		LinearLayout content = store.findViewById(R.id.llContent);
		// Any child means at least the first category header is laid out.
		waitFor(() -> content.getChildCount() > 0);
		return store;
	}

	/** The store's item view of an edition. */
	protected static View item(StoreActivity store, String editionId) {
		LinearLayout content = store.findViewById(R.id.llContent);
		// Even children are headers and odd children are gallery rows, so the loop starts at 1 and
		// steps by 2.
		for (int row = 1; row < content.getChildCount(); row += 2) {
			Gallery gallery = content.getChildAt(row).findViewById(R.id.rowGallery);
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				View item = (View) gallery.getAdapter().getItem(i);
				// Each item view carries its Edition as tag.
				if (((Edition) item.getTag()).getID().equals(editionId)) {
					return item;
				}
			}
		}
		throw new AssertionError("no item " + editionId);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a sample edition on disk as a complete download leaves it. */
	protected static File layEdition(String categoryId, String editionId, boolean withMetadata) throws Exception {
		// The files always come from sample 1001, whatever editionId is; only the config's id is
		// rewritten.
		File catalog = new File(StoreServer.CATALOG, "editions/1001");
		// The edition lives at LOCAL_PATH/categoryId/editionId.
		File folder = new File(Constants.LOCAL_PATH + "/" + categoryId + "/" + editionId);
		folder.mkdirs();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(catalog, "pages.zip").toPath()))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Files.copy reads the zip stream up to the end of the current entry and
					// leaves it open for getNextEntry.
					Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		for (String name : new String[] { "contents.xml", "links.xml", "index.xml", "preview.png" }) {
			Files.copy(new File(catalog, name).toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		String config = new String(Files.readAllBytes(new File(catalog, "config.xml").toPath()), "UTF-8");
		// Only the id tag changes, so the config names the requested edition.
		write(new File(folder, "config.xml"), config.replace("<id>1001</id>", "<id>" + editionId + "</id>"));
		// For category 1 the metadata names the category "Kategorie 1".
		if (withMetadata) {
			write(new File(folder, "metadata.xml"), "<metadata><categoryid>" + categoryId
					+ "</categoryid><categoryname>Kategorie " + categoryId + "</categoryname></metadata>");
		}
		return folder;
	}

	/**
	 * Writes UTF-8 text and replaces any earlier content.
	 */
	protected static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	protected static String read(InputStream in) throws Exception {
		// Reads the whole stream as UTF-8 and leaves closing it to the caller.
		return new String(in.readAllBytes(), "UTF-8");
	}
}
