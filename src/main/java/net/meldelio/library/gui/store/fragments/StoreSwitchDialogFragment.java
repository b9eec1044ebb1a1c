/*
 * Shows the given stores as a single-choice list using each store's value as the label. A tap
 * stores the chosen store's name in the default shared preferences and then passes the whole store
 * to the optional callback. Both the dataset and the callback are plain fields, not fragment
 * arguments, so they must be set before the dialog is created.
 */
package net.meldelio.library.gui.store.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import net.meldelio.library.classes.Constants;
import net.meldelio.library.entities.StoreSwitchResult;

/**
 * Lists the stores; a pick is kept under Constants.PREFS_SELECTED_STORE and handed to the callback.
 */
public class StoreSwitchDialogFragment extends DialogFragment {

	private static final String TAG = StoreSwitchDialogFragment.class.getName();

	public interface IStoreSwitched {
		public void onStoreSwitch(StoreSwitchResult newStore);
	}

	private IStoreSwitched mCallback;
	/**
	 * Must be set before onCreateDialog; a null dataset fails at its size call.
	 */
	private ArrayList<StoreSwitchResult> mDataset;

	public void setCallback(IStoreSwitched callback) {
		mCallback = callback;
	}

	public void setDataset(ArrayList<StoreSwitchResult> dataset) {
		mDataset = dataset;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// titles[i] is taken from mDataset.get(i), so a list position maps straight back to the
		// same index in the dataset.
		String[] titles = new String[mDataset.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = mDataset.get(i).getValue();
		}
		return new AlertDialog.Builder(getActivity()).setItems(titles, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index, which is the same index in mDataset; for
				// example, the third row gives mDataset.get(2).
				StoreSwitchResult store = mDataset.get(which);
				Log.d(TAG, "store selected: " + store.getName());
				// The name is stored, not the shown value. apply() writes in the background, so
				// the callback below can run before the write reaches disk.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.putString(Constants.PREFS_SELECTED_STORE, store.getName()).apply();
				// The callback is optional; without one the pick is only written to the
				// preferences.
				if (mCallback != null) {
					mCallback.onStoreSwitch(store);
				}
			}
		}).create();
	}
}
