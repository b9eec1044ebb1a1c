/*
 * Robolectric tests for buying paid edition 1002 in the store screen. Each test prepares
 * IabHelper's purchase state before startStore. It then opens the edition's download dialog
 * through the store item's action button and presses the dialog's button or menu item 14. It
 * checks for started download services, toasts and folder changes. startedDownload waits for and
 * consumes the recorded service start, then reads the edition it carries.
 */
package net.meldelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.meldelio.library.backend.billing.IabHelper;
import net.meldelio.library.backend.download.EditionDownloadService;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends TestSupport {

	/**
	 * The product id that edition 1002 is bought under in these tests.
	 */
	private static final String SKU = "de.evlalor.korginside.1002";

	/** Opens the paid edition's dialog; returns it. */
	private DialogFragment openDetails(StoreActivity store) {
		// Returns null when no fragment is tagged downloadDialog, which
		// skuMissingFromTheInventoryShowsTheError relies on.
		item(store, "1002").findViewById(R.id.btAction).performClick();
		idle();
		return (DialogFragment) store.getFragmentManager().findFragmentByTag("downloadDialog");
	}

	private void buy(StoreActivity store) {
		openDetails(store).getDialog().findViewById(R.id.btAction).performClick();
		idle();
	}

	private Edition startedDownload() throws Exception {
		// peekNextStartedService leaves the start recorded; getNextStartedService then removes it,
		// so each start is read only once.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		return shadowOf(app).getNextStartedService().getParcelableExtra(EditionDownloadService.EDITION);
	}

	@Test
	public void unpaidPurchaseStartsNoDownload() throws Exception {
		StoreActivity store = startStore(null);
		DialogFragment dialog = openDetails(store);
		// A paid edition's dialog shows IabHelper.PRICE and the buy caption instead of the
		// download caption.
		assertEquals(IabHelper.PRICE, ((TextView) dialog.getDialog().findViewById(R.id.tvPrice)).getText().toString());
		assertEquals(app.getString(R.string.buy), ((TextView) dialog.getDialog().findViewById(R.id.btAction)).getText().toString());
		buy(store);
		// Gives the purchase flow time to run before the checks: no service start and no broadcast
		// must have been recorded.
		Thread.sleep(500);
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void paidPurchaseIsReportedAndDownloaded() throws Exception {
		IabHelper.recordPurchase(SKU, null, 0);
		StoreActivity store = startStore(null);
		buy(store);
		Edition bought = startedDownload();
		assertEquals("1002", bought.getID());
		assertEquals("1", bought.getCategoryID());
		// The third file entry keeps its server-relative url.
		assertEquals("editions/1002/config.xml", bought.getFile().get(2).getUrl());
	}

	@Test
	public void skuMissingFromTheInventoryShowsTheError() throws Exception {
		IabHelper.withdrawSku(SKU);
		StoreActivity store = startStore(null);
		// Without the product id, no dialog is shown, and the error toast appears instead.
		assertNull(openDetails(store));
		assertEquals(app.getString(R.string.error_sku_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refundDeletesTheEdition() throws Exception {
		File folder = layEdition("1", "1002", true);
		// This purchase is recorded with 1 as its last argument, unlike the 0 used in the restore
		// test; after menu item 14 the edition's folder must disappear.
		IabHelper.recordPurchase(SKU, "1-1002-managed", 1);
		StoreActivity store = startStore(null);
		shadowOf(store).clickMenuItem(14);
		waitFor(() -> !folder.exists());
		TextView button = item(store, "1002").findViewById(R.id.btAction);
		// The item's button goes back to the download caption once the folder is gone.
		assertEquals(app.getString(R.string.download_item), button.getText().toString());
	}

	@Test
	public void restoreReportsOwnedPurchasesAndNothingWithoutThem() throws Exception {
		StoreActivity store = startStore(null);
		// With no recorded purchase, menu item 14 must start no download.
		shadowOf(store).clickMenuItem(14);
		Thread.sleep(500);
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		IabHelper.recordPurchase(SKU, "1-1002-managed", 0);
		// After a purchase is recorded, the same menu item must start the download of 1002.
		shadowOf(store).clickMenuItem(14);
		assertEquals("1002", startedDownload().getID());
	}
}
