/*
 * Link action that opens a mail composer addressed to the link's value.
 */
package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.meldelio.library.R;

public class MailLinkAction extends BaseLinkAction {

	private static final String TAG = MailLinkAction.class.getName();

	public MailLinkAction() {
		mResID = R.drawable.mail;
	}

	@Override
	public void execute() {
		Log.d(TAG, "mail to: " + mLink.getValue());
		// A SENDTO intent with a mailto URI is aimed at mail apps, and the chooser with an empty
		// title lets the user pick one.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mLink.getValue()));
		mContext.startActivity(Intent.createChooser(intent, ""));
	}
}
