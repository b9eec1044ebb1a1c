/*
 * Link action that opens its value in WebViewActivity, either as a web URL or as a file of the
 * edition.
 */
package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;

import net.meldelio.library.R;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.gui.detail.WebViewActivity;

public class UrlLinkAction extends BaseLinkAction {

	private static final String TAG = UrlLinkAction.class.getName();
	private String mPath;

	public UrlLinkAction(String path) {
		mPath = path;
		mResID = R.drawable.url;
	}

	/**
	 * Opens the link's URL; a value that is no URL names a file in the edition folder.
	 */
	@Override
	public void execute() {
		String url = mLink.getValue();
		if (!URLUtil.isValidUrl(url)) {
			url = "file://" + mPath + File.separator + url;
		}
		Log.d(TAG, "open url: " + url);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra(Constants.EXTRA_URL, url);
		mContext.startActivity(intent);
	}
}
