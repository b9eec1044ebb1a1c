/*
 * Builds a titled dialog with a fixed download_item button and a cancel button. The title travels
 * in the fragment arguments. The download button calls the host activity's onDownloadSelected.
 */
package net.meldelio.library.gui.store.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.meldelio.library.R;
import net.meldelio.library.gui.store.interfaces.DialogDownloadInterface;

/**
 * The single store's download question for its edition.
 */
public class SingleStoreDownloadDialog extends DialogFragment {

	/**
	 * Unlike SimpleDownloadDialogFragment, only the title is passed; the button caption is always
	 * the download_item string.
	 */
	public static SingleStoreDownloadDialog newInstance(String title) {
		SingleStoreDownloadDialog f = new SingleStoreDownloadDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity must implement DialogDownloadInterface or the positive click throws
		// ClassCastException; cancel only dismisses.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title"))
				.setPositiveButton(R.string.download_item, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DialogDownloadInterface) getActivity()).onDownloadSelected();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
