/*
 * Robolectric tests for the archive screen. They check that editions laid on disk are listed in
 * its grid, opened in the detail screen, filtered by category, deleted from disk, and read again
 * after the archive-changed broadcast. Each test lays its editions first, then starts the activity
 * and polls with waitFor until the grid's adapter count matches, because the archive fills its
 * grid later. The helpers below read the grid directly, and each grid item is itself the view
 * under test.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.archive.ArchiveActivity;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends TestSupport {

	/**
	 * Also waits for a count of 0 correctly, because count gives -1 until the adapter exists.
	 */
	private ArchiveActivity openArchive(int editions) throws Exception {
		ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
		waitFor(() -> count(archive) == editions);
		return archive;
	}

	private static int count(ArchiveActivity archive) {
		GridView grid = archive.findViewById(R.id.gvArchive);
		// -1 separates "no adapter set yet" from an empty adapter, so waiting for 0 does not pass
		// too early.
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	private static View item(ArchiveActivity archive, int position) {
		// The adapter's items are the row views themselves, so a cast to View is enough.
		return (View) ((GridView) archive.findViewById(R.id.gvArchive)).getAdapter().getItem(position);
	}

	/**
	 * Scans the application's archived list and returns the first edition with that id, or null
	 * when none matches.
	 */
	private static Edition archived(android.app.Application app, String id) {
		for (Edition e : ((MyApplication) app).getArchivedEditions()) {
			if (e.getID().equals(id)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void archiveListsTheDownloadedEditionsAndOpensThem() throws Exception {
		layEdition("1", "1001", true);
		layEdition("2", "2001", false);
		StoreActivity store = startStore(null);
		// Clicking menu item 10 must start the activity checked below; Robolectric only records
		// the start, so the test builds the archive from that same intent.
		shadowOf(store).clickMenuItem(10);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ArchiveActivity.class.getName(), intent.getComponent().getClassName());
		ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class, intent).setup().get();
		waitFor(() -> count(archive) == 2);

		// Category 1 carries a name, while category 2 keeps only its id and a null name.
		assertEquals("Kategorie 1", archived(app, "1001").getCategoryName());
		assertEquals("2", archived(app, "2001").getCategoryID());
		assertNull(archived(app, "2001").getCategoryName());
		View first = item(archive, 0);
		// the preview's size: a missing file would show a blank 100x100 bitmap
		assertEquals(120, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.ivItem)).getDrawable()).getBitmap().getWidth());
		// The release date is shown in day.month.year form.
		assertEquals("01.11.2026", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());

		// Tapping the first row's action button must open DetailActivity with the first archived
		// edition as its extra.
		first.findViewById(R.id.btAction).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		Edition opened = detail.getParcelableExtra(Constants.EXTRA_EDITION_OBJECT);
		assertEquals(((MyApplication) app).getArchivedEditions().get(0).getID(), opened.getID());
	}

	@Test
	public void categoryFilterShowsOneCategoryOrAll() throws Exception {
		// With an empty archive, the options menu has no item 1 at all.
		assertNull(shadowOf(openArchive(0)).getOptionsMenu().findItem(1));
		layEdition("1", "1001", true);
		layEdition("2", "2001", true);
		layEdition("2", "2002", true);
		ArchiveActivity archive = openArchive(3);

		shadowOf(archive).clickMenuItem(1);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Three rows for two categories. Position 2 is "Kategorie 2", and picking it leaves its
		// two editions, 2001 and 2002.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals("Kategorie 2", dialog.getListView().getAdapter().getItem(2));
		shadowOf(dialog.getListView()).performItemClick(2);
		assertEquals(2, count(archive));

		shadowOf(archive).clickMenuItem(1);
		idle();
		// Position 0 brings back all three editions.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		assertEquals(3, count(archive));
	}

	@Test
	public void deletedEditionLeavesDiskAndList() throws Exception {
		File folder = layEdition("1", "1001", true);
		ArchiveActivity archive = openArchive(1);
		// The delete button removes both the grid row and the folder that layEdition created.
		item(archive, 0).findViewById(R.id.btDelete).performClick();
		waitFor(() -> count(archive) == 0);
		assertFalse(folder.exists());
	}

	@Test
	public void finishedDownloadBroadcastReadsTheArchiveAgain() throws Exception {
		layEdition("1", "1001", true);
		ArchiveActivity archive = openArchive(1);
		// An edition laid after the archive opened is not shown until the broadcast makes the
		// archive read the disk again.
		layEdition("1", "1002", true);
		app.sendBroadcast(new Intent(Constants.BROADCAST_ARCHIVE_ITEM_CHANGED));
		waitFor(() -> count(archive) == 2);
	}
}
