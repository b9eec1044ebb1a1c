/*
 * Shows one edition page by page in a ReaderView, with a thumbnail gallery and menus for contents,
 * bookmarks and search. onCreate loads the config if it is missing and counts the thumb files to
 * fix the page count. It wires the reader and gallery to one PageSelectionCallback and starts
 * tasks for chapters, search index and link actions. Their callbacks fill mChapters, mIndex and
 * the DataHolder link map; until then the menus work on empty data and pages show no link buttons.
 * Reader positions are zero-based, thumbs and link keys are one-based, and printed page numbers
 * add the config's content page offset.
 */
package net.meldelio.library.gui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.artifex.mupdf.DataHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import net.meldelio.library.BookmarkDao;
import net.meldelio.library.R;
import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.classes.Constants;
import net.meldelio.library.classes.ThumbHolder;
import net.meldelio.library.entities.Chapter;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.SearchResult;
import net.meldelio.library.entities.SearchTaskResult;
import net.meldelio.library.entities.detail.IndexObject;
import net.meldelio.library.gui.MainActivity;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.detail.adapter.ThumbAdapter;
import net.meldelio.library.gui.detail.callbacks.PageSelectionCallback;
import net.meldelio.library.gui.detail.dialog.BookmarkDialog;
import net.meldelio.library.gui.detail.dialog.ChapterDialog;
import net.meldelio.library.gui.detail.dialog.SearchResultDialog;
import net.meldelio.library.gui.detail.interfaces.LoadChapterInterface;
import net.meldelio.library.gui.detail.interfaces.LoadIndexInterface;
import net.meldelio.library.gui.detail.interfaces.LoadLinksInterface;
import net.meldelio.library.gui.detail.links.BaseLinkAction;
import net.meldelio.library.gui.detail.task.LoadChapterTask;
import net.meldelio.library.gui.detail.task.LoadLinksTask;
import net.meldelio.library.gui.detail.task.LoadSearchIndexDataTask;
import net.meldelio.library.gui.detail.views.DetailActivityViews;

/**
 * The reader: the edition's pages (each shown as its thumb, with its link actions), the thumbnail
 * strip, contents, bookmarks and search.
 */
public class DetailActivity extends MainActivity implements LoadChapterInterface, LoadIndexInterface, LoadLinksInterface {

	private static final String TAG = DetailActivity.class.getName();
	private static final int MENU_CONTENTS = 1;
	private static final int MENU_BOOKMARKS = 2;
	private static final int MENU_SEARCH = 3;

	private DetailActivityViews views;
	private Edition mEdition;
	/**
	 * Here getThumb is always called with one-based page numbers, both for reader pages and for
	 * search results.
	 */
	private ThumbHolder mThumbHolder;
	private MediaController mController;
	private PageSelectionCallback mPageSelectionCallback;
	/**
	 * Equals the number of entries in the thumbs folder, or zero when that folder cannot be
	 * listed; the page adapter reports this many pages.
	 */
	private int mPageCount;
	/**
	 * Added to a one-based position to give the printed page number. It is passed to each dialog
	 * and adapter that converts between the two.
	 */
	private int mPageOffset;
	/**
	 * These start empty so the contents dialog and search work before their tasks report back; the
	 * error callbacks leave them empty.
	 */
	private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
	private ArrayList<IndexObject> mIndex = new ArrayList<IndexObject>();

	/**
	 * Position p shows thumb p + 1 and the link buttons stored under key p + 1; for example,
	 * position 0 shows page 1 and its links.
	 */
	private BaseAdapter mPageAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, so buttons from an earlier call never pile up
			// on a reused view.
			View page = View.inflate(DetailActivity.this, R.layout.page, null);
			((ImageView) page.findViewById(R.id.ivPage)).setImageBitmap(mThumbHolder.getThumb(position + 1));
			LinearLayout llLinks = (LinearLayout) page.findViewById(R.id.llLinks);
			ArrayList<BaseLinkAction> links = DataHolder.getInstance().getActionLinks().get(position + 1);
			// Pages without links have no map entry and show only the image.
			if (links != null) {
				for (final BaseLinkAction action : links) {
					ImageButton button = new ImageButton(DetailActivity.this);
					if (action.loadFileFromResources()) {
						button.setImageResource(action.getIconResourceId());
					} else {
						button.setImageBitmap(BitmapFactory.decodeFile(action.getIconFilename()));
					}
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							action.execute();
						}
					});
					llLinks.addView(button);
				}
			}
			return page;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		views = new DetailActivityViews(this);
		mController = new MediaController(this);
		mEdition = getIntent().getParcelableExtra(Constants.EXTRA_EDITION_OBJECT);
		// An edition that arrives without a config gets one read from config.xml in its folder. If
		// that fails the activity ends and returns at once, because every later step reads the
		// config.
		if (mEdition.getConfig() == null) {
			try {
				mEdition.setConfig(ServerCalls.getConfig(mEdition.getEditionPath() + File.separator + "config.xml"));
			} catch (WebconnectionException e) {
				Toast.makeText(this, R.string.file_not_found_message, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		getActionBar().setTitle(mEdition.getTitle());
		mPageOffset = mEdition.getConfig().getContentPageOffset();
		mThumbHolder = new ThumbHolder();
		mThumbHolder.init(mEdition);
		// Only the number of entries is used; the empty-string concatenation turns the thumbs path
		// into a string joined to the edition folder.
		String[] thumbs = new File(mEdition.getEditionPath(), "" + mEdition.getConfig().getThumbsPath()).list();
		mPageCount = thumbs == null ? 0 : thumbs.length;
		Log.d(TAG, "pages: " + mPageCount);

		// Clears links left from an edition opened earlier, so pages show none until LoadLinksTask
		// reports.
		DataHolder.getInstance().setActionLinks(new HashMap<Integer, ArrayList<BaseLinkAction>>());
		views.reader.setAdapter(mPageAdapter);
		ThumbAdapter thumbAdapter = new ThumbAdapter(this, mThumbHolder, mPageCount);
		thumbAdapter.setPageOffset(mPageOffset);
		views.gallery.setAdapter(thumbAdapter);
		// One callback serves the gallery and every dialog, so all page selections go through the
		// same offset handling.
		mPageSelectionCallback = new PageSelectionCallback(views.reader, views.gallery, mPageOffset);
		views.gallery.setOnItemClickListener(mPageSelectionCallback);

		LoadChapterTask chapterTask = new LoadChapterTask(mEdition);
		chapterTask.setCallback(this);
		chapterTask.execute();
		LoadSearchIndexDataTask indexTask = new LoadSearchIndexDataTask(mEdition);
		indexTask.setCallback(this);
		indexTask.execute();
		LoadLinksTask linksTask = new LoadLinksTask(views, views.reader, mEdition);
		linksTask.setCallback(this);
		linksTask.execute(mEdition);
	}

	public MediaController getController() {
		return mController;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONTENTS, 0, R.string.toolbar_contentsbutton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_BOOKMARKS, 1, R.string.bookmarks).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_SEARCH, 2, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CONTENTS:
			ChapterDialog chapterDialog = new ChapterDialog(this);
			chapterDialog.setData(mChapters);
			chapterDialog.setPageOffset(mPageOffset);
			chapterDialog.setOnPageSelectedListener(mPageSelectionCallback);
			chapterDialog.show();
			return true;
		case MENU_BOOKMARKS:
			BookmarkDialog bookmarkDialog = new BookmarkDialog(this, mEdition);
			BookmarkDao dao = ((MyApplication) getApplication()).getDaoSession().getBookmarkDao();
			// Only bookmarks with this edition's id are listed.
			bookmarkDialog.setData(dao.queryBuilder().where(BookmarkDao.Properties.EditionID.eq(mEdition.getID())).list());
			// bookmarks keep the printed page number
			bookmarkDialog.setCurrentPage(views.reader.getDisplayedViewIndex() + 1 + mPageOffset);
			bookmarkDialog.setOnPageSelectedListener(mPageSelectionCallback);
			bookmarkDialog.show();
			return true;
		case MENU_SEARCH:
			final EditText etTerm = new EditText(this);
			new AlertDialog.Builder(this).setTitle(R.string.search).setView(etTerm)
					.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							search(etTerm.getText().toString());
						}
					}).create().show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Puts the pages whose index words hold the term into SearchTaskResult and lists them.
	 */
	private void search(String term) {
		TreeMap<Integer, SearchResult> results = SearchTaskResult.getInstance().getResults();
		// The result map is shared, so hits from the previous search are removed first.
		results.clear();
		// The term and the index words are both lowered with the German locale and compared as
		// substrings. A blank term matches nothing, which leads to the no-result toast.
		String lowerTerm = term.trim().toLowerCase(Locale.GERMANY);
		// Example: the term " Rat " becomes "rat", and the word "Rathaus" on page 12 is stored
		// under key 12 as a result for page 11. A later hit on the same page replaces the earlier
		// one, and the TreeMap keeps results sorted by page.
		for (IndexObject entry : mIndex) {
			if (lowerTerm.length() > 0 && entry.getWord().toLowerCase(Locale.GERMANY).contains(lowerTerm)) {
				// index pages are printed page numbers; the dialog hands on zero-based ones
				results.put(entry.getPage(), new SearchResult(entry.getPage() - 1, entry.getWord()));
			}
		}
		Log.d(TAG, "search " + term + ": " + results.size());
		if (results.isEmpty()) {
			Toast.makeText(this, R.string.no_search_result, Toast.LENGTH_SHORT).show();
			return;
		}
		// No list is passed to the dialog here; the results live only in the SearchTaskResult
		// filled above.
		SearchResultDialog dialog = new SearchResultDialog(this, mEdition, mThumbHolder);
		dialog.setData();
		dialog.setOnPageSelectedListener(mPageSelectionCallback);
		dialog.show();
	}

	@Override
	public void onChapterLoadingStarted() {
		Log.d(TAG, "chapters loading");
	}

	@Override
	public void onChapterLoaded(ArrayList<Chapter> chapters) {
		mChapters = chapters;
	}

	@Override
	public void onChapterLoadingError() {
		Log.d(TAG, "no chapters");
	}

	@Override
	public void onIndexLoadingStarted() {
		Log.d(TAG, "index loading");
	}

	@Override
	public void onIndexLoaded(ArrayList<IndexObject> index) {
		mIndex = index;
	}

	@Override
	public void onIndexLoadingError() {
		Log.d(TAG, "no index");
	}

	@Override
	public void onLinksLoadingStarted() {
		Log.d(TAG, "links loading");
	}

	@Override
	public void onLinksLoaded(HashMap<Integer, ArrayList<BaseLinkAction>> links) {
		DataHolder.getInstance().setActionLinks(links);
		// Redraws the pages so those already built get their link buttons.
		mPageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLinksLoadingError() {
		Log.d(TAG, "no links");
	}
}
