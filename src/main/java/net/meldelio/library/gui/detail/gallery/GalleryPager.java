/*
 * Shows every image file in one folder as a swipeable page, with a "current/total" title in the
 * action bar. The folder path arrives as the "extra_path" intent extra. setupPager lists the
 * folder through the image filter and adds one tab per file, each backed by an ImageFragment that
 * gets the file's full path as "extra_file". The pager reports page changes back to this activity,
 * which rewrites the title, and the Up button closes the activity.
 */
package net.meldelio.library.gui.detail.gallery;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

import net.meldelio.library.R;
import net.meldelio.library.gui.detail.gallery.views.GalleryPagerViews;

public class GalleryPager extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = GalleryPager.class.getName();
	private GalleryPagerViews views;
	private TabsAdapter mAdapter;
	private String mPath;
	/**
	 * Number of image files found in the folder, used as the denominator of the page title.
	 */
	private int mFilesCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		views = new GalleryPagerViews(this);

		mPath = getIntent().getStringExtra("extra_path");

		// A missing or empty path leaves nothing to show, so the activity closes before any pager
		// setup.
		if (mPath == null || mPath.length() == 0) {
			Log.e(TAG, "please provide a path to gallery");
			finish();
		} else {
			setValues();
		}
	}

	private void setValues() {
		// The pager is filled first because setupActionbar builds the title from mFilesCount,
		// which only setupPager sets.
		setupPager();
		setupActionbar();
	}

	private void setupActionbar() {
		// Pager positions start at zero, so position 0 in a folder of 7 images shows as "1/7".
		setPageTitle(views.pager.getCurrentItem() + 1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void setupPager() {
		mAdapter = new TabsAdapter(this, getActionBar(), views.pager);
		views.pager.setOnPageChangeListener(this);
		File folder = new File(mPath);
		Log.d(TAG, "path: " + mPath);
		// listFiles returns null when the path is not a readable directory, while an empty folder
		// gives an empty array and so zero tabs.
		File[] files = folder.listFiles(filter);
		String filePath = "";
		if (files != null) {
			mFilesCount = files.length;
			Log.d(TAG, "filesCount: " + mFilesCount);
			for (int i = 0; i < mFilesCount; i++) {
				// Each tab's bundle carries the full path, e.g. folder "/x/gallery" and file
				// "a.jpg" give "/x/gallery/a.jpg".
				filePath = mPath + File.separator + files[i].getName();
				Bundle tmp = new Bundle();
				tmp.putString("extra_file", filePath);
				ActionBar.Tab tab = getActionBar().newTab();
				mAdapter.addTab(tab, ImageFragment.class, tmp);
			}
		} else {
			Toast.makeText(this, R.string.file_not_found_message, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private void setPageTitle(int curPage) {
		getActionBar().setTitle(curPage+"/"+mFilesCount);
	}

	// accepts image files only
	private FileFilter filter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			String filename = pathname.getName().toLowerCase(Locale.GERMANY);
			// The test looks for the extension anywhere in the lower-cased name, so "Photo.JPG" is
			// accepted.
			return (filename.contains(".png") || filename.contains(".jpg") || filename.contains(".gif") || filename.contains(".jpeg"));
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			returnVal = true;
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the title in step with swipes; position 2 shows "3/" followed by the file count.
		setPageTitle(position + 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
