/*
 * Shows an edition's table of contents as an expandable list backed by ChapterAdapter, with every
 * chapter group kept open. setData loads the chapters and expands every group. Group clicks and
 * collapses are intercepted and re-expand the group, so a chapter cannot be folded. Tapping an
 * entry sends its page to a PageSelectInterface listener and closes the dialog. Cancel plays an
 * out-animation, and the dialog closes only when it ends.
 */
package net.meldelio.library.gui.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.meldelio.library.R;
import net.meldelio.library.entities.Chapter;
import net.meldelio.library.gui.detail.adapter.ChapterAdapter;
import net.meldelio.library.gui.detail.interfaces.PageSelectInterface;

public class ChapterDialog extends Dialog implements  DialogInterface.OnCancelListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener {
	private ChapterAdapter mAdapter;
	private View v;
	private ExpandableListView list;

	private Animation anim_in;
	private Animation anim_out;
	private LinearLayout llDialogMain;
	private Context context;
	private PageSelectInterface mOnPageSelectedListener;

	/**
	 * Only forwards to the adapter, which is created in prepare during construction.
	 */
	public void setPageOffset(int pageOffset) {
		mAdapter.setPageOffset(pageOffset);
	}

	public ChapterDialog(Context context) {
		super(context, R.style.CUSTOM_DIALOG);
		this.context = context;
		v = View.inflate(context, R.layout.dialog_content, null);
		setCancelable(true);
		setTitle(context.getString(R.string.toolbar_contentsbutton).toUpperCase());
		setContentView(v);
		prepare();
	}

	public void prepare() {
		llDialogMain = (LinearLayout) v.findViewById(R.id.llDialogMain);
		list = (ExpandableListView) v.findViewById(R.id.chapterList);
		anim_in = AnimationUtils.loadAnimation(context, R.anim.overview_in);
		anim_out = AnimationUtils.loadAnimation(context,
				R.anim.overview_out);

		mAdapter = new ChapterAdapter(context);
		list.setAdapter(mAdapter);
		// Both group listeners are needed: onGroupClick alone does not stop the default toggle,
		// and onGroupCollapse re-expands a group after any collapse that still happens.
		list.setOnGroupClickListener(this);
		list.setOnGroupCollapseListener(this);
		list.setOnChildClickListener(childClickListener);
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
	
	public void setData(ArrayList<Chapter> data){
		mAdapter.setData(data);
		// Expanding must come after setData, because the loop covers only the groups the adapter
		// reports at that moment.
		expandAll();
	}
	
	private void expandAll() {
		int cnt = mAdapter.getGroupCount();
	      for (int i = 0; i < cnt; i++) {
	         list.expandGroup(i);
	      }
	}

	
	@Override
	public void cancel() {
		llDialogMain.startAnimation(anim_out);

	}
	private void close(){
		// super.cancel is used because calling the overridden cancel would restart the animation
		// instead of closing.
		super.cancel();
		dismiss();		
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			// Entry pages are shifted down by one, so page 1 becomes index 0. Returns false so the
			// list still runs its default child-click handling; dismiss closes the dialog without
			// the out-animation.
			int page = mAdapter.getChild(groupPosition, childPosition).getPage();
			if(mOnPageSelectedListener != null) {
				// the listener expects a zero-based page index
				mOnPageSelectedListener.onEditionPageSelected(page-1);
				dismiss();
			}
			return false;
		}
	};

	@Override
	public void onGroupCollapse(int groupPosition) {
		overrideGroupCollapse(groupPosition);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Expands the group before the default handling runs; returning false lets that handling
		// toggle the now-open group closed, which fires onGroupCollapse and re-expands it.
		overrideGroupCollapse(groupPosition);
		return false;
	}
	
	private void overrideGroupCollapse(int position) {
		list.expandGroup(position);// keep groups always expanded
		}

	public void setOnPageSelectedListener(PageSelectInterface pageSelected) {
		mOnPageSelectedListener = pageSelected;
	}
	/**
	 * Number of chapters loaded, counting chapters that have no entries.
	 */
	public int getCount(){
		return mAdapter.getGroupCount();
	}

}
