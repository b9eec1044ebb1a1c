/*
 * Robolectric tests of the launch path and of two parsers. They check which activity the launcher
 * starts under the current settings, and how the store screen lays out the catalog by category.
 * They also cover how ProjectProperties reads boolean and missing keys, and what XMLProcessor
 * returns for broken or foreign XML. Settings start fresh for each test through TestSupport, and
 * setProperty changes them only for that test.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.meldelio.library.backend.web.xml.XMLProcessor;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.gui.singlestore.SingleStoreActivity;
import net.meldelio.library.gui.start.StartActivity;
import net.meldelio.library.gui.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	/**
	 * Advancing the main looper by the splash delay fires the launcher's timed hand-off; the next
	 * started intent is then taken off the application's queue.
	 */
	private Intent startLauncher() {
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_DELAY_MS));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherOpensStoreListingTheCatalogByCategory() throws Exception {
		Intent next = startLauncher();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());

		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
		LinearLayout content = store.findViewById(R.id.llContent);
		// llContent alternates a category header and its gallery row, so four children mean two
		// categories.
		waitFor(() -> content.getChildCount() == 4);

		assertEquals("Magazin", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("Sonderhefte", ((TextView) content.getChildAt(2)).getText().toString());
		// Child 1 is the gallery row under the first header.
		Gallery row = content.getChildAt(1).findViewById(R.id.rowGallery);
		assertEquals(2, row.getAdapter().getCount());
		// The adapter's items are the item views themselves, with the newest edition first.
		TextView newest = ((android.view.View) row.getAdapter().getItem(0)).findViewById(R.id.tvTitle);
		assertEquals("Ausgabe 12/2026", newest.getText().toString());
		TextView paid = ((android.view.View) row.getAdapter().getItem(0)).findViewById(R.id.btAction);
		TextView free = ((android.view.View) row.getAdapter().getItem(1)).findViewById(R.id.btAction);
		// The button label differs by edition: the first item shows the details label, the second
		// the download label.
		assertEquals(app.getString(R.string.details), paid.getText().toString());
		assertEquals(app.getString(R.string.download_item), free.getText().toString());
	}

	@Test
	public void launcherOpensSingleStoreWhenSet() throws Exception {
		setProperty("SingleStoreView", "yes");
		// The splash is switched off, and the single-store setting changes which activity the
		// launcher starts.
		setProperty("ShowSplash", "no");
		assertEquals(SingleStoreActivity.class.getName(), startLauncher().getComponent().getClassName());
	}

	@Test
	public void settingsReadOnlyYesAsTrueAndMissingKeysAsEmpty() throws Exception {
		// Only "yes", in any letter case, reads as true; "true" itself reads as false.
		setProperty("ShowCode", "YES");
		setProperty("ShowDeviceIdMenu", "true");
		ProjectProperties properties = ProjectProperties.getInstance();
		assertTrue(properties.getBooleanProperty("ShowCode"));
		assertFalse(properties.getBooleanProperty("ShowDeviceIdMenu"));
		// A missing key gives an empty string rather than null.
		assertEquals("", properties.getStringProperty("NoSuchKey"));
	}

	@Test
	public void xmlBrokenOrWithoutRootTagGivesNothing() throws Exception {
		XMLProcessor<Editions> processor = new XMLProcessor<Editions>(Editions.class, "editions");
		// Truncated XML gives null.
		assertNull(processor.startProcessing(stream("<editions><category>")));
		// List parsing of non-XML gives null, but well-formed XML with another root gives an empty
		// list; single parsing gives null in both cases.
		assertNull(processor.startListProcessing(stream("not xml")));
		assertNull(processor.startProcessing(stream("<other/>")));
		assertTrue(processor.startListProcessing(stream("<other/>")).isEmpty());
	}

	private static ByteArrayInputStream stream(String xml) throws Exception {
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}
}
