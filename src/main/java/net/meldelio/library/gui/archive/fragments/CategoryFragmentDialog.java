/*
 * Shows a single-choice dialog of the distinct category names found in a list of editions and
 * reports the picked name to the host activity. newInstance packs the edition list and the current
 * category into the arguments, and onCreateDialog reads them back, builds the sorted name array
 * and preselects the current entry. The array is also kept in a field so that the clicked index
 * can be mapped back to a name. The host is notified only if it implements
 * CategorySelectedInterface, and the dialog dismisses itself after any pick.
 */
package net.meldelio.library.gui.archive.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import net.meldelio.library.R;
import net.meldelio.library.entities.Edition;

public class CategoryFragmentDialog extends DialogFragment {
	protected static final String TAG = null;
	/**
	 * Filled by getItems; the click listener indexes it with the position of the chosen row, so it
	 * must stay in step with the items shown.
	 */
	private String[] mCagegories;
	private ArrayList<Edition> mDataset;
	private CategorySelectedInterface mCallback;

	public static CategoryFragmentDialog newInstance(String currentCategory, ArrayList<Edition> dataset) {
		Log.d(TAG, "newInstance: " + dataset.size());
		CategoryFragmentDialog f = new CategoryFragmentDialog();
		Bundle args = new Bundle();
		args.putParcelableArrayList("data", dataset);
		args.putString("cat", currentCategory);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface leaves the callback null, so a click
			// then only dismisses the dialog.
			mCallback = (CategorySelectedInterface) activity;
		} catch (ClassCastException e) {
			mCallback = null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDataset = getArguments().getParcelableArrayList("data");
		
		String selCat = getArguments().getString("cat");
		String[] items = getItems();
		// If the current category is null or missing from the list, this falls back to row 0,
		// which is whatever sorts first.
		int position = getSelectedPosition(selCat, items);
		return new AlertDialog.Builder(getActivity()).setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCallback != null) {
					mCallback.onCategorySelected(mCagegories[which]);
				}
				dismiss();
			}
		}).create();
	}

	private int getSelectedPosition(String selCat, String[] items) {
		int i = 0;
		for (String cat : items) {
			if (cat.equals(selCat)) {
				return i;
			}
			i++;
		}
		// Used when nothing matches, so the first row is checked.
		return 0;
	}

	private String[] getItems() {
		Vector<String> cats = new Vector<String>();
		cats.add(getString(R.string.all_cat));
		for (Edition edition : mDataset) {
			String cat = edition.getCategoryName();
			// Editions with no category name are left out, and contains() drops repeats, so each
			// name appears once.
			if (cat != null && !cats.contains(cat)) {
				cats.add(cat);
			}
		}
		// The "all" label is sorted together with the real names, so it is not necessarily the
		// first row.
		Collections.sort(cats);
		mCagegories = new String[cats.size()];
		cats.toArray(mCagegories);
		return mCagegories;
	}

	public interface CategorySelectedInterface {
		public void onCategorySelected(String category);
	}

}
