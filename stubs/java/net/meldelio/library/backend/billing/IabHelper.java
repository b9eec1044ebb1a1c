// Stand-in for the in-app billing helper (the billing service is not rebuilt). It answers unpaid:
// a purchase flow fails unless a test's own call to recordPurchase has put a purchase for that SKU
// into it; nothing in the app can. Every SKU asked for is listed with a price, unless a test has
// withdrawn it.
package net.meldelio.library.backend.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String PRICE = "0,99 \u20ac";

	private static HashMap<String, Purchase> sPurchases = new HashMap<String, Purchase>();
	private static HashSet<String> sWithdrawn = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * For tests only: the store has taken payment (state 0) or refunded it (state 1) for the SKU.
	 */
	public static void recordPurchase(String sku, String developerPayload, int purchaseState) {
		sPurchases.put(sku, new Purchase(sku, developerPayload, purchaseState, "order-" + sku, System.currentTimeMillis()));
	}

	/**
	 * For tests only: the store no longer offers the SKU.
	 */
	public static void withdrawSku(String sku) {
		sWithdrawn.add(sku);
	}

	public static void clearPurchases() {
		sPurchases.clear();
		sWithdrawn.clear();
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Details for every asked SKU, with the purchases recorded for them.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			if (sWithdrawn.contains(sku)) {
				continue;
			}
			inventory.addSkuDetails(new SkuDetails(sku, PRICE));
			if (sPurchases.containsKey(sku)) {
				inventory.addPurchase(sPurchases.get(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/**
	 * The recorded purchases, each with its details.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Purchase purchase : sPurchases.values()) {
			inventory.addSkuDetails(new SkuDetails(purchase.getSku(), PRICE));
			inventory.addPurchase(purchase);
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		sPurchases.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Purchase paid = sPurchases.get(sku);
		if (paid == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid: " + sku), null);
		} else {
			Purchase purchase = new Purchase(sku, extraData, paid.getPurchaseState(), paid.getOrderId(), paid.getPurchaseTime());
			sPurchases.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
	}
}
