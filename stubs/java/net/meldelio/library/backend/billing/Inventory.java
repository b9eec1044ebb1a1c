// Stand-in for the in-app billing helper's inventory: SKU details and purchases by SKU.
package net.meldelio.library.backend.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Inventory {

	private LinkedHashMap<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	private LinkedHashMap<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(mSkuMap.values());
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
