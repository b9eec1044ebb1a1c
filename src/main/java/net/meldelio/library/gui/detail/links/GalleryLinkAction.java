/*
 * Link action whose value names a subfolder of the edition path; tapping it opens GalleryPager
 * with that folder in Constants.EXTRA_PATH.
 */
package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.util.Log;

import java.io.File;

import net.meldelio.library.R;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.gui.detail.gallery.GalleryPager;

public class GalleryLinkAction extends BaseLinkAction {

	private static final String TAG = GalleryLinkAction.class.getName();
	private String mPath;

	public GalleryLinkAction(String path) {
		mPath = path;
		mResID = R.drawable.gallery;
	}

	/**
	 * Opens the gallery on the edition folder named by the value.
	 */
	@Override
	public void execute() {
		// Example: edition path E and value "pics" give E/pics.
		String folder = mPath + File.separator + mLink.getValue();
		Log.d(TAG, "open gallery: " + folder);
		Intent intent = new Intent(mContext, GalleryPager.class);
		intent.putExtra(Constants.EXTRA_PATH, folder);
		mContext.startActivity(intent);
	}
}
