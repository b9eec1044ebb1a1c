/*
 * Robolectric tests of the edition reader screen. Each test lays the sample edition on disk and
 * starts DetailActivity with an edition parsed from the catalog as its extra. It waits until the
 * ReaderView holds a page. It then drives the thumbnail gallery, the contents, bookmark and search
 * menu entries, and the search dialog. Each result is checked through page(), the zero-based index
 * of the shown page.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.artifex.mupdf.ReaderView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.meldelio.library.backend.web.xml.XMLProcessor;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.gui.detail.DetailActivity;
import storestub.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends TestSupport {

	/**
	 * Opens the reader with printed page numbers equal to page positions, that is, an offset of 0.
	 */
	static DetailActivity openReader() throws Exception {
		return openReader(0);
	}

	/**
	 * Opens the sample edition, laid on disk, from the store's entry (without its config), its
	 * printed page numbers starting pageOffset later.
	 */
	static DetailActivity openReader(int pageOffset) throws Exception {
		// layEdition puts edition 1001 in category 1 with its metadata and returns the folder;
		// only its config.xml is rewritten below.
		File config = new File(layEdition("1", "1001", true), "config.xml");
		// The replace only changes the config if it holds the exact text "<contentPageOffset>0<";
		// with pageOffset 2 that text becomes "<contentPageOffset>2<".
		write(config, Files.readString(config.toPath()).replace("<contentPageOffset>0<", "<contentPageOffset>" + pageOffset + "<"));
		// The reader gets the first edition of the catalog's editions.xml, parsed with an
		// XMLProcessor rooted at the "editions" tag.
		Edition edition = new XMLProcessor<Editions>(Editions.class, "editions")
				.startProcessing(new FileInputStream(new File(StoreServer.CATALOG, "editions.xml"))).getEdition().get(0);
		Intent intent = new Intent().putExtra(Constants.EXTRA_EDITION_OBJECT, edition);
		DetailActivity reader = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// One child in the ReaderView means the first page view is in place; the short real sleep
		// and the idle afterwards let any work it started post its results to the main looper.
		waitFor(() -> ((ReaderView) reader.findViewById(R.id.reader)).getChildCount() == 1);
		Thread.sleep(300);
		idle();
		return reader;
	}

	/**
	 * Zero-based, so the fourth page reads as 3.
	 */
	static int page(DetailActivity reader) {
		return ((ReaderView) reader.findViewById(R.id.reader)).getDisplayedViewIndex();
	}

	@Test
	public void editionShowsItsPagesAndThumbs() throws Exception {
		DetailActivity reader = openReader();
		ReaderView pages = reader.findViewById(R.id.reader);
		// the thumb's size: a missing file would show a blank 100x100 bitmap
		assertEquals(120, ((BitmapDrawable) ((ImageView) pages.findViewById(R.id.ivPage)).getDrawable()).getBitmap().getWidth());
		// The gallery holds one thumb per page, and the sample edition has four pages.
		Gallery thumbs = reader.findViewById(R.id.gallery);
		assertEquals(4, thumbs.getAdapter().getCount());
		View thumb = thumbs.getAdapter().getView(2, null, thumbs);
		assertEquals(120, ((BitmapDrawable) ((ImageView) thumb.findViewById(R.id.ivPage)).getDrawable()).getBitmap().getWidth());

		// Clicking gallery position 2 must move the reader to index 2.
		thumbs.performItemClick(thumb, 2, 2);
		assertEquals(2, page(reader));
	}

	@Test
	public void thumbShowsItsPageWhenPrintedNumbersStartLater() throws Exception {
		DetailActivity reader = openReader(2);
		Gallery thumbs = reader.findViewById(R.id.gallery);
		// With an offset of 2, position 2 still shows index 2, so the gallery position picks the
		// page and the offset does not shift it.
		thumbs.performItemClick(null, 2, 2);
		assertEquals(2, page(reader));
		// the first thumb's page number with the offset, 2, is the shown index
		thumbs.performItemClick(null, 0, 0);
		assertEquals(0, page(reader));
	}

	@Test
	public void contentsEntryShowsItsPage() throws Exception {
		DetailActivity reader = openReader();
		// Menu item 1 opens the contents dialog.
		shadowOf(reader).clickMenuItem(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListView list = dialog.findViewById(R.id.chapterList);
		// The sample's contents have two chapters, which are the list's groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// flat position 3: the third entry of the first chapter, on page 3
		list.performItemClick(null, 3, 0);
		assertEquals(2, page(reader));
	}

	@Test
	public void bookmarkIsSavedReadBackAndShowsItsPage() throws Exception {
		DetailActivity reader = openReader();
		((Gallery) reader.findViewById(R.id.gallery)).performItemClick(null, 3, 3);
		// Menu item 2 opens the bookmark dialog, whose name field is prefilled from the current
		// page: index 3 is shown as "Seite 4".
		shadowOf(reader).clickMenuItem(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Seite 4", ((EditText) dialog.findViewById(R.id.etNewBookmark)).getText().toString());
		// New and then Save store the bookmark; the list fills later, so its count is polled
		// instead of read at once.
		dialog.findViewById(R.id.btNewBookmark).performClick();
		dialog.findViewById(R.id.btSaveBookmark).performClick();
		ListView list = dialog.findViewById(R.id.bookmarkList);
		waitFor(() -> list.getAdapter().getCount() == 1);

		((Gallery) reader.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		// The reader first moves to index 0, so only the bookmark click can bring it back to index
		// 3.
		shadowOf(reader).clickMenuItem(2);
		ListView readBack = ShadowDialog.getLatestDialog().findViewById(R.id.bookmarkList);
		assertEquals(1, readBack.getAdapter().getCount());
		shadowOf(readBack).performItemClick(0);
		assertEquals(3, page(reader));
	}

	/**
	 * Menu item 3 opens a dialog whose custom view holds the input field as its first child; the
	 * positive button starts the search, and idle lets the result list or the toast appear.
	 */
	private static void search(DetailActivity reader, String term) {
		shadowOf(reader).clickMenuItem(3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(term);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void searchListsTheFoundPagesOrSaysNothingFound() throws Exception {
		DetailActivity reader = openReader();
		// The term matches two pages of the sample, and the second result lies on index 3.
		search(reader, "synth");
		ListView results = ShadowDialog.getLatestDialog().findViewById(R.id.searchList);
		assertEquals(2, results.getAdapter().getCount());
		shadowOf(results).performItemClick(1);
		assertEquals(3, page(reader));

		// A term with no match shows a toast instead of a result list.
		search(reader, "Orgel");
		assertEquals(reader.getString(R.string.no_search_result), ShadowToast.getTextOfLatestToast());
	}
}
