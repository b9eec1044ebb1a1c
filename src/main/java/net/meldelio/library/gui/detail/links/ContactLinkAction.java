/*
 * Opens the system screen for inserting a contact, prefilled from a semicolon-separated link
 * value. execute parses the value first, and only a value with at least five fields leads to the
 * intent. Otherwise a toast reports the parsing error.
 */
package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import net.meldelio.library.R;

public class ContactLinkAction extends BaseLinkAction {

	private static final String TAG = ContactLinkAction.class.getName();
	private String mLastname;

	private String mFirstname;

	private String mPhone;

	private String mEmail;

	private String mFirm;

	public ContactLinkAction() {
		mResID = R.drawable.contact;
	}

	@Override
	public void execute() {
		Log.d(TAG, "try to add a contact: " + mLink.getValue());
		boolean parsingOK = parseValue();
		if (parsingOK) {
			Intent intent = getIntent();
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, R.string.error_contact_parsing, Toast.LENGTH_SHORT).show();
		}
	}

	private Intent getIntent() {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		// The display name joins first and last name with a single space.
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mFirstname + " " + mLastname);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhone);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmail);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mFirm);
		return intent;
	}

	private boolean parseValue() {
		boolean result = false;
		// Expected layout is "first;last;firm;email;phone", and fields beyond the fifth are
		// ignored. Because split drops trailing empty strings, a value with an empty last field,
		// such as "a;b;c;d;", has four parts and is rejected.
		String[] parts = mLink.getValue().split(";");
		if (parts.length >= 5) {
			mFirstname = parts[0];
			mLastname = parts[1];
			mFirm = parts[2];
			mEmail = parts[3];
			mPhone = parts[4];
			result = true;
		}
		return result;
	}

}
