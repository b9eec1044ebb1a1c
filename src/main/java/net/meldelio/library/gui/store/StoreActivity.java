/*
 * Shows the store's editions grouped by category, either as one grid when the SimpleStore property
 * is set or as one horizontally scrolling Gallery per non-empty category with a header row. Every
 * item view is registered in ViewHolderHelper under its edition ID, so download callbacks and the
 * bought and refunded broadcasts can find and update that item's action button and progress bar. A
 * click on an item's action button either opens the detail screen or shows a download dialog, and
 * the dialog calls back into onDownloadSelected or onBuySelected. Those calls lead to
 * EditionDownloader or the IabHelper purchase flow. Listeners, dialog callbacks and receivers
 * share mSelectedEdition. onCreate has to prepare the store list, ViewHolderHelper and
 * ProjectProperties before onResume and the receivers use them.
 */
package net.meldelio.library.gui.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import net.meldelio.library.R;
import net.meldelio.library.backend.billing.IabHelper;
import net.meldelio.library.backend.billing.IabResult;
import net.meldelio.library.backend.billing.Purchase;
import net.meldelio.library.backend.billing.StoreItemTask;
import net.meldelio.library.backend.download.EditionDownloader;
import net.meldelio.library.backend.download.IDownloadCallback;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.statistics.StatisticsWrapper;
import net.meldelio.library.classes.util.EditionUtil;
import net.meldelio.library.classes.util.Util;
import net.meldelio.library.classes.util.UtilIntent;
import net.meldelio.library.classes.util.UtilTime;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.entities.Category;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.entities.InteractiveBanner;
import net.meldelio.library.entities.StoreSwitchResult;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.all.CustomActionItemHelper;
import net.meldelio.library.gui.archive.ArchiveActivity;
import net.meldelio.library.gui.archive.tasks.DeleteEditionTask;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.detail.WebViewActivity;
import net.meldelio.library.gui.singlestore.StoreBaseActivity;
import net.meldelio.library.gui.store.adapter.RowAdapter;
import net.meldelio.library.gui.store.fragments.ExtendedDownloadDialogFragment;
import net.meldelio.library.gui.store.fragments.SimpleDownloadDialogFragment;
import net.meldelio.library.gui.store.fragments.StoreSwitchDialogFragment;
import net.meldelio.library.gui.store.helper.ViewHolderHelper;
import net.meldelio.library.gui.store.interfaces.DialogDownloadInterface;
import net.meldelio.library.gui.store.task.SaveUDIDTask;
import net.meldelio.library.gui.store.views.StoreActivityViews;

/**
 * The main activity of the meldelio platform, showing all the available
 * issues in various categories.
 */
public class StoreActivity extends StoreBaseActivity implements DialogDownloadInterface {

	/**
	 * Log tag; getName() gives the fully qualified class name.
	 */
	private static final String TAG = StoreActivity.class.getName();

	/**
	 * Options menu item IDs, matched again in onOptionsItemSelected; the third argument of
	 * menu.add is the order, not the ID.
	 */
	private static final int MENU_ARCHIVE = 10;
	private static final int MENU_SEND_UDID = 12;
	private static final int MENU_ADD_UDID = 13;
	private static final int MENU_RESTORE_TRANSACTIONS = 14;
	private static final int MENU_RELOAD = 15;
	private static final int MENU_STORE_SWITCH = 16;

	/**
	 * ID of the managed code-entry dialog built in onCreateDialog; the push ID dialog uses the
	 * literal 100 instead.
	 */
	private static final int DIALOG_UDID = 2;

	/**
	 * Gallery rows built by renderItems in extended mode, read by updateGalleryMargins; the field
	 * is static, so all instances share one list, and buildList replaces it on every call.
	 */
	private static ArrayList<Gallery> mGalleries;
	/**
	 * Maps edition IDs to item views and keeps the set of editions being downloaded; created in
	 * setValues, emptied in buildList.
	 */
	private ViewHolderHelper mViewHelper;

	private SharedPreferences mPrefs;

	/**
	 * Stores passed in the "stores" intent extra; when this is null or empty, no switch dialog or
	 * switch menu item is created.
	 */
	private ArrayList<StoreSwitchResult> mAvailableStores;
	private StoreSwitchDialogFragment mStoreSwitchDialog;
	/**
	 * Stays null when store switching is unavailable, which is why setStoreMenuIcon checks it.
	 */
	private MenuItem mMenuStoreSwitch;

	/**
	 * Set only by buildList in simple mode; renderItemsSimple adds to it, so it must exist before
	 * that call.
	 */
	private RowAdapter mGridAdapter;

	/**
	 * View holder built after setContentView, so the views it holds exist.
	 */
	private StoreActivityViews views;

	/**
	 * Runs on Constants.RECEIVER_ITEM_BOUGHT: it makes the edition in the "edition" extra the
	 * selected one, sizes its item's progress bar and starts the download the same way the
	 * download dialog does.
	 */
	private BroadcastReceiver mBuyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "product buyed - start the download");
			mSelectedEdition = intent.getParcelableExtra("edition");
			final View currentItem = mViewHelper.getView(mSelectedEdition.getID());
			ProgressBar progress = (ProgressBar) currentItem.findViewById(R.id.progress);
			// The max is the number of files, and onDownloadPartComplete sets progress to the
			// finished page count; with 10 files, page 5 shows half.
			progress.setMax(mSelectedEdition.getFile().size());
			onDownloadSelected();
		}
	};

	/**
	 * Runs on Constants.RECEIVER_ITEM_REFUNDED: it puts the item's button back into download mode
	 * and deletes the edition's local data in a background task.
	 */
	private BroadcastReceiver mRefundReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "product refunden - delete the edition");
			mSelectedEdition = intent.getParcelableExtra("edition");
			final View currentItem = mViewHelper.getView(mSelectedEdition.getID());

			TextView btAction = (TextView) currentItem.findViewById(R.id.btAction);
			if (btAction != null) {
				btAction.setText(R.string.download_item);
				btAction.setOnClickListener(onDownloadClickListener);
			}

			DeleteEditionTask task = new DeleteEditionTask();
			// The callback turns the title bar spinner on and off around the deletion; this
			// depends on FEATURE_INDETERMINATE_PROGRESS having been requested in onCreate.
			task.setCallback(deleteEditionCallback);
			task.execute(mSelectedEdition);
		}
	};

	private DeleteEditionTask.DeleteEditionInterface deleteEditionCallback = new DeleteEditionTask.DeleteEditionInterface() {

		@Override
		public void onDeleteStart() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onDeleteFinished() {
			setProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * After a store is picked, its name becomes the current switch value, the menu icon is updated
	 * to match and the list is loaded again.
	 */
	private StoreSwitchDialogFragment.IStoreSwitched storeSwitchCallback = new StoreSwitchDialogFragment.IStoreSwitched() {

		@Override
		public void onStoreSwitch(StoreSwitchResult newStore) {
			mCurrentSwitchValue = newStore.getName();
			setStoreMenuIcon(Util.getSwitchDrawable(StoreActivity.this, mCurrentSwitchValue, true));
			startLoading();
		}
	};

	private View.OnClickListener onReloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLoading();
		}
	};

	/**
	 * on click listener for the thumbnails to open the appropritate activity
	 * with the detail view
	 */
	protected View.OnClickListener onOpenDetailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// renderItems puts the Edition on both the item view and its action button as the tag,
			// so any view using this listener has one.
			Edition ed = (Edition) v.getTag();
			StatisticsWrapper.recordEventOpen(ed.getTitle());
			Intent detailIntent = new Intent(getApplicationContext(), DetailActivity.class);
			detailIntent.putExtra("extra_edition_object", ed);
			startActivity(detailIntent);
		}
	};

	/**
	 * on click listener for the thumbnails to show a dialog that gives the
	 * user the option to download the issue
	 */
	protected View.OnClickListener onDownloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Kept in mSelectedEdition because the dialog reports the user's choice through
			// onDownloadSelected or onBuySelected, and those have no edition argument.
			mSelectedEdition = (Edition) v.getTag();

			// The project property picks the dialog; the simple one gets only the title and the
			// download label.
			boolean useSimple = ProjectProperties.getInstance().getBooleanProperty("UsesSimpleDownloadDialog");
			if (useSimple) {
				DialogFragment newFragment = SimpleDownloadDialogFragment.newInstance(mSelectedEdition.getTitle(), getString(R.string.download_item));
				newFragment.show(getFragmentManager(), "downloadDialog");
			} else {
				Log.d(TAG, "edition is free: " + mSelectedEdition.isFree());

				String buttonTitle = getString(R.string.download_item);
				// A paid edition needs SKU details in the loaded inventory to show its price;
				// without them the user sees a toast and no dialog opens.
				if (!mSelectedEdition.isFree()) {
					buttonTitle = getString(R.string.buy);
					if (mInventory.getSkuDetails(mSelectedEdition.getIApID()) == null) {
						Toast.makeText(StoreActivity.this, R.string.error_sku_not_available, Toast.LENGTH_SHORT).show();
						return;
					}
					mSelectedEdition.setPrice(mInventory.getSkuDetails(mSelectedEdition.getIApID()).getPrice());
				} else {
					// A free edition shows the download label where the price would go.
					mSelectedEdition.setPrice(getString(R.string.download));
				}
				DialogFragment newFragment = ExtendedDownloadDialogFragment.newInstance(mSelectedEdition, buttonTitle);
				newFragment.show(getFragmentManager(), "downloadDialog");
			}
		}
	};

	/**
	 * Callback for the edition downloads - updates the matching item views
	 */
	private IDownloadCallback downloadCallback = new IDownloadCallback() {

		// Views are changed only inside runOnUiThread; the button and progress bar go back to
		// their state before the download.
		@Override
		public void onError(String edition_id, int error_code) {
			Log.d(TAG, "errorCode: " + error_code);
			final View currentItem = mViewHelper.getView(edition_id);

			if (currentItem != null) {
				Log.d(TAG, "view item: " + currentItem);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(StoreActivity.this, R.string.error_download, Toast.LENGTH_LONG).show();
						Edition edition = (Edition) currentItem.getTag();

						TextView btAction = (TextView) currentItem.findViewById(R.id.btAction);
						btAction.setVisibility(View.VISIBLE);

						if (edition.isFree()) {
							btAction.setText(R.string.download_item);
						} else {
							btAction.setText(R.string.details);
						}

						btAction.setOnClickListener(onDownloadClickListener);
						ProgressBar progress = (ProgressBar) currentItem.findViewById(R.id.progress);
						progress.setVisibility(View.GONE);

					}
				});
			}
			// The in-download mark is removed even when no view matches, so a list built later
			// does not show the edition as still downloading.
			mViewHelper.removeEditionInDownload(edition_id);

		}

		// Called after each finished page; the edition is marked as downloading every time, so a
		// list rebuilt mid-download shows the progress bar instead of the button.
		@Override
		public void onDownloadPartComplete(String edition_id, final int curPage) {

			Log.d(TAG, "page finished: " + edition_id + " - " + curPage);
			mViewHelper.addEditionInDownload(edition_id);

			final View currentItem = mViewHelper.getView(edition_id);

			if (currentItem != null) {
				Log.d(TAG, "view item: " + currentItem);
				Edition tmp = (Edition) currentItem.getTag();
				((MyApplication) getApplication()).removeArchivedEdition(tmp);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						TextView btAction = (TextView) currentItem.findViewById(R.id.btAction);
						btAction.setVisibility(View.GONE);
						ProgressBar progress = (ProgressBar) currentItem.findViewById(R.id.progress);
						progress.setProgress(curPage);
						progress.setVisibility(View.VISIBLE);
					}
				});
			} else
				Log.e(TAG, "currentItem is null");
		}

		// The download mark is cleared first, then the edition gets a preview path under its
		// edition directory, joins the archive list and a broadcast tells listeners that the
		// archive changed.
		@Override
		public void onDownloadFinished(String edition_id) {
			Log.d(TAG, "download finished: " + edition_id);
			final View currentItem = mViewHelper.getView(edition_id);

			mViewHelper.removeEditionInDownload(edition_id);

			if (currentItem != null) {
				Edition ed = (Edition) currentItem.getTag();
				ed.setPreview(ed.getEditionPath() + "/preview.png");

				((MyApplication) getApplication()).addArchivedEdition(ed);

				StatisticsWrapper.recordEventDownload(ed.getTitle());

				UtilIntent.sendBroadcast(StoreActivity.this, "net.meldelio.library.ARCHIVE_ITEM_CHANGED");

				Log.d(TAG, "view item: " + currentItem);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TextView btAction = (TextView) currentItem.findViewById(R.id.btAction);
						btAction.setVisibility(View.VISIBLE);
						btAction.setText(R.string.view_item);
						// Clears any color filter on the button background before it switches to
						// opening the detail view.
						btAction.getBackground().clearColorFilter();
						btAction.setOnClickListener(onOpenDetailClickListener);

						Button btShare = (Button) currentItem.findViewById(R.id.btShare);
						// setShareButton only hides the button, so which edition is passed does
						// not change the result.
						setShareButton(mSelectedEdition, btShare);

						ProgressBar progress = (ProgressBar) currentItem.findViewById(R.id.progress);
						progress.setVisibility(View.GONE);
					}
				});
			} else
				Log.e(TAG, "currentItem is null");
		}

		// When the callback is bound, every item's button is synced again with what is stored on
		// the device.
		@Override
		public void onBindCallbackFinished() {
			Log.d(TAG, "bindCallbackFinished");

			updateListView();
		}
	};

	/**
	 * Posted with a delay from buildList so the galleries have their laid-out widths when margins
	 * are computed.
	 */
	private Runnable updateGalleries = new Runnable() {

		@Override
		public void run() {
			updateGalleryMargins();
		}
	};

	/**
	 * Kept so openBannerDetail can read the large banner URL after the small one has been loaded.
	 */
	private InteractiveBanner mInteractiveBannerData;

	/**
	 * The listener we are to notify when a purchase is complete.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		/**
		 * inializing the OnIabPurchaseFinishedListener to detect if the
		 * purchase was successful
		 */
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// On failure only the message is logged; the item view is left as it was.
			if (result.isFailure()) {
				// failed to purchase
				Log.d(TAG, "error: " + result.getMessage());
			} else {
				if (mIabHelper != null) {
					String payload = purchase.getDeveloperPayload();

					// manually consumable product? -> just another store
					if (payload.split("-")[2].equals("unmanaged")) {
						mIabHelper.consumeAsync(purchase, onConsumeAsyncListener);
					} else {
						// managed product -> update database server
						new StoreItemTask(StoreActivity.this, payload, purchase.getPurchaseState(), purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime()).execute();
					}
				}
			}
		}
	};
	/**
	 * Returning true from shouldOverrideUrlLoading keeps the banner WebView from following any
	 * link; the banner area is shown once a page has loaded.
	 */
	private WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			views.llBanner.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Read before super.onCreate, so mCurrentSwitchValue and the switch dialog already exist
		// when the base class runs.
		mAvailableStores = getIntent().getParcelableArrayListExtra("stores");
		setAvailableStores();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		views = new StoreActivityViews(this);

		// Puts back the dataset saved under "data" in onSaveInstanceState.
		if (savedInstanceState != null) {
			// retrieve the editions from the savedSate
			mDataset = savedInstanceState.getParcelable("data");
		}

		setActionbar();
		// setValues creates mViewHelper and initializes ProjectProperties, and the property check
		// below, the receivers and onResume all need them.
		setValues();

		if (ProjectProperties.getInstance().getBooleanProperty("UsesPushNotifications"))
			registerPush();

		Log.d(TAG, "register receivers: " + Constants.RECEIVER_ITEM_BOUGHT);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's lifetime.
		registerReceiver(mBuyReceiver, new IntentFilter(Constants.RECEIVER_ITEM_BOUGHT));
		registerReceiver(mRefundReceiver, new IntentFilter(Constants.RECEIVER_ITEM_REFUNDED));

		StatisticsWrapper.recordScreenOpen("StoreScreen");
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticsWrapper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsWrapper.onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stale in-download marks are dropped; binding the callback lets
		// onDownloadPartComplete mark the downloads that are still running.
		mViewHelper.deleteEditionsInDownload();

		EditionDownloader.bindCallback(downloadCallback, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Looks the dialog up by the tag used when it was shown from the menu, and dismisses it
		// only if it is present.
		if (getFragmentManager().findFragmentByTag("store_switch_dialog") != null)
			mStoreSwitchDialog.dismiss();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBuyReceiver);
		unregisterReceiver(mRefundReceiver);
	}

	private void setActionbar() {
		getActionBar().setTitle(R.string.store);
	}

	private void setValues() {
		mViewHelper = new ViewHolderHelper();

		// Must run before any getBooleanProperty call in this activity.
		ProjectProperties.getInstance().init(this);

		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

	}

	public void setAvailableStores() {
		// The switch dialog gets the store list and the callback only when stores were passed in.
		if (isStoreSwitchAvailable()) {
			mCurrentSwitchValue = getCurrentStore();

			mStoreSwitchDialog = new StoreSwitchDialogFragment();
			mStoreSwitchDialog.setCallback(storeSwitchCallback);
			mStoreSwitchDialog.setDataset(mAvailableStores);
		}
	}

	private String getCurrentStore() {
		// Returns the saved store name, or the first store's name when none has been saved; the
		// list must not be empty, which the caller's check ensures.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_selected_store", mAvailableStores.get(0).getName());
	}

	private boolean isStoreSwitchAvailable() {
		return mAvailableStores != null && mAvailableStores.size() > 0;
	}

	/**
	 * Adds a header row to the content layout; when the category has no name, the header keeps the
	 * layout's text.
	 */
	private void renderCategoryRow(Category cat) {
		Log.d(TAG, "renderCategoryRow");
		View row = View.inflate(this, R.layout.row_store_header, null);
		TextView title = (TextView) row.findViewById(R.id.tvHeader);

		if (cat.getName() != null) {
			title.setText(cat.getName());
			Log.d(TAG, "category name: " + cat.getName());
		}
		views.llContent.addView(row);
	}

	private void renderItemsSimple(Category cat) {
		renderItems(cat, true);
	}

	private void renderItemsExtended(Category cat) {
		renderItems(cat, false);
	}

	/**
	 * Sorts the editions in place, stamps each with its category ID and name, and builds one item
	 * view per edition. Each view's progress bar, button text and click listener come from the
	 * download and archive state, and the view is registered in mViewHelper. Simple mode adds the
	 * views to the shared grid adapter; extended mode gives each row its own RowAdapter.
	 */
	private void renderItems(Category cat, boolean isSimple) {
		View row = View.inflate(this, R.layout.row_store_items, null);
		Gallery itemRow = (Gallery) row.findViewById(R.id.rowGallery);
		ArrayList<View> viewItems = new ArrayList<View>();

		if (cat.getEdition() != null) {
			Collections.sort(cat.getEdition());

			Log.d(TAG, "cat " + cat.getName() + " size: " + cat.getEdition().size());
			for (Edition edition : cat.getEdition()) {

				Log.d(TAG, "edition detail");
				Log.d(TAG, "category id: " + cat.getID());
				edition.setCategoryID(cat.getID());
				edition.setCategoryName(cat.getName());

				View itemView = View.inflate(this, R.layout.row_item, null);

				TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
				TextView tvDate = (TextView) itemView.findViewById(R.id.tvDate);
				ImageView view = (ImageView) itemView.findViewById(R.id.ivItem);

				Button btShare = (Button) itemView.findViewById(R.id.btShare);
				TextView btAction = (TextView) itemView.findViewById(R.id.btAction);
				ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress);

				// With no file list the max is 0, so the bar cannot show any progress.
				if (edition.getFile() != null) {
					progress.setMax(edition.getFile().size());
				} else {
					progress.setMax(0);
				}
				progress.setProgress(0);

				// An edition still downloading shows its progress bar instead of the action
				// button.
				if (mViewHelper.isEditionInDownload(edition.getID())) {
					progress.setVisibility(View.VISIBLE);
					btAction.setVisibility(View.GONE);
				} else {
					progress.setVisibility(View.GONE);
					btAction.setVisibility(View.VISIBLE);
				}

				btAction.setTag(edition);

				// is allready in archive?
				if (EditionUtil.isEditionAvailable(edition)) {
					btAction.setText(R.string.view_item);
					btAction.setOnClickListener(onOpenDetailClickListener);
					Log.d(TAG, "add to archive list");

				} else {
					Log.d(TAG, "isFree: " + edition.isFree());
					if (edition.isFree()) {
						btAction.setText(R.string.download_item);
					} else {
						btAction.setText(R.string.details);
					}
					btAction.setOnClickListener(onDownloadClickListener);
				}

				setShareButton(edition, btShare);

				tvTitle.setText(edition.getTitle());
				// The release date is shown in day.month.year form, such as 05.03.2014.
				tvDate.setText(UtilTime.getFormattedDate(edition.getReleaseDate(), "dd.MM.yyyy"));

				itemView.setTag(edition);

				mViewHelper.addView(edition.getID(), itemView);
				viewItems.add(itemView);
			}
		}

		if (isSimple) {
			mGridAdapter.addAll(viewItems);
		} else {
			RowAdapter adapter = new RowAdapter(this);
			adapter.setData(viewItems);

			itemRow.setAdapter(adapter);
			mGalleries.add(itemRow);
			views.llContent.addView(row);
		}
	}

	/**
	 * Always hides the share button; the edition argument is not used.
	 */
	public void setShareButton(Edition edition, Button btShare) {
		btShare.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The archive item is always shown in the action bar with its text.
		menu.add(Menu.NONE, MENU_ARCHIVE, 0, R.string.archive).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		setReloadMenu(menu);

		if (isStoreSwitchAvailable()) {
			// Added with an empty title; its icon shows the current store.
			mMenuStoreSwitch = menu.add(Menu.NONE, MENU_STORE_SWITCH, 2, "");
			mMenuStoreSwitch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setStoreMenuIcon(Util.getSwitchDrawable(this, getCurrentStore(), true));
		}

		if (ProjectProperties.getInstance().getBooleanProperty("ShowDeviceIdMenu"))
			menu.add(Menu.NONE, MENU_SEND_UDID, 1, R.string.send_memberid_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		if (ProjectProperties.getInstance().getBooleanProperty("ShowCode"))
			menu.add(Menu.NONE, MENU_ADD_UDID, 1, R.string.input_code_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		if (ProjectProperties.getInstance().getBooleanProperty("ShowRestorePurchase"))
			menu.add(Menu.NONE, MENU_RESTORE_TRANSACTIONS, 2, R.string.restore_transactions).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	private void setReloadMenu(Menu menu) {

		CustomActionItemHelper.addCustomActionItem(menu, MENU_RELOAD, 1, R.drawable.flat_refresh, "", onReloadClickListener);
	}

	/**
	 * A null drawable falls back to the first store's icon; nothing happens when there is no
	 * switch menu item.
	 */
	private void setStoreMenuIcon(Drawable resId) {
		if (mMenuStoreSwitch != null) {
			if (resId == null) {
				if (isStoreSwitchAvailable())
					mMenuStoreSwitch.setIcon(Util.getSwitchDrawable(this, mAvailableStores.get(0).getName(), true));
			} else {
				mMenuStoreSwitch.setIcon(resId);
			}

		}
	}

	private void restoreTransactions() {
		// Reloads the billing inventory through the base class with the flag set to true.
		loadInventory(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Log.d(TAG, "options item: " + item.getItemId());
		switch (item.getItemId()) {
			case MENU_ARCHIVE:

				Intent intArchive = new Intent(this, ArchiveActivity.class);
				startActivity(intArchive);

				break;
			case MENU_SEND_UDID:

				// The chooser sends the member ID as subject and text through any app that handles
				// ACTION_SEND.
				String text = getString(R.string.member_id_title) + " " + UtilUDID.getUDID(this);

				Intent udidMail = new Intent(Intent.ACTION_SEND);
				udidMail.setType("text/html");
				udidMail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.member_id_title));
				udidMail.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(udidMail, ""));

				break;
			case MENU_ADD_UDID:
				// showDialog keeps the created dialog and reuses it on later calls, which is why
				// the input is cleared after saving.
				showDialog(DIALOG_UDID);
				break;
			case MENU_RESTORE_TRANSACTIONS:
				restoreTransactions();
				break;
			case MENU_RELOAD:
				startLoading();
				break;
			case MENU_STORE_SWITCH:
				mStoreSwitchDialog.show(getFragmentManager(), "store_switch_dialog");

				break;
			// Shows the push registration ID dialog built under the same ID in onCreateDialog.
			case 100:
				showDialog(100);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_UDID:
				final EditText etUDID = new EditText(this);

				dialog = new AlertDialog.Builder(this).setTitle(R.string.input_code_button).setView(etUDID).setPositiveButton(R.string.input_code_button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newUdid = etUDID.getText().toString();

						// A non-empty code closes the dialog and is saved in the background
						// together with the current UDID; an empty one only shows a toast.
						if (newUdid.length() > 0) {
							dismissDialog(DIALOG_UDID);
							String oldUdid = UtilUDID.getUDID(StoreActivity.this);
							Log.d(TAG, "udid: " + URLEncoder.encode(newUdid));
							new SaveUDIDTask(StoreActivity.this).execute(oldUdid, newUdid);
							etUDID.setText("");
						} else {
							Toast.makeText(StoreActivity.this, R.string.no_udid_entered, Toast.LENGTH_SHORT).show();
						}
					}
				}).create();
				break;
			case 100:
				// The push registration ID is shown in an EditText, so it can be selected.
				String message = "Push ID: " + GCMRegistrar.getRegistrationId(this);
				final EditText et = new EditText(this);
				et.setText(message);
				dialog = new AlertDialog.Builder(this).setTitle(R.string.push_id).setView(et).create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * Manually refresh the list of issues and update all the matching views to
	 * match the download status of each single issue.
	 */
	private void updateListView() {

		for (View v : mViewHelper.getViews()) {
			Edition edition = (Edition) v.getTag();
			TextView btAction = (TextView) v.findViewById(R.id.btAction);
			if (EditionUtil.isEditionAvailable(edition)) {
				btAction.setText(R.string.view_item);
				btAction.setOnClickListener(onOpenDetailClickListener);
			} else {
				if (edition.isFree()) {
					btAction.setText(R.string.download_item);
				} else {
					btAction.setText(R.string.details);
				}
				btAction.setOnClickListener(onDownloadClickListener);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the dataset under the key that onCreate reads back.
		outState.putParcelable("data", mDataset);
	}

	@Override
	public void buildList(Editions result) {
		setProgressBarIndeterminateVisibility(false);
		mGalleries = new ArrayList<Gallery>();
		Log.d(TAG, "onLoadFinished");

		views.llContent.removeAllViews();
		mGalleries.clear();
		mViewHelper.clear();

		if (result.getCategory() != null) {
			Log.d(TAG, "cat count: " + result.getCategory().size());

			boolean simpleStore = ProjectProperties.getInstance().getBooleanProperty("SimpleStore");
			Log.d(TAG, "simplestore: " + simpleStore);

			if (simpleStore) {
				// one dimensional array = Category
				views.simpleGrid.setVisibility(View.VISIBLE);
				views.extendedScroller.setVisibility(View.GONE);

				mGridAdapter = new RowAdapter(this);
				views.simpleGrid.setAdapter(mGridAdapter);

				// Simple mode renders only the first category; the others are not shown.
				Category cat = result.getCategory().get(0);
				renderItemsSimple(cat);
			} else {
				// 2 dimensional (scrolling) = Store
				views.simpleGrid.setVisibility(View.GONE);
				views.extendedScroller.setVisibility(View.VISIBLE);

				boolean renderRowHeaders = true;
				for (Category cat : result.getCategory()) {
					// Categories with no editions get neither a header nor a row, so every gallery
					// in mGalleries has at least one item.
					if (cat.getEdition() != null && cat.getEdition().size() > 0) {
						if (renderRowHeaders)
							renderCategoryRow(cat);
						renderItemsExtended(cat);
					}
				}
			}
		}

		renderInteractiveBanner(result.getIss());

		views.llContent.setVisibility(View.INVISIBLE);

		// set the corresponding margins of the rows according to the number of
		// elements in the row

		Handler myHandler = new Handler();
		myHandler.postDelayed(updateGalleries, 100);
	}

	/**
	 * Shows the interactive banner, if there is one; touching it opens the
	 * banner detail.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void renderInteractiveBanner(InteractiveBanner bannerData) {
		// The banner area is hidden first and made visible again only when banner data is present.
		if (views.webBanner != null)
			views.llBanner.setVisibility(View.GONE);
		if (views.webBanner != null && bannerData != null) {
			mInteractiveBannerData = bannerData;

			views.llBanner.setVisibility(View.VISIBLE);

			views.webBanner.getSettings().setJavaScriptEnabled(true);
			views.webBanner.setWebViewClient(webClient);

			views.webBanner.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getId() == R.id.webBanner) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							openBannerDetail();
						}
					}
					// Every touch is consumed, so the WebView does not scroll or react; a press on
					// the banner opens its detail.
					return true; // for ignoring user touch events
				}
			});
			views.webBanner.loadUrl(bannerData.getBanner_small());

			views.webBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * calculate the new gallery (row of issues) frame to match its correct
	 * size.
	 */
	private void updateGalleryMargins() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		for (Gallery gallery : mGalleries) {
			Log.d(TAG, "gallery2:" + gallery);
			SpinnerAdapter adapter = gallery.getAdapter();
			// The first item's laid-out width stands for all items in the row; the row is never
			// empty, because buildList skips empty categories.
			View v = (View) adapter.getItem(0);

			alignGalleryToLeft(gallery, v.getWidth());
		}

		views.llContent.setVisibility(View.VISIBLE);

	}

	/**
	 * Align the rows to the left by setting the appropriate margin.
	 * 
	 * @param gallery
	 * @param itemWidth
	 */
	private void alignGalleryToLeft(Gallery gallery, int itemWidth) {
		// Computes a left margin from the gallery and item widths. For a gallery of 800 and an
		// item of 200 the offset is 600, giving a margin of -600. For a gallery of 150 and an item
		// of 200 the offset is 75 - 100 = -25, giving a margin of +25.
		int spacing;
		int offset;
		int galleryWidth = gallery.getWidth();

		if (galleryWidth <= itemWidth) {
			spacing = 0;
			offset = (galleryWidth / 2) - (itemWidth / 2) - spacing;
		} else {
			spacing = 0;
			offset = (galleryWidth - itemWidth) + spacing;
		}

		// The gallery's layout params must be MarginLayoutParams; only the left margin changes.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();

		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		gallery.setLayoutParams(mlp);

	}

	@Override
	public void onDownloadSelected() {
		// Starts the download of the edition chosen in the dialog; progress arrives through
		// downloadCallback.
		EditionDownloader.startDownloadEdition(downloadCallback, this, mSelectedEdition);
	}

	@Override
	public void onBuySelected() {
		Log.d(TAG, "start buying");
		startBuying(mSelectedEdition);
	}

	private void startBuying(Edition edition) {
		Log.d(TAG, "startBuying: " + edition.getIApID());
		// Without billing support only a toast is shown.
		if (mIsBillingSupported) {
			// The product type is set before getBillingPayload is called in the next line's
			// arguments, so the payload is built after the type is set; 1001 is the request code
			// given to launchPurchaseFlow.
			edition.setProductType(ProjectProperties.getInstance().getStringProperty("InAppItemType"));
			mIabHelper.launchPurchaseFlow(this, edition.getIApID(), 1001, mPurchaseFinishedListener, edition.getBillingPayload());
		} else {
			Toast.makeText(this, "Leider sind InApp Eink\u221a\u00a7ufe auf Ihrem Ger\u221a\u00a7t nicht m\u221a\u2202glich", Toast.LENGTH_LONG).show();
		}
	}

	private void openBannerDetail() {
		Intent web = new Intent(this, WebViewActivity.class);
		// The detail page loads the large banner URL, with the "store" flag set to true.
		web.putExtra("extra_url", mInteractiveBannerData.getBanner_big());
		web.putExtra("store", true);
		startActivity(web);
		// Replaces the default animation for opening the banner page.
		overridePendingTransition(R.anim.overview_in, R.anim.hold);
	}
}
