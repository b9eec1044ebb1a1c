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
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.meldelio.library.backend.web.xml.XMLProcessor;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.entities.StoreSwitchResult;
import net.meldelio.library.gui.singlestore.SingleStoreActivity;
import net.meldelio.library.gui.start.StartActivity;
import net.meldelio.library.gui.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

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
		waitFor(() -> content.getChildCount() == 4);

		assertEquals("Magazin", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("Sonderhefte", ((TextView) content.getChildAt(2)).getText().toString());
		Gallery row = content.getChildAt(1).findViewById(R.id.rowGallery);
		assertEquals(2, row.getAdapter().getCount());
		TextView newest = ((android.view.View) row.getAdapter().getItem(0)).findViewById(R.id.tvTitle);
		assertEquals("Ausgabe 12/2026", newest.getText().toString());
		TextView paid = ((android.view.View) row.getAdapter().getItem(0)).findViewById(R.id.btAction);
		TextView free = ((android.view.View) row.getAdapter().getItem(1)).findViewById(R.id.btAction);
		assertEquals(app.getString(R.string.details), paid.getText().toString());
		assertEquals(app.getString(R.string.download_item), free.getText().toString());
	}

	@Test
	public void launcherOpensSingleStoreWhenSet() throws Exception {
		setProperty("SingleStoreView", "yes");
		setProperty("ShowSplash", "no");
		assertEquals(SingleStoreActivity.class.getName(), startLauncher().getComponent().getClassName());
	}

	@Test
	public void settingsReadOnlyYesAsTrueAndMissingKeysAsEmpty() throws Exception {
		setProperty("ShowCode", "YES");
		setProperty("ShowDeviceIdMenu", "true");
		ProjectProperties properties = ProjectProperties.getInstance();
		assertTrue(properties.getBooleanProperty("ShowCode"));
		assertFalse(properties.getBooleanProperty("ShowDeviceIdMenu"));
		assertEquals("", properties.getStringProperty("NoSuchKey"));
		assertEquals("editions.xml", properties.getStringProperty("StoreEditionsFile"));
		properties.releaseProperties();
		assertEquals("", properties.getStringProperty("StoreEditionsFile"));
	}

	@Test
	public void xmlMapsNestedListsAttributesAndText() throws Exception {
		String xml = "<editions><iss><banner_small>s.html</banner_small></iss><category><id>7</id><name>A</name>"
				+ "<edition><id>1</id><free>yes</free><file><url>a.zip</url><type>zip</type></file><file><url>b</url></file></edition>"
				+ "<edition><id>2</id><free>no</free></edition></category></editions>";
		Editions editions = new XMLProcessor<Editions>(Editions.class, "editions").startProcessing(stream(xml));
		assertEquals("s.html", editions.getIss().getBanner_small());
		ArrayList<Edition> list = editions.getCategory().get(0).getEdition();
		assertEquals(2, list.size());
		assertTrue(list.get(0).isFree());
		assertFalse(list.get(1).isFree());
		assertEquals("zip", list.get(0).getFile().get(0).getType());
		assertEquals(2, list.get(0).getFile().size());

		ArrayList<StoreSwitchResult> stores = new XMLProcessor<StoreSwitchResult>(StoreSwitchResult.class, "string")
				.startListProcessing(stream("<s><string name=\"main\">Haupt</string><string name=\"x\">X</string></s>"));
		assertEquals("x", stores.get(1).getName());
		assertEquals("Haupt", stores.get(0).getValue());
	}

	@Test
	public void xmlBrokenOrWithoutRootTagGivesNothing() throws Exception {
		XMLProcessor<Editions> processor = new XMLProcessor<Editions>(Editions.class, "editions");
		assertNull(processor.startProcessing(stream("<editions><category>")));
		assertNull(processor.startListProcessing(stream("not xml")));
		assertNull(processor.startProcessing(stream("<other/>")));
		assertTrue(processor.startListProcessing(stream("<other/>")).isEmpty());
	}

	private static ByteArrayInputStream stream(String xml) throws Exception {
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}
}
