/*
 * Builds a plain yes/cancel dialog whose title and positive caption come from the fragment
 * arguments. Choosing the positive button calls the host activity's onDownloadSelected, and cancel
 * only closes the dialog.
 */
package net.meldelio.library.gui.store.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.meldelio.library.gui.store.interfaces.DialogDownloadInterface;

/**
 * Asks whether to download the edition; the button starts the download in the host activity.
 */
public class SimpleDownloadDialogFragment extends DialogFragment {

	/**
	 * Both strings go into the arguments bundle under "title" and "button"; onCreateDialog reads
	 * them back by those same keys.
	 */
	public static SimpleDownloadDialogFragment newInstance(String title, String buttonTitle) {
		SimpleDownloadDialogFragment f = new SimpleDownloadDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("button", buttonTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The positive listener casts the host activity to DialogDownloadInterface, so the host
		// must implement it. The cancel button has a null listener and therefore only dismisses.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title"))
				.setPositiveButton(getArguments().getString("button"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DialogDownloadInterface) getActivity()).onDownloadSelected();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
