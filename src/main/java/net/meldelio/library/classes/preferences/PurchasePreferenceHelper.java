/*
 * Keeps a purchase flag per product id in the default preferences and treats a function as
 * available when it is marked purchased or its sku is "free" in any case.
 */
package net.meldelio.library.classes.preferences;

import android.content.Context;
import android.util.Log;

public class PurchasePreferenceHelper extends BasePreferenceHelper {
	private static final String TAG = PurchasePreferenceHelper.class.getName();
	
	public static void setPurchaseStatus(Context c, String productId,
                                         boolean status) {
		// The raw product id is the preference key, so it shares one namespace with every other
		// default preference.
		saveBoolean(c, productId, status);
	}

	public static boolean getPurchaseStatus(Context c, String productId) {
		return readBoolean(c, productId, false);
	}

	public static boolean isFunctionAvailable(Context c, String sku) {

        boolean skuAvailable = getPurchaseStatus(c, sku);
		boolean isFree = sku.equalsIgnoreCase("free");
		
		// This logs the stored purchase flag, not the sku text.
		Log.d(TAG, "sku: " + skuAvailable);
		Log.d(TAG, "isFree: " + isFree);

		return skuAvailable || isFree;
	}
}
