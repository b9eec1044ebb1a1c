/*
 * Builds the store's download dialog from the dialog_download layout. It shows the edition's
 * title, its release date formatted as dd.MM.yyyy, its price text, and one action button whose
 * caption the caller picks. newInstance places the edition and the caption in the fragment
 * arguments, and onCreateDialog reads them back. A click hands the choice to the host activity
 * through DialogDownloadInterface and then closes the dialog.
 */
package net.meldelio.library.gui.store.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.meldelio.library.R;
import net.meldelio.library.classes.util.UtilTime;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.store.interfaces.DialogDownloadInterface;

/**
 * Shows the edition with its date and price text; its button downloads a free edition and buys a
 * paid one.
 */
public class ExtendedDownloadDialogFragment extends DialogFragment {

	/**
	 * The keys "edition" and "button" must match the reads in onCreateDialog, because the
	 * arguments bundle is the only place either value is kept.
	 */
	public static ExtendedDownloadDialogFragment newInstance(Edition edition, String buttonTitle) {
		ExtendedDownloadDialogFragment f = new ExtendedDownloadDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("edition", edition);
		args.putString("button", buttonTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Edition edition = getArguments().getParcelable("edition");
		View v = View.inflate(getActivity(), R.layout.dialog_download, null);
		((TextView) v.findViewById(R.id.tvTitle)).setText(edition.getTitle());
		((TextView) v.findViewById(R.id.tvDate)).setText(UtilTime.getFormattedDate(edition.getReleaseDate(), "dd.MM.yyyy"));
		((TextView) v.findViewById(R.id.tvPrice)).setText(edition.getPrice());
		Button btAction = (Button) v.findViewById(R.id.btAction);
		btAction.setText(getArguments().getString("button"));
		btAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The host activity must implement DialogDownloadInterface; otherwise this cast
				// throws ClassCastException when the button is clicked.
				DialogDownloadInterface host = (DialogDownloadInterface) getActivity();
				// The click picks its callback from the edition's free flag, not from the button
				// caption, so a free edition always downloads whatever the caption says.
				if (edition.isFree()) {
					host.onDownloadSelected();
				} else {
					host.onBuySelected();
				}
				// Dismisses only after the host has been told, so the host runs while the dialog
				// is still attached.
				dismiss();
			}
		});
		return new AlertDialog.Builder(getActivity()).setView(v).create();
	}
}
