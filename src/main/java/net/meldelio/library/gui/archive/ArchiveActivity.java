/*
 * Lists the archived editions kept by MyApplication as grid rows. Each row has an open button that
 * starts DetailActivity and a delete button that runs DeleteEditionTask. The archive is read
 * through ReadArchivedEditionsTask on create, on every BROADCAST_ARCHIVE_ITEM_CHANGED broadcast
 * and after each delete finishes. renderUI rebuilds all rows from the application's list, filtered
 * by mCurrentCategory, and records in mHasEditions whether the category item is offered. Picking a
 * category in CategoryFragmentDialog stores that category and renders again.
 */
package net.meldelio.library.gui.archive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.meldelio.library.R;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.util.UtilTime;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.MainActivity;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.archive.fragments.CategoryFragmentDialog;
import net.meldelio.library.gui.archive.tasks.DeleteEditionTask;
import net.meldelio.library.gui.archive.tasks.ReadArchivedEditionsTask;
import net.meldelio.library.gui.detail.DetailActivity;
import net.meldelio.library.gui.store.adapter.RowAdapter;

/**
 * The downloaded editions, filtered by category; each opens in the reader or is deleted.
 */
public class ArchiveActivity extends MainActivity implements CategoryFragmentDialog.CategorySelectedInterface,
		DeleteEditionTask.DeleteEditionInterface {

	private static final String TAG = ArchiveActivity.class.getName();
	/**
	 * Id of the one item this activity adds to the options menu; onOptionsItemSelected matches on
	 * it.
	 */
	private static final int MENU_CATEGORY = 1;

	private GridView mGrid;
	/**
	 * Stays null until the user picks a category, and renderUI treats null the same as the
	 * all-categories entry.
	 */
	private String mCurrentCategory;
	/**
	 * Taken from the unfiltered list, so the category item stays even when the chosen category
	 * shows no rows.
	 */
	private boolean mHasEditions;

	/**
	 * Reads the archive again whenever a change is broadcast. It is registered in onCreate and
	 * unregistered in onDestroy, so it lives as long as the activity.
	 */
	private BroadcastReceiver mArchiveChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "archive changed");
			readArchive();
		}
	};

	/**
	 * One listener serves every row; the edition comes from the button's tag, which renderUI sets
	 * per row.
	 */
	private View.OnClickListener onOpenClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent detailIntent = new Intent(getApplicationContext(), DetailActivity.class);
			detailIntent.putExtra(Constants.EXTRA_EDITION_OBJECT, (Edition) v.getTag());
			startActivity(detailIntent);
		}
	};

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DeleteEditionTask task = new DeleteEditionTask();
			task.setCallback(ArchiveActivity.this);
			task.execute((Edition) v.getTag());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView. It is what lets onDeleteStart and onDeleteFinished
		// toggle the spinner.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive);
		mGrid = (GridView) findViewById(R.id.gvArchive);
		getActionBar().setTitle(R.string.archive);
		registerReceiver(mArchiveChangedReceiver, new IntentFilter(Constants.BROADCAST_ARCHIVE_ITEM_CHANGED));
		readArchive();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mArchiveChangedReceiver);
	}

	private void readArchive() {
		new ReadArchivedEditionsTask(this).execute();
	}

	/**
	 * Shows the archived editions of the current category; none chosen, or "all", shows every one.
	 */
	public void renderUI() {
		ArrayList<Edition> editions = ((MyApplication) getApplication()).getArchivedEditions();
		mHasEditions = !editions.isEmpty();
		// Example: with mCurrentCategory "Sport", only editions whose category name equals "Sport"
		// become rows. With null or the localized all-categories string, nothing is skipped.
		boolean all = mCurrentCategory == null || mCurrentCategory.equals(getString(R.string.all_cat));
		ArrayList<View> items = new ArrayList<View>();
		for (Edition edition : editions) {
			if (!all && !mCurrentCategory.equals(edition.getCategoryName())) {
				continue;
			}
			// A fresh row is inflated per edition and the adapter is replaced on each call, so
			// nothing from an earlier render is reused.
			View item = View.inflate(this, R.layout.row_archive_item, null);
			((ImageView) item.findViewById(R.id.ivItem)).setImageBitmap(BitmapFactory.decodeFile(edition.getPreview()));
			((TextView) item.findViewById(R.id.tvTitle)).setText(edition.getTitle());
			((TextView) item.findViewById(R.id.tvDate)).setText(UtilTime.getFormattedDate(edition.getReleaseDate(), "dd.MM.yyyy"));
			View btAction = item.findViewById(R.id.btAction);
			// The edition travels in the tag so each of the two shared listeners can tell which
			// row was tapped.
			btAction.setTag(edition);
			btAction.setOnClickListener(onOpenClickListener);
			View btDelete = item.findViewById(R.id.btDelete);
			btDelete.setTag(edition);
			btDelete.setOnClickListener(onDeleteClickListener);
			items.add(item);
		}
		RowAdapter adapter = new RowAdapter(this);
		adapter.setData(items);
		mGrid.setAdapter(adapter);
	}

	/**
	 * Offers the category filter once there are editions.
	 */
	public void setCategoryMenu() {
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With no editions, no category item is added; the menu is rebuilt only when
		// setCategoryMenu invalidates it.
		if (mHasEditions) {
			menu.add(Menu.NONE, MENU_CATEGORY, 0, R.string.category).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CATEGORY) {
			CategoryFragmentDialog.newInstance(mCurrentCategory, ((MyApplication) getApplication()).getArchivedEditions())
					.show(getFragmentManager(), "categoryDialog");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCategorySelected(String category) {
		mCurrentCategory = category;
		renderUI();
	}

	@Override
	public void onDeleteStart() {
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onDeleteFinished() {
		setProgressBarIndeterminateVisibility(false);
		// Reading again drops the deleted edition from the grid.
		readArchive();
	}
}
