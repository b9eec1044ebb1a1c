/*
 * Lists the results of the last search, read from the SearchTaskResult singleton, and sends the
 * chosen result's page to a PageSelectInterface listener. The constructor inflates the layout, and
 * prepare wires a SearchResultAdapter built with the ThumbHolder, the item listener and the in and
 * out animations. setData must be called to fill the list; it copies the singleton's current
 * results rather than tracking them, so later searches show up only after another call. Cancelling
 * animates the panel out, and the dialog closes when the animation ends.
 */
package net.meldelio.library.gui.detail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import net.meldelio.library.R;
import net.meldelio.library.classes.ThumbHolder;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.SearchResult;
import net.meldelio.library.entities.SearchTaskResult;
import net.meldelio.library.gui.detail.adapter.SearchResultAdapter;
import net.meldelio.library.gui.detail.interfaces.PageSelectInterface;

public class SearchResultDialog extends Dialog implements  DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	protected static final String TAG = SearchResultDialog.class.getName();
	private SearchResultAdapter mAdapter;
	private View v;
	private Activity mActivity;
	private Edition mCurrentEdition;
	private ListView list;

	private Animation anim_in;
	private Animation anim_out;

	private LinearLayout llDialogMain;
	private int mCurrentPage;
	private PageSelectInterface mOnPageSelectedListener;


	/**
	 * The ThumbHolder is handed on to the adapter and not kept by the dialog.
	 */
	public SearchResultDialog(Activity context, Edition currentEdition, ThumbHolder thumbHolder) {
		super(context, R.style.CUSTOM_DIALOG);
		
		mActivity = context;
		mCurrentEdition = currentEdition;
		v = View.inflate(context, R.layout.dialog_search_result, null);
		setCancelable(true);
		setTitle(context.getString(R.string.search).toUpperCase());
		setContentView(v);
		prepare(thumbHolder);

	}
	
	public void prepare(ThumbHolder thumbHolder) {
		llDialogMain = (LinearLayout) v.findViewById(R.id.llDialogMain);
		list = (ListView) v.findViewById(R.id.searchList);
		anim_in = AnimationUtils.loadAnimation(mActivity, R.anim.overview_in);
		anim_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.overview_out);

		mAdapter = new SearchResultAdapter(mActivity,thumbHolder);
		list.setAdapter(mAdapter);
	    list.setOnItemClickListener(this);
	    super.setOnCancelListener(this);
	    setCanceledOnTouchOutside(true);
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
		llDialogMain.startAnimation(anim_in);
	}
	
	public void setData(){
		ArrayList<SearchResult> results = new ArrayList<>();
		// Copies the values of the results map, in the map's own iteration order; nothing here
		// sorts them.
		Iterator<SearchResult> i = SearchTaskResult.getInstance().getResults().values().iterator();
		
		while(i.hasNext()){
			results.add(i.next());
		}
		// Logs the map size, which equals the number of rows just copied.
		Log.d(TAG, "set data: "+SearchTaskResult.getInstance().getResults().size());
		mAdapter.setData(results);
	}

	@Override
	public void cancel() {
		// Starts the out-animation; close, run from its end listener, does the real cancel and
		// dismiss.
		llDialogMain.startAnimation(anim_out);
	}
	private void close(){
		// super.cancel is used because calling cancel would start the animation again.
		super.cancel();
		dismiss();		
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	public void setOnPageSelectedListener(PageSelectInterface pageSelected) {
		mOnPageSelectedListener = pageSelected;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result's page number is passed on without the -1 shift that the bookmark and chapter
		// dialogs apply. dismiss closes the dialog without the out-animation, and with no listener
		// set the dialog stays open.
		int page = mAdapter.getItem(position).getPageNumber();
		if(mOnPageSelectedListener != null) {
			mOnPageSelectedListener.onEditionPageSelected(page);
			dismiss();
		}
	}
	/**
	 * Returns the currently active page.
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}
	/**
	 * Only stores the value for getCurrentPage; nothing else in this dialog reads it.
	 */
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		
	}

}
