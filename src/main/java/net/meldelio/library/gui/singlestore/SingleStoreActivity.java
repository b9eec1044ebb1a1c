/*
 * Presents a store that treats the first edition of the loaded dataset as its only one. Tapping it
 * opens the reader when the edition is already on the device and offers a download otherwise.
 * Loading, billing and push registration come from the base class. This subclass reads feature
 * flags at creation, shows or hides an ad, and stops the progress spinner when the base hands over
 * a list. Download progress arrives through a callback that is bound to the downloader again on
 * every resume, and each update is posted to the UI thread.
 */
package net.meldelio.library.gui.singlestore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import net.meldelio.library.R;
import net.meldelio.library.backend.download.EditionDownloader;
import net.meldelio.library.backend.download.IDownloadCallback;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.statistics.StatisticsWrapper;
import net.meldelio.library.classes.util.EditionUtil;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Editions;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.singlestore.views.SingleStoreActivityViews;
import net.meldelio.library.gui.store.fragments.SingleStoreDownloadDialog;
import net.meldelio.library.gui.store.interfaces.DialogDownloadInterface;

/***
 * activity to show edition(s) as single store.
 */
public class SingleStoreActivity extends StoreBaseActivity implements DialogDownloadInterface {

	private static final String TAG = SingleStoreActivity.class.getName();

	private SingleStoreActivityViews views;

	private boolean mUsesInAppBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView. It enables the indeterminate spinner that the loading
		// callbacks toggle.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_store);

		views = new SingleStoreActivityViews(this);
		setActionbar();

		mUsesInAppBilling = ProjectProperties.getInstance().getBooleanProperty("UsesInAppBilling");

		boolean usesPush = ProjectProperties.getInstance().getBooleanProperty("UsesPushNotifications");
		if (usesPush) {
			registerPush();
		}

		boolean showAd = ProjectProperties.getInstance().getBooleanProperty("ShowSingleStoreAd");
		if (showAd) {
			loadAd();
		} else {
			views.llAd.setVisibility(View.GONE);
		}

		StatisticsWrapper.recordScreenOpen("StoreScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attaches the download callback again each time the activity returns to the foreground.
		EditionDownloader.bindCallback(downloadCallback, this);
	}

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		views.adView.setVisibility(View.VISIBLE);
		views.adView.loadAd(adRequest);
	}

	/**
	 * With no dataset or no first edition yet, a tap starts a fresh load instead of opening
	 * anything. Otherwise the first edition becomes the selection used by openDetail, the download
	 * dialog and onDownloadSelected.
	 */
	public void onEditionClicked(View v) {
		if (mDataset == null || mDataset.getEdition() == null || mDataset.getEdition().isEmpty()
				|| mDataset.getEdition().get(0) == null) {
			startLoading();
			return;
		}

		mSelectedEdition = mDataset.getEdition().get(0);

		if (EditionUtil.isEditionAvailable(mSelectedEdition)) {
			openDetail();
		} else {
			showDownloadDialog();
		}
	}

	private void setActionbar() {
		getActionBar().setTitle(R.string.app_name);
	}

	private void openDetail() {
		Intent detailIntent = new Intent(getApplicationContext(), DetailActivity.class);
		detailIntent.putExtra("extra_edition_object", mSelectedEdition);
		startActivity(detailIntent);
	}

	private void showDownloadDialog() {
		SingleStoreDownloadDialog newFragment = SingleStoreDownloadDialog.newInstance(mSelectedEdition.getTitle());
		newFragment.show(getFragmentManager(), "downloadDialog");
	}

	@Override
	public void buildList(Editions editions) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	public void onBuySelected() {

	}

	@Override
	public void onDownloadSelected() {
		EditionDownloader.startDownloadEdition(downloadCallback, this, mSelectedEdition);
	}

	private IDownloadCallback downloadCallback = new IDownloadCallback() {

		@Override
		public void onError(String edition_id, final int error_code) {
			Log.d(TAG, "errorCode: " + error_code);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SingleStoreActivity.this, R.string.error_download, Toast.LENGTH_LONG).show();
					views.progress.setVisibility(View.INVISIBLE);
				}
			});
		}

		@Override
		public void onDownloadPartComplete(String edition_id, final int curPage) {
			Log.d(TAG, "page finished: " + edition_id + " - " + curPage);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					views.progress.setProgress(curPage);
					views.progress.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void onDownloadFinished(String edition_id) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					views.progress.setVisibility(View.INVISIBLE);
				}
			});
		}

		@Override
		public void onBindCallbackFinished() {
			Log.d(TAG, "bindCallbackFinished");
		}
	};
}
