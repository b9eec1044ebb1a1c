/*
 * Decides how the app opens. It may wait on a splash, may fetch a store list on a background
 * thread, and then launches the single-store or multi-store activity and closes itself.
 */
package net.meldelio.library.gui.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import net.meldelio.library.R;
import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.util.UtilUDID;
import net.meldelio.library.entities.StoreSwitchResult;
import net.meldelio.library.gui.singlestore.SingleStoreActivity;
import net.meldelio.library.gui.store.StoreActivity;

/**
 * Launcher: shows the splash when ShowSplash is yes, loads the store list when StoreSwitchUrl is
 * set, and opens the store.
 */
public class StartActivity extends Activity {

	private static final String TAG = StartActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the splash, start runs on the main thread after Constants.SPLASH_DELAY_MS. Without
		// it, start runs at once and no layout is set.
		if (ProjectProperties.getInstance().getBooleanProperty("ShowSplash")) {
			setContentView(R.layout.activity_start);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					start();
				}
			}, Constants.SPLASH_DELAY_MS);
		} else {
			start();
		}
	}

	private void start() {
		// An empty StoreSwitchUrl means no store list is fetched, so the store opens at once
		// without one.
		if (ProjectProperties.getInstance().getStringProperty("StoreSwitchUrl").length() == 0) {
			openStore(null);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ArrayList<StoreSwitchResult> stores = null;
				try {
					stores = ServerCalls.loadStoreSwitch(UtilUDID.getUDID(StartActivity.this));
				} catch (WebconnectionException e) {
					Log.d(TAG, "no store list: " + e.getMessage());
				}
				final ArrayList<StoreSwitchResult> result = stores;
				// The result is handed back to the UI thread, which starts the next activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						openStore(result);
					}
				});
			}
		}.start();
	}

	private void openStore(ArrayList<StoreSwitchResult> stores) {
		boolean single = ProjectProperties.getInstance().getBooleanProperty("SingleStoreView");
		Intent intent = new Intent(this, single ? SingleStoreActivity.class : StoreActivity.class);
		if (stores != null) {
			// The list is attached under "stores" only when one was loaded.
			intent.putParcelableArrayListExtra("stores", stores);
		}
		Log.d(TAG, "open " + intent.getComponent().getClassName());
		startActivity(intent);
		// Finishing removes the launcher, so pressing back in the store does not return to it.
		finish();
	}
}
