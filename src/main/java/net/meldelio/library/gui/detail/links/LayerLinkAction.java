package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.util.Log;

import java.io.File;

import net.meldelio.library.R;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.gui.detail.WebViewActivity;

public class LayerLinkAction extends BaseLinkAction {

	private static final String TAG = LayerLinkAction.class.getName();
	private String mPath;

	public LayerLinkAction(String path) {
		mPath = path;
		mResID = R.drawable.layer;
	}

	/**
	 * Opens the layer's page from the edition folder: a value of one field is that page, of three
	 * fields the third.
	 */
	@Override
	public void execute() {
		String[] fields = mLink.getValue().split(";");
		String page = fields[fields.length - 1].trim();
		Log.d(TAG, "open layer: " + page);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra(Constants.EXTRA_URL, "file://" + mPath + File.separator + page);
		mContext.startActivity(intent);
	}
}
