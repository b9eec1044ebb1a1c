// Stand-in for the in-app billing helper's purchase.
package net.meldelio.library.backend.billing;

public class Purchase {

	private String mSku;
	private String mDeveloperPayload;
	private int mPurchaseState;
	private String mOrderId;
	private long mPurchaseTime;

	/**
	 * Takes its fields directly, while the helper's own Purchase parses them from purchase JSON.
	 */
	Purchase(String sku, String developerPayload, int purchaseState, String orderId, long purchaseTime) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mPurchaseState = purchaseState;
		mOrderId = orderId;
		mPurchaseTime = purchaseTime;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}
}
