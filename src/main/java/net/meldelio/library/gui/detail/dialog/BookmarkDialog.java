/*
 * Shows a dialog listing an edition's bookmarks and lets the user add one for the current page. A
 * ViewFlipper switches between the list (child 0) and a title form (child 1). Saving builds a
 * Bookmark from mCurrentPage, the edition ID and the typed title, and inserts it through the
 * application's DAO session in a background AsyncTask; on success it is added to the adapter.
 * Choosing a bookmark forwards its page to a PageSelectInterface listener. Cancelling plays an
 * out-animation first and only then really cancels, dismisses and resets the form.
 */
package net.meldelio.library.gui.detail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.List;

import net.meldelio.library.Bookmark;
import net.meldelio.library.BookmarkDao;
import net.meldelio.library.R;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.gui.MyApplication;
import net.meldelio.library.gui.detail.adapter.BookmarkAdapter;
import net.meldelio.library.gui.detail.interfaces.PageSelectInterface;

public class BookmarkDialog extends Dialog implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	protected static final String TAG = BookmarkDialog.class.getName();
	private BookmarkAdapter mAdapter;
	private View v;
	private Activity mActivity;
	private Edition mCurrentEdition;
	private ListView list;

	private Animation anim_in;
	private Animation anim_out;

	private LinearLayout llDialogMain;
	private int mCurrentPage;
	private PageSelectInterface mOnPageSelectedListener;
	private Button btNewBookmark;
	private Button btSaveBookmark;
	/**
	 * Built by the save click handler and read by SaveBookmarkTask in both its background and
	 * result steps, so the object that was inserted is the same one added to the list.
	 */
	private Bookmark mBookmarkToStore;
    private EditText etBookmarkTitle;
    private ViewFlipper flipper;
    private View.OnClickListener onNewBookmarkClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            flipper.setDisplayedChild(1);
            
        }
    };
    private View.OnClickListener onSaveBookmarkClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // mCurrentPage starts at 0, so saving is refused until setCurrentPage supplies a
            // positive page.
            if(mCurrentPage > 0){
                mBookmarkToStore = new Bookmark();
                mBookmarkToStore.setPage(mCurrentPage);
                mBookmarkToStore.setEditionID(mCurrentEdition.getID());
                mBookmarkToStore.setTitle(etBookmarkTitle.getText().toString());
                new SaveBookmarkTask().execute();
            } else {
                Toast.makeText(mActivity, "no page provided - bookmark not saved", Toast.LENGTH_SHORT).show();
            }
        }
    };

	public BookmarkDialog(Activity context, Edition currentEdition) {
		// The content view must be set before prepare runs, because prepare looks up its children
		// in v.
		super(context, R.style.CUSTOM_DIALOG);
		
		mActivity = context;
		mCurrentEdition = currentEdition;
		v = View.inflate(context, R.layout.dialog_bookmarks, null);
		setCancelable(true);
		setTitle(context.getString(R.string.bookmarks).toUpperCase());
		setContentView(v);
		prepare();

	}
	
	public void prepare() {
		llDialogMain = (LinearLayout) v.findViewById(R.id.llDialogMain);
		list = (ListView) v.findViewById(R.id.bookmarkList);
		btNewBookmark = (Button) v.findViewById(R.id.btNewBookmark);
		btSaveBookmark = (Button) v.findViewById(R.id.btSaveBookmark);
		flipper = (ViewFlipper) v.findViewById(R.id.flipper);
		etBookmarkTitle = (EditText) v.findViewById(R.id.etNewBookmark);
		btNewBookmark.setOnClickListener(onNewBookmarkClickListener);
		btSaveBookmark.setOnClickListener(onSaveBookmarkClickListener);
		anim_in = AnimationUtils.loadAnimation(mActivity, R.anim.overview_in);
		anim_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.overview_out);

		mAdapter = new BookmarkAdapter(mActivity);
		list.setAdapter(mAdapter);
	    list.setOnItemClickListener(this);
	    // The dialog is its own cancel listener, but onCancel is empty; the real cancel handling
	    // lives in the overridden cancel and in close.
	    super.setOnCancelListener(this);
	    setCanceledOnTouchOutside(true);
		// The dialog actually closes when the out-animation ends, which lets cancel return at once
		// while the panel animates away.
		anim_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
					close();
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		// Only the inner panel is animated; the dialog window itself appears at once.
		llDialogMain.startAnimation(anim_in);
	}
	
	public void setData(List<Bookmark> data){
		mAdapter.setData(data);
	}

	@Override
	public void cancel() {
		// Overrides the framework cancel, which back presses and outside touches also reach, so
		// the animation plays first; close runs when it ends.
		llDialogMain.startAnimation(anim_out);
	}
	private void close(){
		// Calls super.cancel rather than cancel, because cancel would start the animation again
		// instead of closing.
		super.cancel();
		dismiss();	
        // Returns the flipper to the list so that the next show does not open on the form.
        flipper.setDisplayedChild(0);
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	public void setOnPageSelectedListener(PageSelectInterface pageSelected) {
		mOnPageSelectedListener = pageSelected;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Bookmark pages are 1-based, as saved from setCurrentPage, so a bookmark for page 4 is
		// sent as 3. The dialog closes with dismiss, skipping the out-animation, and stays open
		// when no listener is set.
		int page = mAdapter.getItem(position).getPage();
		if(mOnPageSelectedListener != null) {
			// the listener expects a zero-based page index
			mOnPageSelectedListener.onEditionPageSelected(page-1);
			dismiss();
		}
	}
	public int getCurrentPage() {
		return mCurrentPage;
	}
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		
		// Fills the title field with the default text, with the "%i" placeholder replaced by the
		// page number. The cursor is placed at the end so typing appends to it.
		String curPage = mActivity.getString(R.string.bookmark_default_text);
		curPage = curPage.replace("%i", ""+mCurrentPage);
		
		etBookmarkTitle.setText(curPage);
		etBookmarkTitle.setSelection(etBookmarkTitle.length());
		
		
	}
	private class SaveBookmarkTask  extends AsyncTask<Void, Void, Long>{

        @Override
        protected Long doInBackground(Void... params) {
        	Log.d(TAG, " save bookmark");
        	BookmarkDao dao = ((MyApplication) mActivity.getApplication()).getDaoSession().getBookmarkDao();
        	return dao.insert(mBookmarkToStore);
        }
        
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // insert returns the new row id, and a value above -1 counts as success; the bookmark
            // is then shown in the list without a reload. Either way the flipper goes back to the
            // list.
            if(result > -1){
            	mAdapter.addItem(mBookmarkToStore);
            } else {
                Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
            }
            flipper.setDisplayedChild(0);
            
        }
	}

}
