/*
 * Base for store screens. At creation it makes sure a device id exists, fetching one on a
 * background thread when the stored one is empty. It then loads the edition dataset, or reuses an
 * existing one, and starts in-app billing setup. Subclasses receive each dataset through
 * buildList. When billing is enabled and set up, a finished load queries the inventory for every
 * edition's product id. A restore query instead replays owned purchases to StoreItemTask,
 * consuming them first for unmanaged items.
 */
package net.meldelio.library.gui.singlestore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import net.meldelio.library.R;
import net.meldelio.library.backend.billing.IabHelper;
import net.meldelio.library.backend.billing.IabResult;
import net.meldelio.library.backend.billing.Inventory;
import net.meldelio.library.backend.billing.Purchase;
import net.meldelio.library.backend.billing.SkuDetails;
import net.meldelio.library.backend.billing.StoreItemTask;
import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.UtilInfo;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.classes.util.UtilUrl;
import net.meldelio.library.entities.Category;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.gui.MainActivity;
import net.meldelio.library.gui.all.CustomActionItemHelper;
import net.meldelio.library.gui.start.task.StorePushIDTask;
import net.meldelio.library.gui.store.task.LoadEditionsTask;

public abstract class StoreBaseActivity extends MainActivity {

	private static final String TAG = StoreBaseActivity.class.getName();

	/**
	 * Passed to each LoadEditionsTask as its switch value; it stays null unless a subclass sets
	 * it.
	 */
	protected String mCurrentSwitchValue = null;

	protected IabHelper mIabHelper;
	protected boolean mIsBillingSupported;
	protected Editions mDataset;
	protected Edition mSelectedEdition;
	protected Inventory mInventory;

	/**
	 * Load listener shared by every startLoading call. On success it stores the dataset before
	 * calling buildList, so subclasses can read mDataset there. It queries the inventory only when
	 * billing is both enabled and set up.
	 */
	private LoadEditionsTask.OnLoadEditionsInterface loadCallback = new LoadEditionsTask.OnLoadEditionsInterface() {

		@Override
		public void onLoadStart() {
			Log.d(TAG, "onLoadStart");
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onLoadFinished(Editions result) {
			mDataset = result;
			buildList(result);

			if (mUsesInAppBilling && mIsBillingSupported) {
				loadInventory(false);
			}

		}

		@Override
		public void onError(String msg) {
			Log.d(TAG, "onError");
			Toast.makeText(getApplicationContext(), R.string.error_refresh_store, Toast.LENGTH_LONG).show();
			setProgressBarIndeterminateVisibility(false);
		}
	};
	/**
	 * Billing support is marked true only when setup succeeds and the helper still exists.
	 * setupBilling resets the flag to false first, so inventory queries are skipped until this
	 * listener reports success.
	 */
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

		@Override
		public void onIabSetupFinished(IabResult result) {
			Log.d(TAG, "billing setup finished: " + result.isSuccess());
			if (!result.isSuccess()) {
				Log.e(TAG, "problem iab setup");
			} else if (mIabHelper != null) {

				Log.d(TAG, "Setup successful.");
				mIsBillingSupported = true;
			}
		}
	};

	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			Log.d(TAG, "queryInventoryfinished");
			if (result.isFailure()) {
				Log.e(TAG, "problem query inventory: " + result.getMessage());
				return;
			}
			Log.d(TAG, "queryInventoryFinished: " + inv.getAllSkuDetails().size());
			// This flag was set by the last loadInventory call. A restore query replays owned
			// purchases, while a normal query just caches the inventory for the subclass.
			if (mIsRestoreRequest) {

				if (inv != null && inv.getAllSkuDetails() != null) {
					for (SkuDetails sku : inv.getAllSkuDetails()) {
						Purchase purchase = inv.getPurchase(sku.getSku());

						// For items configured as unmanaged, the purchase is consumed first and
						// reported from onConsumeAsyncListener. Other purchases go to
						// StoreItemTask directly.
						if (ProjectProperties.getInstance().getStringProperty("InAppItemType")
								.equals("unmanaged")) {
							mIabHelper.consumeAsync(purchase, onConsumeAsyncListener);
						} else {
							new StoreItemTask(StoreBaseActivity.this, purchase.getDeveloperPayload(), purchase
									.getPurchaseState(), purchase.getSku(), purchase.getOrderId(), purchase
									.getPurchaseTime()).execute();
						}
					}
				}

			} else {
				mInventory = inv;
			}
		}
	};
	/**
	 * Reports a consumed purchase only when consumption succeeded and the billing helper is still
	 * present.
	 */
	protected IabHelper.OnConsumeFinishedListener onConsumeAsyncListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				Log.d(TAG, "error: " + result.getMessage());
			} else if (mIabHelper != null) {
				new StoreItemTask(StoreBaseActivity.this, purchase.getDeveloperPayload(), purchase.getPurchaseState(),
						purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime()).execute();
			}
		}
	};

	private final static int MENU_INFO = Menu.FIRST + 10;

	private static final int DIALOG_INFO = 1;

	/**
	 * True while the last inventory query was a restore of owned purchases rather than a lookup of
	 * the dataset's product ids.
	 */
	private boolean mIsRestoreRequest;

	private boolean mUsesInAppBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUsesInAppBilling = ProjectProperties.getInstance().getBooleanProperty("UsesInAppBilling");

		// getUDID continues into finishOnCreate, so loading and billing setup start only after the
		// id check or fetch has finished.
		getUDID();
	}

	private void finishOnCreate() {
		Log.d(TAG, "finishOnCreate");
		if (mDataset == null) {
			startLoading();
		} else {
			buildList(mDataset);
		}
		setupBilling();
	}

	private void getUDID() {
		Log.d(TAG, "getUdid");
		// An empty stored id means the device has none yet. The server call then runs on a new
		// thread, and finishOnCreate is posted back to the UI thread once that call returns.
		if (UtilUDID.getUDID(this).equals("")) {
			new Thread() {
				@Override
				public void run() {
					ServerCalls.getUDID(StoreBaseActivity.this);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							finishOnCreate();
						}
					});
				}

			}.start();
		} else {
			finishOnCreate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GCMRegistrar.onDestroy(this);
	}

	protected void setupBilling() {
		Log.d(TAG, "setupBilling");
		// Reset so nothing uses billing until the new helper's setup listener reports success. The
		// key comes from the PAI project property.
		mIsBillingSupported = false;
		mIabHelper = new IabHelper(this, ProjectProperties.getInstance().getStringProperty("PAI"));
		mIabHelper.enableDebugLogging(false);
		mIabHelper.startSetup(iabSetupFinishedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to the billing helper so it can complete the purchase
		// flows it started.
		mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/***
	 * check if there is a push id, otherwise register for one. an existing id
	 * is stored via StorePushIDTask.
	 */
	protected void registerPush() {
		GCMRegistrar.checkDevice(this);

		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d(TAG, "id: " + regId);
		if (regId.equals("")) {
			Log.d(TAG, "register a push id");
			Log.d(TAG, "push project id: " + getString(R.string.c2dm_email));
			GCMRegistrar.register(this, getString(R.string.c2dm_email));
		} else {
			new StorePushIDTask(this, true).execute(regId);
		}

	}

	public void startLoading() {
		Log.d(TAG, "start loading");
		// A new task is created on each call because an AsyncTask can execute only once.
		LoadEditionsTask task = new LoadEditionsTask(this);
		task.setCallback(loadCallback);
		task.setSwitchValue(mCurrentSwitchValue);
		task.execute();
	}

	protected void loadInventory(boolean justMyOwn) {
		Log.d(TAG, "loadInventory: " + justMyOwn);
		// Recorded before querying so the inventory listener knows which kind of query finished.
		mIsRestoreRequest = justMyOwn;
		if (!justMyOwn) {
			// Builds the product id list from every category's editions and skips categories that
			// have none. Duplicate ids are dropped, so editions sharing an id are queried once:
			// ids a, b, a yield [a, b].
			ArrayList<String> skuList = new ArrayList<String>();
			for (Category cat : mDataset.getCategory()) {
				if (cat.getEdition() != null) {
					for (Edition edition : cat.getEdition()) {
						if (!skuList.contains(edition.getIApID())) {
							skuList.add(edition.getIApID());
							Log.d(TAG, "skuList add: " + edition.getIApID());
						}
					}
				}
			}

			mIabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
		} else {
			// A restore query passes no extra id list, so the result covers only the items already
			// owned.
			mIabHelper.queryInventoryAsync(true, mGotInventoryListener);
		}
	}

	private View.OnClickListener onInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_INFO, null);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean useInfoButton = ProjectProperties.getInstance().getBooleanProperty("UseInfoButton");
		if (useInfoButton) {
			CustomActionItemHelper.addCustomActionItem(menu, MENU_INFO, 1, R.drawable.flat_imprint, "",
					onInfoClickListener);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The bundle variant forwards to the single-argument version, so both entry points build
		// the same dialogs.
		return onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.d(TAG, "create dialog ");
		Dialog dialog = null;

		switch (id) {
		case DIALOG_INFO:
			View dialogView = View.inflate(this, R.layout.dialog_info, null);
			WebView web = (WebView) dialogView.findViewById(R.id.webInfo);

			// A configured imprint URL is loaded with extra parameters appended. When the property
			// is empty or missing, the bundled info HTML is shown instead.
			String customValue = ProjectProperties.getInstance().getStringProperty("InfoImprintURL");
			if (!TextUtils.isEmpty(customValue)) {
				customValue = customValue + UtilUrl.generateImpressumUrlParameter(this);
				Log.d(TAG, "custom url: " + customValue);
				web.loadUrl(customValue);
			} else {
				web.loadDataWithBaseURL(null, UtilInfo.getInfoFileData(this), "text/html", "UTF-8", null);
			}

			boolean useDark = ProjectProperties.getInstance().getBooleanProperty("UsesDarkStoreView");
			if (useDark) {
				web.setBackgroundColor(Color.BLACK);
			}
			Log.d(TAG, "return dialog");
			dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setView(dialogView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(DIALOG_INFO);
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Called by the load callback with each newly loaded dataset and by finishOnCreate with a
	 * retained one. Subclasses render the editions here.
	 */
	public abstract void buildList(Editions editions);

}
