/*
 * Robolectric tests for the reader's page links and the screens they open. Each test opens the
 * sample edition through ReaderTest.openReader and uses three link buttons on each of its first
 * three pages. Taps are checked for the started intent, page jump, video, gallery, map, contact or
 * audio they cause. Other tests give ActionLinksFactory hand-built links to see which it refuses
 * or which fail when run. They also drive the web page's share popup, and open the gallery on an
 * existing folder and on a missing one.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.artifex.mupdf.DataHolder;
import com.artifex.mupdf.ReaderView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.meldelio.library.classes.Constants;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.detail.WebViewActivity;
import net.meldelio.library.gui.detail.gallery.GalleryPager;
import net.meldelio.library.gui.detail.links.ActionLinksFactory;
import net.meldelio.library.gui.detail.links.BaseLinkAction;
import net.meldelio.library.gui.detail.links.MapLinkAction;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends TestSupport {

	/**
	 * The sample edition's folder, set by openPage and used to build the expected file paths.
	 */
	private String mPath;

	/** Opens the sample edition at the page and returns that page's link buttons. */
	private LinearLayout openPage(DetailActivity reader, int index) throws Exception {
		mPath = Constants.LOCAL_PATH + "/1/1001";
		ReaderView pages = reader.findViewById(R.id.reader);
		// Waits until links for all three pages are loaded; openPage cannot show a page's buttons
		// before then.
		waitFor(() -> DataHolder.getInstance().getActionLinks().size() == 3);
		// Display indices start at 0. The third page's links are read further down under key 3 of
		// getActionLinks.
		pages.setDisplayedViewIndex(index);
		return pages.findViewById(R.id.llLinks);
	}

	private Intent tap(LinearLayout links, int position) {
		// Returns null when the tap starts no activity.
		links.getChildAt(position).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstPageOpensUrlLayerAndMail() throws Exception {
		LinearLayout links = openPage(ReaderTest.openReader(), 0);
		assertEquals(3, links.getChildCount());
		// the url's icon file is in the edition; the mail's is missing, so the action's drawable shows
		assertEquals(mPath + "/icons/url.png", shadowOf(((BitmapDrawable) ((ImageButton) links.getChildAt(0)).getDrawable()).getBitmap()).getCreatedFromPath());
		assertEquals(R.drawable.mail, shadowOf(((ImageButton) links.getChildAt(2)).getDrawable()).getCreatedFromResId());
		// The first link opens its web address, passed under EXTRA_URL.
		assertEquals("http://www.example.com/synthesizer", tap(links, 0).getStringExtra(Constants.EXTRA_URL));
		Intent layer = tap(links, 1);
		assertEquals(WebViewActivity.class.getName(), layer.getComponent().getClassName());
		// A layer link opens WebViewActivity on a local file URL inside the edition folder.
		assertEquals("file://" + mPath + "/layer.html", layer.getStringExtra(Constants.EXTRA_URL));
		// The mail intent is wrapped under EXTRA_INTENT, the way Intent.createChooser wraps its
		// target.
		Intent mail = tap(links, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:redaktion@example.com", mail.getDataString());
	}

	@Test
	public void secondPageJumpsPlaysVideoAndOpensGallery() throws Exception {
		DetailActivity reader = ReaderTest.openReader();
		LinearLayout links = openPage(reader, 1);
		links.getChildAt(0).performClick();
		// The jump link changes the reader to the page ReaderTest.page reports as 3.
		assertEquals(3, ReaderTest.page(reader));

		// The buttons are read again because the jump changed the displayed page.
		links = openPage(reader, 1);
		links.getChildAt(1).performClick();
		VideoView video = reader.findViewById(R.id.video);
		// Playing the video shows the video view's parent container.
		assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());
		assertEquals(mPath + "/media/clip.mp4", shadowOf(video).getVideoPath());
		Intent gallery = tap(links, 2);
		assertEquals(GalleryPager.class.getName(), gallery.getComponent().getClassName());
		assertEquals(mPath + "/gallery", gallery.getStringExtra(Constants.EXTRA_PATH));
	}

	@Test
	public void thirdPageOpensMapAndContactAndPlaysAudio() throws Exception {
		LinearLayout links = openPage(ReaderTest.openReader(), 2);
		// The map link builds a geo URI from its coordinates with zoom 15.
		assertTrue(tap(links, 0).getDataString().startsWith("geo:48.137000,11.575000?z=15"));
		Intent contact = tap(links, 1);
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		// The contact link starts an insert intent with the person's name.
		assertEquals("Max Muster", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

		// Registers the sound file with Robolectric's media player as 500 ms long and ready
		// without delay, so it can be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mPath + "/media/sound.wav"), new ShadowMediaPlayer.MediaInfo(500, 0));
		links.getChildAt(2).performClick();
		// Reads the private mPlayer field of page 3's third link action by reflection to check its
		// player state.
		java.lang.reflect.Field field = DataHolder.getInstance().getActionLinks().get(3).get(2).getClass().getDeclaredField("mPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(DataHolder.getInstance().getActionLinks().get(3).get(2));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		links.getChildAt(2).performClick();
		// A second tap on the same link moves the player to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void factoryRefusesUnknownTypesAndUnusableLayers() throws Exception {
		DetailActivity reader = ReaderTest.openReader();
		openPage(reader, 0);
		ActionLinksFactory factory = new ActionLinksFactory(reader, reader.findViewById(R.id.reader));
		net.meldelio.library.entities.Edition edition = reader.getIntent().getParcelableExtra(Constants.EXTRA_EDITION_OBJECT);
		// An unknown link type gives no action.
		assertNull(factory.getCorrectLinkActionClass(null, link("pdf", "x.pdf"), edition));
		assertNull(factory.getCorrectLinkActionClass(null, link("layer", "a;b"), edition));
		assertNull(factory.getCorrectLinkActionClass(null, link("layer", "a;b; "), edition));
		// Of the layer values tried, both values with semicolons are refused, and only a single
		// file name is accepted.
		assertNotNull(factory.getCorrectLinkActionClass(null, link("layer", "page.html"), edition));

		BaseLinkAction map = factory.getCorrectLinkActionClass(null, link("map", "Nord;Sued;Ort"), edition);
		assertTrue(map instanceof MapLinkAction);
		map.execute();
		// A map value whose parts are not numbers is still turned into an action, but running it
		// shows the location parsing error.
		assertEquals(app.getString(R.string.error_location_parsing), ShadowToast.getTextOfLatestToast());
		factory.getCorrectLinkActionClass(null, link("contact", "Max;Muster"), edition).execute();
		// A contact value with two parts shows the contact parsing error when run.
		assertEquals(app.getString(R.string.error_contact_parsing), ShadowToast.getTextOfLatestToast());
	}

	private static net.meldelio.library.entities.Link link(String type, String value) throws Exception {
		// Parses a Link from XML for page 1, with the given type and value and an icon file named
		// none.png.
		return new net.meldelio.library.backend.web.xml.XMLProcessor<net.meldelio.library.entities.Link>(
				net.meldelio.library.entities.Link.class, "link").startProcessing(new java.io.ByteArrayInputStream(
				("<link><page>1</page><type>" + type + "</type><value>" + value + "</value><icon>none.png</icon></link>").getBytes("UTF-8")));
	}

	@Test
	public void webPageSharePopupCopiesOpensAndSends() throws Exception {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(Constants.EXTRA_URL, "http://www.example.com/a");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// the host's part: the action bar asks the activity for its menu
		Menu menu = new PopupMenu(web, null).getMenu();
		web.onCreateOptionsMenu(menu);
		// Menu item 1 is hidden for this page.
		assertFalse(menu.findItem(1).isVisible());
		// Clicking item 3's action view opens the share popup that the listener below handles.
		menu.findItem(3).getActionView().performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
		// Copying returns true and puts the page URL on the clipboard.
		assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.copyURL)));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		listener.onMenuItemClick(popup.getMenu().findItem(R.id.openURL));
		// Opening wraps an intent whose data is the page URL.
		Intent open = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.example.com/a", open.getDataString());
		listener.onMenuItemClick(popup.getMenu().findItem(R.id.sendURL));
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Sending wraps an intent that carries the URL as EXTRA_TEXT.
		assertEquals("http://www.example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void galleryShowsTheFolderImagesOrClosesWhenMissing() throws Exception {
		File folder = layEdition("1", "1001", true);
		Intent intent = new Intent(app, GalleryPager.class).putExtra(Constants.EXTRA_PATH, folder + "/gallery");
		GalleryPager gallery = Robolectric.buildActivity(GalleryPager.class, intent).setup().get();
		android.support.v4.view.ViewPager pager = gallery.findViewById(R.id.pager);
		// The edition's gallery folder holds three images, and the action bar title counts from 1:
		// "1/3", then "2/3" after moving to index 1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", gallery.getActionBar().getTitle().toString());
		pager.setCurrentItem(1);
		assertEquals("2/3", gallery.getActionBar().getTitle().toString());

		intent = new Intent(app, GalleryPager.class).putExtra(Constants.EXTRA_PATH, folder + "/none");
		GalleryPager missing = Robolectric.buildActivity(GalleryPager.class, intent).setup().get();
		// A missing folder finishes the gallery at once and shows file_not_found_message.
		assertTrue(missing.isFinishing());
		assertEquals(app.getString(R.string.file_not_found_message), ShadowToast.getTextOfLatestToast());
	}
}
