// Stand-in for the in-app billing helper's SKU details.
package net.meldelio.library.backend.billing;

public class SkuDetails {

	private String mSku;
	private String mPrice;

	SkuDetails(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
